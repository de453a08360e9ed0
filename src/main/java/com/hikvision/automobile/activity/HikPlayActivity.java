/*
 * Plays back a list of recorded videos in a pager of PlaybackFragment pages, and can show a GPS
 * track, delete the current video, or start its download depending on the kind of device
 * connected. Most user actions first record a pending code, then ask NetworkUtils to bring up the
 * HTTP or cellular network; onSuccess and onResult read those codes and carry the work on. GPS
 * data is fetched over HTTP, over a private stream, or read from a local file into gpsBytes. After
 * that it either starts playback or waits for cellular, and onResult then parses it and draws it
 * with showLocation. A successful delete ends in refreshAfterDelete, which rebuilds the pager
 * around the remaining videos. onResume and onPause register and remove one of three listener
 * kinds, so that SD card removal or errors close the page.
 */
package com.hikvision.automobile.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import androidx.annotation.NonNull;

import com.calverel.library.DeviceClient;
import com.calverel.library.model.FileListModel;
import com.calverel.library.model.bean.BaseResponseBO;
import com.calverel.library.model.bean.GetDeviceCapabilitiesBO;
import com.calverel.library.model.bo2.ParamBaseBO;
import com.calverel.library.model.dto.FileListRequest;
import com.calverel.library.util.ByteUtils;
import com.hikvision.automobile.MyApplication;
import com.hikvision.automobile.adapter.FragmentStateListAdapter;
import com.hikvision.automobile.base.BaseHikPlayActivity;
import com.hikvision.automobile.fragment.DownloadFragment2;
import com.hikvision.automobile.fragment.PlaybackFragment;
import com.hikvision.automobile.model.Position;
import com.hikvision.automobile.model.httpbo.GetVideoGPSByTimeBO;
import com.hikvision.automobile.model.httpbo.GetVideoGPSByTimeListBO;
import com.hikvision.automobile.model.lingdubo.LingDuBaseBO;
import com.hikvision.automobile.model.oldjson.OldNotificationJson;
import com.hikvision.automobile.model.oneedbo.OneedBaseBO;
import com.hikvision.automobile.utils.CameraClient;
import com.hikvision.automobile.utils.CameraConfigClient;
import com.hikvision.automobile.utils.CoordinateConverter;
import com.hikvision.automobile.utils.DbHelper;
import com.hikvision.automobile.utils.ErrorMessages;
import com.hikvision.automobile.utils.FirmwareUtil;
import com.hikvision.automobile.utils.LingDuClient;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.MediaFileUtils;
import com.hikvision.automobile.utils.NetworkUtils;
import com.hikvision.automobile.utils.NmeaParser;
import com.hikvision.automobile.utils.PageLauncher;
import com.hikvision.automobile.utils.SharedPrefsUtils;
import com.calverel.library.util.WeakReferenceHandler;
import com.hikvision.dashcam.foreignlite.R;
import com.hikvision.playerlibrary.FileStreamDownloader;

import app.api.FileApi;
import app.api.SettingParamCommands;

import app.message.TimeSegmentRequest;

import net.DeviceEventListener;
import net.ResultCallback;

import callback.LingDuCallback;
import callback.MessageCallback;
import callback.PermissionCallback;
import callback.ResultCallback2;

import app.config.GlobalState;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * The network bring-up calls pass this activity twice. onSuccess and onResult are where the HTTP
 * and cellular flows resume, as their log text and the pending field each one reads show.
 */
public class HikPlayActivity extends BaseHikPlayActivity implements PermissionCallback, MessageCallback, DeviceEventListener, WeakReferenceHandler.HandlerCallback {
    private static final String TAG = HikPlayActivity.class.getSimpleName();
    /**
     * Codes stored in pendingAction, read by onSuccess after bringUpHttpNetwork. The
     * cellular codes reuse 4 and 5, but they live in pendingCellularAction and are read only by
     * onResult.
     */
    private static final int WIFI_ACTION_PLAYBACK = 2; // 视频播放
    private static final int WIFI_ACTION_GPS = 3; // GPS地图
    private static final int WIFI_ACTION_MAP = 4;
    private static final int WIFI_ACTION_DELETE = 5; // 删除视频，然后刷新
    private static final int CELLULAR_ACTION_GPS = 4; // 地图
    private static final int CELLULAR_ACTION_DELETE = 5;
    /**
     * pendingAction is never cleared after dispatch, so every later onSuccess repeats the
     * last action.
     */
    private int pendingAction;
    /**
     * Id returned by DeviceClient.addListener in onResume and handed back to removeListener in
     * onPause. It is only set and used on the branch where an AES key is set.
     */
    private int listenerId;
    /**
     * Set to true by requestWifiGps and to false by showMapLoading. Once GPS data is available it
     * decides between starting playback right away and bringing up cellular so that onResult
     * parses and draws the track.
     */
    private boolean playAfterGps;
    /**
     * Shared GPS buffer. The private stream download appends chunks to it, prepareDrawMap replaces
     * it with the saved file's bytes, and parseGpsData reads it.
     */
    private byte[] gpsBytes;
    /**
     * Guards the LocalBroadcastManager calls so the receiver is registered at most once and is
     * never unregistered when it is not registered.
     */
    private boolean sdReceiverRegistered;
    private int pendingCellularAction; // CELLULAR_ACTION_DELETE CELLULAR_ACTION_GPS

