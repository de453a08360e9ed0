/*
 * Runs day-based time-axis playback of recorded video that is fetched over HTTP from the device,
 * using the shared session id for each request. Loading a day pages through the device's file list
 * to build axis segments and find the latest end time, and moving the axis queries files from the
 * current time to show the first file's thumbnail. Starting playback sets PLAYER_EVENT and, unless
 * a GPS attempt already finished or download mode is on, first fetches the current entry's GPS
 * file, whose callbacks then call showSrDetail to build a PlaybackController for the entry at
 * mCurrentFileIndex and advance that index. Network bring-up results come back through onSuccess,
 * chosen by mEventTrigger, and onResult, which parses the saved GPS file into map points only when
 * mLocationEvent is MAP_DATA_EVENT. A range download hands off to VideoListCallback and
 * UrlMapCallback, which open a DownloadFragment2 and store it in downloadFragment.
 */
package com.hikvision.automobile.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.calverel.library.DeviceClient;
import com.calverel.library.enums.VideoType;
import com.calverel.library.model.bean.BaseResponseBO;
import com.calverel.library.model.bean.GetCompressionCapabilitiesBO;
import com.calverel.library.model.bean.GetDeviceCapabilitiesBO;
import com.calverel.library.model.bean.GetStorageCapabilitiesBO;
import com.calverel.library.model.bo2.DateList;
import com.calverel.library.model.bo2.FileList;
import com.calverel.library.util.ByteUtils;
import com.hikvision.automobile.MyApplication;
import com.hikvision.automobile.base.BaseTimeAxisPlaybackActivity;
import com.hikvision.automobile.customview.TimeAxisView;
import com.hikvision.automobile.fragment.DownloadFragment2;
import com.hikvision.automobile.model.FileUrlModel;
import com.hikvision.automobile.utils.CoordinateConverter;
import com.hikvision.automobile.utils.DateTimeUtils;
import com.hikvision.automobile.utils.DeviceHttpUtils;
import com.hikvision.automobile.utils.ErrorMessages;
import com.hikvision.automobile.utils.FirmwareUtil;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.MediaFileUtils;
import com.hikvision.automobile.utils.NetworkUtils;
import com.hikvision.automobile.utils.SharedPrefsUtils;
import com.hikvision.automobile.utils.StringUtils;
import com.hikvision.dashcam.foreignlite.R;
import com.hikvision.playerlibrary.PackageFormat;
import com.hikvision.playerlibrary.PlaybackController;
import com.hikvision.playerlibrary.PlaybackProtocol;
import com.hikvision.playerlibrary.PlaybackResolution;
import com.hikvision.playerlibrary.VideoModel;

import app.message.TimeDateListRequest;
import app.message.TimeSegmentRequest;

import app.config.AppConfig;
import app.config.GlobalState;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import callback.PermissionCallback;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Transmit mode time-axis playback activity.
 */
