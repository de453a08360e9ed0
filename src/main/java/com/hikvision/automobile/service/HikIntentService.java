/*
 * Handles callbacks from the push SDK: the client ID is saved to shared preferences, and each
 * transmitted payload is parsed as JSON and dispatched on its messageType and eventType. Depending
 * on that pair and on whether an activity is visible, a payload becomes a system notification
 * built by showNotification with flags from getPendingIntentFlags, a local broadcast to the
 * running UI, an EventBus MessagePushEvent, or values saved in shared preferences. Types 0, 1, 2
 * and 4 are acted on only when the user's notification switch is on, while type 3 is handled
 * regardless. The other callbacks only log or do nothing.
 */
package com.hikvision.automobile.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hikvision.automobile.BaseApplication;
import com.hikvision.automobile.MyApplication;
import com.hikvision.automobile.activity.MainActivity;
import com.hikvision.automobile.activity.MessageDetailActivity;
import com.hikvision.automobile.activity.VehicleOfflineLocationActivity;
import com.hikvision.automobile.activity.WebViewActivity;
import com.hikvision.automobile.model.event.MessagePushEvent;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.SharedPrefsUtils;
import com.hikvision.dashcam.foreignlite.R;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import java.nio.charset.StandardCharsets;

import org.greenrobot.eventbus.EventBus;

public class HikIntentService extends GTIntentService {

    /**
     * Every notification is posted with this same ID, and the tag passed to notify (a serial
     * number or message ID) tells them apart. A new payload with the same tag therefore replaces
     * the earlier notification instead of adding a second one.
     */
    private static final int NOTIFICATION_ID = 1;

    public static final String LAUNCH_FROM_NOTIFICATION = "launchFromNotification";