    /**
     * postMessage wraps each camera notification in a Message and sends it through this handler,
     * which passes it on to handleMessage.
     */
    private final WeakReferenceHandler<HikPlayActivity> handler = new WeakReferenceHandler<>(this);

    /**
     * Registered for removed, inserted and error actions. Only removed and error close the page;
     * inserted is received and ignored.
     */
    private final BroadcastReceiver sdReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("oneed_sd_removed".equalsIgnoreCase(action) || "oneed_sd_error".equalsIgnoreCase(action)) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Uses the same branch order as onResume, so the listener kind that was added on resume is
        // the one removed here: mid-range devices first, then AES-key devices, then the camera
        // client.
        if (FirmwareUtil.isMidRangeDevice(this)) {
            unregisterSdReceiver();
        } else if (DeviceClient.getInstance().hasAesKeySet()) {
            DeviceClient.getInstance().removeListener(listenerId);
        } else {
            CameraClient.getInstance().unregisterListener(TAG);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (FirmwareUtil.isMidRangeDevice(this)) {
            registerSdReceiver();
        } else if (DeviceClient.getInstance().hasAesKeySet()) {
            listenerId = DeviceClient.getInstance().addListener(this);
        } else {
            registerCameraListener();
        }
    }

    /**
     * Clears the flag before unregistering, so a repeated onPause does nothing.
     */
    private void unregisterSdReceiver() {
        if (sdReceiverRegistered) {
            sdReceiverRegistered = false;
            LocalBroadcastManager.getInstance(this).unregisterReceiver(sdReceiver);
        }
    }

    /**
     * Builds the filter only on first registration. The flag keeps a second onResume from
     * registering the receiver twice.
     */
    private void registerSdReceiver() {
        if (!sdReceiverRegistered) {
            sdReceiverRegistered = true;
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("oneed_sd_removed");
            intentFilter.addAction("oneed_sd_inserted");
            intentFilter.addAction("oneed_sd_error");
            LocalBroadcastManager.getInstance(this).registerReceiver(sdReceiver, intentFilter);
        }
    }

    /**
     * Turns a camera notification into a Message, with the filter as what and the text as obj, and
     * hands it to handleMessage through the handler.
     */
    @Override
    public void postMessage(int filter, String content) {
        Message m = Message.obtain();
        m.what = filter;
        m.obj = content;
        handler.sendMessage(m);
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        int what = msg.what;
        // A null payload becomes an empty string so checkResponseSuccess always gets a String. Any
        // response it rejects drops the message before the switch.
        String json = msg.obj == null ? "" : msg.obj.toString();
        if (!checkResponseSuccess(json)) {
            return;
        }
        // The two cases match the filters 2304 and 7 that registerCameraListener subscribes to.
        switch (what) {
            // 删除录像
            case 2304:
                showToastReplaced(HikPlayActivity.this, getString(R.string.toast_success_delete_video_success));
                // Delete confirmation from the legacy camera path, where deleteVideo sent the file
                // list and dismissed the loading dialog without waiting.
                refreshAfterDelete();
                break;
            // SD卡状态
            case 7:
                OldNotificationJson obj = CameraClient.parseOldNotification(json);
                // Only media types 2 and 3, the pages whose GPS and deletes go to the recorder,
                // close on SD removal, SD error or a successful format. Other media types stay
                // open.
                if ((3 == mediaType || 2 == mediaType)
                        && ("SD_rm".equalsIgnoreCase(obj.getType()) || CameraClient.isSdCardError(obj.getType())
                        || "format_success".equalsIgnoreCase(obj.getType()))) {
                    finish();
                }
                break;
        }
    }

    @Override
    public void onConnectError() {
        super.onConnectError();
        // The isAdded check keeps dismiss from being called on a dialog that was never shown or is
        // already gone.
        if (extraPlayerFragment != null && extraPlayerFragment.isAdded()) {
            extraPlayerFragment.dismiss();
        }
        stopCurrentPlayer();
    }

    @Override
    protected void refreshAfterDownload() {
        if (extraPlayerFragment != null && extraPlayerFragment.isAdded()) {
            extraPlayerFragment.dismiss();
        }
        // A pending CELLULAR_ACTION_GPS is kept. onResult has no case for
        // CELLULAR_ACTION_DELETE.
        if (!FirmwareUtil.isHighEndDevice(this)) {
            // For example, if showMapLoading led to a pending GPS action that has not yet arrived,
            // the code stays 4 and onResult still parses the track. Otherwise the code becomes 5.
            if (pendingCellularAction != CELLULAR_ACTION_GPS) {
                pendingCellularAction = CELLULAR_ACTION_DELETE;
            }
            NetworkUtils.bringUpCellularNetwork(this, this);
        }
    }

