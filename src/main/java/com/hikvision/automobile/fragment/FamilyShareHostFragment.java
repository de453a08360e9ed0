/*
 * Places a GoogleMapFragment2 child in the base screen's container and links the two. List updates
 * and the shown detail index are passed to the child, while the child's marker clicks and address
 * results call back into showShareDetail and updateAddress.
 */
package com.hikvision.automobile.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.hikvision.automobile.base.BaseFamilyShareListFragment;
import com.hikvision.automobile.model.httpbo.GetFamilyShareBO;
import com.hikvision.dashcam.foreignlite.R;

import java.util.List;

public class FamilyShareHostFragment extends BaseFamilyShareListFragment {

    private GoogleMapFragment2 familyShareFragment;

    @Override
    protected void onShareListUpdated(List<GetFamilyShareBO> sharesList) {
        // The child exists only after bindAdapterViews and attaches some time after the commit, so
        // updates that arrive earlier do nothing.
        if (familyShareFragment != null && familyShareFragment.isAdded()) {
            familyShareFragment.setShareList(sharesList);
        }
    }

    @Override
    protected void onDetailShown(int currentDetailIndex) {
        if (familyShareFragment != null && familyShareFragment.isAdded()) {
            familyShareFragment.focusMember(currentDetailIndex);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void bindAdapterViews() {
        familyShareFragment = new GoogleMapFragment2();
        familyShareFragment.setMarkerClickListener(this::showShareDetail);
        familyShareFragment.setAddressListener(this::updateAddress);
        FragmentTransaction fragmentTransaction = getChildFragmentManager()
                .beginTransaction();
        // replace removes whatever is already in fl_container; the tag is the child's simple class
        // name.
        fragmentTransaction.replace(R.id.fl_container, familyShareFragment, familyShareFragment.getClass().getSimpleName());
        fragmentTransaction.commit();
    }
}
