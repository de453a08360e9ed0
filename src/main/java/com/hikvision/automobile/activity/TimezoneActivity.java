/*
 * Lets the user pick a timezone from a list built by DateTimeUtils and applies it to the camera.
 * When DeviceClient has an AES key set, it uses TimeCommands; otherwise it uses CameraClient
 * commands. In the second mode onResume registers a listener for codes 113 and 114 and sends 113.
 * Replies come in through postMessage and are re-posted as Messages to handleMessage, where 113
 * checks the current row and 114 ends the screen through finishWithResult. timezoneList and
 * timezoneNames are parallel lists indexed by row position, and selectedIndex is the position
 * reported back.
 */
package com.hikvision.automobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.api.TimeCommands;

import callback.MessageCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calverel.library.DeviceClient;
import com.calverel.library.model.bean.BaseResponseBO;
import com.calverel.library.model.bean.TimeZoneParam;
import com.calverel.library.model.dto.TimeZoneConfig;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.utils.CameraClient;
import com.hikvision.automobile.utils.DateTimeUtils;
import com.hikvision.automobile.utils.ErrorMessages;
import com.hikvision.automobile.utils.LogUtils;
import com.calverel.library.util.WeakReferenceHandler;
import com.hikvision.dashcam.foreignlite.R;

import app.config.GlobalState;