    @Override
    public void onRemoteLoggedOut() {
        super.onRemoteLoggedOut();
        if (extraPlayerFragment != null && extraPlayerFragment.isAdded()) {
            extraPlayerFragment.dismiss();
        }
        if (overlayFragment != null && overlayFragment.isAdded()) {
            overlayFragment.dismiss();
        }
        // On remote logout, media types 7 and 8 close the page. Other types only lose their
        // dialogs.
        if (7 == mediaType || 8 == mediaType) {
            finish();
        }
    }

    @Override
    public void onDisconnectShutdown() {
        super.onDisconnectShutdown();
        if (extraPlayerFragment != null && extraPlayerFragment.isAdded()) {
            extraPlayerFragment.dismiss();
        }
        // Unlike onRemoteLoggedOut, a shutdown closes the device-backed video types 2 and 3.
        if (2 == mediaType || 3 == mediaType) {
            finish();
        }
    }

    @Override
    public void onSuccess() {
        LogUtils.logInfo(TAG, "onWifiAvailable: " + pendingAction);
        // The network callback can arrive after the page has begun closing, so nothing runs on a
        // dead activity.
        if (!isActivityAlive()) {
            return;
        }
        switch (pendingAction) {
            case WIFI_ACTION_PLAYBACK:
                releasePlayer();
                break;
            case WIFI_ACTION_GPS:
                prepareGpsData();
                break;
            case WIFI_ACTION_DELETE:
                deleteVideo();
            default:
                break;
        }
    }

    @Override
    public void onResult(int pendingCellularAction) {
        LogUtils.logInfo(TAG, "onCellularAvailable: " + pendingCellularAction);
        if (!isActivityAlive()) {
            return;
        }
        switch (this.pendingCellularAction) {
            case CELLULAR_ACTION_GPS:
                // Resets the code to 0 before parsing, so a later cellular callback does not parse
                // and draw the same track again.
                this.pendingCellularAction = 0;
                // Turns the page controls back on. requestWifiGps and showMapLoading turned them
                // off while GPS data loaded.
                setFragmentControlsEnabled(true);
                parseGpsData();
                break;
        }
    }

