/*
 * Shows one message's detail screen. onCreate reads the message id from the launching Intent, then
 * sends two asynchronous POSTs: one marks the message read and one fetches its detail. The parsed
 * detail is rendered into title, time and content views, with one path for message type 1 and
 * another for event messages, which may pass a location to the subclass's showLocationOnMap. If
 * the detail reply carries a not-logged-in code, authErrorType is set to 1 and autoLogin runs, and
 * onLoginSuccess then repeats the detail load. Callbacks that arrive after the activity is no
 * longer alive return at once.
 */
package com.hikvision.automobile.base;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.hikvision.automobile.activity.WebViewActivity;
import com.hikvision.automobile.model.httpbo.GetMessageDetailBO;
import com.hikvision.automobile.model.httpbo.GetMessageDetailEventInfoBO;
import com.hikvision.automobile.model.httpdto.GetMessageDetailDTO;
import com.hikvision.automobile.model.httpdto.SetMessageReadedDTO;
import com.hikvision.automobile.utils.DateTimeUtils;
import com.hikvision.automobile.utils.ErrorMessages;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.SharedPrefsUtils;
import com.hikvision.dashcam.foreignlite.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 消息详情页面基类
 */
public abstract class BaseMessageDetailActivity extends BaseActivity {

    /**
     * 用于展示事件的位置
     */
    protected TextView locationView;
    /**
     * Read from the launching Intent in onCreate, defaulting to 0 when the extra is absent; both
     * requests copy this value into their bodies.
     */
    protected long messageId; // 消息id

    public static final String EXTRA_TITLE_FROM_NOTIFICATION = "param_message_title_from_notification";
    public static final String EXTRA_TYPE_FROM_NOTIFICATION = "param_message_type_from_notification";
    public static final String EXTRA_DEVICE_FROM_NOTIFICATION = "param_message_device_from_notification";
    public static final String EXTRA_ID_FROM_NOTIFICATION = "param_message_id_from_notification";

    /**
     * Called only for messages that are not type 1, when event info and its location are both
     * present and the location is not exactly (0,0).
     */
    protected abstract void showLocationOnMap(GetMessageDetailEventInfoBO.Location location);

    private TextView titleView;
    private TextView timeView;
    private TextView contentView;