public class TimeAxisPlaybackTransmitActivity extends BaseTimeAxisPlaybackActivity
        implements PermissionCallback {

    private static final String LOG_TAG = TimeAxisPlaybackTransmitActivity.class.getSimpleName();

    /**
     * Values of mEventTrigger. PLAYER_EVENT is 1, LOCAL_HTTP_EVENT is 2 and LOCATION_EVENT is 3.
     * onSuccess and the GPS download callbacks compare against them, so they must stay
     * distinct from one another.
     */
    private static final int LOCATION_EVENT = 3;

    // Values of mLocationEvent
    private static final int MAP_DATA_EVENT = 1;
    private static final int MAP_REQUEST_EVENT = 2;

    private byte[] thumbData = null;
    /**
     * Raw GPS file contents: downloadGpsFile fills it only to compute bounds and then clears it,
     * restoreTimeAxis reloads it from the saved file, and parseGpsData reads it.
     */
    private byte[] gpsBytes = null;
    /**
     * Bounding box of the valid points in the last downloaded GPS file; in this class it feeds
     * only the logged extents and the horizontal or vertical log line.
     */
    private double minLongitude;
    private double maxLongitude;
    private double minLatitude;
    private double maxLatitude;
    /**
     * True once a valid point has seeded the bounding box; reset at the start of each parse so
     * bounds from an earlier file are replaced rather than merged.
     */
    private boolean hasGpsPoint;

    private static final int PLAYER_EVENT = 1;

    /**
     * Index into mVideoFileList of the entry that showSrDetail plays next; downloadGpsTrack reads
     * the GPS name of the same entry, and showSrDetail advances it after each URL request.
     */
    private int mCurrentFileIndex;
    /**
     * Entries of the last stream-mode query; package-private because VideoListCallback replaces it
     * when a range download is listed, which also changes what playback indexes into.
     */
    List<FileList.FileEntry> mVideoFileList;

    /**
     * Page size for the day listing in queryVideoFileList; together with mPageOffset it walks
     * through the total reported by the device.
     */
    private int mPageSize = 20;
    private int mPageOffset;
    /**
     * Segments of the selected day accumulated across all pages; loadVideosOfDay clears it before
     * the first page is requested.
     */
    private final List<TimeAxisView.VideoSegment> mPartList = new ArrayList<>();

    private static final int LOCAL_HTTP_EVENT = 2;

    /**
     * Selects what onResult does after a cellular bring-up: MAP_DATA_EVENT parses gpsBytes, while
     * MAP_REQUEST_EVENT leads to no action in this class.
     */
    private int mLocationEvent;

    /**
     * Selects what onSuccess and the GPS completion paths do; startPlay, requestGpsInfo and
     * onStorageGranted set it just before the work that reads it.
     */
    private int mEventTrigger;

    /**
     * Package-private so UrlMapCallback can store the dialog it opens; a non-null, added fragment
     * blocks a second showSrHint and is dismissed on pause, back and refreshDownloadState.
     */
    DownloadFragment2 downloadFragment;

    /**
     * Download GPS file from URL and parse coordinates.
     */
    private void downloadGpsFile(String url, String savePath) {
        // Downloads the file to savePath with xUtils; auto-resume is off so a partial earlier file
        // is not continued, and the Close header asks the server not to keep the connection open.
        RequestParams params = new RequestParams(url);
        params.setSaveFilePath(savePath);
        params.setAutoResume(false);
        params.addHeader("connection", "Close");
        x.http().get(params, new Callback.ProgressCallback<File>() {

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                LogUtils.logInfo("httpUtils", "gps onCancelled");
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.logInfo("httpUtils", "gps onError " + ex.getMessage());
                // Failure ends the GPS attempt the same way as success: mapPendingLoad stops the
                // next startPlay from downloading again, and with PLAYER_EVENT playback still
                // starts, otherwise the no-GPS view shows.
                mapRequested = false;
                mapPendingLoad = true;
                gpsBytes = null;
                if (PLAYER_EVENT == mEventTrigger) {
                    isMapLoaded = true;
                    showSrDetail();
                } else {
                    updatePlayControls(true);
                    showNoGps();
                }
                timeAxisView.setTouchable(true);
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
            public void onWaiting() {
                LogUtils.logInfo("httpUtils", "gps onWaiting");
            }

            @Override
            public void onSuccess(File result) {
                LogUtils.logInfo("httpUtils", "gps onSuccess");
                // The callback can arrive after the activity has gone, and in that case its views
                // are left untouched.
                if (!isActivityAlive()) {
                    return;
                }
                // The bytes are read back from the saved file, which stays on disk for
                // restoreTimeAxis to read again.
                gpsBytes = MediaFileUtils.readFileBytes(result.getAbsolutePath());
                if (null != gpsBytes && gpsBytes.length > 0) {
                    LogUtils.logInfo("private", "onDataFinished mGPSBytes length = " + gpsBytes.length);
                    List<Double> longList = new ArrayList<>();
                    List<Double> latList = new ArrayList<>();
                    hasGpsPoint = false;
                    // The file is read as fixed 48-byte records. In each record, longitude is at
                    // byte 16, latitude at byte 20 (4 bytes each) and the validity flag at byte
                    // 36. For a 96-byte file the records start at 0 and 48, so longitudes come from
                    // bytes 16–19 and 64–67.
                    for (int i = 0; (i + 1) * 48 <= gpsBytes.length; i += 1) {
                        byte[] longitude = new byte[4];
                        System.arraycopy(gpsBytes, i * 48 + 16, longitude, 0, 4);
                        double lng = CoordinateConverter.toDegrees(ByteUtils.bytesToInt(longitude, 0));
                        byte[] latitude = new byte[4];
                        System.arraycopy(gpsBytes, i * 48 + 20, latitude, 0, 4);
                        double lat = CoordinateConverter.toDegrees(ByteUtils.bytesToInt(latitude, 0));
                        byte[] valid = new byte[1];
                        System.arraycopy(gpsBytes, i * 48 + 36, valid, 0, 1);
                        // Arrays.toString of a one-byte array gives text such as [1]; stripping
                        // the brackets leaves the signed decimal value, so only a flag byte of
                        // exactly 1 counts as valid.
                        String validFlag = Arrays.toString(valid).replaceAll("\\[", "").replaceAll("]", "");
                        if ("1".equalsIgnoreCase(validFlag)) {
                            // The first valid point seeds all four bounds so the following min and
                            // max calls compare against real coordinates instead of the field
                            // defaults of 0.
                            if (!hasGpsPoint) {
                                hasGpsPoint = true;
                                minLatitude = lat;
                                maxLatitude = lat;
                                minLongitude = lng;
                                maxLongitude = lng;
                            }
                            minLatitude = Math.min(lat, minLatitude);
                            maxLatitude = Math.max(lat, maxLatitude);
                            minLongitude = Math.min(lng, minLongitude);
                            maxLongitude = Math.max(lng, maxLongitude);
                            longList.add(lng);
                            latList.add(lat);
                        }
                    }
                    // With no valid record, including a file shorter than one 48-byte record, the
                    // route layout stays hidden.
                    if (0 == longList.size() || 0 == latList.size()) {
                        LogUtils.logInfo("SRRouteView", "no valid point");
                        srGpsLayout.setVisibility(View.INVISIBLE);
                    } else {
                        LogUtils.logInfo("SRRouteView", minLatitude + " " + maxLatitude + " " + minLongitude
                                + " " + maxLongitude);
                        double lngDiff = maxLongitude - minLongitude;
                        double latDiff = maxLatitude - minLatitude;

                        // The larger span decides whether the route is logged as horizontal or
                        // vertical; the ratio only goes to the log.
                        if (lngDiff > latDiff) {
                            LogUtils.logInfo("SRRouteView", "horizontal " + (lngDiff / latDiff));
                        } else {
                            LogUtils.logInfo("SRRouteView", "vertical " + (latDiff / lngDiff));
                        }
                        srGpsLayout.setVisibility(View.VISIBLE);
                    }
                }
                // gpsBytes is cleared here, so parseGpsData relies on restoreTimeAxis reloading
                // the file; then PLAYER_EVENT starts playback and any other trigger re-enables
                // controls and loads the map from disk.
                mapRequested = false;
                mapPendingLoad = true;
                gpsBytes = null;
                if (PLAYER_EVENT == mEventTrigger) {
                    isMapLoaded = true;
                    showSrDetail();
                } else {
                    updatePlayControls(true);
                    restoreTimeAxis();
                }
                // downloadGpsTrack disabled axis touch, and every completion path turns it back
                // on.
                timeAxisView.setTouchable(true);
            }
        });
    }

    /**
     * Resolve the URL of the GPS file and download it.
     */
    private void downloadVideoFile(String fileName, String savePath) {
        // Any previous download is deleted first, so an older track does not remain at savePath if
        // this request fails.
        MediaFileUtils.deleteLocalFile(savePath);
        FileUrlModel fileUrlModel = new FileUrlModel();
        fileUrlModel.setFileName(fileName);
        // videoQuality is added only when set; otherwise the request carries only the file name.
        if (!TextUtils.isEmpty(videoQuality)) {
            fileUrlModel.setVideoQuality(videoQuality);
        }

        LogUtils.logInfo(LOG_TAG, "fileUrlModel: " + fileUrlModel);
        List<FileUrlModel> list = new ArrayList<>();
        list.add(fileUrlModel);
        // The device maps the file name to a download URL, and the response map is keyed by that
        // same name.
        DeviceHttpUtils.getFileUrls(SharedPrefsUtils.getSessionId(this), list,
                new DeviceHttpUtils.FileCallback() {
                    @Override
                    public void onFileUrls(Map<String, String> response) {
                        if (!isActivityAlive()) {
                            return;
                        }
                        downloadGpsFile(response.get(fileName), savePath);
                    }

                    @Override
                    public void onFailure(String result, String msg) {
                        if (!isActivityAlive()) {
                            return;
                        }
                        // Failing to resolve the URL ends the attempt exactly like a failed
                        // download.
                        mapRequested = false;
                        mapPendingLoad = true;
                        gpsBytes = null;
                        if (PLAYER_EVENT == mEventTrigger) {
                            isMapLoaded = true;
                            showSrDetail();
                        } else {
                            updatePlayControls(true);
                            showNoGps();
                        }
                        timeAxisView.setTouchable(true);
                    }
                });
    }

    /**
     * Download thumbnail for the current file.
     */
    private void downloadThumnail(String fileName) {
        FileUrlModel fileUrlModel = new FileUrlModel();
        fileUrlModel.setFileName(fileName);
        LogUtils.logInfo(LOG_TAG, "downloadThumbData, fileUrlModel: " + fileUrlModel);
        List<FileUrlModel> list = new ArrayList<>();
        list.add(fileUrlModel);
        DeviceHttpUtils.getFileUrls(getServerUrl(), list,
                new DeviceHttpUtils.FileCallback() {
                    @Override
                    public void onFileUrls(Map<String, String> response) {
                        if (!isActivityAlive()) {
                            return;
                        }
                        // skipMemoryCache together with a signature of the current time gives
                        // every load a new cache key, so a reused file name still shows the
                        // device's current image.
                        RequestOptions options = new RequestOptions()
                                .placeholder(R.drawable.preview_image_vcr)
                                .error(R.drawable.preview_image_vcr)
                                .skipMemoryCache(true)
                                .signature(new ObjectKey(System.currentTimeMillis()));
                        Glide.with(TimeAxisPlaybackTransmitActivity.this)
                                .load(response.get(fileName))
                                .transition(DrawableTransitionOptions.withCrossFade())
                                .apply(options)
                                .into(coverImage);
                        // Both outcomes show the cover and re-enable the controls that
                        // loadThumbnailData disabled.
                        coverImage.setVisibility(View.VISIBLE);
                        thumbData = null;
                        updatePlayControls(true);
                    }

                    @Override
                    public void onFailure(String result, String msg) {
                        if (!isActivityAlive()) {
                            return;
                        }
                        // On failure the placeholder drawable is shown in place of the thumbnail.
                        Glide.with(TimeAxisPlaybackTransmitActivity.this)
                                .load(R.drawable.preview_image_vcr)
                                .transition(DrawableTransitionOptions.withCrossFade())
                                .into(coverImage);
                        coverImage.setVisibility(View.VISIBLE);
                        thumbData = null;
                        updatePlayControls(true);
                    }
                });
    }

    /**
     * Returns the session id from shared preferences; the device requests in this file pass this
     * value as their first argument.
     */
    final String getServerUrl() {
        return SharedPrefsUtils.getSessionId(this);
    }

    /**
     * Builds a channel-and-time title; download mode uses defaultStartTime, otherwise currentTime,
     * each written as both start and end.
     */
    private String buildPictureTitle() {
        if (downloadMode) {
            return "ch" + channelIndex + " " + defaultStartTime + " " + defaultStartTime
                    + " " + "picture";
        } else {
            return "ch" + channelIndex + " " + currentTime + " " + currentTime
                    + " " + "picture";
        }
    }

    private void takeSnapshot() {
        // Copying player to a local means onStopExtra setting the field to null between the check
        // and the call cannot cause a NullPointerException; this runs on the thread started by
        // startPlayerInternal.
        final PlaybackController snapshotPlayer = player;
        if (snapshotPlayer != null) {
            String format = "yyyyMMdd_HHmmssSSS";
            SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.US);
            // The name carries a millisecond timestamp, SC_ followed by the formatted time and
            // .jpg, so captures taken a millisecond apart get different files.
            rightTime = "SC_" + sdf.format(new Date(System.currentTimeMillis())) + ".jpg";
            captureFilePath = AppConfig.cacheDir + rightTime;
            snapshotPlayer.captureImage(captureFilePath);
        }
    }

    /**
     * Download the GPS track file for the current video.
     */
    private void downloadGpsTrack() {
        // Axis touch stays off until a completion path or finishLoading re-enables it, so the axis
        // cannot be moved while the track loads.
        timeAxisView.setTouchable(false);
        srGpsLayout.setVisibility(View.INVISIBLE);
        gpsBytes = null;
        // Every GPS download goes to the same gps.txt, which restoreTimeAxis reads back.
        final String filePath = MediaFileUtils.getAppFilePath(this, "gps.txt");
        // When the current entry is already listed its GPS name is used directly; otherwise the
        // list is first fetched from currentTime.
        if (mVideoFileList != null && mVideoFileList.size() > mCurrentFileIndex) {
            downloadVideoFile(mVideoFileList.get(mCurrentFileIndex).getGps(), filePath);
        } else {
            // When currentTime has reached maxTime there is nothing left to query, so loading
            // ends.
            if (currentTime.equals(maxTime)) {
                finishLoading();
                return;
            }
            TimeSegmentRequest request = new TimeSegmentRequest();
            request.setChannel(channelIndex);
            request.setType("allVideos");
            request.setStartTime(currentTime);
            // The end is the earlier of maxTime and the end of the selected day, so the query
            // never runs into the next day.
            long dayEnd = endOfDayMillis(selectedYear, selectedMonth, selectedDay);
            long end = DateTimeUtils.parseDateTimeMillis(maxTime);
            request.setEndTime(DateTimeUtils.formatDateTimeMillis(Math.min(end, dayEnd)));
            request.setSplice(true);
            request.setReverse(true);
            request.setMode("stream");
            request.setStartIndex(0);
            // At most 20 entries are requested; the first is used here, and the rest serve later
            // showSrDetail calls through mCurrentFileIndex.
            request.setNum(20);

            DeviceHttpUtils.sendRequest(getServerUrl(), request, FileList.class,
                    new net.ResultCallback<FileList>() {
                        @Override
                        public void onSuccess(FileList result) {
                            // The list is replaced and the index restarts at 0, the entry whose
                            // GPS file is downloaded next.
                            mVideoFileList = result.getEntries();
                            mCurrentFileIndex = 0;
                            if (mVideoFileList != null && mVideoFileList.size() > 0) {
                                String fileName = mVideoFileList.get(mCurrentFileIndex).getGps();
                                downloadVideoFile(fileName, filePath);
                            } else {
                                // An empty result ends loading without any GPS attempt.
                                finishLoading();
                            }
                        }

                        @Override
                        public void onFailure(BaseResponseBO result) {
                            // A failed query ends the attempt like a failed download.
                            mapRequested = false;
                            mapPendingLoad = true;
                            gpsBytes = null;
                            if (PLAYER_EVENT == mEventTrigger) {
                                isMapLoaded = true;
                                showSrDetail();
                            } else {
                                updatePlayControls(true);
                                showNoGps();
                            }
                            timeAxisView.setTouchable(true);
                        }
                    });
        }
    }

    /**
     * Parse GPS data in binary or text form and draw the route.
     */
    private void parseGpsData() {
        // Previously drawn route data is cleared before points from gpsBytes are added.
        clearSrInfo();
        if (null != gpsBytes && gpsBytes.length > 0) {
            // The first two bytes, as hex, select the format: the compared header means 48-byte
            // binary records, and anything else is treated as text.
            byte[] headBytes = new byte[2];
            System.arraycopy(gpsBytes, 0, headBytes, 0, 2);
            String headHex = ByteUtils.bytesToHex(headBytes);
            LogUtils.logInfo("GaodeMap", "prepareMapData " + headHex);
            try {
                if ("5678".equalsIgnoreCase(headHex)) {
                    // Uses the same record layout as downloadGpsFile, but invalid records are
                    // passed on as 0,0 instead of being skipped, so setLocation receives one point
                    // per record.
                    for (int start = 0; (start + 1) * 48 <= gpsBytes.length; start += 1) {
                        byte[] longitude = new byte[4];
                        System.arraycopy(gpsBytes, start * 48 + 16, longitude, 0, 4);
                        double lng = CoordinateConverter.toDegrees(ByteUtils.bytesToInt(longitude, 0));
                        byte[] latitude = new byte[4];
                        System.arraycopy(gpsBytes, start * 48 + 20, latitude, 0, 4);
                        double lat = CoordinateConverter.toDegrees(ByteUtils.bytesToInt(latitude, 0));
                        byte[] valid = new byte[1];
                        System.arraycopy(gpsBytes, start * 48 + 36, valid, 0, 1);
                        String validFlag = Arrays.toString(valid).replaceAll("\\[", "").replaceAll("]", "");
                        if (!"1".equalsIgnoreCase(validFlag)) {
                            lng = 0;
                            lat = 0;
                        }
                        // Byte 37 holds the longitude hemisphere letter as a character code; the
                        // decimal text is parsed and cast to char, and W negates the longitude.
                        byte[] lonHemisphereByte = new byte[1];
                        System.arraycopy(gpsBytes, start * 48 + 37, lonHemisphereByte, 0, 1);
                        String lonHemisphereCode = Arrays.toString(lonHemisphereByte).replaceAll("\\[", "").replaceAll("]", "");
                        String lonHemisphere = String.valueOf((char) Integer.parseInt(lonHemisphereCode));
                        if ("W".equalsIgnoreCase(lonHemisphere)) {
                            lng = 0 - lng;
                        }
                        // Byte 38 works the same way for latitude, where S negates it.
                        byte[] latHemisphereByte = new byte[1];
                        System.arraycopy(gpsBytes, start * 48 + 38, latHemisphereByte, 0, 1);
                        String latHemisphereCode = Arrays.toString(latHemisphereByte).replaceAll("\\[", "").replaceAll("]", "");
                        String latHemisphere = String.valueOf((char) Integer.parseInt(latHemisphereCode));
                        if ("S".equalsIgnoreCase(latHemisphere)) {
                            lat = 0 - lat;
                        }
                        LogUtils.logInfo("GaodeMap", start + " " + validFlag + " " + lat + " " + latHemisphere + " " + lng + " " + lonHemisphere);

                        setLocation(lat, lng);
                    }
                } else {

                    // In text form, records are separated by "},{" and the first two
                    // comma-separated fields of each record are read as latitude then longitude.
                    String gpsText = new String(gpsBytes, StandardCharsets.UTF_8).trim();
                    LogUtils.logInfo("GaodeMap", gpsText);
                    String[] allPoints = gpsText.split("},\\{");
                    for (String point : allPoints) {
                        String[] fields = point.split(",");
                        String latText = fields[0];
                        String lngText = fields[1];
                        LogUtils.logInfo("GaodeMap", latText + " " + lngText);
                        // Only the text after the first colon is kept and parsed as an int, so a
                        // field of the form name:123 gives 123, which toDegrees converts as in the
                        // binary path.
                        latText = latText.substring(latText.indexOf(":") + 1);
                        lngText = lngText.substring(lngText.indexOf(":") + 1);
                        int latI = Integer.parseInt(latText);
                        int lngI = Integer.parseInt(lngText);
                        LogUtils.logInfo("GaodeMap", latI + " " + lngI);
                        double lat = CoordinateConverter.toDegrees(latI);
                        double lng = CoordinateConverter.toDegrees(lngI);
                        LogUtils.logInfo("GaodeMap", lat + " " + lng);

                        setLocation(lat, lng);
                    }
                }
            } catch (Exception e) {
                // Any parse error, such as a field that is not an integer or a record with fewer
                // than two fields, shows the no-GPS view and skips onPlaybackPrepared.
                LogUtils.logError("GaodeMap", e.getMessage());
                showNoGps();
                return;
            }
            // This is reached only after every record has parsed without error.
            onPlaybackPrepared();
        } else {
            // With no bytes the map is marked not visible.
            mapVisible = false;
            showNoGps();
        }
    }

    /**
     * Download thumbnail data for the current time.
     */
    private void loadThumbnailData() {
        LogUtils.logInfo(LOG_TAG, "prepareThumbData, mCurrentTime: " + currentTime + ", mLastEndTime: " + maxTime);

        // Controls stay disabled until downloadThumnail or the failure path turns them back on.
        updatePlayControls(false);

        if (currentTime.equals(maxTime)) {
            finishLoading();
            return;
        }
        TimeSegmentRequest request = new TimeSegmentRequest();
        request.setChannel(channelIndex);
        request.setType("allVideos");
        request.setStartTime(currentTime);
        long dayEnd = endOfDayMillis(selectedYear, selectedMonth, selectedDay);
        long end = DateTimeUtils.parseDateTimeMillis(maxTime);
        request.setEndTime(DateTimeUtils.formatDateTimeMillis(Math.min(end, dayEnd)));
        // In download mode the range ends at rightSliderTime instead of the day or maxTime limit.
        if (downloadMode) {
            request.setEndTime(rightSliderTime);
        }
        request.setSplice(true);
        request.setReverse(true);
        request.setMode("stream");
        DeviceHttpUtils.sendRequest(getServerUrl(), request, FileList.class,
                new net.ResultCallback<FileList>() {
                    @Override
                    public void onSuccess(FileList result) {
                        mVideoFileList = result.getEntries();
                        mCurrentFileIndex = 0;

                        if (mVideoFileList != null && mVideoFileList.size() > 0) {
                            // When the entry has no thumbnail name, one derived from the video
                            // name is used.
                            String fileName = mVideoFileList.get(0).getThumbnail();
                            if (TextUtils.isEmpty(fileName)) {
                                fileName = MediaFileUtils.toThumbPath(mVideoFileList.get(0).getName());
                            }
                            downloadThumnail(fileName);
                            if (downloadMode) {
                                // In download mode a user seek starts playback at once; otherwise
                                // the durations of all listed entries are summed to size the seek
                                // bar, so entries of 60 and 90 give a max of 150.
                                if (seekFromUser) {
                                    startPlayback();
                                } else {
                                    downloadDuration = 0;
                                    // The bar and labels are rewritten on each iteration, and the
                                    // values written for the last entry are the ones that remain.
                                    for (FileList.FileEntry fileEntry : mVideoFileList) {
                                        downloadDuration += fileEntry.getDuration();
                                        playSeekBar.setMax(downloadDuration);
                                        currentTimeText.setText(getString(R.string.zero_time_2));
                                        totalTimeText.setText(StringUtils.formatMinutesSeconds(Long.valueOf(downloadDuration)));
                                    }
                                }
                            }
                        } else {
                            // No file after currentTime ends loading and resets playback.
                            finishLoading();
                        }
                    }

                    @Override
                    public void onFailure(BaseResponseBO result) {
                        // Failure only re-enables the controls; the cover and the list are left as
                        // they were.
                        updatePlayControls(true);
                    }
                });
    }

    /**
     * Common end of any load that found nothing to play: axis touch comes back on and playback is
     * reset.
     */
    private void finishLoading() {
        timeAxisView.setTouchable(true);
        resetPlayback();
    }

    @Override
    public void goBack() {
        super.goBack();
        if (null != downloadFragment && downloadFragment.isAdded()) {
            downloadFragment.dismiss();
        }
        this.finish();
    }

    @Override
    protected void refreshDownloadState() {
        if (null != downloadFragment && downloadFragment.isAdded()) {
            downloadFragment.dismiss();
        }
    }

    @Override
    protected void pausePlaybackInternal() {
        if (null != player) {
            player.pausePlayback();
        }
    }

    @Override
    protected void restoreTimeAxis() {
        mapInitialized = true;
        // Reads the file saved by downloadGpsFile. Parsing waits for onResult, which
        // acts only when mLocationEvent is MAP_DATA_EVENT.
        gpsBytes = MediaFileUtils.readFileBytes(MediaFileUtils.getAppFilePath(this, "gps.txt"));
        LogUtils.logInfo("GaodeMap", "gps == null " + (null == gpsBytes));
        if (null != gpsBytes && gpsBytes.length > 0) {
            LogUtils.logInfo("GaodeMap", "mGPSBytes length = " + gpsBytes.length);
            mLocationEvent = MAP_DATA_EVENT;
            NetworkUtils.bringUpCellularNetwork(this, this);
        } else {
            // A missing or empty file hides the map and shows the no-GPS view.
            mapVisible = false;
            showNoGps();
        }
    }

    @Override
    protected void requestGpsInfo() {
        // onSuccess sees LOCATION_EVENT and downloads the GPS track.
        mEventTrigger = LOCATION_EVENT;
        NetworkUtils.bringUpHttpNetwork(this, this);
    }

    @Override
    protected void onNoVideoFound() {
        loadVideosOfDay();
    }

    @Override
    protected void refreshPlayerState() {
        // MAP_REQUEST_EVENT makes onResult ignore this bring-up, so no GPS parsing follows it.
        mLocationEvent = MAP_REQUEST_EVENT;
        NetworkUtils.bringUpCellularNetwork(this, this);
    }

    @Override
    protected void refreshChannelList() {
        // Shows a loading view with a 30-second limit and a failure text while the date list is
        // fetched.
        showLoadingForWifi(getString(R.string.pull_up_loading),
                30 * 1000, false, getString(R.string.pull_up_load_fail));
        fetchVideoList();
    }

    @Override
    protected void onTimeAxisChanged() {
        loadThumbnailData();
    }

    @Override
    protected void loadVideosOfDay() {
        LogUtils.logInfo(LOG_TAG, "getVideoFileListByTime... mCurrentDate: " + selectedDate);

        try {
            // selectedDate is split on '-' into year, month and day; any parse failure falls back
            // to today, with 1 added because Calendar months start at 0.
            selectedYear = Integer.parseInt(selectedDate.split("-")[0]);
            selectedMonth = Integer.parseInt(selectedDate.split("-")[1]);
            selectedDay = Integer.parseInt(selectedDate.split("-")[2]);
        } catch (Exception e) {
            LogUtils.logError(LOG_TAG, e.getMessage());

            selectedYear = Calendar.getInstance().get(Calendar.YEAR);
            selectedMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
            selectedDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        }

        // Paging restarts from offset 0 with an empty segment list.
        mPartList.clear();
        mPageOffset = 0;
        queryVideoFileList();
    }

    private void queryVideoFileList() {
        TimeSegmentRequest timeSegmentBO = new TimeSegmentRequest();
        timeSegmentBO.setChannel(channelIndex);
        timeSegmentBO.setType("allVideos");
        // Covers the whole selected day in display mode, one page of mPageSize entries starting at
        // mPageOffset.
        timeSegmentBO.setStartTime(DateTimeUtils
                .formatDateTimeMillis(startOfDayMillis(selectedYear, selectedMonth, selectedDay)));
        timeSegmentBO.setEndTime(DateTimeUtils
                .formatDateTimeMillis(endOfDayMillis(selectedYear, selectedMonth, selectedDay)));
        timeSegmentBO.setSplice(true);
        timeSegmentBO.setReverse(true);
        timeSegmentBO.setMode("display");
        timeSegmentBO.setStartIndex(mPageOffset);
        timeSegmentBO.setNum(mPageSize);

        DeviceHttpUtils.sendRequest(
                SharedPrefsUtils.getSessionId(this),
                timeSegmentBO,
                FileList.class,
                new net.ResultCallback<FileList>() {

                    @Override
                    public void onFailure(BaseResponseBO baseResponseBO) {
                        if (!isActivityAlive()) {
                            return;
                        }
                        dismissLoading();
                        showToast(TimeAxisPlaybackTransmitActivity.this,
                                ErrorMessages.getDeviceError(baseResponseBO.getResult()));
                        resetTimeAxis();
                    }

                    @Override
                    public void onSuccess(FileList result1) {
                        if (!isActivityAlive()) {
                            return;
                        }
                        List<FileList.FileEntry> videoFileList = result1.getEntries();
                        partList = new ArrayList<>();
                        timeLapseList = new ArrayList<>();
                        normalPartList = new ArrayList<>();
                        if (videoFileList != null && videoFileList.size() > 0) {
                            setMapVisible(true);
                            List<TimeAxisView.VideoSegment> normalTimeAxisItems = new ArrayList<>();
                            List<TimeAxisView.VideoSegment> eventTimeAxisItems = new ArrayList<>();
                            List<TimeAxisView.VideoSegment> timeLapaseTimeAxisItems = new ArrayList<>();
                            for (int i = 0; i < videoFileList.size(); i++) {
                                FileList.FileEntry fileEntry = videoFileList.get(i);

                                int type;
                                // Maps the device's type text to a numeric code, with unknown
                                // types counted as loop video; the code is compared to VideoType
                                // values below, and a segment matching none of them is not added.
                                switch (fileEntry.getType()) {
                                    case "eventVideos":
                                        type = 1;
                                        break;
                                    case "timelapseVideos":
                                        type = 7;
                                        break;
                                    case "loopVideos":
                                    default:
                                        type = 0;
                                        break;
                                }

                                // Both ends are scaled by 1000, the same scale applied to maxTime
                                // before setValue.
                                long start = DateTimeUtils.parseDateTimeMillis(fileEntry.getStartTime()) * 1000L;
                                long end = DateTimeUtils.parseDateTimeMillis(fileEntry.getEndTime()) * 1000L;

                                TimeAxisView.VideoSegment videoSegment = new TimeAxisView.VideoSegment(start, end, type);

                                if (VideoType.NORMAL_VIDEO.getType() == type) {
                                    normalTimeAxisItems.add(videoSegment);
                                    // For normal and time-lapse entries maxTime takes the end time
                                    // last seen in list order, while event entries raise it only
                                    // when their end is later by string comparison.
                                    maxTime = fileEntry.getEndTime();
                                } else if (VideoType.EVENT_VIDEO.getType() == type) {
                                    eventTimeAxisItems.add(videoSegment);
                                    if (TextUtils.isEmpty(maxTime) || maxTime.compareTo(fileEntry.getEndTime()) < 0) {
                                        maxTime = fileEntry.getEndTime();
                                    }
                                } else if (VideoType.TIME_LAPSE_VIDEO.getType() == type) {
                                    normalTimeAxisItems.add(videoSegment);
                                    timeLapaseTimeAxisItems.add(videoSegment);
                                    maxTime = fileEntry.getEndTime();
                                }
                            }

                            // Normal items, which include the time-lapse ones, go first, then
                            // events, then the time-lapse items again as their own group.
                            mPartList.addAll(normalTimeAxisItems);
                            mPartList.addAll(eventTimeAxisItems);
                            mPartList.addAll(timeLapaseTimeAxisItems);
                        }

                        // Stops once this page reaches the reported total; for a total of 45 the
                        // offsets are 0, 20 and 40, and 40 + 20 >= 45 ends the loop.
                        if (mPageOffset + mPageSize >= result1.getTotal()) {
                            LogUtils.logInfo(LOG_TAG, "getVideoFileListByTimeByTransmit over...");
                            dismissLoading();
                            if (mPartList.isEmpty()) {
                                resetTimeAxis();
                            } else {
                                initNormalAndTimeLapseList();
                                // A setDate error is only logged, and the segment list is still
                                // applied.
                                try {
                                    timeAxisView.setDate(selectedYear, selectedMonth, selectedDay);
                                } catch (Exception e) {
                                    LogUtils.logError(LOG_TAG, e.getMessage());
                                }
                                timeAxisView.setVideoList(mPartList);
                                // The axis is positioned at maxTime, the end of the latest
                                // recording found.
                                timeAxisView.setValue(new TimeAxisView.TimeValue(DateTimeUtils.parseDateTime(maxTime).getTime() * 1000L).getMicros());
                            }
                        } else {
                            // Otherwise the next page is requested, and that page's callback
                            // either recurses again or finishes.
                            mPageOffset += mPageSize;
                            queryVideoFileList();
                        }
                    }
                }
        );
    }

    private void fetchVideoList() {
        // Requests the dates on this channel that have video.
        TimeDateListRequest timeDateBO = new TimeDateListRequest();
        timeDateBO.setChannel(channelIndex);
        timeDateBO.setType("allVideos");

        DeviceHttpUtils.sendRequest(getServerUrl(), timeDateBO, DateList.class,
                new net.ResultCallback<DateList>() {

                    @Override
                    public void onFailure(BaseResponseBO result) {
                        dismissLoading();

                        dateText.setEnabled(true);
                        showToast(TimeAxisPlaybackTransmitActivity.this,
                                ErrorMessages.getDeviceError(result.getResult()));
                    }

                    @Override
                    public void onSuccess(DateList result) {

                        List<DateList.DateEntry> dateList = result.getEntries();
                        if (dateList != null && dateList.size() > 0) {
                            List<String> dates = new ArrayList<>(dateList.size());
                            for (DateList.DateEntry dateEntry : dateList) {
                                dates.add(dateEntry.getDate());
                            }
                            // Dates are sorted ascending as strings before setupDateList.
                            Collections.sort(dates);

                            setupDateList(dates);
                        } else {
                            // With no dates, the date picker is re-enabled, a no-video toast shows
                            // and the axis is cleared.
                            dateText.setEnabled(true);
                            showToastNoDup(TimeAxisPlaybackTransmitActivity.this,
                                    getString(R.string.toast_failure_no_video_in_current_channel));
                            resetTimeAxis();
                            dismissLoading();
                        }
                    }
                });
    }

    @Override
    protected void resumePlaybackInternal() {
        if (null != player) {
            player.resumePlayback();
        }
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        // Only messages with this code are handled; their obj is the text shown as the network
        // speed.
        if (msg.what == 101010) {
            String content = (String) msg.obj;
            netSpeedText.setText(content);
        }
    }

    @Override
    public void onSuccess() {
        // Follow-up for the network bring-ups that take this activity as callback; mEventTrigger
        // picks the work, and PLAYER_EVENT leads to nothing here.
        if (!isActivityAlive()) {
            return;
        }
        System.out.println("---------> " + mEventTrigger);
        if (LOCATION_EVENT == mEventTrigger) {
            downloadGpsTrack();
        } else if (LOCAL_HTTP_EVENT == mEventTrigger) {
            showSrHint();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResult(int path) {
        // Runs parseGpsData only for the bring-up started by restoreTimeAxis; the path argument is
        // not used.
        if(!isActivityAlive()){
            return;
        }
        if (MAP_DATA_EVENT == mLocationEvent) {
            parseGpsData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != downloadFragment && downloadFragment.isAdded()) {
            downloadFragment.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 下载所有视频
     */
    @Override
    protected void showSrHint() {
        // Playback is reset before listing, and a dialog that is already added stops a second
        // download from starting.
        resetPlayback();

        if (null != downloadFragment && downloadFragment.isAdded()) {

            LogUtils.logError(LOG_TAG, "is downloading, do not start again");
            return;
        }
        // Six parallel lists that VideoListCallback fills once per entry and UrlMapCallback turns
        // into dialog arguments.
        final ArrayList<String> fileNameList = new ArrayList<String>();
        final ArrayList<String> thumbList = new ArrayList<String>();
        final ArrayList<String> gpsList = new ArrayList<String>();
        final ArrayList<String> startTimeList = new ArrayList<String>();
        final ArrayList<String> displayNameList = new ArrayList<String>();
        final ArrayList<Integer> fileSizeList = new ArrayList<Integer>();

        TimeSegmentRequest timeSegmentBO = new TimeSegmentRequest();
        timeSegmentBO.setChannel(channelIndex);
        timeSegmentBO.setType("allVideos");
        // The range runs from defaultStartTime to rightSliderTime, without the paging used for the
        // day listing.
        timeSegmentBO.setStartTime(defaultStartTime);
        timeSegmentBO.setEndTime(rightSliderTime);
        timeSegmentBO.setSplice(true);
        timeSegmentBO.setReverse(true);
        timeSegmentBO.setMode("stream");

        VideoListCallback videoListCallback = new VideoListCallback(this, fileNameList, thumbList, gpsList, startTimeList,
                displayNameList, fileSizeList);
        DeviceHttpUtils.sendRequest(getServerUrl(), timeSegmentBO, FileList.class, videoListCallback);
    }

    @Override
    protected void startPlay() {
        super.startPlay();
        // Makes every GPS completion path call showSrDetail, so playback starts whether the track
        // loads or fails.
        mEventTrigger = PLAYER_EVENT;
        // After stopAction 1 the calling thread waits one second before continuing.
        if (1 == stopAction) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // When a GPS attempt has already finished, or in download mode, playback starts directly;
        // a new-protocol download with stopAction 0 restarts from the first entry.
        if (mapPendingLoad || downloadMode) {
            if (downloadMode && DeviceClient.getInstance().isNewProtocol() && stopAction == 0) {
                mCurrentFileIndex = 0;
            }
            isMapLoaded = false;
            showSrDetail();
        } else {
            // Otherwise the track for the current entry is fetched first, and its callback starts
            // playback.
            mapRequested = true;
            downloadGpsTrack();
        }
    }

    @Override
    protected void showSrDetail() {
        int duration;
        if (downloadMode) {
            // nextPartTime first holds a descriptive text and is replaced by the stream URL once
            // that resolves.
            nextPartTime = "ch" + channelIndex + " " + currentTime + " " + partEndTime + " video";
            // The cast applies before the division, giving whole seconds from the millisecond
            // difference; a partEndTime 300000 ms after currentTime gives 300.
            duration = (int) (DateTimeUtils.parseDateTime(partEndTime).getTime() - DateTimeUtils.parseDateTime(currentTime).getTime()) / 1000;
        } else {
            nextPartTime = "ch" + channelIndex + " " + currentTime + " " + partEndTime + " video";
            duration = (int) (DateTimeUtils.parseDateTime(partEndTime).getTime() - DateTimeUtils.parseDateTime(currentTime).getTime()) / 1000;
        }

        // A new controller is created on each call and replaces the field that takeSnapshot,
        // pause, resume and onStopExtra use.
        player = new PlaybackController();
        player.setListener(this);
        player.setFrameCallback(this);
        player.setTempFilePath(MediaFileUtils.getAppFilePath(this, "temp.txt"));
        player.setExecutor(MyApplication.getInstance().getExecutor());
        // The player speed is 4 minus speedValue, so a speedValue of 1 gives 3.
        player.setSpeed(4 - speedValue);
        VideoModel videoModel = new VideoModel();
        videoModel.setTextureView(playerView);
        videoModel.setHardDecode(SharedPrefsUtils.getBooleanWithDefault(this, "hard_decode", true));
        videoModel.setPlaybackProtocol(PlaybackProtocol.PLAYBACK_PROTOCOL_HTTP);
        // Package format 0 uses PS with the computed duration and SD or HD chosen by channelMode;
        // any other value uses MP4.
        if (GlobalState.packageFormat == 0) {
            videoModel.setPackageFormat(PackageFormat.PACKAGE_FORMAT_PS);
            videoModel.setTotalTime(duration);
            if (channelMode == 0) {
                videoModel.setResolution(PlaybackResolution.PLAYBACK_RESOLUTION_SD);
            } else {
                videoModel.setResolution(PlaybackResolution.PLAYBACK_RESOLUTION_HD);
            }
        } else {
            videoModel.setPackageFormat(PackageFormat.PACKAGE_FORMAT_MP4);
        }
        if (mVideoFileList != null && mVideoFileList.size() > mCurrentFileIndex) {
            final FileList.FileEntry fileItem = mVideoFileList.get(mCurrentFileIndex);
            // A time-lapse entry of 2 seconds or less that ends at 23:59:59 is not played:
            // currentTime jumps to its end and loading finishes.
            if (fileItem.getType().equals("timelapseVideos") && fileItem.getDuration() <= 2 && fileItem.getEndTime().contains("23:59:59")) {
                currentTime = fileItem.getEndTime();
                finishLoading();
                return;
            } else {
                // The entry's own duration replaces the computed one as the total time.
                videoModel.setTotalTime(mVideoFileList.get(mCurrentFileIndex).getDuration());
            }

            final FileUrlModel fileUrlModel = new FileUrlModel();
            fileUrlModel.setFileName(mVideoFileList.get(mCurrentFileIndex).getName());
            if (!TextUtils.isEmpty(videoQuality)) {
                fileUrlModel.setVideoQuality(videoQuality);
                // When a quality is set, a file size of -1 is sent as 0.
                if (mVideoFileList.get(mCurrentFileIndex).getFileSize() == -1) {
                    fileUrlModel.setFileSize(0);
                }
            }
            List<FileUrlModel> list = new ArrayList<>();
            list.add(fileUrlModel);
            DeviceHttpUtils.getFileUrls(getServerUrl(), list, new DeviceHttpUtils.FileCallback() {
                @Override
                public void onFileUrls(Map<String, String> response) {
                    // onStopExtra may have released the player before the URL arrives, and in that
                    // case nothing is prepared.
                    if (player == null) {
                        return;
                    }
                    nextPartTime = response.get(fileUrlModel.getFileName());
                    videoModel.setUrl(nextPartTime);

                    videoModel.setVideoQuality(videoQuality);
                    player.prepareFile(videoModel);
                }
            });

            // The index moves on as soon as the request is sent, so the next call plays the
            // following entry; the callback uses the captured fileUrlModel, not the index.
            mCurrentFileIndex++;
        } else {
            // Past the end of the list, loading finishes.
            finishLoading();
        }
    }

    @Override
    protected void onStorageGranted() {
        super.onStorageGranted();
        // pendingAction 1 reloads the list. pendingAction 2 brings up HTTP first, and
        // onSuccess then calls downloadAllVideos.
        if (1 == pendingAction) {
            onNoVideoFound();
        } else if (2 == pendingAction) {
            mEventTrigger = LOCAL_HTTP_EVENT;
            NetworkUtils.bringUpHttpNetwork(this, this);
        }
    }

    @Override
    protected void onStorageDenied() {
        super.onStorageDenied();
        // Only a denied reload clears the axis; a denied download leaves it as it is.
        if (1 == pendingAction) {
            resetTimeAxis();
        }
    }

    @Override
    protected void startPlayerInternal() {
        // Each capture runs on a new thread.
        new Thread(() -> TimeAxisPlaybackTransmitActivity.this.takeSnapshot()).start();
    }

    @Override
    protected void bindSensorViews() {
        // A single camera fixes the channel at 1 and hides the channel button.
        channelSwitchEnabled = true;
        if (GlobalState.cameraCount == 1) {
            channelIndex = 1;
            channelSwitchEnabled = false;
            channelButton.setVisibility(View.GONE);
        }
        channelCount = GlobalState.cameraCount;
    }

    @Override
    protected void bindSrViews() {
        // Capabilities come from cached objects keyed by the model language key; the SR button
        // needs normal SR support.
        GetCompressionCapabilitiesBO confCompressionBO = (GetCompressionCapabilitiesBO) SharedPrefsUtils
                .getObjectFromFile(this, FirmwareUtil.getInstance(this).getModelLanguageKey(), "compression_capabilities");
        if (confCompressionBO != null && confCompressionBO.hasNormalSR()) {
            srButton.setVisibility(View.VISIBLE);
        } else {
            srButton.setVisibility(View.GONE);
        }

        // New-protocol devices show delete here; others need the cached delete capability.
        if (DeviceClient.getInstance().isNewProtocol()) {
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            GetDeviceCapabilitiesBO confCapabilityBO = (GetDeviceCapabilitiesBO) SharedPrefsUtils
                    .getObjectFromFile(this, FirmwareUtil.getInstance(this).getModelLanguageKey(), "device_capabilities");
            if (confCapabilityBO != null && confCapabilityBO.hasDeleteFile()) {
                deleteButton.setVisibility(View.VISIBLE);
            } else {
                deleteButton.setVisibility(View.GONE);
            }
        }

        GetStorageCapabilitiesBO confStorageBO = (GetStorageCapabilitiesBO) SharedPrefsUtils
                .getObjectFromFile(this, FirmwareUtil.getInstance(this).getModelLanguageKey(), "storage_capabilities");
        // When GlobalState.deviceAbility is set, its flags override the SR and delete choices made
        // above and also decide the play and download buttons.
        if (GlobalState.deviceAbility != null) {
            if (GlobalState.deviceAbility.isTimelineEnabled()) {
                srButton.setVisibility(View.VISIBLE);
            } else {
                srButton.setVisibility(View.GONE);
            }
            if (GlobalState.deviceAbility.isDeletable()) {
                deleteButton.setVisibility(View.VISIBLE);
            } else {
                deleteButton.setVisibility(View.GONE);
            }
            if (GlobalState.deviceAbility.isPlaybackSupported()) {
                centerPlayButton.setVisibility(View.VISIBLE);
            } else {
                centerPlayButton.setVisibility(View.GONE);
            }
            if (GlobalState.deviceAbility.isSnap()) {
                downloadButton.setVisibility(View.VISIBLE);
            } else {
                downloadButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void restartPlay() {
        super.restartPlay();
    }

    @Override
    protected void onStopExtra() {
        super.onStopExtra();
        // The player is stopped, its thread ended and the field cleared; showSrDetail's URL
        // callback and takeSnapshot check for that null.
        if (player != null) {
            player.stopPlayback();
            player.quitThread();
            player = null;
        }
    }

    /**
     * Speed is applied in this class only when showSrDetail builds a player.
     */
    @Override
    protected void applyPlaySpeed() {}
}