    @Override
    protected void setupButtonState() {
        if (isDeletable) {
            captureButton.setVisibility(View.GONE);
            editButton.setVisibility(View.GONE);
            downloadButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.VISIBLE);
            shareButton.setVisibility(View.GONE);
        } else if (5 == mediaType) {
            deleteButton.setVisibility(View.VISIBLE);
            downloadButton.setVisibility(View.GONE);
        } else if (FirmwareUtil.isHighEndDevice(this)) {
            deleteButton.setVisibility(View.VISIBLE);
            downloadButton.setVisibility(View.VISIBLE);
        } else if (DeviceClient.getInstance().isNewProtocol()) {
            // When there is no current device, or it disallows deletion, the delete button keeps
            // whatever visibility it already had.
            if (GlobalState.currentDevice != null && GlobalState.currentDevice.isDocumentDeletable()) {
                deleteButton.setVisibility(View.VISIBLE);
            }
            downloadButton.setVisibility(View.VISIBLE);
        } else if (DeviceClient.getInstance().hasAesKeySet()) {
            String key = FirmwareUtil.getInstance(this).getModelLanguageKey();
            // Capabilities come from an object saved to file under the model language key. If none
            // is found, delete is hidden.
            GetDeviceCapabilitiesBO capabilities = (GetDeviceCapabilitiesBO) SharedPrefsUtils.getObjectFromFile(this, key, "device_capabilities");
            if (capabilities != null && capabilities.hasDeleteFile()) {
                deleteButton.setVisibility(View.VISIBLE);
            } else {
                deleteButton.setVisibility(View.GONE);
            }
            downloadButton.setVisibility(View.VISIBLE);
        } else {
            deleteButton.setVisibility(View.GONE);
            downloadButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void clearMapView() {
        LogUtils.logInfo("httpUtils", currentPath);
        PageLauncher.openPageWithParam(this, "G_download", String.valueOf(mediaType));
        ArrayList<String> fileList = new ArrayList<>();
        fileList.add(currentPath);
        ArrayList<String> thumbList = new ArrayList<>();
        thumbList.add(currentModel.getThumbPath());
        ArrayList<String> gpsList = new ArrayList<>();
        gpsList.add(currentModel.getGpsPath());
        ArrayList<String> timeList = new ArrayList<>();
        timeList.add(currentModel.getStartTime());
        ArrayList<String> nameList = new ArrayList<>();
        nameList.add(currentModel.getFileName());
        // If a download dialog is already showing, the lists built above are thrown away and no
        // second download starts.
        if (extraPlayerFragment != null && extraPlayerFragment.isAdded()) {
            LogUtils.logError("httpUtils", "is downloading, do not start again");
            return;
        }
        extraPlayerFragment = new DownloadFragment2();
        extraPlayerFragment.setArguments(DownloadFragment2.createDownloadArgs(true, fileList, thumbList, gpsList, timeList, nameList));
        extraPlayerFragment.showDialog(getSupportFragmentManager());
    }

    public void requestWifiGps() {
        // Loads GPS data and then plays. The controls stay off until loading ends, and
        // pendingAction makes onSuccess call prepareGpsData once HTTP is up.
        playAfterGps = true;
        setFragmentControlsEnabled(false);
        pendingAction = WIFI_ACTION_GPS;
        NetworkUtils.bringUpHttpNetwork(this, this);
    }

    public void prepareGpsData() {
        String logTag = TAG;
        LogUtils.logInfo(logTag, "prepareGPSDataDevice...");
        // gpsLoaded is set before any download starts. A second request during the download
        // therefore takes this early path. It goes back to false in refreshAfterDelete or when
        // the download fails.
        if (gpsLoaded) { // 已加载过GPS数据，无需重新读取
            // Data is already on hand, so this follows the same split as prepareDrawMap: play when
            // asked, otherwise go to cellular for parsing.
            setFragmentControlsEnabled(true);
            if (playAfterGps) {
                playCurrentFragment();
            } else {
                requestCellularNetwork();
            }
            return;
        }
        gpsLoaded = true;
        if (2 == mediaType || 3 == mediaType) { // 从行车记录仪获取GPS数据
            LogUtils.logInfo(logTag, "gps url = " + currentModel.getGpsPath());
            // With no GPS path on the recorder, nothing is downloaded and the empty path goes
            // straight to prepareDrawMap, which takes its no-data branch unless bytes come back.
            if (TextUtils.isEmpty(currentModel.getGpsPath())) {
                prepareDrawMap("");
                return;
            }
            // The GPS file is stored in app storage under the video's file name turned into a txt
            // path, so both download methods write to the same place.
            String savePath = MediaFileUtils.getAppFilePath(this, MediaFileUtils.toTxtPath(MediaFileUtils.getFileNameFromPath(currentPath)));
            // A transferProtocol of 0 uses an HTTP GET; any other value uses the private stream
            // downloader.
            if (GlobalState.transferProtocol == 0) {
                downloadGpsByHttp(savePath);
            } else {
                downloadGpsByPrivate(savePath);
            }
        } else { // 本地数据
            setFragmentControlsEnabled(true);
            // For local media the GPS path is already a file, so controls come back at once and
            // the file is read directly.
            prepareDrawMap(currentModel.getGpsPath());
        }
    }

    private void downloadGpsByHttp(String savePath) {
        // Downloads the GPS file with xUtils into savePath. Auto-resume is off, so a retry starts
        // the file from the beginning.
        LogUtils.logInfo("httpUtils", "downloadGPSByHttp, save path: " + savePath + "\n" + currentModel.getGpsPath());
        RequestParams params = new RequestParams(currentModel.getGpsPath());
        params.setSaveFilePath(savePath);
        params.setAutoResume(false);
        x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onWaiting() {
                LogUtils.logInfo("httpUtils", "gps onWaiting");
            }

            @Override
            public void onStarted() {
                LogUtils.logInfo("httpUtils", "gps onStarted");
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                LogUtils.logInfo("httpUtils", "gps onLoading");
            }

            @Override
            public void onSuccess(File file) {
                LogUtils.logInfo("httpUtils", "gps onSuccess");
                // Passes the chosen savePath on, not the File the callback supplies, because
                // prepareDrawMap reads by path.
                prepareDrawMap(savePath);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.logInfo("httpUtils", "gps onError " + ex.getMessage());
                // Clearing gpsLoaded lets the next GPS request download again instead of taking
                // the early path in prepareGpsData.
                gpsLoaded = false;
                resetMapPanel();
                setFragmentControlsEnabled(true);
                // A failed load still starts playback when playback was what the user asked for.
                if (playAfterGps) {
                    playCurrentFragment();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
                LogUtils.logInfo("httpUtils", "gps onCancelled");
            }

            @Override
            public void onFinished() {
                LogUtils.logInfo("httpUtils", "gps onFinished");
            }
        });
    }

    private void downloadGpsByPrivate(String savePath) {
        // Streams the GPS file from the device on the app executor. Each chunk is appended to
        // gpsBytes, and the buffer is written to savePath once the stream finishes.
        String gpsUrl = currentModel.getGpsPath();
        FileStreamDownloader downloader = new FileStreamDownloader(new FileStreamDownloader.DownloadCallback() {
            @Override
            public void onData(byte[] bytes) {
                LogUtils.logInfo("private", "downloadGPSByPrivate onDataReceived " + bytes.length);
                if (gpsBytes == null) {
                    // The first chunk becomes the buffer. Later chunks are joined onto it with
                    // concatBytes, so after chunks of 10 and 6 bytes gpsBytes holds 16 bytes in
                    // order.
                    gpsBytes = bytes;
                } else {
                    gpsBytes = MediaFileUtils.concatBytes(gpsBytes, bytes);
                }
            }

            @Override
            public void onFileSize(long fileSize) {
                LogUtils.logInfo("private", "downloadGPSByPrivate onDataStarted");
            }

            @Override
            public void onError(int error) {
                LogUtils.logInfo("private", "downloadGPSByPrivate onDataFailed " + error);
                // Same recovery as the HTTP error path: clear the loaded flag, reset the map
                // panel, re-enable controls and play if asked.
                gpsLoaded = false;
                resetMapPanel();
                setFragmentControlsEnabled(true);
                if (playAfterGps) {
                    playCurrentFragment();
                }
            }

            @Override
            public void onFinished() {
                LogUtils.logInfo("private", "downloadGPSByPrivate onDataFinished");
                // Writes only non-empty data. A write failure is logged and the flow still goes on
                // to prepareDrawMap.
                if (gpsBytes != null && gpsBytes.length > 0) {
                    try {
                        MediaFileUtils.writeBytesToFile(gpsBytes, savePath);
                    } catch (Exception e) {
                        LogUtils.logError(TAG, e.getMessage());
                    }
                }
                // The buffer is cleared before prepareDrawMap, which refills gpsBytes by reading
                // the saved file back, so the later steps always start from what is on disk.
                gpsBytes = null;
                prepareDrawMap(savePath);
            }
        }, gpsUrl, resolution, DeviceClient.getInstance().isNewProtocol());
        MyApplication.getInstance().getExecutor().execute(downloader);
    }

