/*
 * Message detail screen that relies on its base class for loading and layout. It adds a factory
 * for the launch intent and the map display of an event location. The map fragment reports the
 * resolved address back, and that address is written into the position text.
 */
package com.hikvision.automobile.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.hikvision.automobile.base.BaseMessageDetailActivity;
import com.hikvision.automobile.fragment.MapLocationFragment;
import com.hikvision.automobile.model.HikLatLng;
import com.hikvision.automobile.model.httpbo.GetMessageDetailEventInfoBO;
import com.hikvision.dashcam.foreignlite.R;

/**
 * <pre>
 *     desc   : 消息详情页
 * </pre>
 */
public class MessageDetailActivity extends BaseMessageDetailActivity {

    /**
     * Puts the message id under "param_message_id" and the title under "param_message_title".
     */
    public static Intent createIntent(Context context, long messageId, String messageTitle) {
        Intent intent = new Intent(context, MessageDetailActivity.class);
        intent.putExtra("param_message_id", messageId);
        intent.putExtra("param_message_title", messageTitle);
        return intent;
    }

    private void setPositionText(String address) {
        // Formats the address into the message_position string and writes it to the base class's
        // locationView.
        locationView.setText(getString(R.string.message_position, address));
    }

    @Override
    protected void showLocationOnMap(GetMessageDetailEventInfoBO.Location location) {
        MapLocationFragment locationFragment = new MapLocationFragment();
        locationFragment.setArguments(MapLocationFragment.newArguments(new HikLatLng(location.getLatitude(),
                location.getLongitude())));
        // Once the fragment resolves an address, setPositionText shows it, so the position text
        // fills in only after that lookup.
        locationFragment.setAddressListener(MessageDetailActivity.this::setPositionText);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_container, locationFragment, MapLocationFragment.class.getSimpleName())
                .commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
