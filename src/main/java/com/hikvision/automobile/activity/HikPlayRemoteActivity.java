package com.hikvision.automobile.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.calverel.library.util.ByteUtils;
import com.hikvision.automobile.base.BaseHikPlayActivity;
import com.hikvision.automobile.fragment.DownloadFragment3;
import com.hikvision.automobile.model.FileUrlModel;
import com.hikvision.automobile.model.httpbo.GetVideoGPSByTimeBO;
import com.hikvision.automobile.model.httpbo.GetVideoGPSByTimeListBO;
import com.hikvision.automobile.model.httpdto.GetVideoGPSByTimeDTO;
import com.hikvision.automobile.utils.CoordinateConverter;
import com.hikvision.automobile.utils.DeviceHttpUtils;
import com.hikvision.automobile.utils.ErrorMessages;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.MediaFileUtils;
import com.hikvision.automobile.utils.PageLauncher;
import com.hikvision.automobile.utils.SharedPrefsUtils;

import app.config.GlobalState;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * 视频回看远程回放页面
 */

public class HikPlayRemoteActivity extends BaseHikPlayActivity {

    private static final String TAG = HikPlayRemoteActivity.class.getSimpleName();
    private byte[] gpsData;
    private List<GetVideoGPSByTimeBO> gpsList;

    /**
     * The path and type are passed as the extras "param_file_path" and "param_type".
     */
    public static Intent createIntent(Context context, String path, int type) {
        Intent intent = new Intent(context, HikPlayRemoteActivity.class);
        intent.putExtra("param_file_path", path);
        intent.putExtra("param_type", type);
        return intent;
    }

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
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void setupPlaybackUi() {
        // On this page, setting up the playback UI consists only of releasing the player.
        this.releasePlayer();
    }

    @Override
    protected void refreshAfterDownload() {
    }

    @Override
    public void showMapLoading() {

        // With the device connected and ready, the GPS file is fetched from the device. Otherwise
        // the track is requested from the server for the clip's time range.
        if(GlobalState.isConnectedAndReady()) {
            this.fetchGpsFileUrl();
        }else{
            this.queryGpsFromServer();
        }
    }

    @Override
    protected void setupButtonState() {
        // The delete button is always hidden on this page.
        this.deleteButton.setVisibility(View.GONE);
    }

    @Override
    protected void clearMapView() {
        LogUtils.logInfo("httpUtils", this.currentPath);

        PageLauncher.trackLabeledEvent(this, "G_download", String.valueOf(7));
        // The seven lists each get one entry for the current file, at matching positions.
        ArrayList<String> pathLists = new ArrayList<>();
        pathLists.add(this.currentPath);
        ArrayList<String> thumbPathLists = new ArrayList<>();
        thumbPathLists.add(this.currentModel.getThumbPath());
        ArrayList<String> gpsPathLists = new ArrayList<>();
        gpsPathLists.add(this.currentModel.getGpsPath());
        ArrayList<String> beginTimes = new ArrayList<>();
        beginTimes.add(this.currentModel.getStartTime());
        ArrayList<String> endTimes = new ArrayList<>();
        endTimes.add(this.currentModel.getEndTime());
        ArrayList<String> names = new ArrayList<>();
        String fileName = this.currentModel.getFileName();
        // The download name falls back to the path when the model has none, and gains ".mp4" only
        // if it is missing: "clip01" becomes "clip01.mp4", while "clip01.mp4" stays as it is.
        if (TextUtils.isEmpty(fileName)) {
            names.add(this.currentPath);
        } else {
            if (fileName.endsWith(".mp4")) {
                names.add(fileName);
            } else {
                names.add(fileName + ".mp4");
            }
        }
        ArrayList<Integer> sizes = new ArrayList<>();
        sizes.add(this.currentModel.getFileSize());
        // When the existing fragment's isAdded() is true, no second download fragment is created.
        if (null != this.overlayFragment && this.overlayFragment.isAdded()) {
            LogUtils.logError("httpUtils", "is downloading, do not start again");
            return;
        }
        this.overlayFragment = new DownloadFragment3();
        this.overlayFragment.setArguments(DownloadFragment3.createArguments(true, pathLists,
                thumbPathLists, gpsPathLists, beginTimes, endTimes, names, sizes,
                this.currentModel.getChanNo(), this.mediaType));
        this.overlayFragment.showDialog(this.getSupportFragmentManager());
    }