    @Override
    public void onDeviceEvent(FileListModel model) {
        if ((3 == mediaType || 2 == mediaType) &&
                ("SDRemove".equalsIgnoreCase(model.getType()) || "SDErr".equalsIgnoreCase(model.getType())
                        || "sdFormat".equalsIgnoreCase(model.getType())
                        || "sdPullout".equalsIgnoreCase(model.getType()) || "SDErr".equalsIgnoreCase(model.getType()))) {
            finish();
        }
    }

    private void prepareDrawMap(String filePath) {
        // Reads the file at filePath into gpsBytes. Non-empty data leads either to playback or to
        // a cellular request. Missing or empty data resets the map panel and hands the controls
        // back.
        LogUtils.logInfo("GaodeMap", "prepareDrawMapView " + filePath);
        gpsBytes = MediaFileUtils.readFileBytes(filePath);
        if (gpsBytes != null && gpsBytes.length > 0) {
            // With playAfterGps set, loaded data only starts playback and nothing is parsed yet.
            // Otherwise cellular is brought up, and onResult then parses and draws.
            if (playAfterGps) {
                playCurrentFragment();
            } else {
                requestCellularNetwork();
            }
        } else {
            LogUtils.logInfo("GaodeMap", "prepareDrawMapView mGPSBytes == null");
            resetMapPanel();
            setFragmentControlsEnabled(true);
            if (playAfterGps) {
                playCurrentFragment();
            }
        }
    }

    /**
     * Asks for cellular so that onResult can parse and draw. For example, on a high-end device
     * playing media type 2 this does nothing unless the device is also mid-range with the camera
     * ready, so the track is not drawn.
     */
    public void requestCellularNetwork() {
        if (5 == mediaType || !FirmwareUtil.isHighEndDevice(this) ||
                (FirmwareUtil.isMidRangeDevice(this) && GlobalState.isCameraReady)) {
            pendingCellularAction = CELLULAR_ACTION_GPS;
            NetworkUtils.bringUpCellularNetwork(this, this);
        }
    }

