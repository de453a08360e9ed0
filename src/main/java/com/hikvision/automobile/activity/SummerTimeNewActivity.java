/*
 * Lets the user view and edit a dashcam's daylight saving time rule. On create it reads the rule
 * from the device and fills a toggle and two text rows; commit writes the toggle and eight rule
 * values back. Each direction picks a transport. When the client is not on the new protocol and
 * GlobalState is not connected-and-ready, the legacy TimeCommands calls are used. Otherwise a
 * parameter request goes over DeviceHttpUtils when connected-and-ready, or through ParamQueries or
 * SettingParamCommands when not. SummerTimeDialog is opened to edit either half, and the fields it
 * seeds from are the ones commit sends.
 */
package com.hikvision.automobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.calverel.library.DeviceClient;
import com.calverel.library.model.DstModel;
import com.calverel.library.model.bean.BaseResponseBO;
import com.calverel.library.model.bean.DstSchedule;
import com.calverel.library.model.bo2.DstSettingBO;
import com.calverel.library.model.bo2.ParamBaseBO;
import com.calverel.library.model.dto.DstRule;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.fragment.SummerTimeDialog;
import com.hikvision.automobile.utils.DeviceHttpUtils;
import com.hikvision.automobile.utils.ErrorMessages;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.dashcam.foreignlite.R;

import app.api.ParamQueries;
import app.api.SettingParamCommands;
import app.api.TimeCommands;
import app.config.GlobalState;
import app.message.DstSettingRequest;
import app.message.GenericRequest;

import net.ResultCallback;

public class SummerTimeNewActivity extends BaseActivity {

    /**
     * Keys of the extras that finishWithResult puts on the result Intent: PARAM_PARAM_KEY carries
     * the localized on/off label and PARAM_TYPE_KEY a fixed type tag.
     */
    public static final String PARAM_PARAM_KEY = "param_param";
    public static final String PARAM_TYPE_KEY = "param_type";

    private ToggleButton enableToggle;
    private TextView startDateText;
    private TextView endDateText;
    /**
     * These hold the end of the rule by position, not by name: every save path sends
     * startMonthValue, startDayValue, endMonthValue and endDayValue as end month, end week index,
     * end day and end hour.
     */
    private int startMonthValue,startDayValue,endMonthValue,endDayValue;
    /**
     * These hold the start of the rule by position: startWeek, startWeekday, startHour and
     * endDateMonthValue are sent as start month, start week index, start day and start hour.
     */
    private int startWeek, startWeekday, startHour, endDateMonthValue;

    /**
     * Closes the screen once the base class has handled a device disconnect, so no edit stays open
     * against a lost connection.
     */
    @Override
    public void onDisconnectShutdown() {
        super.onDisconnectShutdown();
        finish();
    }

    /**
     * The four arguments land in order in the end month, end week index, end day and end hour
     * slots that commit sends, whatever the parameter names say. The end row text is rebuilt from
     * the same four values.
     */
    public void setEndDateValues(int startMonth, int startDay, int endMonth, int endDay) {
        this.startMonthValue = startMonth;
        this.startDayValue = startDay;
        this.endMonthValue  = endMonth;
        this.endDayValue  = endDay;

        this.endDateText.setText(SummerTimeDialog.formatSelection(startMonth,startDay,endMonth,endDay));
    }

    /**
     * The same positional storage for the start: week becomes start month, weekday start week
     * index, hour start day and month start hour, as the save paths read them.
     */
    public void setStartDateValues(int week, int weekday, int hour, int month) {
        this.startWeek = week;
        this.startWeekday = weekday;
        this.startHour = hour;
        this.endDateMonthValue = month;
        this.startDateText.setText(SummerTimeDialog.formatSelection(week,weekday,hour,month));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_summer_time_new);
        setupToolbar(getString(R.string.dst));

        this.enableToggle = (ToggleButton) findViewById(R.id.tb_enable);
        this.startDateText = (TextView) findViewById(R.id.tv_start_date);
        this.endDateText = (TextView) findViewById(R.id.tv_end_date);