    /**
     * From API 31 a PendingIntent must declare its mutability, so IMMUTABLE is added there. On
     * every level, CANCEL_CURRENT replaces any existing intent with the same request code.
     */
    private int getPendingIntentFlags() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
            return PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT;
        } else {
            return PendingIntent.FLAG_CANCEL_CURRENT;
        }
    }

    /**
     * Only logs the process ID; nothing is stored.
     */
    @Override
    public void onReceiveServicePid(Context context, int pid) {
        LogUtils.logInfo("getui", "HikIntentService onReceiveServicePid = " + pid);
    }

    @Override
    public void onReceiveClientId(Context context, String clientId) {
        LogUtils.logInfo("getui", "HikIntentService clientId = " + clientId);
        // Saved under a fixed key so other code can later read this device's push client ID.
        SharedPrefsUtils.putString(context, "getui_id", clientId);
    }

    @Override
    @SuppressLint("UnspecifiedImmutableFlag")
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        // The payload bytes are decoded as UTF-8 before any JSON parsing.
        byte[] payload = msg.getPayload();
        String payloadData = new String(payload, StandardCharsets.UTF_8);
        LogUtils.logInfo("getui", "HikIntentService onReceiveMessageData = " + payloadData);

        // Defaults to false, so until the user turns the switch on, message types 0, 1, 2 and 4
        // produce no notification, broadcast or event.
        boolean notificationSwitch = SharedPrefsUtils.getBooleanWithDefault(context, "notification_switch", false);

        JSONObject msgObj = null;
        // The payload may be a JSON array, of which only the first object is used, or a single
        // object. Parsing an object as an array throws, and the catch then parses it as an object
        // instead. A null or empty array ends the call silently.
        try {
            JSONArray jsonArray = JSON.parseArray(payloadData);
            if (jsonArray == null || jsonArray.size() == 0) {
                return;
            }
            msgObj = jsonArray.getJSONObject(0);
        } catch (Exception e) {
            msgObj = JSON.parseObject(payloadData);
        }

        if (msgObj == null) {
            LogUtils.logError("getui", "msgObj == null");
            return;
        }
        // Both start at -1, which matches no branch below, so if reading either field throws, the
        // message is logged and dropped.
        int messageType = -1;
        int eventType = -1;
        try {
            messageType = msgObj.getIntValue("messageType");
            eventType = msgObj.getIntValue("eventType");
        } catch (Exception e) {

        }
        LogUtils.logInfo("getui", "messageType = " + messageType + " eventType = " + eventType + ", notificationSwitch: " + notificationSwitch);
        // Type 0: a notification tagged with the device serial number, with title and text filled
        // from the model and version fields; tapping it opens the main screen.
        if (messageType == 0 && notificationSwitch) {
            Intent intent = new Intent(MyApplication.getAppContext(), MainActivity.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(MyApplication.getAppContext(), 0, intent, getPendingIntentFlags());
            showNotification(context, msgObj.getString("serialNumber"),
                    getString(R.string.notification_firmware_upgrade_title, msgObj.getString("model")),
                    getString(R.string.notification_firmware_upgrade_content, msgObj.getString("version")), pendingIntent);
            // Only types 0 and 1 post this event; the other branches rely on notifications or
            // local broadcasts.
            EventBus.getDefault().post(new MessagePushEvent(messageType, eventType));
        } else if (1 == messageType && notificationSwitch) {
            // Type 1: tapping the notification opens the detail screen for this message ID and
            // title.
            long messageId = msgObj.getLongValue("messageId");
            String title = msgObj.getString("title");
            Intent intent = MessageDetailActivity.createIntent(MyApplication.getAppContext(), messageId, title);
            PendingIntent pendingIntent = PendingIntent.getActivity(MyApplication.getAppContext(), 0, intent, getPendingIntentFlags());
            showNotification(context, msgObj.getString("messageId"), msgObj.getString("title"), msgObj.getString("content"), pendingIntent);
            EventBus.getDefault().post(new MessagePushEvent(messageType, eventType));
        } else if ((2 == messageType || 4 == messageType) && notificationSwitch) {
            // When an activity is visible, types 2 and 4 are not shown as system notifications.
            // The whole message, including time, types and device code, is handed to the running
            // UI as a local broadcast instead.
            boolean isAppOnForeground = ((BaseApplication) MyApplication.getInstance()).hasVisibleActivity();
            LogUtils.logInfo("getui", "isAppOnForeground = " + isAppOnForeground);
            long messageId = msgObj.getLongValue("messageId");
            String title = msgObj.getString("title");
            if (isAppOnForeground) {
                Intent intent = new Intent();
                intent.setAction("notification_arrived");
                intent.putExtra("notification_arrived_title", msgObj.getString("title"));
                intent.putExtra("notification_arrived_content", msgObj.getString("content"));
                intent.putExtra("notification_arrived_id", msgObj.getLongValue("messageId"));
                intent.putExtra("notification_arrived_time", msgObj.getLongValue("createTime"));
                intent.putExtra("notification_arrived_message_type", msgObj.getIntValue("messageType"));
                intent.putExtra("notification_arrived_event_type", msgObj.getIntValue("eventType"));
                intent.putExtra("notification_arrived_device",msgObj.getString("deviceCode"));
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            } else if (4 == messageType){
                if (1 == eventType){
                    Intent intent = VehicleOfflineLocationActivity.createIntent(MyApplication.getAppContext(),
                            msgObj.getString("deviceCode"));
                    PendingIntent pendingIntent = PendingIntent.getActivity(MyApplication.getAppContext(), 0, intent, getPendingIntentFlags());
                    showNotification(context, msgObj.getString("messageId"), msgObj.getString("title"),
                            msgObj.getString("content"), pendingIntent);
                } else if (2 == eventType){
                    Intent intent = WebViewActivity.newIntentWithExtra(MyApplication.getAppContext(),
                            WebViewActivity.PageType.TYPE_SIM_FLOW, msgObj.getString("deviceCode"));
                    PendingIntent pendingIntent = PendingIntent.getActivity(MyApplication.getAppContext(), 0, intent, getPendingIntentFlags());
                    showNotification(context, msgObj.getString("messageId"), msgObj.getString("title"),
                            msgObj.getString("content"), pendingIntent);
                }
            } else {
                // Type 2 in the background opens the message detail screen, as type 1 does.
                Intent intent = MessageDetailActivity.createIntent(MyApplication.getAppContext(), messageId, title);
                PendingIntent pendingIntent = PendingIntent.getActivity(MyApplication.getAppContext(), 0, intent, getPendingIntentFlags());
                showNotification(context, msgObj.getString("messageId"), msgObj.getString("title"), msgObj.getString("content"), pendingIntent);
            }
        } else if (3 == messageType && 1 == eventType) {
            Intent intent = new Intent(MyApplication.getAppContext(), MainActivity.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(MyApplication.getAppContext(), 0, intent, getPendingIntentFlags());
            showNotification(context, msgObj.getString("messageId"), msgObj.getString("title"), msgObj.getString("content"), pendingIntent);

            Intent broadcastIntent = new Intent();
            broadcastIntent.setAction("remote_kicked_out");
            LocalBroadcastManager.getInstance(this).sendBroadcast(broadcastIntent);
        } else if (3 == messageType && (2 == eventType || 3 == eventType)) {
            boolean isAppOnForeground = ((BaseApplication) MyApplication.getInstance()).hasVisibleActivity();
            LogUtils.logInfo("getui", "isAppOnForeground = " + isAppOnForeground);
            if (isAppOnForeground) {
                Intent intent = new Intent();
                intent.setAction("notification_arrived_family");
                intent.putExtra("notification_arrived_title", msgObj.getString("title"));
                intent.putExtra("notification_arrived_content", msgObj.getString("content"));
                intent.putExtra("notification_arrived_id", msgObj.getLongValue("messageId"));
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            } else {
                // In the background the flag, title and content are also kept in shared
                // preferences, so a screen opened later can still show a message that no visible
                // activity received.
                SharedPrefsUtils.putBoolean(HikIntentService.this, "family_dismissed", true);
                SharedPrefsUtils.putString(this, "family_dismissed_title", msgObj.getString("title"));
                SharedPrefsUtils.putString(this, "family_dismissed_content", msgObj.getString("content"));
                Intent intent = new Intent();
                intent.setAction("notification_arrived_family");
                intent.putExtra("notification_arrived_title", msgObj.getString("title"));
                intent.putExtra("notification_arrived_content", msgObj.getString("content"));
                intent.putExtra("notification_arrived_id", msgObj.getLongValue("messageId"));
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            }
        }
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        LogUtils.logInfo("getui", "HikIntentService onReceiveOnlineState = " + online);
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        LogUtils.logInfo("getui", "HikIntentService onReceiveCommandResult = " + cmdMessage);
    }

    /**
     * Notifications shown by the push SDK itself get no extra handling here on arrival or on
     * click; only transmitted payloads are acted on.
     */
    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {

    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {

    }

    /**
     * Posts one notification with the given tag, title, text and tap action. From API 26 a channel
     * is required, so the channel is created on each call, and an existing channel with the same
     * ID is kept. Below API 26 the compat builder is used without a channel. If the system returns
     * no NotificationManager, the call only logs. The lower-API path uses the content, not the
     * title, as ticker text.
     */
    private void showNotification(Context context, String messageId, String title, String content, PendingIntent pendingIntent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = "HuiYan";
            String channelId = "HuiYan";
            NotificationChannel mChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            if (notificationManager == null) {
                LogUtils.logInfo("getui", "notificationManager == null ");
                return;
            } else {
                notificationManager.createNotificationChannel(mChannel);
                Notification.Builder builder = new Notification.Builder(context, channelId);
                builder.setSmallIcon(R.mipmap.ic_launcher);
                builder.setContentTitle(title);
                builder.setTicker(title);
                builder.setContentText(content);
                builder.setContentIntent(pendingIntent);
                builder.setNumber(0);
                // Auto-cancel removes the notification once the user taps it.
                builder.setAutoCancel(true);
                notificationManager.notify(messageId, NOTIFICATION_ID, builder.build());
            }
        } else {
            if (notificationManager == null) {
                LogUtils.logInfo("getui", "notificationManager == null ");
                return;
            } else {
                NotificationCompat.Builder gBuilder = new NotificationCompat.Builder(context);
                gBuilder.setSmallIcon(R.mipmap.ic_launcher);
                gBuilder.setContentTitle(title);
                gBuilder.setTicker(content);
                gBuilder.setContentText(content);
                gBuilder.setContentIntent(pendingIntent);
                gBuilder.setNumber(0);
                gBuilder.setAutoCancel(true);
                Notification notification = gBuilder.build();

                notificationManager.notify(messageId, NOTIFICATION_ID, notification);
            }
        }
    }
}