    private void parseGpsData() {
        // Pauses playback first, so the video stops while the track is drawn, even when there
        // turns out to be no data.
        pausePlayback();
        if (gpsBytes == null || gpsBytes.length <= 0) {
            return;
        }
        // The first two bytes, as hex, choose the binary format below. The NMEA and text formats
        // ignore them.
        byte[] bytes = new byte[2];
        System.arraycopy(gpsBytes, 0, bytes, 0, 2);
        String headHex = ByteUtils.bytesToHex(bytes);
        try {
            List<GetVideoGPSByTimeBO> list;
            // Three formats are handled. Mid-range devices with the camera ready give NMEA text. A
            // "5678" header gives 48-byte binary records. Everything else is treated as text,
            // either a JSON success response or entries joined by "},{".
            if (FirmwareUtil.isMidRangeDevice(this) && GlobalState.isCameraReady) {
                Position oldPosition = null;
                // Splits on carriage returns and emits one point per line once a fix exists. For
                // lines bad, bad, A, bad, B the points are A, A, A, A, B. If no line parses,
                // nothing is drawn.
                String[] nmeaArray = new String(gpsBytes, StandardCharsets.UTF_8).split("\r");
                int posZeroCount = 0;
                for (int i = 0; i < nmeaArray.length; i++) {
                    Position newPosition = NmeaParser.parseNmea(nmeaArray[i]);
                    if (newPosition != null) { // 如果有效坐标
                        if (posZeroCount > 0) { // 如果前面有坐标为0
                            for (int j = 0; j < posZeroCount; j++) { // 用当前坐标填充前面坐标为0的部分
                                showLocation(newPosition.latitude, newPosition.longitude);
                            }
                            posZeroCount = 0;
                        }
                        showLocation(newPosition.latitude, newPosition.longitude); // 显示当前坐标
                        oldPosition = newPosition;
                    } else { // 当前坐标为0
                        if (oldPosition == null) { // 如果没有以前有效坐标，就记下有几个是0的
                            posZeroCount++;
                        } else { // 以前有有效坐标
                            showLocation(oldPosition.latitude, oldPosition.longitude);
                        }
                    }
                }
            } else if ("5678".equalsIgnoreCase(headHex)) {
                // 每条记录48字节
                int i = 0;
                while (true) {
                    // Each record holds longitude at offset 16 and latitude at offset 20, each
                    // read with ByteUtils.bytesToInt and converted to degrees. The valid flag is
                    // at 36, east or west at 37 and north or south at 38. A 100-byte buffer yields
                    // records at 0 and 48 only.
                    int from = i * 48;
                    // The loop stops at the first record that does not fit whole, so a trailing
                    // partial record is skipped.
                    if (from + 48 > gpsBytes.length) {
                        break;
                    }
                    byte[] fieldBytes = new byte[4];
                    System.arraycopy(gpsBytes, from + 16, fieldBytes, 0, 4);
                    double longitude = CoordinateConverter.toDegrees(ByteUtils.bytesToInt(fieldBytes, 0));

                    fieldBytes = new byte[4];
                    System.arraycopy(gpsBytes, from + 20, fieldBytes, 0, 4);
                    double latitude = CoordinateConverter.toDegrees(ByteUtils.bytesToInt(fieldBytes, 0));

                    fieldBytes = new byte[1];
                    System.arraycopy(gpsBytes, from + 36, fieldBytes, 0, 1);
                    // Arrays.toString of a single byte gives text such as "[1]". Stripping the
                    // brackets leaves the decimal byte value, so only a byte equal to 1 keeps the
                    // coordinates; any other value sends a 0,0 point.
                    String valid = Arrays.toString(fieldBytes).replaceAll("\\[", "").replaceAll("\\]", "");
                    if (!"1".equalsIgnoreCase(valid)) { // valid = 1 坐标是可用的
                        longitude = 0;
                        latitude = 0;
                    }
                    fieldBytes = new byte[1];
                    System.arraycopy(gpsBytes, from + 37, fieldBytes, 0, 1);
                    // The decimal byte text is parsed back to an int and cast to a char. For
                    // example byte 87 gives "W", which makes the longitude negative.
                    String leftRight = String.valueOf((char) Integer.parseInt(Arrays.toString(fieldBytes).replaceAll("\\[", "").replaceAll("\\]", "")));
                    if ("W".equalsIgnoreCase(leftRight)) {
                        longitude = -longitude;
                    }

                    fieldBytes = new byte[1];
                    System.arraycopy(gpsBytes, from + 38, fieldBytes, 0, 1);
                    String upDown = String.valueOf((char) Integer.parseInt(Arrays.toString(fieldBytes).replaceAll("\\[", "").replaceAll("\\]", "")));
                    if ("S".equalsIgnoreCase(upDown)) {
                        latitude = -latitude;
                    }
                    String msg = i + " " + valid + " " + latitude + " " + upDown + " " + longitude + " " + leftRight;
                    LogUtils.logInfo("GaodeMap", msg);

                    // Invalid records are still drawn, as 0,0, so every complete record produces
                    // exactly one point.
                    showLocation(latitude, longitude);

                    i++;
                }
            } else {
                // Text data is decoded as UTF-8 and trimmed before its prefix is checked, so
                // leading whitespace does not hide the success marker.
                String gpsStr = new String(gpsBytes, StandardCharsets.UTF_8).trim();
                LogUtils.logInfo("GaodeMap", gpsStr);
                if (gpsStr.startsWith("{\"code\":\"success\"")) {
                    GetVideoGPSByTimeListBO gpsBo = new GetVideoGPSByTimeListBO();
                    // The list business object parses the JSON. A null or empty GPS list draws
                    // nothing and still reaches initPlayerState.
                    gpsBo.resolve(gpsStr);
                    list = gpsBo.getGPSList();
                    if (list != null && list.size() > 0) {
                        for (int j = 0; j < list.size(); j++) {
                            showLocation(list.get(j).getLatitude(), list.get(j).getLongitude());
                        }
                    }
                } else {
                    int latitude;
                    int longitude;
                    // Splits the text into entries on "},{", then splits each entry on commas and
                    // uses the value after the first colon in the first two fields. For example
                    // a:123,b:456 gives latitude 123 and longitude 456 before toDegrees converts
                    // them. An entry with fewer than two fields, or a value that is not a plain
                    // integer, throws into the catch.
                    String[] entries = gpsStr.split("\\},\\{");
                    for (String entry : entries) {
                        String[] item = entry.split(",");
                        String lat = item[0];
                        String lon = item[1];
                        LogUtils.logInfo("GaodeMap", lat + " " + lon);
                        latitude = Integer.parseInt(lat.substring(lat.indexOf(":") + 1));
                        longitude = Integer.parseInt(lon.substring(lon.indexOf(":") + 1));
                        LogUtils.logInfo("GaodeMap", latitude + " " + longitude);
                        double latDegrees = CoordinateConverter.toDegrees(latitude);
                        double lonDegrees = CoordinateConverter.toDegrees(longitude);
                        LogUtils.logInfo("GaodeMap", latDegrees + " " + lonDegrees);
                        showLocation(latDegrees, lonDegrees);
                    }
                }
            }
            // Runs only when parsing finished without an exception.
            initPlayerState();
        } catch (Exception e) {
            // Any parse failure, such as a short record or a bad number, is logged and the map
            // panel is reset. Points already passed to showLocation are not removed here.
            LogUtils.logError("GaodeMap", e.getMessage());
            resetMapPanel();
        }
    }