    protected static final String EXTRA_MESSAGE_ID = "param_message_id";
    protected static final String EXTRA_MESSAGE_TITLE = "param_message_title";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail);
        setupToolbar("");

        titleView = findViewById(R.id.tv_message_title);
        timeView = findViewById(R.id.tv_message_time);
        locationView = findViewById(R.id.tv_message_location);
        contentView = findViewById(R.id.tv_message_content);

        // Must be set before the two calls below, since each reads messageId when it builds its
        // request.
        messageId = getIntent().getLongExtra(EXTRA_MESSAGE_ID, 0);

        // Both requests are fired without waiting on each other, so the read mark may be applied
        // before or after the detail reply arrives.
        markMessageAsRead();
        loadMessageDetail();
    }

    /**
     * 显示消息详情
     */
    private void showMessageDetail(final GetMessageDetailBO bo) {
        // Type 1 with event type 1 hands the H5 URL and title to WebViewActivity and finishes this
        // screen, so the detail views are never filled; any other type-1 message is shown as plain
        // title and content.
        if (1 == bo.getMessageType()) {
            if (1 == bo.getEventType()) {
                Intent intent = WebViewActivity.newIntentWithExtraAndTitle(this, WebViewActivity.PageType.TYPE_TEST_URL, bo.getH5Url(), bo.getTitle());
                startActivity(intent);
                finish();
            } else {
                String title = bo.getTitle();
                String content = bo.getContent();
                setupToolbar(title);
                titleView.setText(title);
                contentView.setText(content);

                // A utcTime of 0 is treated as unset and the create time is shown instead; for
                // example, utcTime 0 with a nonzero createTime shows the create time.
                long utcTime = bo.getUtcTime();
                if (utcTime != 0) {
                    timeView.setText(getString(R.string.message_time, DateTimeUtils.formatDateTimeMillis(bo.getUtcTime())));
                } else {
                    timeView.setText(getString(R.string.message_time, DateTimeUtils.formatDateTimeMillis(bo.getCreateTime())));
                }
            }
        } else {
            titleView.setText(bo.getTitle());
            String title = bo.getTitle();
            String content = bo.getContent();
            // Without event info the time view keeps its layout text; with it, the event utcTime
            // is preferred and happenTime is used when that is 0.
            if (bo.getEventInfo() != null) {
                long utcTime = bo.getEventInfo().getUtcTime();
                if (utcTime != 0) {
                    timeView.setText(getString(R.string.message_time, DateTimeUtils.formatDateTimeMillis(bo.getEventInfo().getUtcTime())));
                } else {
                    timeView.setText(getString(R.string.message_time, DateTimeUtils.formatDateTimeMillis(bo.getEventInfo().getHappenTime())));
                }
            }
            setupToolbar(title);
            titleView.setText(title);
            contentView.setText(content);
            if (null != bo.getEventInfo() && null != bo.getEventInfo().getLocation()) {
                final GetMessageDetailEventInfoBO.Location location = bo.getEventInfo().getLocation();
                // A location of exactly (0,0) is treated as having no fix, so no map is shown; the
                // text views were already filled above.
                if (location.getLatitude() == 0 && location.getLongitude() == 0) {
                    return;
                }
                showLocationOnMap(location);
            }
        }
    }

    /**
     * 加载消息详情
     */
    public void loadMessageDetail() {
        // The loading indicator is dismissed in onError and onSuccess; the cancel and finish
        // callbacks leave it as it is.
        showLoadingDefault(getString(R.string.pull_up_loading));
        final GetMessageDetailDTO getMessageDetailDTO = new GetMessageDetailDTO();
        getMessageDetailDTO.setSessionId(SharedPrefsUtils.getSessionId(this));
        getMessageDetailDTO.setMessageId(messageId);
        getMessageDetailDTO.setInfo("get message detail");
        RequestParams params = getMessageDetailDTO.toRequestParams();
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (!isActivityAlive()) {
                    return;
                }
                LogUtils.logError("httpUtils", "get message detail" + " error " + ex.getMessage());
                dismissLoading();
                showToast(BaseMessageDetailActivity.this, ErrorMessages.getHttpErrorMessage("network.error"));
            }

            @Override
            public void onSuccess(String result) {
                if (!isActivityAlive()) {
                    return;
                }
                dismissLoading();
                final GetMessageDetailBO getMessageDetailBO = new GetMessageDetailBO();
                getMessageDetailBO.setInfo("get message detail");
                // resolve parses the raw reply string into this object, and isSuccess and getCode
                // below read what it parsed.
                getMessageDetailBO.resolve(result);


                if (getMessageDetailBO.isSuccess()) {
                    showMessageDetail(getMessageDetailBO);
                } else if (ErrorMessages.isUserNotLogin(getMessageDetailBO.getCode())) {
                    //未登录
                    authErrorType = 1;
                    // authErrorType set just above tells onLoginSuccess that this screen's detail
                    // load must be retried once login completes.
                    autoLogin();
                } else {
                    dismissLoading();
                    showToast(BaseMessageDetailActivity.this, ErrorMessages.getHttpErrorMessage(getMessageDetailBO.getCode
                            ()));
                }
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 将消息设为已读
     */
    public void markMessageAsRead() {
        // Sends a one-element id list; success and failure are only logged, so the screen does not
        // change either way.
        final SetMessageReadedDTO setMessageReadedDTO = new SetMessageReadedDTO();
        setMessageReadedDTO.setSessionId(SharedPrefsUtils.getSessionId(this));
        List<Long> messages = new ArrayList<>();
        messages.add(messageId);
        setMessageReadedDTO.setMessageIds(messages);
        setMessageReadedDTO.setInfo("set message readed");
        RequestParams params = setMessageReadedDTO.toRequestParams();
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (!isActivityAlive()) {
                    return;
                }
                LogUtils.logError("httpUtils", "set message readed" + " error " + ex.getMessage());
            }

            @Override
            public void onSuccess(String result) {
                if (!isActivityAlive()) {
                    return;
                }
                LogUtils.logInfo("httpUtils", "set message readed" + " result " + result);
            }

            @Override
            public void onFinished() {
            }
        });

    }

    @Override
    protected void onLoginSuccess() {
        super.onLoginSuccess();

        // Reloads only when the not-logged-in branch of loadMessageDetail set authErrorType to 1;
        // any other value leaves the screen to the base class handling.
        if (authErrorType == 1) {
            loadMessageDetail();
        }
    }

    @Override
    public void onRemoteLoggedOut() {
        super.onRemoteLoggedOut();
        // After the base class reacts to the remote logout, this screen is closed.
        finish();
    }
}