import net.ResultCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TimezoneActivity extends BaseActivity implements AdapterView.OnItemClickListener, MessageCallback, WeakReferenceHandler.HandlerCallback {

    private static final String TAG = TimezoneActivity.class.getSimpleName();
    public static final String PARAM_TYPE_KEY = "param_type";
    public static final String PARAM_PARAM_KEY = "param_param";

    private final WeakReferenceHandler<TimezoneActivity> handler = new WeakReferenceHandler<>(this);

    /**
     * Row data indexed by position; each entry's "gmt" value is what is sent to the camera.
     */
    private List<HashMap<String, Object>> timezoneList = new ArrayList<>();
    private ArrayList<String> timezoneNames = new ArrayList<>();
    private TimezoneAdapter adapter;
    /**
     * Row reported by finishWithResult; set on row tap and on commit.
     */
    private int selectedIndex;

    /**
     * Only registers for replies; the 113 request itself is sent in onResume.
     */
    private void requestDeviceTimezone() {
        List<Integer> cmdCodeList = new ArrayList<>();
        cmdCodeList.add(113);
        cmdCodeList.add(114);
        CameraClient.getInstance().registerListener(TAG, cmdCodeList, this);
    }

    private void requestRemoteTimezone() {
        TimeCommands.getTimezoneCode(new ResultCallback<TimeZoneParam>() {
            @Override
            public void onSuccess(TimeZoneParam t) {

            }

            @Override
            public void onFailure(BaseResponseBO errorResult) {
                showToast(TimezoneActivity.this, ErrorMessages.getDeviceError(errorResult.getResult()));
            }
        });
    }

    @Override
    public void onDisconnectShutdown() {
        super.onDisconnectShutdown();
        finish();
    }

    @Override
    public void postMessage(int wWhat, String strVal) {
        Message message = Message.obtain();
        message.what = wWhat;
        message.obj = strVal;
        handler.sendMessage(message);
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        int what = msg.what;
        String result = "";
        if (msg.obj == null) {
            result = "";
        } else {
            result = msg.obj.toString();
        }
        // Replies that checkResponseSuccess rejects are dropped for every code.
        if (!checkResponseSuccess(result)) {
            return;
        }
        switch (what) {
            case 113:
                JSONObject jsonObject = JSON.parseObject(result);
                String timeZone = jsonObject.getString("time_zone");
                try {
                    // The time_zone value is read as "<gmt>,<row>", so "<gmt>,12" checks row 12. A
                    // missing comma, a non-number or a null field throws; the exception is caught
                    // and logged, and the list is left unchanged.
                    int parseInt = Integer.parseInt(timeZone.split(",")[1]);
                    adapter.setSelectedPosition(parseInt);
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    LogUtils.logError(TAG, e.getMessage());
                }
                break;
            case 114:
                finishWithResult();
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing while no row is selected (-1). The AES path sends only the gmt value. The other
     * path sends "gmt,position", the same form that reply 113 is parsed from. The screen then
     * finishes on remote success or on reply 114.
     */
    private void onCommitClicked(View v) {
        int selectedPosition = adapter.getSelectedPosition();
        if (selectedPosition < 0) {
            return;
        }
        selectedIndex = selectedPosition;
        String gmt = String.valueOf(timezoneList.get(selectedPosition).get("gmt"));
        if (DeviceClient.getInstance().hasAesKeySet()) {
            setRemoteTimezone(gmt);
        } else {
            CameraClient.getInstance().sendTimeZone(gmt + "," + selectedPosition);
        }
    }

    private void setRemoteTimezone(String gmt) {
        TimeZoneConfig timeZoneConfig = new TimeZoneConfig();
        timeZoneConfig.setTimeZone(gmt);
        TimeCommands.sendSetTimezone(timeZoneConfig, new ResultCallback<BaseResponseBO>() {
            @Override
            public void onSuccess(BaseResponseBO t) {
                finishWithResult();
            }

            @Override
            public void onFailure(BaseResponseBO errorResult) {
                showToast(TimezoneActivity.this, ErrorMessages.getDeviceError(errorResult.getResult()));
            }
        });
    }

    /**
     * Returns the row's display name and mirrors the index into GlobalState.timeZone.
     */
    private void finishWithResult() {
        showToastReplaced(this, getString(R.string.toast_success_set_param));
        Intent intent = new Intent();
        intent.putExtra(PARAM_PARAM_KEY, timezoneNames.get(selectedIndex));
        intent.putExtra(PARAM_TYPE_KEY, "time_zone");
        GlobalState.timeZone = String.valueOf(selectedIndex);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_zone);
        setupToolbar(getString(R.string.timezone));
        ListView timezoneListView = findViewById(R.id.lv_timezone);
        timezoneList = DateTimeUtils.getTimezones(this);
        timezoneNames = DateTimeUtils.getTimezoneList(this);
        timezoneListView.setAdapter(adapter = new TimezoneAdapter());
        timezoneListView.setOnItemClickListener(this);
        findViewById(com.luck.picture.lib.R.id.btn_commit).setOnClickListener(v -> onCommitClicked(v));
    }

    /**
     * Each tap marks the row and also sends "gmt,position" to the camera at once through
     * CameraClient. While the 114 listener is registered, a successful reply finishes the screen
     * with this row.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        adapter.setSelectedPosition(position);
        adapter.notifyDataSetChanged();
        selectedIndex = position; //选择的时区
        // 时区
        String gmt = String.valueOf(timezoneList.get(position).get("gmt"));
        // 合并时区字符串
        CameraClient.getInstance().sendTimeZone(gmt + "," + position);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Mirrors onResume: the listener is only registered when no AES key is set.
        if (!DeviceClient.getInstance().hasAesKeySet()) {
            CameraClient.getInstance().unregisterListener(TAG);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (DeviceClient.getInstance().hasAesKeySet()) {
            requestRemoteTimezone();
        } else {
            requestDeviceTimezone();
            CameraClient.getInstance().sendCommand(113, null, null);
        }
    }

    /**
     * selectedPosition is -1 until a tap or reply 113 sets it; getView shows the check mark only
     * on that row.
     */
    class TimezoneAdapter extends BaseAdapter {
        ViewHolder holder;
        int selectedPosition = -1;// 选中的位置

        public int getSelectedPosition() {
            return selectedPosition;
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            holder = new ViewHolder();
            if (convertView == null) {
                convertView = LayoutInflater.from(TimezoneActivity.this).inflate(R.layout.item_param_list, parent, false);
                holder.nameView = convertView.findViewById(R.id.tv_param);
                holder.checkView = convertView.findViewById(R.id.iv_checked);
                // 为view设置标签
                convertView.setTag(holder);
            } else {
                // 取出holder
                holder = (ViewHolder) convertView.getTag();
            }
            holder.nameView.setText(timezoneNames.get(position));

            // 设置选中效果
            if (position == selectedPosition) {
                holder.checkView.setVisibility(View.VISIBLE);
            } else {
                holder.checkView.setVisibility(View.GONE);
            }

            return convertView;
        }

        @Override
        public int getCount() {
            return timezoneNames.size();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        class ViewHolder {
            TextView nameView;
            ImageView checkView;
        }
    }
}