    @Override
    protected void setupPlaybackUi() {
        // onSuccess maps this action to releasePlayer.
        pendingAction = WIFI_ACTION_PLAYBACK;
        NetworkUtils.bringUpHttpNetwork(this, this);
    }

    @Override
    public void showMapLoading() {
        playAfterGps = false;
        setFragmentControlsEnabled(false);
        pendingAction = WIFI_ACTION_GPS;
        NetworkUtils.bringUpHttpNetwork(this, this);
    }

    @Override
    protected void startDownload() {
        if (2 == mediaType || 3 == mediaType) { // 视频页面删除按钮
            PageLauncher.openPageWithParam(this, "A_delete", String.valueOf(mediaType));
            // The loading dialog has a 15000 ms limit and a delete-failed message. The player is
            // stopped before the network switch.
            showLoadingForWifi(getString(R.string.loading_file_deleting), 15000, false, getString(R.string.toast_failure_delete_failed));
            stopCurrentPlayer();
            pendingAction = WIFI_ACTION_DELETE;
            NetworkUtils.bringUpHttpNetwork(this, this);
        } else {
            // Local delete: removes the video, thumbnail and GPS file, the video's app folder, and
            // its database entry, then refreshes the pager straight away.
            PageLauncher.openLink(this, "A_delete", String.valueOf(5));
            MediaFileUtils.deleteLocalFile(currentModel.getPath());
            MediaFileUtils.deleteLocalFile(currentModel.getThumbPath());
            MediaFileUtils.deleteLocalFile(currentModel.getGpsPath());
            MediaFileUtils.deleteRecursively(MediaFileUtils.getAppFilePathForName(this, currentModel.getPath()));
            DbHelper.deleteMediaFile(currentModel.getPath());
            showToastReplaced(this, getString(R.string.toast_success_delete_video_success));
            refreshAfterDelete();
        }
    }

    private void deleteVideo() {
        // Deletes previousPath, or the origin path on the LingDu route. Device kinds are checked
        // in a fixed order, and the file list is used only by the last two routes.
        List<String> fileList = new ArrayList<>();
        fileList.add(previousPath);
        if (FirmwareUtil.isMidRangeDevice(this)) {
            deleteViaOneed();
        } else if (FirmwareUtil.isH6K3H8Device(this)) {
            deleteViaLingDu();
        } else if (DeviceClient.getInstance().isNewProtocol()) {
            deleteViaSettings();
        } else if (DeviceClient.getInstance().hasAesKeySet()) {
            deleteViaFileApi(fileList);
        } else {
            // The legacy camera gives no callback here. The loading dialog closes at once, and the
            // result arrives later as message 2304 in handleMessage.
            CameraClient.getInstance().sendFileList(fileList);
            dismissLoading();
        }
    }

    private void deleteViaOneed() {
        // Turns the URL into the form deleteProperty takes: the base URL is stripped and each
        // slash becomes a dollar sign. For example, baseUrl followed by /DCIM/a.mp4 becomes
        // $DCIM$a.mp4.
        String tempPath = previousPath;
        tempPath = tempPath.replace(CameraConfigClient.baseUrl, "");
        tempPath = tempPath.replaceAll("/", "\\$");
        CameraConfigClient.deleteProperty(tempPath, new ResultCallback2<OneedBaseBO>() {
            @Override
            public void onSuccess(OneedBaseBO data) {
                showToastReplaced(HikPlayActivity.this, getString(R.string.toast_success_delete_video_success));
                refreshAfterDelete();
            }

            @Override
            public void onFailure(OneedBaseBO result) {
                // On failure the loading dialog closes and the device's error text is shown. The
                // list stays as it is.
                dismissLoading();
                showToast(HikPlayActivity.this, result.getErrorMsg());
            }
        });
    }

    private void deleteViaLingDu() {
        // The LingDu route sends the model's origin path rather than previousPath.
        LingDuClient.setCmd4003(currentModel.getOriginPath(), new LingDuCallback<LingDuBaseBO>() {
            @Override
            public void onSuccess(LingDuBaseBO data) {
                showToastReplaced(HikPlayActivity.this, getString(R.string.toast_success_delete_video_success));
                refreshAfterDelete();
            }

            @Override
            public void onFailure(LingDuBaseBO result) {
                dismissLoading();
                showToast(HikPlayActivity.this, result.getErrorMsg());
            }
        });
    }