    private void downloadGpsFile(String gpsURL) {

        RequestParams params = new RequestParams(gpsURL);
        params.setSaveFilePath(MediaFileUtils.getAppFilePathForName(this, this.currentModel.getGpsPath()));
        // Auto resume is off, so an interrupted transfer is not continued from a partial file.
        params.setAutoResume(false);
        org.xutils.x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onCancelled(Callback.CancelledException cex) {
                LogUtils.logInfo("httpUtils", "gps onCancelled");
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.logInfo("httpUtils", "gps onError " + ex.getMessage());
                // A failed download falls back to the server list if one was already loaded;
                // otherwise the map panel is reset.
                HikPlayRemoteActivity.this.useGpsListOrFail();
            }

            @Override
            public void onFinished() {
                LogUtils.logInfo("httpUtils", "gps onFinished");
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                LogUtils.logInfo("httpUtils", "gps onLoading");
            }

            @Override
            public void onStarted() {
                LogUtils.logInfo("httpUtils", "gps onStarted");
            }

            @Override
            public void onSuccess(File result) {
                LogUtils.logInfo("httpUtils", "gps onSuccess");
                // gpsLoaded is set as soon as the download succeeds, even if reading the file
                // yields null and nothing is drawn.
                HikPlayRemoteActivity.this.gpsLoaded = true;
                HikPlayRemoteActivity.this.gpsData = MediaFileUtils.readFileBytes(result.getAbsolutePath());
                if (HikPlayRemoteActivity.this.gpsData != null) {
                    // Playback is paused before the points are added, and the player state is set
                    // up again afterwards.
                    HikPlayRemoteActivity.this.pausePlayback();
                    HikPlayRemoteActivity.this.parseGpsRecords();
                    HikPlayRemoteActivity.this.initPlayerState();
                }
            }

            @Override
            public void onWaiting() {
                LogUtils.logInfo("httpUtils", "gps onWaiting");
            }
        });
    }

    /**
     * Reads gpsData as consecutive 48-byte records and passes one point per record to
     * showLocation.
     */
    private void parseGpsRecords() {

        // 以48个BYTE为一组
        for (int i = 0; (i + 1) * 48 <= this.gpsData.length; i++) {
            String latDirection, lonDirection;
            int posSize = 4;
            // 取经度
            byte[] posByte = new byte[posSize];
            // Offsets within a record: longitude bytes 16-19, latitude bytes 20-23, valid flag 36,
            // longitude direction 37, latitude direction 38. For record 2, longitude starts at
            // byte 112.
            System.arraycopy(gpsData, i * 48 + 16, posByte, 0, posSize);
            double lon0 = CoordinateConverter.toDegrees(ByteUtils.bytesToInt(posByte, 0));
            // 取纬度
            System.arraycopy(gpsData, i * 48 + 20, posByte, 0, posSize);
            double lat0 = CoordinateConverter.toDegrees(ByteUtils.bytesToInt(posByte, 0));
            // 取有效位
            byte[] valid = new byte[1];
            System.arraycopy(gpsData, i * 48 + 36, valid, 0, 1);
            // Arrays.toString on one byte gives text such as "[1]"; stripping the brackets leaves
            // the signed decimal value.
            String isValidStr = Arrays.toString(valid).replaceAll("\\[", "").replaceAll("\\]", "");
            // Any flag other than 1 zeroes the position, but the point is still shown as 0,0, so
            // every record still yields one point.
            if (!"1".equalsIgnoreCase(isValidStr)) {
                lon0 = 0;
                lat0 = 0;
            }
            // 取经度方向
            System.arraycopy(gpsData, i * 48 + 37, valid, 0, 1);
            lonDirection = Arrays.toString(valid).replaceAll("\\[", "").replaceAll("\\]", "");
            // The decimal text is turned back into a character: 87 gives 'W', which negates the
            // longitude, and for latitude 83 gives 'S'.
            lonDirection = String.valueOf((char) Integer.parseInt(lonDirection));
            if ("W".equalsIgnoreCase(lonDirection)) {
                lon0 = -lon0;
            }
            // 取纬度方向
            System.arraycopy(gpsData, i * 48 + 38, valid, 0, 1);
            latDirection = Arrays.toString(valid).replaceAll("\\[", "").replaceAll("\\]", "");
            latDirection = String.valueOf((char) Integer.parseInt(latDirection));
            if ("S".equalsIgnoreCase(latDirection)) {
                lat0 = -lat0;
            }
            LogUtils.logInfo("GaodeMap", i+" "+isValidStr + " " + lat0 + " " + latDirection + " " + lon0 + " " + lonDirection);
            this.showLocation(lat0, lon0);
        }
    }

    /**
     * The server list is drawn only when it is non-empty; null and empty lists both reset the map
     * panel.
     */
    private void useGpsListOrFail() {

        if (null == this.gpsList || this.gpsList.size() == 0) {
            this.resetMapPanel();
        } else {
            this.drawGpsList();
        }
    }

    /**
     * Requests the track for the current clip's start and end time and channel, with stream type
     * 0.
     */
    private void queryGpsFromServer() {

        GetVideoGPSByTimeDTO dto = new GetVideoGPSByTimeDTO();
        dto.setSessionId(SharedPrefsUtils.getSessionId(this));
        dto.setDeviceCode(GlobalState.deviceSerial);
        dto.setStartTime(this.currentModel.getStartTime());
        dto.setEndTime(this.currentModel.getEndTime());
        dto.setChannelNo(this.currentModel.getChanNo());
        dto.setStreamType(0);
        dto.setInfo("get video gps");
        RequestParams params = dto.toRequestParams();
        org.xutils.x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.logError("httpUtils", "get video gps" + " error " + ex.getMessage());
                // Callbacks may arrive after the page is gone, in which case the map is left
                // alone.
                if (!isActivityAlive()) {
                    return;
                }
                HikPlayRemoteActivity.this.resetMapPanel();
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(String content) {
                if (!isActivityAlive()) {
                    return;
                }
                GetVideoGPSByTimeListBO bo = new GetVideoGPSByTimeListBO();
                bo.setInfo("get video gps");
                bo.resolve(content);
                if (bo.isSuccess()) {
                    HikPlayRemoteActivity.this.gpsList = bo.getGPSList();
                    HikPlayRemoteActivity.this.gpsLoaded = true;
                    HikPlayRemoteActivity.this.useGpsListOrFail();
                }else if(ErrorMessages.isUserNotLogin(bo.getCode())){
                    authErrorType = 1;
                    autoLogin();
                }else{
                    HikPlayRemoteActivity.this.resetMapPanel();
                }
            }
        });
    }

    private void fetchGpsFileUrl() {

        FileUrlModel fileUrlModel = new FileUrlModel();
        // Only the GPS path is requested, and the returned map is looked up by that same path.
        fileUrlModel.setFileName(this.currentModel.getGpsPath());
        LogUtils.logInfo(TAG, "fileUrlModel: " + fileUrlModel);
        List<FileUrlModel> fileList = new ArrayList<>();
        fileList.add(fileUrlModel);
        DeviceHttpUtils.getFileUrls(SharedPrefsUtils.getSessionId(this), fileList,
                new DeviceHttpUtils.FileCallback() {
                    @Override
                    public void onFailure(String code, String message) {
                        // Same session-expired handling as in queryGpsFromServer.
                        if(ErrorMessages.isUserNotLogin(code)){
                            authErrorType = 1;
                            autoLogin();
                        }else {
                            HikPlayRemoteActivity.this.resetMapPanel();
                        }
                    }

                    @Override
                    public void onFileUrls(Map<String, String> fileUrlMap) {

                        if (!isActivityAlive()) {
                            return;
                        }
                        downloadGpsFile(fileUrlMap.get(HikPlayRemoteActivity.this.currentModel.getGpsPath()));
                    }
                });
    }

    /**
     * Invalid entries are drawn at 0,0 rather than skipped, as in parseGpsRecords.
     */
    private void drawGpsList() {
        this.pausePlayback();
        double lat0, lon0;
        for (int i = 0; i < this.gpsList.size(); i++) {
            if (this.gpsList.get(i).isValid()) {
                lat0 = this.gpsList.get(i).getLatitude();
                lon0 = this.gpsList.get(i).getLongitude();
            } else {
                lat0 = 0;
                lon0 = 0;
            }
            LogUtils.logInfo("GaodeMap", lat0 + " " + lon0);
            this.showLocation(lat0, lon0);
        }
        this.initPlayerState();
    }

    @Override
    protected void onLoginSuccess() {
        super.onLoginSuccess();
        // authErrorType 1 is what the GPS requests set before autoLogin, so a login after that
        // reloads the map.
        if (this.authErrorType == 1) {
            this.showMapLoading();
        }
    }

    @Override
    protected void startDownload() {
        if (null != this.overlayFragment && this.overlayFragment.isAdded()) {
            this.overlayFragment.dismiss();
        }
    }

    @Override
    public void onRemoteLoggedOut() {
        super.onRemoteLoggedOut();
        if (null != this.overlayFragment && this.overlayFragment.isAdded()) {
            this.overlayFragment.dismiss();
        }
        // Only media types 7 and 8 close the page after logout; other types stay open.
        if (7 == mediaType ||
                8 == mediaType) {
            finish();
        }
    }
}