        findViewById(R.id.rl_start_date).setOnClickListener(this::onStartDateClick);
        findViewById(R.id.rl_end_date).setOnClickListener(this::onEndDateClick);
        findViewById(com.luck.picture.lib.R.id.btn_commit).setOnClickListener(this::onCommitClick);

        // Runs after the views are bound, because both load callbacks write into enableToggle and
        // the two text rows.
        loadDaylightTime();
    }

    /**
     * Parameter-protocol save: copies the toggle and the eight fields into a DstModel inside a
     * DstSettingRequest. On success it toasts and finishes without calling setResult, unlike the
     * legacy path's finishWithResult, so the caller gets no RESULT_OK from this path.
     */
    private void saveDstSettingsNew() {
        DstSettingRequest dstSettingRequest = new DstSettingRequest();
        DstModel dst = new DstModel();
        dst.setDstEnable(this.enableToggle.isChecked());
        dst.setStartMonth(startWeek);
        dst.setStartWeekNo(startWeekday);
        dst.setStartDay(startHour);
        dst.setStartHour(endDateMonthValue);
        dst.setEndMonth(startMonthValue);
        dst.setEndWeekNo(startDayValue);
        dst.setEndDay(endMonthValue);
        dst.setEndHour(endDayValue);
        dstSettingRequest.setDstSetting(dst);

        ResultCallback<ParamBaseBO> paramBaseBOResultCallback = new ResultCallback<ParamBaseBO>() {
            @Override
            public void onFailure(BaseResponseBO baseResponseBO) {
                // Replies can arrive after the screen is gone; this guard skips all UI work in
                // that case.
                if (!isActivityAlive()) {
                    return;
                }
                dismissLoading();
                showToast(getApplicationContext(), ErrorMessages.getDeviceError(baseResponseBO.getResult()));
            }

            @Override
            public void onSuccess(ParamBaseBO o) {
                if (!isActivityAlive()) {
                    return;
                }
                dismissLoading();
                showToastReplaced(getApplicationContext(),getString(R.string.toast_success_set_param));
                finish();
            }
        };

        // When connected-and-ready the request goes over HTTP with the session id; otherwise the
        // same request and callback go through ParamQueries.
        if(GlobalState.isConnectedAndReady()){
            DeviceHttpUtils.sendRequest(getSessionId(), dstSettingRequest, ParamBaseBO.class, paramBaseBOResultCallback);
        }else{
            ParamQueries.startParamQuery(dstSettingRequest, paramBaseBOResultCallback);
        }

    }

    /**
     * Reports success back to the launching screen. The extra holds the on or off label read from
     * the toggle at commit time, plus the fixed type tag "daylight_DST".
     */
    private void finishWithResult() {
        showToastReplaced(this, getString(R.string.toast_success_set_param));
        Intent intent = new Intent();
        intent.putExtra(PARAM_PARAM_KEY, getString(this.enableToggle.isChecked() ? R.string.on : R.string.off));
        intent.putExtra(PARAM_TYPE_KEY, "daylight_DST");
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Picks the read transport with the same condition commitDstSettings uses for writing, so a
     * rule is read and written through the same command set.
     */
    private void loadDaylightTime() {
        LogUtils.logInfo(TAG, "getDaylightTime...");

        // Older devices use the legacy time commands; the rest use the parameter protocol
        if(!DeviceClient.getInstance().isNewProtocol() && !GlobalState.isConnectedAndReady()){
            TimeCommands.getDstCode(new ResultCallback<DstSchedule>() {
                @Override
                public void onFailure(BaseResponseBO baseResponseBO) {
                    if (!isActivityAlive()) {
                        return;
                    }

                    showToast(SummerTimeNewActivity.this, ErrorMessages.getDeviceError(baseResponseBO.getResult()));

                    // initItems runs before every formatSelection call in these load callbacks.
                    SummerTimeDialog.initItems(SummerTimeNewActivity.this);

                    // A failed read still fills both rows with fixed fallback values. A later
                    // commit therefore sends these numbers rather than the fields' initial zeros.
                    startWeek = 2;
                    startWeekday = 2;
                    startHour = 4;
                    endDateMonthValue = 2;
                    startDateText.setText(SummerTimeDialog.formatSelection(startWeek, startWeekday, startHour, endDateMonthValue));

                    startMonthValue = 5;
                    startDayValue = 99;
                    endMonthValue = 4;
                    endDayValue = 2;
                    endDateText.setText(SummerTimeDialog.formatSelection(startMonthValue, startDayValue, endMonthValue, endDayValue));
                }

                @Override
                public void onSuccess(DstSchedule dstSchedule) {
                    if (!isActivityAlive()) {
                        return;
                    }

                    // The toggle is set only on success; on failure it keeps its layout default.
                    enableToggle.setChecked(dstSchedule.isDst());

                    SummerTimeDialog.initItems(SummerTimeNewActivity.this);

                    // DstSchedule names the second value of each half an index where the parameter
                    // model says week number. Both fill the same slots.
                    startWeek = dstSchedule.getStartMonth();
                    startWeekday = dstSchedule.getStartIndex();
                    startHour = dstSchedule.getStartDay();
                    endDateMonthValue = dstSchedule.getStartHour();
                    startDateText.setText(SummerTimeDialog.formatSelection(startWeek, startWeekday, startHour, endDateMonthValue));

                    startMonthValue = dstSchedule.getEndMonth();
                    startDayValue = dstSchedule.getEndIndex();
                    endMonthValue = dstSchedule.getEndDay();
                    endDayValue = dstSchedule.getEndHour();
                    endDateText.setText(SummerTimeDialog.formatSelection(startMonthValue, startDayValue, endMonthValue, endDayValue));

                }
            });
        }else{
            loadDstTiming();
        }
    }

    /**
     * Reads the rule with a GenericRequest for parameter "dst" of main type "timing" and message
     * id 1300. The reply's DstSetting fills the toggle and the eight fields in the same order the
     * save writes them.
     */
    private void loadDstTiming() {
        GenericRequest genericRequest = new GenericRequest();
        genericRequest.setParamName("dst");
        genericRequest.setMainType("timing");
        genericRequest.setMsgId(1300);

        ResultCallback<DstSettingBO> dstSettingBOResultCallback = new ResultCallback<DstSettingBO>() {
            @Override
            public void onFailure(BaseResponseBO baseResponseBO) {
                if (!isActivityAlive()) {
                    return;
                }

                showToast(SummerTimeNewActivity.this, ErrorMessages.getDeviceError(baseResponseBO.getResult()));

                SummerTimeDialog.initItems(SummerTimeNewActivity.this);

                // This is the same fallback as the legacy read in loadDaylightTime; the two copies
                // must change together, or the rows will differ by transport.
                startWeek = 2;
                startWeekday = 2;
                startHour = 4;
                endDateMonthValue = 2;
                startDateText.setText(SummerTimeDialog.formatSelection(startWeek, startWeekday, startHour, endDateMonthValue));

                startMonthValue = 5;
                startDayValue = 99;
                endMonthValue = 4;
                endDayValue = 2;
                endDateText.setText(SummerTimeDialog.formatSelection(startMonthValue, startDayValue, endMonthValue, endDayValue));
            }

            @Override
            public void onSuccess(DstSettingBO dstSettingBO) {
                if (!isActivityAlive()) {
                    return;
                }
                System.out.println("----> " + dstSettingBO.getDstSetting());
                enableToggle.setChecked(dstSettingBO.getDstSetting().isDstEnable());

                SummerTimeDialog.initItems(SummerTimeNewActivity.this);

                // Each half is read into its four fields first; formatSelection then builds that
                // row's text from those fields.
                startWeek = dstSettingBO.getDstSetting().getStartMonth();
                startWeekday = dstSettingBO.getDstSetting().getStartWeekNo();
                startHour = dstSettingBO.getDstSetting().getStartDay();
                endDateMonthValue = dstSettingBO.getDstSetting().getStartHour();
                startDateText.setText(SummerTimeDialog.formatSelection(startWeek, startWeekday, startHour, endDateMonthValue));

                startMonthValue = dstSettingBO.getDstSetting().getEndMonth();
                startDayValue = dstSettingBO.getDstSetting().getEndWeekNo();
                endMonthValue = dstSettingBO.getDstSetting().getEndDay();
                endDayValue = dstSettingBO.getDstSetting().getEndHour();
                endDateText.setText(SummerTimeDialog.formatSelection(startMonthValue, startDayValue, endMonthValue, endDayValue));
            }
        };
        // When not connected-and-ready, the read goes through
        // SettingParamCommands.sendChargingSettingsRequest with the same callback.
        if(GlobalState.isConnectedAndReady()){
            DeviceHttpUtils.sendRequest(getSessionId(), genericRequest, DstSettingBO.class, dstSettingBOResultCallback);
        }else{
            SettingParamCommands.sendChargingSettingsRequest(genericRequest, dstSettingBOResultCallback);
        }
    }

    private void onStartDateClick(View view) {
        SummerTimeDialog fragment = new SummerTimeDialog();
        // Opens the dialog in start mode (first argument true), seeded with the current start
        // fields in their positional order.
        fragment.setArguments(SummerTimeDialog.createArguments(true, startWeek, startWeekday, startHour, endDateMonthValue));
        fragment.show(getSupportFragmentManager(), SummerTimeDialog.TAG);
    }

    private void onEndDateClick(View view) {
        SummerTimeDialog fragment = new SummerTimeDialog();
        // Opens the same dialog in end mode (first argument false), seeded with the four end
        // fields. Both dialogs share one fragment tag.
        fragment.setArguments(SummerTimeDialog.createArguments(false, startMonthValue, startDayValue, endMonthValue, endDayValue));
        fragment.show(getSupportFragmentManager(), SummerTimeDialog.TAG);
    }

    private void onCommitClick(View view) {
        commitDstSettings();
    }

    /**
     * Mirrors the read branch in loadDaylightTime. Legacy devices get a DstRule through
     * TimeCommands.sendSetDst and finish with a result; everything else goes to
     * saveDstSettingsNew.
     */
    private void commitDstSettings() {
        if(!DeviceClient.getInstance().isNewProtocol() && !GlobalState.isConnectedAndReady()){
            // The DstRule takes the toggle and the eight fields in the same positional order as
            // DstModel in saveDstSettingsNew.
            DstRule dstRule = new DstRule();
            dstRule.setDst(this.enableToggle.isChecked());
            dstRule.setStartMonth(startWeek);
            dstRule.setStartIndex(startWeekday);
            dstRule.setStartDay(startHour);
            dstRule.setStartHour(endDateMonthValue);
            dstRule.setEndMonth(startMonthValue);
            dstRule.setEndIndex(startDayValue);
            dstRule.setEndDay(endMonthValue);
            dstRule.setEndHour(endDayValue);
            TimeCommands.sendSetDst(dstRule, new ResultCallback<BaseResponseBO>() {
                @Override
                public void onSuccess(BaseResponseBO baseResponseBO) {
                    if (!isActivityAlive()) {
                        return;
                    }
                    finishWithResult();
                }

                @Override
                public void onFailure(BaseResponseBO baseResponseBO) {
                    if (!isActivityAlive()) {
                        return;
                    }

                    // On a legacy write failure the screen stays open with the edited values, so
                    // the user can commit again.
                    showToast(SummerTimeNewActivity.this, ErrorMessages.getDeviceError(baseResponseBO.getResult()));
                }
            });
        }else{
            saveDstSettingsNew();
        }
    }

}