    private void deleteViaSettings() {
        // Deletes by sending a channel request that names the file with mode "delete".
        TimeSegmentRequest timeSegment = new TimeSegmentRequest();
        timeSegment.setFileName(previousPath);
        timeSegment.setMode("delete");
        SettingParamCommands.sendChannelRequest(timeSegment, new ResultCallback<ParamBaseBO>() {
            @Override
            public void onSuccess(ParamBaseBO data) {
                showToastReplaced(HikPlayActivity.this, getString(R.string.toast_success_delete_video_success));
                refreshAfterDelete();
            }

            @Override
            public void onFailure(BaseResponseBO result) {
                dismissLoading();
                // Maps the numeric result code to a message through ErrorMessages.
                showToast(HikPlayActivity.this, ErrorMessages.getDeviceError(result.getResult()));
            }
        });
    }

    private void deleteViaFileApi(List<String> fileList) {
        // Sends the one-element file list in a FileListRequest through FileApi.sendCameraQuery.
        FileListRequest deleteFile = new FileListRequest();
        deleteFile.setFileNames(fileList);
        FileApi.sendCameraQuery(deleteFile, new ResultCallback<BaseResponseBO>() {
            @Override
            public void onSuccess(BaseResponseBO data) {
                showToastReplaced(HikPlayActivity.this, getString(R.string.toast_success_delete_video_success));
                refreshAfterDelete();
            }

            @Override
            public void onFailure(BaseResponseBO erroData) {
                dismissLoading();
                showToast(HikPlayActivity.this, ErrorMessages.getDeviceError(erroData.getResult()));
            }
        });
    }

    private void refreshAfterDelete() {
        // Removes the current item, and closes the page with RESULT_OK when the list becomes
        // empty. Clearing gpsLoaded makes the next video load its own track.
        dismissLoading();
        gpsLoaded = false;
        mediaList.remove(currentIndex);
        if (mediaList.size() == 0) {
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            fragments.clear();
            // 如果已经到达列表最后一个视频，就显示倒数第二个，而不能显示已经被删除的最后一个
            if (currentIndex == mediaList.size()) {
                currentIndex--;
            }
            currentModel = mediaList.get(currentIndex);
            currentPath = currentModel.getPath();
            LogUtils.logInfo(TAG, "after delete " + currentPath);
            // Rebuilds every page and installs a new adapter instead of editing the old one. Only
            // the current page gets the map flag, and only when the map is expanded.
            for (int i = 0; i < mediaList.size(); i++) {
                PlaybackFragment fragment = new PlaybackFragment();
                Bundle arguments = new Bundle();
                arguments.putString("param_url", mediaList.get(i).getPath());
                arguments.putString("param_name", mediaList.get(i).getFileName());
                arguments.putString("param_thumb_url", mediaList.get(i).getThumbPath());
                arguments.putInt("param_duration", mediaList.get(i).getDuration());
                arguments.putInt("param_resolution", resolution);
                arguments.putBoolean("param_show_map", i == currentIndex && mapExpanded);
                fragment.setArguments(arguments);
                fragments.add(fragment);
            }
            mediaPagerAdapter = new FragmentStateListAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, fragments);
            viewPager.setAdapter(mediaPagerAdapter);
            viewPager.setCurrentItem(currentIndex, false);
            // Refreshes the download button when the page shown is the first one.
            if (currentIndex == 0) {
                updateDownloadButton();
            }
            setupTitle(mediaList.get(currentIndex).getPath(), mediaList.get(currentIndex).getStartTime());
            initBackButton();
        }
    }

    private void setFragmentControlsEnabled(boolean value) {
        // The size check keeps currentIndex inside the list. The cast assumes every entry in
        // fragments is a PlaybackFragment.
        if (fragments != null && fragments.size() > currentIndex) {
            PlaybackFragment fragment = (PlaybackFragment) fragments.get(currentIndex);
            if (fragment != null) {
                fragment.setControlsEnabled(value);
            }
        }
    }

    private void playCurrentFragment() {
        // Starts playback on the current page only, using the same bounds check as
        // setFragmentControlsEnabled.
        if (fragments != null && fragments.size() > currentIndex) {
            PlaybackFragment fragment = (PlaybackFragment) fragments.get(currentIndex);
            if (fragment != null) {
                fragment.startRecordPlayback();
            }
        }
    }

    private void registerCameraListener() {
        // Subscribes to exactly the two filters, 2304 for deletes and 7 for SD state, that
        // handleMessage acts on.
        List<Integer> intentFilter = new ArrayList<>();
        intentFilter.add(2304);
        intentFilter.add(7);
        CameraClient.getInstance().registerListener(TAG, intentFilter, this);
    }

    /**
     * Builds a plain playback intent with the file path and media type extras.
     */
    public static Intent createIntent(Context packageContext, String url, int media_type) {
        Intent intent = new Intent(packageContext, HikPlayActivity.class);
        intent.putExtra("param_file_path", url);
        intent.putExtra("param_type", media_type);
        return intent;
    }

    /**
     * Same as createIntent, plus the param_is_delete boolean under its own key.
     */
    public static Intent createDeleteIntent(Context packageContext, String url, int media_type, boolean isDeletable) {
        Intent intent = new Intent(packageContext, HikPlayActivity.class);
        intent.putExtra("param_file_path", url);
        intent.putExtra("param_type", media_type);
        intent.putExtra("param_is_delete", isDeletable);
        return intent;
    }
}
