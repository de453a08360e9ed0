/*
 * Runs the day-view playback screen on top of its base class: it fetches the selected day's
 * recordings from the device, draws them as segments on the time axis, and from the chosen point
 * plays video, loads a thumbnail, draws a GPS route or opens a download dialog. Most user actions
 * follow one pattern: set operationMode, ask NetworkUtils to bring up a network with this activity
 * as callback, then let onSuccess dispatch on that mode. DeviceClient.isNewProtocol() picks
 * between two paths. The new one requests "stream" file lists kept in streamList/streamIndex. The
 * older one builds "ch<channel> <start> <end> <kind>" request names from time strings. GPS chunks
 * collect in gpsBytes and are saved to gps.txt; restoreTimeAxis reads that file back and sets
 * gpsStage to STAGE_MAP so that onResult draws the route.
 */
package com.hikvision.automobile.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.calverel.library.DeviceClient;
import com.calverel.library.enums.VideoType;
import com.calverel.library.model.DateModel;
import com.calverel.library.model.FileListModel;
import com.calverel.library.model.VideoTimeRangeModel;
import com.calverel.library.model.bean.BaseResponseBO;
import com.calverel.library.model.bean.GetCompressionCapabilitiesBO;
import com.calverel.library.model.bean.GetDeviceCapabilitiesBO;
import com.calverel.library.model.bean.GetStorageCapabilitiesBO;
import com.calverel.library.model.bean.ListingParam;
import com.calverel.library.model.bean.RecordListingParam;
import com.calverel.library.model.bo2.ChannelCapabilityBO;
import com.calverel.library.model.bo2.DateList;
import com.calverel.library.model.bo2.FileList;
import com.calverel.library.model.bo2.ParamBaseBO;
import com.calverel.library.model.dto.RecordDateRequest;
import com.calverel.library.model.dto.ResolutionConfig;
import com.calverel.library.util.ByteUtils;
import com.hikvision.automobile.MyApplication;
import com.hikvision.automobile.base.BaseTimeAxisPlaybackActivity;
import com.hikvision.automobile.customview.TimeAxisView;
import com.hikvision.automobile.fragment.DownloadFragment2;
import com.hikvision.automobile.utils.CoordinateConverter;
import com.hikvision.automobile.utils.DateTimeUtils;
import com.hikvision.automobile.utils.ErrorMessages;
import com.hikvision.automobile.utils.FirmwareUtil;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.MediaFileUtils;
import com.hikvision.automobile.utils.NetworkUtils;
import com.hikvision.automobile.utils.SharedPrefsUtils;
import com.hikvision.automobile.utils.StringUtils;
import com.hikvision.dashcam.foreignlite.R;
import com.hikvision.playerlibrary.FileStreamDownloader;
import com.hikvision.playerlibrary.PackageFormat;
import com.hikvision.playerlibrary.PlaybackController;
import com.hikvision.playerlibrary.PlaybackProtocol;
import com.hikvision.playerlibrary.PlaybackResolution;
import com.hikvision.playerlibrary.VideoModel;

import app.api.FileApi;
import app.api.SettingParamCommands;
import app.config.AppConfig;
import app.config.GlobalState;
import app.message.TimeDateListRequest;
import app.message.TimeSegmentRequest;

import net.DeviceEventListener;
import net.ResultCallback;

import callback.PermissionCallback;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Time-axis playback for the calverel. It lists a day's recordings, plays them, and fetches
 * thumbnails, GPS routes and downloads over either the new or the older device protocol.
 */
public class TimeAxisPlaybackActivity extends BaseTimeAxisPlaybackActivity implements PermissionCallback, DeviceEventListener {

    private static final String logTag = TimeAxisPlaybackActivity.class.getSimpleName();

    /**
     * Values for gpsStage. onResult draws the map only when the stage is STAGE_MAP, so any other
     * value leaves the route undrawn.
     */
    private static final int STAGE_MAP         = 1;
    private static final int STAGE_DOWNLOAD    = 2;

    /**
     * Values for operationMode. Each network bring-up sets one of these, and onSuccess reads it to
     * choose between playback, the download list, the GPS route and the thumbnail.
     */
    private static final int MODE_PLAYBACK     = 1;
    private static final int MODE_DOWNLOAD     = 2;
    private static final int MODE_GPS          = 3;
    private static final int MODE_THUMBNAIL    = 4;

    /**
     * Handle returned by DeviceClient.addListener in onCreate. It must be passed to removeListener
     * in onDestroy so device events stop arriving here.
     */
    private int callbackId;
    private int operationMode;
    /**
     * Set to STAGE_MAP by restoreTimeAxis and to STAGE_DOWNLOAD by refreshPlayerState, just before
     * each brings up the cellular network that later calls onResult.
     */
    private int gpsStage;
    /**
     * Computed in bindSrViews: true only when the cached storage capabilities list more than one
     * driver. When true, onNoVideoFound and card removal or error events reload the channel
     * instead of showing an error screen.
     */
    private boolean hasMultipleDrivers;
    /**
     * Dialog for the current download. While it reports isAdded(), showSrHint refuses to start
     * another one. onPause, goBack and refreshDownloadState dismiss it.
     */
    private DownloadFragment2 downloadFragment;
    /**
     * Entries from the latest "stream" request under the new protocol. streamIndex is the entry
     * that the GPS download and showSrDetail use next. showSrDetail advances it after preparing
     * each entry, and fresh lists reset it to 0.
     */
    private List<FileList.FileEntry> streamList;
    private int streamIndex;
    /**
     * Both buffers grow across onData chunks and are set back to null after each download, so the
     * next download does not append to old data.
     */
    private byte[] thumbnailBytes = null;
    private byte[] gpsBytes = null;
    /**
     * Set by the GPS download's onFinished. The four bounds cover only the points whose validity
     * byte equals 1, and the first valid point seeds all of them.
     */
    private boolean hasValidGpsPoint;
    private double minLatitude;
    private double maxLatitude;
    private double minLongitude;
    private double maxLongitude;

    /**
     * Deletes any old local copy, then streams the named file from the device on the app executor.
     * Chunks are joined in gpsBytes. On finish the bytes are written to filePath and scanned for
     * valid points to show or hide srGpsLayout. Success and failure both clear mapRequested, set
     * mapPendingLoad, and then either start playback through showSrDetail or re-enable the
     * controls. Only failure shows the no-GPS view. On success, restoreTimeAxis reads the saved
     * file back.
     */
    private void downloadGpsData(String fileName, String filePath) {
        MediaFileUtils.deleteLocalFile(filePath);
        FileStreamDownloader downloader = new FileStreamDownloader(new FileStreamDownloader.DownloadCallback() {
            @Override
            public void onError(int code) {
                LogUtils.logInfo("private", "downloadGPSByPrivate onDataFailed");
                // Download callbacks can arrive after the activity has gone, so they return before
                // touching any view.
                if (!isActivityAlive()) {
                    return;
                }
                mapRequested = false;
                mapPendingLoad = true;
                gpsBytes = null;
                // In playback mode a missing route does not block the video: isMapLoaded is set
                // and showSrDetail still starts the player.
                if (MODE_PLAYBACK == operationMode) {
                    isMapLoaded = true;
                    showSrDetail();
                } else {
                    updatePlayControls(true);
                    showNoGps();
                }
                // Undoes the setTouchable(false) from prepareGpsData, so the axis is usable again
                // after a failed download.
                timeAxisView.setTouchable(true);
            }

            @Override
            public void onData(byte[] data) {
                LogUtils.logInfo("private", "downloadGPSByPrivate onDataReceived " + data.length);
                // The first chunk is kept as it is and later chunks are appended, so gpsBytes
                // holds the whole file in arrival order.
                if (gpsBytes == null) {
                    gpsBytes = data;
                    LogUtils.logInfo("private", "mGPSBytes null " + gpsBytes.length);
                } else {
                    gpsBytes = MediaFileUtils.concatBytes(gpsBytes, data);
                    LogUtils.logInfo("private", "mGPSBytes not null " + (gpsBytes != null ? gpsBytes.length : "null"));
                }
            }

            @Override
            public void onFinished() {
                LogUtils.logInfo("private", "downloadGPSByPrivate onDataFinished");
                if (!isActivityAlive()) {
                    return;
                }
                // When no data arrived, parsing and saving are skipped, but the state reset below
                // still runs.
                if (gpsBytes != null && gpsBytes.length > 0) {
                    LogUtils.logInfo("private", "onDataFinished mGPSBytes length = " + gpsBytes.length);
                    // The old file is deleted before writing so it holds only this download. A
                    // write failure is only logged, and restoreTimeAxis may then find no file and
                    // show the no-GPS view.
                    MediaFileUtils.deleteLocalFile(filePath);
                    try {
                        MediaFileUtils.writeBytesToFile(gpsBytes, filePath);
                    } catch (Exception e) {
                        LogUtils.logError(logTag, e.getMessage());
                    }
                    List<Double> longitudeList = new ArrayList<>();
                    List<Double> latitudeList = new ArrayList<>();
                    int index = 0;
                    hasValidGpsPoint = false;
                    // Reads fixed 48-byte records and stops before a partial one. For example, 100
                    // bytes give records 0 and 1 (96 bytes), and the last 4 bytes are ignored.
                    // Each record holds a 4-byte longitude at offset 16, a 4-byte latitude at
                    // offset 20 and a validity byte at offset 36.
                    while ((index + 1) * 48 <= gpsBytes.length) {
                        byte[] longitudeBytes = new byte[4];
                        System.arraycopy(gpsBytes, index * 48 + 16, longitudeBytes, 0, 4);
                        int longitudeRaw = ByteUtils.bytesToInt(longitudeBytes, 0);
                        double longitude = CoordinateConverter.toDegrees(longitudeRaw);
                        byte[] latitudeBytes = new byte[4];
                        System.arraycopy(gpsBytes, index * 48 + 20, latitudeBytes, 0, 4);
                        int latitudeRaw = ByteUtils.bytesToInt(latitudeBytes, 0);
                        double latitude = CoordinateConverter.toDegrees(latitudeRaw);
                        byte[] validityBytes = new byte[1];
                        System.arraycopy(gpsBytes, index * 48 + 36, validityBytes, 0, 1);
                        // Arrays.toString of one byte gives "[n]" with n as a signed decimal.
                        // Stripping the brackets leaves n, so only a byte whose value is 1 counts
                        // as a valid point.
                        String validity = Arrays.toString(validityBytes).replaceAll("\\[", "").replaceAll("]", "");
                        if ("1".equalsIgnoreCase(validity)) {
                            // The first valid point seeds every bound, so the min/max below never
                            // compare against the fields' earlier values.
                            if (!hasValidGpsPoint) {
                                hasValidGpsPoint = true;
                                minLatitude = latitude;
                                maxLatitude = latitude;
                                minLongitude = longitude;
                                maxLongitude = longitude;
                            }
                            minLatitude = Math.min(latitude, minLatitude);
                            maxLatitude = Math.max(latitude, maxLatitude);
                            minLongitude = Math.min(longitude, minLongitude);
                            maxLongitude = Math.max(longitude, maxLongitude);
                            longitudeList.add(longitude);
                            latitudeList.add(latitude);
                        }
                        index++;
                    }
                    // Both lists are filled together, so an empty list means no record was valid,
                    // and the route layout stays hidden.
                    if (longitudeList.size() == 0 || latitudeList.size() == 0) {
                        LogUtils.logInfo("SRRouteView", "no valid point");
                        srGpsLayout.setVisibility(View.INVISIBLE);
                    } else {
                        LogUtils.logInfo("SRRouteView", minLatitude + " " + maxLatitude + " " + minLongitude + " " + maxLongitude);
                        // The longitude and latitude spans are computed only to log which way the
                        // route is wider. The layout is then shown.
                        double horizontalDelta = maxLongitude - minLongitude;
                        double verticalDelta = maxLatitude - minLatitude;
                        if (horizontalDelta > verticalDelta) {
                            LogUtils.logInfo("SRRouteView", "horizontal " + horizontalDelta / verticalDelta);
                        } else {
                            LogUtils.logInfo("SRRouteView", "vertical " + verticalDelta / horizontalDelta);
                        }
                        srGpsLayout.setVisibility(View.VISIBLE);
                    }
                }
                // gpsBytes can be cleared here because the route now lives in gps.txt, which
                // restoreTimeAxis reads back.
                mapRequested = false;
                mapPendingLoad = true;
                gpsBytes = null;
                if (MODE_PLAYBACK == operationMode) {
                    isMapLoaded = true;
                    showSrDetail();
                } else {
                    updatePlayControls(true);
                    // Outside playback mode, restoreTimeAxis reloads the saved gps.txt and, if it
                    // is non-empty, starts map drawing through the cellular network callback.
                    restoreTimeAxis();
                }
                timeAxisView.setTouchable(true);
            }

            @Override
            public void onFileSize(long totalBytes) {
                LogUtils.logInfo("private", "downloadGPSByPrivate onDataStarted " + totalBytes);
            }
        }, fileName, channelMode, DeviceClient.getInstance().isNewProtocol());
        MyApplication.getInstance().getExecutor().execute(downloader);
    }

    /**
     * Follows the same streaming pattern as the GPS download. The joined bytes are shown in
     * coverImage through Glide, and a failure shows the preview placeholder drawable. Both
     * outcomes clear the buffer and re-enable the controls that downloadThumbnails disabled.
     */
    private void downloadThumbnail(String fileName) {
        FileStreamDownloader downloader = new FileStreamDownloader(new FileStreamDownloader.DownloadCallback() {
            @Override
            public void onError(int code) {
                LogUtils.logInfo("private", "downloadThumbByPrivate onDataFailed");
                if (!isActivityAlive()) {
                    return;
                }
                Glide.with(TimeAxisPlaybackActivity.this).load(R.drawable.preview_image_vcr).transition(DrawableTransitionOptions.withCrossFade()).into(coverImage);
                coverImage.setVisibility(View.VISIBLE);
                thumbnailBytes = null;
                updatePlayControls(true);
            }

            @Override
            public void onData(byte[] data) {
                LogUtils.logInfo("private", "downloadThumbByPrivate onDataReceived " + data.length);
                if (thumbnailBytes == null) {
                    thumbnailBytes = data;
                } else {
                    thumbnailBytes = MediaFileUtils.concatBytes(thumbnailBytes, data);
                }
            }

            @Override
            public void onFinished() {
                LogUtils.logInfo("private", "downloadThumbByPrivate onDataFinished");
                if (!isActivityAlive()) {
                    return;
                }
                // skipMemoryCache plus a signature taken from the current time give each load a
                // new cache key, so Glide does not show an earlier thumbnail in place of the new
                // bytes.
                RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.preview_image_vcr).error(R.drawable.preview_image_vcr).skipMemoryCache(true).signature(new ObjectKey(System.currentTimeMillis()));
                Glide.with(TimeAxisPlaybackActivity.this).load(thumbnailBytes).transition(DrawableTransitionOptions.withCrossFade()).apply(requestOptions).into(coverImage);
                coverImage.setVisibility(View.VISIBLE);
                thumbnailBytes = null;
                updatePlayControls(true);
            }

            @Override
            public void onFileSize(long totalBytes) {
                LogUtils.logInfo("private", "downloadThumbByPrivate onDataStarted " + totalBytes);
            }
        }, fileName, channelMode, DeviceClient.getInstance().isNewProtocol());
        MyApplication.getInstance().getExecutor().execute(downloader);
    }

    /**
     * Builds the older-protocol request name for a GPS file, calling updatePartRange before
     * partEndTime is read. In download mode the range runs from defaultStartTime to
     * rightSliderTime; otherwise from currentTime to partEndTime. With channel 1 this gives "ch1
     * <currentTime> <partEndTime> gps".
     */
    private String buildGpsFileName() {
        updatePartRange();
        if (downloadMode) {
            return "ch" + channelIndex + " " + defaultStartTime + " " + rightSliderTime + " gps";
        } else {
            return "ch" + channelIndex + " " + currentTime + " " + partEndTime + " gps";
        }
    }

    /**
     * New-protocol date list. It runs only when sdCardStatus is "normal"; any other status hides
     * the loading view and shows the no-map fragment. Returned dates are sorted as strings before
     * being passed to setupDateList.
     */
    private void loadNormalVideoList() {
        if (!"normal".equalsIgnoreCase(GlobalState.sdCardStatus)) {
            dismissLoading();
            showNoMapFragment();
            return;
        }
        TimeDateListRequest request = new TimeDateListRequest();
        request.setChannel(channelIndex);
        request.setType("allVideos");
        SettingParamCommands.sendStorageMediumRequest(request, new ResultCallback<ParamBaseBO>() {
            @Override
            public void onSuccess(ParamBaseBO result) {
                DateList dateList = (DateList) result;
                List<DateList.DateEntry> entries = dateList.getEntries();
                if (entries != null && entries.size() > 0) {
                    List<String> dateValues = new ArrayList<>(entries.size());
                    for (DateList.DateEntry item: entries) {
                        dateValues.add(item.getDate());
                    }
                    Collections.sort(dateValues);
                    setupDateList(dateValues);
                } else {
                    dateText.setEnabled(true);
                    showToastNoDup(TimeAxisPlaybackActivity.this, getString(R.string.toast_failure_no_video_in_current_channel));
                    resetTimeAxis();
                }
            }

            @Override
            public void onFailure(BaseResponseBO response) {
                dismissLoading();
                dateText.setEnabled(true);
                showToast(TimeAxisPlaybackActivity.this, ErrorMessages.getDeviceError(response.getResult()));
            }
        });
    }

    /**
     * Builds the older-protocol thumbnail name, which uses one instant as both start and end, for
     * example "ch1 <currentTime> <currentTime> picture".
     */
    private String buildPictureFileName() {
        if (downloadMode) {
            return "ch" + channelIndex + " " + defaultStartTime + " " + defaultStartTime + " picture";
        } else {
            return "ch" + channelIndex + " " + currentTime + " " + currentTime + " picture";
        }
    }

    /**
     * Requests all videos of the selected day, from the start of the day to its end, in display
     * mode. Each entry type maps to a segment type code, which is then compared with the VideoType
     * values. Segments are added to the axis grouped as normal, then event, then time-lapse, and
     * the axis is moved to maxTime.
     */
    private void loadTimeAxisVideos() {
        TimeSegmentRequest timeSegmentRequest = new TimeSegmentRequest();
        timeSegmentRequest.setChannel(channelIndex);
        timeSegmentRequest.setType("allVideos");
        long windowStart = startOfDayMillis(selectedYear, selectedMonth, selectedDay);
        timeSegmentRequest.setStartTime(DateTimeUtils.formatDateTimeMillis(windowStart));
        long windowEnd = endOfDayMillis(selectedYear, selectedMonth, selectedDay);
        timeSegmentRequest.setEndTime(DateTimeUtils.formatDateTimeMillis(windowEnd));
        timeSegmentRequest.setSplice(true);
        timeSegmentRequest.setReverse(true);
        timeSegmentRequest.setMode("display");
        SettingParamCommands.sendChannelRequest(timeSegmentRequest, new ResultCallback<ParamBaseBO>() {
            @Override
            public void onSuccess(ParamBaseBO result) {
                if (!isActivityAlive()) {
                    return;
                }
                dismissLoading();
                FileList fileList = (FileList) result;
                List<FileList.FileEntry> entries = fileList.getEntries();
                normalPartList = new ArrayList<>();
                timeLapseList = new ArrayList<>();
                partList = new ArrayList<>();
                if (entries != null && entries.size() > 0) {
                    setMapVisible(true);
                    List<TimeAxisView.VideoSegment> segments = new ArrayList<>();
                    List<TimeAxisView.VideoSegment> normalSegments = new ArrayList<>();
                    List<TimeAxisView.VideoSegment> eventSegments = new ArrayList<>();
                    List<TimeAxisView.VideoSegment> timelapseSegments = new ArrayList<>();
                    for (int i = 0; i < entries.size(); i++) {
                        FileList.FileEntry item = entries.get(i);
                        int segmentType;
                        // Any type other than event or time-lapse falls through to 0, the same as
                        // loopVideos.
                        switch (item.getType()) {
                            case "eventVideos":
                                segmentType = 1;
                                break;
                            case "timelapseVideos":
                                segmentType = 7;
                                break;
                            case "loopVideos":
                            default:
                                segmentType = 0;
                                break;
                        }
                        // The millisecond timestamps are multiplied by 1000 to get microseconds
                        // for the axis. For example, 1,000 ms becomes 1,000,000 µs.
                        TimeAxisView.VideoSegment segment = new TimeAxisView.VideoSegment(DateTimeUtils.parseDateTimeMillis(item.getStartTime()) * 1000L, 1000L * DateTimeUtils.parseDateTimeMillis(item.getEndTime()), segmentType);
                        if (VideoType.NORMAL_VIDEO.getType() == segmentType) {
                            normalSegments.add(segment);
                            // Normal and time-lapse entries overwrite maxTime with their end time,
                            // so the last such entry in response order wins. Event entries only
                            // raise maxTime, using a string comparison.
                            maxTime = item.getEndTime();
                        } else if (VideoType.EVENT_VIDEO.getType() == segmentType) {
                            eventSegments.add(segment);
                            if (TextUtils.isEmpty(maxTime) || maxTime.compareTo(item.getEndTime()) < 0) {
                                maxTime = item.getEndTime();
                            }
                        } else if (VideoType.TIME_LAPSE_VIDEO.getType() == segmentType) {
                            // Time-lapse segments go into both the normal list and the time-lapse
                            // list, so each appears twice in the combined segment list.
                            normalSegments.add(segment);
                            timelapseSegments.add(segment);
                            maxTime = item.getEndTime();
                        }
                    }
                    segments.addAll(normalSegments);
                    segments.addAll(eventSegments);
                    segments.addAll(timelapseSegments);
                    // A failure in setDate is only logged, and the segment list is still applied.
                    try {
                        timeAxisView.setDate(selectedYear, selectedMonth, selectedDay);
                    } catch (Exception e) {
                        LogUtils.logError(logTag, e.getMessage());
                    }
                    timeAxisView.setVideoList(segments);
                    //设置maxTime(转换为微妙)
                    TimeAxisView.TimeValue maxValue = new TimeAxisView.TimeValue(DateTimeUtils.parseDateTime(maxTime).getTime() * 1000L);
                    timeAxisView.setValue(maxValue.getMicros());
                } else {
                    // Even with no entries, the three part lists have already been replaced with
                    // empty lists.
                    resetTimeAxis();
                }
            }

            @Override
            public void onFailure(BaseResponseBO response) {
                if (!isActivityAlive()) {
                    return;
                }
                dismissLoading();
                showToast(TimeAxisPlaybackActivity.this, ErrorMessages.getDeviceError(response.getResult()));
                resetTimeAxis();
            }
        });
    }

    /**
     * Reads player once into a local, so the null check and the capture use the same instance. The
     * file is named "SC_" plus a US-locale timestamp to the millisecond and ".jpg", and is saved
     * under AppConfig.cacheDir. rightTime keeps the name and captureFilePath the full path.
     */
    private void takeSnapshot() {
        final PlaybackController snapshotPlayer = player;
        if (snapshotPlayer != null) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.US);
            Date curDate = new Date(System.currentTimeMillis());
            String time = formatter.format(curDate);

            rightTime = "SC_" + time + ".jpg";
            captureFilePath = AppConfig.cacheDir + rightTime;
            snapshotPlayer.captureImage(captureFilePath);
        }
    }

    /**
     * Disables axis touch and hides the route until the download ends, then clears the buffer.
     * Under the new protocol it uses the GPS path of the entry at streamIndex, or one derived from
     * the entry's name. Without a usable entry it fetches a new stream list, or ends setup when
     * currentTime equals maxTime. The older protocol downloads by built name.
     */
    private void prepareGpsData() {
        timeAxisView.setTouchable(false);
        srGpsLayout.setVisibility(View.INVISIBLE);
        gpsBytes = null;
        String gpsFilePath = MediaFileUtils.getAppFilePath(this, "gps.txt");
        if (DeviceClient.getInstance().isNewProtocol()) {
            if (this.streamList != null && this.streamList.size() > this.streamIndex) {
                String gpsPath = this.streamList.get(this.streamIndex).getGps();
                if (TextUtils.isEmpty(gpsPath)) {
                    gpsPath = MediaFileUtils.toGpsPath(this.streamList.get(this.streamIndex).getName());
                }
                downloadGpsData(gpsPath, gpsFilePath);
                return;
            }
            // When the position equals maxTime there is nothing after it to fetch, so playback
            // setup ends.
            if (this.currentTime.equals(this.maxTime)) {
                finishPlaybackSetup();
            } else {
                TimeSegmentRequest request = new TimeSegmentRequest();
                request.setChannel(channelIndex);
                request.setType("allVideos");
                request.setStartTime(this.currentTime);
                long windowEnd = endOfDayMillis(selectedYear, selectedMonth, selectedDay);
                // The request ends at whichever comes first, maxTime or endOfDayMillis for the
                // selected day, so it never goes past that day's end.
                String scheduleEnd = DateTimeUtils.formatDateTimeMillis(Math.min(DateTimeUtils.parseDateTimeMillis(maxTime), windowEnd));
                request.setEndTime(scheduleEnd);
                request.setSplice(true);
                request.setReverse(true);
                request.setMode("stream");
                SettingParamCommands.sendChannelRequest(request, new ResultCallback<ParamBaseBO>() {
                    @Override
                    public void onSuccess(ParamBaseBO result) {
                        FileList fileList = (FileList) result;
                        streamList = fileList.getEntries();
                        streamIndex = 0;
                        if (streamList != null && streamList.size() > 0) {
                            String gpsPath = streamList.get(streamIndex).getGps();
                            if (TextUtils.isEmpty(gpsPath)) {
                                gpsPath = MediaFileUtils.toGpsPath(streamList.get(streamIndex).getName());
                            }
                            downloadGpsData(gpsPath, gpsFilePath);
                        } else {
                            finishPlaybackSetup();
                        }
                    }

                    // Mirrors the GPS download's onError path and also shows the device error as a
                    // toast.
                    @Override
                    public void onFailure(BaseResponseBO response) {
                        showToast(TimeAxisPlaybackActivity.this, ErrorMessages.getDeviceError(response.getResult()));
                        mapRequested = false;
                        mapPendingLoad = true;
                        if (MODE_PLAYBACK == operationMode) {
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
        } else {
            String gpsTempName = buildGpsFileName();
            downloadGpsData(gpsTempName, gpsFilePath);
            LogUtils.logInfo("private", "prepareGPSData " + gpsTempName + " " + gpsFilePath);
        }
    }

    /**
     * Clears SR info, then reads the first two bytes as hex to pick a parser. In the "5678" branch
     * each whole 48-byte record gives one setLocation call. Otherwise the bytes are read as UTF-8
     * text. Any exception shows the no-GPS view and skips onPlaybackPrepared. Empty data sets
     * mapVisible false.
     */
    private void prepareMapData() {
        clearSrInfo();
        if (gpsBytes != null && gpsBytes.length > 0) {
            byte[] map_ = new byte[2];
            System.arraycopy(gpsBytes, 0, map_, 0, 2);
            String mapType = ByteUtils.bytesToHex(map_);

            LogUtils.logInfo("GaodeMap", "prepareMapData " + mapType);

            try {
                if ("5678".equalsIgnoreCase(mapType)) {//新私有协议，经纬度数据
                    for (int i = 0; (i + 1) * 48 <= gpsBytes.length; ++i) {

                        byte[] longitude = new byte[4];
                        System.arraycopy(gpsBytes, i * 48 + 16, longitude, 0, 4);
                        int longitudeInt = ByteUtils.bytesToInt(longitude, 0);

                        byte[] latitude = new byte[4];
                        System.arraycopy(gpsBytes, i * 48 + 20, latitude, 0, 4);
                        int latitudeInt = ByteUtils.bytesToInt(latitude, 0);

                        byte[] gpsValid = new byte[1];
                        System.arraycopy(gpsBytes, i * 48 + 36, gpsValid, 0, 1);
                        String gpsValidValue = Arrays.toString(gpsValid).replaceAll("\\[", "").replaceAll("]", "");
                        boolean isValid = "1".equalsIgnoreCase(gpsValidValue);
                        double longitudeValue = CoordinateConverter.toDegrees(longitudeInt);
                        double latitudeValue = CoordinateConverter.toDegrees(latitudeInt);
                        // Invalid records still reach setLocation, as 0,0, so every whole record
                        // produces exactly one point.
                        if (!isValid) {//track invalid
                            latitudeValue = 0;
                            longitudeValue = 0;
                        }
                        // Bytes 37 and 38 hold hemisphere letters. "W" negates the longitude and
                        // "S" negates the latitude.
                        byte[] lonHemisphereByte = new byte[1];
                        System.arraycopy(gpsBytes, i * 48 + 37, lonHemisphereByte, 0, 1);
                        String lonHemisphere = Arrays.toString(lonHemisphereByte);
                        lonHemisphere = lonHemisphere.replaceAll("\\[", "").replaceAll("]", "");
                        // The byte's decimal text is parsed back to a number and cast to char,
                        // giving the letter that the comparison below checks.
                        lonHemisphere = String.valueOf((char) Integer.parseInt(lonHemisphere));
                        if ("W".equalsIgnoreCase(lonHemisphere)) {
                            longitudeValue = -longitudeValue;
                        }
                        byte[] latHemisphereByte = new byte[1];
                        System.arraycopy(gpsBytes, i * 48 + 38, latHemisphereByte, 0, 1);
                        String latHemisphere = Arrays.toString(latHemisphereByte);
                        latHemisphere = latHemisphere.replaceAll("\\[", "").replaceAll("]", "");
                        latHemisphere = String.valueOf((char) Integer.parseInt(latHemisphere));
                        if ("S".equalsIgnoreCase(latHemisphere)) {
                            latitudeValue = -latitudeValue;
                        }
                        String result = i + ", " + gpsValidValue + ", " + latitudeValue + ", " + latHemisphere + ", " + longitudeValue + ", " + lonHemisphere;
                        LogUtils.logInfo("GaodeMap", result);
                        setLocation(latitudeValue, longitudeValue);
                    }
                } else {//原始文本数据
                    // Text branch: splits on "},{" and, in each piece, takes the integer after ":"
                    // in the first two comma fields as latitude and longitude. A piece without a
                    // comma, or with a non-integer value, throws, and the catch then shows the
                    // no-GPS view.
                    String mapString = new String(gpsBytes, StandardCharsets.UTF_8).trim();
                    LogUtils.logInfo("GaodeMap", mapString);
                    String[] mapStringArray = mapString.split("},\\{");
                    for (String value : mapStringArray) {
                        String[] values = value.split(",");
                        String latitude = values[0];
                        String longitude = values[1];
                        LogUtils.logInfo("GaodeMap", latitude + " " + longitude);
                        int latRaw = Integer.parseInt(latitude.substring(latitude.indexOf(":") + 1));
                        int lngRaw = Integer.parseInt(longitude.substring(longitude.indexOf(":") + 1));
                        LogUtils.logInfo("GaodeMap", latRaw + " " + lngRaw);
                        double latDegrees = CoordinateConverter.toDegrees(latRaw);
                        double lngDegrees = CoordinateConverter.toDegrees(lngRaw);
                        LogUtils.logInfo("GaodeMap", latDegrees + " " + lngDegrees);
                        setLocation(latDegrees, lngDegrees);
                    }
                }
            } catch (Exception e) {
                LogUtils.logError("GaodeMap", e.getMessage());
                showNoGps();
                return;
            }
            onPlaybackPrepared();
        } else {
            mapVisible = false;
            showNoGps();
        }
    }

    /**
     * Disables the controls first; the thumbnail callbacks or a request failure re-enable them.
     * Under the new protocol it skips the fetch when currentTime equals maxTime, and otherwise
     * fetches a stream list and loads the first entry's thumbnail. In download mode it then either
     * starts playback, when the seek came from the user, or sums the entry durations for the seek
     * bar.
     */
    private void downloadThumbnails() {
        String pictureTempName = buildPictureFileName();
        LogUtils.logInfo("private", "downloadThumbByPrivate " + pictureTempName);
        updatePlayControls(false);
        if (DeviceClient.getInstance().isNewProtocol()) {
            if (this.currentTime.equals(this.maxTime)) {
                finishPlaybackSetup();
            } else {
                TimeSegmentRequest request = new TimeSegmentRequest();
                request.setChannel(channelIndex);
                request.setType("allVideos");
                request.setStartTime(this.currentTime);
                long windowEnd = endOfDayMillis(selectedYear, selectedMonth, selectedDay);
                String scheduleEnd = DateTimeUtils.formatDateTimeMillis(Math.min(DateTimeUtils.parseDateTimeMillis(maxTime), windowEnd));
                request.setEndTime(scheduleEnd);
                // In download mode the computed end is replaced by rightSliderTime, so the list
                // covers the selected download range.
                if (downloadMode) {
                    request.setEndTime(rightSliderTime);
                }
                request.setSplice(true);
                request.setReverse(true);
                request.setMode("stream");
                SettingParamCommands.sendChannelRequest(request, new ResultCallback<ParamBaseBO>() {
                    @Override
                    public void onSuccess(ParamBaseBO result) {
                        FileList fileList = (FileList) result;
                        streamList = fileList.getEntries();
                        streamIndex = 0;
                        if (streamList != null && streamList.size() > 0) {
                            String thumbnailPath = streamList.get(0).getThumbnail();
                            if (TextUtils.isEmpty(thumbnailPath)) {
                                thumbnailPath = MediaFileUtils.toThumbPath(streamList.get(0).getName());
                            }
                            downloadThumbnail(thumbnailPath);

                            if (downloadMode) {
                                if (seekFromUser) {
                                    startPlayback();
                                } else {
                                    downloadDuration = 0;
                                    // Each pass updates the seek bar and labels with the running
                                    // total, so the final values show the sum of all entries. For
                                    // example, durations 60 and 30 leave the maximum at 90.
                                    for (FileList.FileEntry item: streamList) {
                                        downloadDuration += item.getDuration();
                                        playSeekBar.setMax(downloadDuration);
                                        currentTimeText.setText(getString(R.string.zero_time_2));
                                        totalTimeText.setText(StringUtils.formatMinutesSeconds(Long.valueOf(downloadDuration)));
                                    }
                                }
                            }
                        } else {
                            finishPlaybackSetup();
                        }
                    }

                    @Override
                    public void onFailure(BaseResponseBO response) {
                        showToast(TimeAxisPlaybackActivity.this, ErrorMessages.getDeviceError(response.getResult()));
                        updatePlayControls(true);
                    }
                });
            }
        } else {
            downloadThumbnail(pictureTempName);
        }
    }

    /**
     * Called when there is nothing more to play or fetch. It re-enables the axis that the GPS and
     * thumbnail paths disabled, then resets playback.
     */
    private void finishPlaybackSetup() {
        timeAxisView.setTouchable(true);
        resetPlayback();
    }

    @Override
    public void goBack() {
        // The download dialog is dismissed before finish() so it does not outlive the screen.
        super.goBack();
        if (downloadFragment != null && downloadFragment.isAdded()) {
            downloadFragment.dismiss();
        }
        finish();
    }

    @Override
    protected void refreshDownloadState() {
        if (downloadFragment != null && downloadFragment.isAdded()) {
            downloadFragment.dismiss();
        }
    }

    /**
     * Builds the download list after resetting playback. There are five parallel lists with one
     * slot per recording: source, thumbnail, GPS, start time and target name. The new protocol
     * fills them from a stream list covering defaultStartTime to rightSliderTime, and an empty
     * list opens no dialog. The older protocol pairs downloadStartTimes and downloadEndTimes by
     * index.
     */
    @Override
    protected void showSrHint() {
        resetPlayback();
        // A download fragment that reports isAdded() blocks a second download from starting.
        if (downloadFragment != null && downloadFragment.isAdded()) {
            LogUtils.logError("httpUtils", "is downloading, do not start again");
            return;
        }
        final ArrayList<String> mDownloadFiles = new ArrayList<>();
        final ArrayList<String> mThumbnailFiles = new ArrayList<>();
        final ArrayList<String> mGpsFiles = new ArrayList<>();
        final ArrayList<String> mDownloadStartTime = new ArrayList<>();
        final ArrayList<String> mTargetFileNames = new ArrayList<>();
        if (DeviceClient.getInstance().isNewProtocol()) {
            TimeSegmentRequest request = new TimeSegmentRequest();
            request.setChannel(channelIndex);
            request.setType("allVideos");
            request.setStartTime(this.defaultStartTime);
            request.setEndTime(this.rightSliderTime);
            request.setSplice(true);
            request.setReverse(true);
            request.setMode("stream");
            SettingParamCommands.sendChannelRequest(request, new ResultCallback<ParamBaseBO>() {
                @Override
                public void onSuccess(ParamBaseBO result) {
                    FileList fileList = (FileList) result;
                    streamList = fileList.getEntries();
                    if (streamList != null && streamList.size() > 0) {
                        for (FileList.FileEntry item: streamList) {
                            mDownloadFiles.add(item.getName());
                            String thumbnailPath = item.getThumbnail();
                            if (TextUtils.isEmpty(thumbnailPath)) {
                                thumbnailPath = MediaFileUtils.toThumbPath(item.getName());
                            }
                            mThumbnailFiles.add(thumbnailPath);
                            String gpsPath = item.getGps();
                            if (TextUtils.isEmpty(gpsPath)) {
                                gpsPath = MediaFileUtils.toGpsPath(item.getName());
                            }
                            mGpsFiles.add(gpsPath);
                            mDownloadStartTime.add(item.getStartTime());
                            mTargetFileNames.add(item.getName());
                        }
                        downloadFragment = new DownloadFragment2();
                        downloadFragment.setArguments(DownloadFragment2.createDownloadArgs(false, mDownloadFiles, mThumbnailFiles, mGpsFiles, mDownloadStartTime, mTargetFileNames));
                        downloadFragment.showDialog(getSupportFragmentManager());
                    }
                }

                @Override
                public void onFailure(BaseResponseBO response) {
                    showToast(TimeAxisPlaybackActivity.this, ErrorMessages.getDeviceError(response.getResult()));
                }
            });
        } else {
            // The older path needs at least one start time; with none it shows a toast and
            // returns.
            if (downloadStartTimes == null || downloadStartTimes.size() <= 0) {
                LogUtils.logError("httpUtils", "mDownloadStartTimeList == null");
                showToast(this, getString(R.string.toast_failure_download_video_count_zero));
                return;
            }

            for (int i = 0; i < downloadStartTimes.size(); i++) {
                // With channel 2, start S and end E, this gives "ch2 S E video", "ch2 S S picture"
                // and "ch2 S E gps". The target name comes from buildTimestampFileName with prefix
                // "ch2_" and suffix ".mp4".
                String filePath = "ch" + channelIndex + " " + downloadStartTimes.get(i) + " " + downloadEndTimes.get(i) + " video";
                mDownloadFiles.add(filePath);
                String thumbnailPath = "ch" + channelIndex + " " + downloadStartTimes.get(i) + " " + downloadStartTimes.get(i) + " picture";
                mThumbnailFiles.add(thumbnailPath);
                String gpsPath = "ch" + channelIndex + " " + downloadStartTimes.get(i) + " " + downloadEndTimes.get(i) + " gps";
                mGpsFiles.add(gpsPath);
                mDownloadStartTime.add(downloadStartTimes.get(i));
                String targetFilePath = DateTimeUtils.buildTimestampFileName("ch" + channelIndex + "_", DateTimeUtils.parseDateTime(downloadStartTimes.get(i)), ".mp4");
                mTargetFileNames.add(targetFilePath);
                // The startTime field keeps the target name of the first recording only.
                if (i == 0) {
                    startTime = targetFilePath;
                }
            }
            downloadFragment = new DownloadFragment2();
            downloadFragment.setArguments(DownloadFragment2.createDownloadArgs(false, mDownloadFiles, mThumbnailFiles, mGpsFiles, mDownloadStartTime, mTargetFileNames));
            downloadFragment.showDialog(getSupportFragmentManager());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers for device card events; the returned id is needed to unregister.
        callbackId = DeviceClient.getInstance().addListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DeviceClient.getInstance().removeListener(callbackId);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closing the dialog on pause means it is not left showing while the screen is in the
        // background.
        if (downloadFragment != null && downloadFragment.isAdded()) {
            downloadFragment.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void startPlay() {
        super.startPlay();
        // operationMode is set before the network request because onSuccess branches on it.
        operationMode = MODE_PLAYBACK;
        // The network callback's onSuccess continues the playback flow.
        NetworkUtils.bringUpHttpNetwork(this, this);
    }

    /**
     * Called after bringUpCellularNetwork. The route is parsed only when gpsStage is STAGE_MAP and
     * the activity is still alive.
     */
    @Override
    public void onResult(int requestCode) {
        if (!isActivityAlive()) {
            return;
        }
        if (STAGE_MAP == gpsStage) {
            prepareMapData();
        }
    }

    /**
     * Builds a new PlaybackController on each call and chooses a source. The older protocol plays
     * "ch<channel> <currentTime> <partEndTime> video". The new protocol plays the streamList entry
     * at streamIndex, ends setup when none is left, then advances the index so the next call plays
     * the following entry.
     */
    @Override
    protected void showSrDetail() {
        int videoDuration = 0;
        if (downloadMode) {
            nextPartTime = "ch" + channelIndex + " " + currentTime + " " + partEndTime + " video";
            // The millisecond difference is cast to int and then divided by 1000. For example,
            // 10:00:00 to 10:03:00 gives 180000 ms, or 180 seconds.
            videoDuration = (int) (DateTimeUtils.parseDateTime(partEndTime).getTime() - DateTimeUtils.parseDateTime(currentTime).getTime()) / 1000;
        } else {
            nextPartTime = "ch" + channelIndex + " " + currentTime + " " + partEndTime + " video";
            videoDuration = (int) (DateTimeUtils.parseDateTime(partEndTime).getTime() - DateTimeUtils.parseDateTime(currentTime).getTime()) / 1000;
        }
        player = new PlaybackController();
        player.setListener(this);
        player.setFrameCallback(this);
        player.setTempFilePath(MediaFileUtils.getAppFilePath(this, "temp.txt"));
        player.setExecutor(MyApplication.getInstance().getExecutor());
        // The player speed is 4 minus speedValue; for example, speedValue 1 passes 3.
        player.setSpeed(4 - speedValue);
        VideoModel model = new VideoModel();
        model.setTextureView(playerView);
        if (DeviceClient.getInstance().isNewProtocol()) {
            if (streamList == null) {
                finishPlaybackSetup();
                return;
            }
            if (streamList.size() <= streamIndex) {
                finishPlaybackSetup();
                return;
            }
            FileList.FileEntry item = streamList.get(streamIndex);
            // A time-lapse entry that lasts 2 or less and ends at 23:59:59 is not played:
            // currentTime moves to its end and setup ends.
            if (item.getType().equals("timelapseVideos") && item.getDuration() <= 2 && item.getEndTime().contains("23:59:59")) {
                currentTime = item.getEndTime();
                finishPlaybackSetup();
                return;
            }
            nextPartTime = streamList.get(streamIndex).getName();
            LogUtils.logInfo("private", "startPlayback " + nextPartTime);
            videoDuration = streamList.get(streamIndex).getDuration();
            model.setUrl(nextPartTime);
            model.setNewProtocol(true);
            streamIndex++;
        } else {
            LogUtils.logInfo("private", "startPlayback " + nextPartTime);
            model.setUrl(nextPartTime);
        }
        model.setHardDecode(SharedPrefsUtils.getBooleanWithDefault(this, "hard_decode", true));
        // Only transferProtocol 1 selects the private protocol. Every other value uses HTTP.
        if (1 == GlobalState.transferProtocol) {
            model.setPlaybackProtocol(PlaybackProtocol.PLAYBACK_PROTOCOL_PRIVATE);
        } else {
            model.setPlaybackProtocol(PlaybackProtocol.PLAYBACK_PROTOCOL_HTTP);
        }
        // Package format 0 selects PS along with the total time and a resolution (channelMode 0
        // gives SD, any other value HD). Any other format selects MP4, which sets neither.
        if (GlobalState.packageFormat == 0) {
            model.setPackageFormat(PackageFormat.PACKAGE_FORMAT_PS);
            model.setTotalTime(videoDuration);
            if (channelMode == 0) {
                model.setResolution(PlaybackResolution.PLAYBACK_RESOLUTION_SD);
            } else {
                model.setResolution(PlaybackResolution.PLAYBACK_RESOLUTION_HD);
            }
        } else {
            model.setPackageFormat(PackageFormat.PACKAGE_FORMAT_MP4);
        }
        model.setVideoQuality(videoQuality);
        player.prepareFile(model);
    }

    @Override
    protected void onStorageGranted() {
        super.onStorageGranted();
        // pendingAction 1 continues loading videos. pendingAction 2 switches to MODE_DOWNLOAD and
        // brings up the network, so onSuccess opens the download list.
        if (1 == pendingAction) {
            onNoVideoFound();
        } else if (2 == pendingAction) {
            operationMode = MODE_DOWNLOAD;
            NetworkUtils.bringUpHttpNetwork(this, this);
        }
    }

    @Override
    protected void onStorageDenied() {
        super.onStorageDenied();
        // Only the video-loading action needs undoing when storage is refused.
        if (1 == pendingAction) {
            dismissLoading();
            resetTimeAxis();
        }
    }

    @Override
    protected void onNoVideoFound() {
        // With several drivers the day is loaded whatever the card status. Otherwise only a
        // "normal" card loads, "no card" shows the no-map fragment, and any other status shows the
        // storage error.
        if (hasMultipleDrivers) {
            loadVideosOfDay();
        } else if ("normal".equalsIgnoreCase(GlobalState.sdCardStatus)) {
            loadVideosOfDay();
        } else if ("no card".equalsIgnoreCase(GlobalState.sdCardStatus)) {
            showNoMapFragment();
        } else {
            showStorageError();
        }
    }

    @Override
    protected void loadVideosOfDay() {
        // Parses the selected date, then either delegates to the new-protocol loader or sends the
        // older day query. The older path clips each part to the day, groups the parts by type,
        // reverses each group, and rebuilds normalPartList before drawing the axis.
        try {
            // selectedDate is expected as year-month-day joined by "-". If it cannot be parsed, the
            // fields fall back to the current calendar values.
            selectedYear = Integer.parseInt(selectedDate.split("-")[0]);
            selectedMonth = Integer.parseInt(selectedDate.split("-")[1]);
            selectedDay = Integer.parseInt(selectedDate.split("-")[2]);
        } catch (Exception e) {
            LogUtils.logError(logTag, e.getMessage());
            selectedYear = Calendar.getInstance().get(Calendar.YEAR);
            // Calendar.MONTH counts from 0, so 1 is added to match the parsed month.
            selectedMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
            selectedDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        }
        if (DeviceClient.getInstance().isNewProtocol()) {
            loadTimeAxisVideos();
            return;
        }
        RecordDateRequest request = new RecordDateRequest();
        request.setChanNo(channelIndex);
        request.setDate(selectedDate);
        request.setResolution(channelMode);
        FileApi.sendDayQuery(request, new ResultCallback<ListingParam>() {
            @Override
            public void onSuccess(ListingParam result) {
                if (!isActivityAlive()) {
                    return;
                }
                dismissLoading();
                normalPartList = result.getListing();
                timeLapseList = new ArrayList<>();
                partList = new ArrayList<>();
                if (normalPartList != null && normalPartList.size() > 0) {
                    setMapVisible(true);
                    List<TimeAxisView.VideoSegment> segments = new ArrayList<>();
                    List<TimeAxisView.VideoSegment> normalSegments = new ArrayList<>();
                    List<TimeAxisView.VideoSegment> eventSegments = new ArrayList<>();
                    List<TimeAxisView.VideoSegment> timelapseSegments = new ArrayList<>();
                    List<VideoTimeRangeModel> eventParts = new ArrayList<>();
                    for (int i = 0; i < normalPartList.size(); i++) {
                        VideoTimeRangeModel item = (VideoTimeRangeModel) normalPartList.get(i);
                        long dayStart = startOfDayMillis(selectedYear, selectedMonth, selectedDay);
                        long dayEnd = endOfDayMillis(selectedYear, selectedMonth, selectedDay);
                        long itemStart = DateTimeUtils.parseDateTimeMillis(item.getStartTime());
                        long itemEnd = DateTimeUtils.parseDateTimeMillis(item.getEndTime());
                        // clip the part to the selected day
                        if (itemStart < dayStart) {
                            item.setStartTime(DateTimeUtils.formatDateTimeMillis(dayStart));
                        }
                        if (itemEnd > dayEnd) {
                            item.setEndTime(DateTimeUtils.formatDateTimeMillis(dayEnd));
                        }
                        TimeAxisView.VideoSegment segment = new TimeAxisView.VideoSegment(DateTimeUtils.parseDateTimeMillis(item.getStartTime()) * 1000L, DateTimeUtils.parseDateTimeMillis(item.getEndTime()) * 1000L, item.getType().getType());
                        // Normal parts go into timeLapseList, event parts into eventParts and
                        // time-lapse parts into partList. Those lists then rebuild normalPartList.
                        if (VideoType.NORMAL_VIDEO == item.getType()) {
                            normalSegments.add(segment);
                            timeLapseList.add(item);
                        } else if (VideoType.EVENT_VIDEO == item.getType()) {
                            eventSegments.add(segment);
                            eventParts.add(item);
                        } else if (VideoType.TIME_LAPSE_VIDEO == item.getType()) {
                            timelapseSegments.add(segment);
                            partList.add(item);
                        }
                    }
                    // Each group is reversed before it is appended, so the segments run normal,
                    // event, time-lapse, each in the reverse of response order.
                    if (normalSegments.size() > 0) {
                        Collections.reverse(normalSegments);
                        segments.addAll(normalSegments);
                    }
                    if (eventSegments.size() > 0) {
                        Collections.reverse(eventSegments);
                        segments.addAll(eventSegments);
                    }
                    if (timelapseSegments.size() > 0) {
                        Collections.reverse(timelapseSegments);
                        segments.addAll(timelapseSegments);
                    }
                    normalPartList.clear();
                    // maxTime is taken from the first normal part before the list is reversed.
                    // With no normal parts, maxTime keeps its earlier value.
                    if (timeLapseList.size() > 0) {
                        maxTime = ((VideoTimeRangeModel) timeLapseList.get(0)).getEndTime();
                        Collections.reverse(timeLapseList);
                        normalPartList.addAll(timeLapseList);
                    }
                    if (eventParts.size() > 0) {
                        Collections.reverse(eventParts);
                        normalPartList.addAll(eventParts);
                    }
                    if (partList.size() > 0) {
                        Collections.reverse(partList);
                        normalPartList.addAll(partList);
                    }
                    // Runs after normalPartList has been rebuilt in its final group order.
                    initNormalAndTimeLapseList();
                    try {
                        timeAxisView.setDate(selectedYear, selectedMonth, selectedDay);
                    } catch (Exception e) {
                        LogUtils.logError(logTag, e.getMessage());
                    }
                    timeAxisView.setVideoList(segments);
                    TimeAxisView.TimeValue maxValue = new TimeAxisView.TimeValue(DateTimeUtils.parseDateTime(maxTime).getTime() * 1000L);
                    timeAxisView.setValue(maxValue.getMicros());
                } else {
                    resetTimeAxis();
                }
            }

            @Override
            public void onFailure(BaseResponseBO response) {
                if (!isActivityAlive()) {
                    return;
                }
                dismissLoading();
                showToast(TimeAxisPlaybackActivity.this, ErrorMessages.getDeviceError(response.getResult()));
                resetTimeAxis();
            }
        });
    }

    @Override
    protected void startPlayerInternal() {
        // The capture runs on a new thread, not on the caller's.
        new Thread(() -> takeSnapshot()).start();
    }

    @Override
    protected void refreshPlayerState() {
        // This sets STAGE_DOWNLOAD, so onResult does not parse a map in this case.
        gpsStage = STAGE_DOWNLOAD;
        // Bringing up the cellular network ends in onResult, which does nothing at this stage.
        NetworkUtils.bringUpCellularNetwork(this, this);
    }

    @Override
    protected void requestGpsInfo() {
        // onSuccess reads this mode and downloads the GPS route.
        operationMode = MODE_GPS;
        NetworkUtils.bringUpHttpNetwork(this, this);
    }

    @Override
    protected void refreshChannelList() {
        // Shows the loading view before either protocol's date request is sent.
        showLoadingForWifi(getString(R.string.pull_up_loading), 30000, false, getString(R.string.pull_up_load_fail));
        if (DeviceClient.getInstance().isNewProtocol()) {
            loadNormalVideoList();
        } else {
            ResolutionConfig request = new ResolutionConfig();
            request.setChanNo(channelIndex);
            request.setResolution(channelMode);
            // Older-protocol date list: sorted the same way as the new path and passed to
            // setupDateList.
            FileApi.sendRecordDayQuery(request, new ResultCallback<RecordListingParam>() {
                @Override
                public void onSuccess(RecordListingParam result) {
                    List<DateModel> dateModels = result.getListing();
                    if (dateModels != null && dateModels.size() > 0) {
                        List<String> dateValues = new ArrayList<>(dateModels.size());
                        for (DateModel dateModel : dateModels) {
                            dateValues.add(dateModel.getDate());
                        }
                        Collections.sort(dateValues);
                        setupDateList(dateValues);
                    } else {
                        dateText.setEnabled(true);
                        showToastNoDup(TimeAxisPlaybackActivity.this, getString(R.string.toast_failure_no_video_in_current_channel));
                        resetTimeAxis();
                    }
                }

                @Override
                public void onFailure(BaseResponseBO response) {
                    dismissLoading();
                    dateText.setEnabled(true);
                    showToast(TimeAxisPlaybackActivity.this, ErrorMessages.getDeviceError(response.getResult()));
                    // Besides the toast, this one device result code also shows the no-map
                    // fragment.
                    if (response.getResult() == 102) {
                        showNoMapFragment();
                    }
                }
            });
        }
    }

    @Override
    protected void bindSensorViews() {
        channelSwitchEnabled = true;
        // With sdCardIndex 1, channel 1 is fixed and the channel button is hidden. channelCount
        // always mirrors sdCardIndex.
        if (GlobalState.sdCardIndex == 1) {
            channelIndex = 1;
            channelSwitchEnabled = false;
            channelButton.setVisibility(View.GONE);
        }
        channelCount = GlobalState.sdCardIndex;
    }

    @Override
    protected void bindSrViews() {
        // Button visibility starts from capability objects cached under the model-language key.
        // Under the new protocol, when GlobalState.currentDevice is set, its flags then override
        // the SR and delete buttons and also set the play and download buttons.
        GetCompressionCapabilitiesBO capabilitiesBO = (GetCompressionCapabilitiesBO) SharedPrefsUtils.getObjectFromFile(this, FirmwareUtil.getInstance(this).getModelLanguageKey(), "compression_capabilities");
        if (capabilitiesBO != null && capabilitiesBO.hasNormalSR()) {
            srButton.setVisibility(View.VISIBLE);
        } else {
            srButton.setVisibility(View.GONE);
        }
        if (DeviceClient.getInstance().isNewProtocol()) {
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            GetDeviceCapabilitiesBO getDeviceCapabilitiesBO = (GetDeviceCapabilitiesBO) SharedPrefsUtils.getObjectFromFile(this, FirmwareUtil.getInstance(this).getModelLanguageKey(), "device_capabilities");
            if (getDeviceCapabilitiesBO != null && getDeviceCapabilitiesBO.hasDeleteFile()) {
                deleteButton.setVisibility(View.VISIBLE);
            } else {
                deleteButton.setVisibility(View.GONE);
            }
        }
        GetStorageCapabilitiesBO storageCapabilitiesBO = (GetStorageCapabilitiesBO) SharedPrefsUtils.getObjectFromFile(this, FirmwareUtil.getInstance(this).getModelLanguageKey(), "storage_capabilities");
        hasMultipleDrivers = storageCapabilitiesBO != null && storageCapabilitiesBO.getDriverList() != null && storageCapabilitiesBO.getDriverList().size() > 1;
        if (DeviceClient.getInstance().isNewProtocol()) {
            ChannelCapabilityBO channelCapabilityBO = GlobalState.currentDevice;
            if (null != channelCapabilityBO) {
                if (channelCapabilityBO.isHsrSupported()) {
                    srButton.setVisibility(View.VISIBLE);
                } else {
                    srButton.setVisibility(View.GONE);
                }
                if (GlobalState.currentDevice.isDeletable()) {
                    deleteButton.setVisibility(View.VISIBLE);
                } else {
                    deleteButton.setVisibility(View.GONE);
                }
                if (GlobalState.currentDevice.isPlaybackSupported()) {
                    centerPlayButton.setVisibility(View.VISIBLE);
                } else {
                    centerPlayButton.setVisibility(View.GONE);
                }
                if (GlobalState.currentDevice.isTimelineDownloadable()) {
                    downloadButton.setVisibility(View.VISIBLE);
                } else {
                    downloadButton.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected void onTimeAxisChanged() {
        // onSuccess reads this mode and fetches the thumbnail for the new axis position.
        operationMode = MODE_THUMBNAIL;
        NetworkUtils.bringUpHttpNetwork(this, this);
        startNetSpeedMonitor();
    }

    @Override
    protected void restoreTimeAxis() {
        isStartedFlag = true;
        // Reads back the file saved by the GPS download, so the route survives gpsBytes being
        // cleared there.
        gpsBytes = MediaFileUtils.readFileBytes(MediaFileUtils.getAppFilePath(this, "gps.txt"));
        LogUtils.logInfo("GaodeMap", "gps == null " + (gpsBytes == null));
        if (gpsBytes != null && gpsBytes.length > 0) {
            LogUtils.logInfo("GaodeMap", "mGPSBytes length = " + gpsBytes.length);
            // gpsStage must be STAGE_MAP for onResult to parse the route once the
            // cellular network is up.
            gpsStage = STAGE_MAP;
            NetworkUtils.bringUpCellularNetwork(this, this);
        } else {
            mapVisible = false;
            showNoGps();
        }
    }

    @Override
    protected void playFromCurrentTime() {
        super.playFromCurrentTime();
        // Under the new protocol, a play from the current time also refreshes the thumbnail
        // through onTimeAxisChanged.
        if (DeviceClient.getInstance().isNewProtocol()) {
            onTimeAxisChanged();
        }
    }

    @Override
    protected void applyPlaySpeed() {

    }

    @Override
    protected void pausePlaybackInternal() {
        if (player != null) {
            player.pausePlayback();
        }
    }

    @Override
    protected void resumePlaybackInternal() {
        if (player != null) {
            player.resumePlayback();
        }
    }

    @Override
    protected void onStopExtra() {
        super.onStopExtra();
        if (player != null) {
            // The thread is quit and the reference cleared, so the internal pause and resume skip
            // it and the next showSrDetail builds a new player.
            player.stopPlayback();
            player.quitThread();
            player = null;
        }
    }

    @Override
    public void onSuccess() {
        // Dispatches on operationMode once the requested network is up, and does nothing if the
        // activity is gone.
        if (!isActivityAlive()) {
            return;
        }
        if (MODE_PLAYBACK == operationMode) {
            // When stopAction is 1, the calling thread sleeps for one second before playback
            // continues.
            if (1 == stopAction) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Outside download mode with no map pending, the GPS route is fetched first, and its
            // callbacks then start showSrDetail. Otherwise playback starts directly. In
            // new-protocol download mode with stopAction 0, the stream list restarts from the
            // first entry.
            if (!mapPendingLoad && !downloadMode) {
                mapRequested = true;
                prepareGpsData();
            } else {
                if (downloadMode && DeviceClient.getInstance().isNewProtocol() && stopAction == 0) {
                    streamIndex = 0;
                }
                isMapLoaded = false;
                showSrDetail();
            }
        } else if (MODE_THUMBNAIL == operationMode) {//SR thumbnail
            downloadThumbnails();
        } else if (MODE_GPS == operationMode) {//route
            prepareGpsData();
        } else if (MODE_DOWNLOAD == operationMode) {
            showSrHint();
        }
    }

    @Override
    public void onDeviceEvent(FileListModel eventType) {
        // Event types are compared case-insensitively. Removal and card errors reload the channel
        // when several drivers exist and otherwise show a screen. Insert and format always reload.
        if ("SDRemove".equalsIgnoreCase(eventType.getType()) || "sdPullout".equalsIgnoreCase(eventType.getType())) {
            if (hasMultipleDrivers) {
                refreshChannelList();
            } else {
                showNoMapFragment();
            }
        } else if ("SDInsert".equalsIgnoreCase(eventType.getType()) || "sdInsert".equalsIgnoreCase(eventType.getType())) {
            refreshChannelList();
        } else if ("SDErr".equalsIgnoreCase(eventType.getType()) || "SDErr".equalsIgnoreCase(eventType.getType())) {
            if (hasMultipleDrivers) {
                refreshChannelList();
            } else {
                showStorageError();
            }
        } else if ("sdFormat".equalsIgnoreCase(eventType.getType())) {
            refreshChannelList();
        }
    }


    @Override
    public void handleMessage(@NonNull Message msg) {
        int what = msg.what;
        // Only messages with what equal to 101010 are handled. Their obj is cast to a String and
        // shown in netSpeedText.
        if (what != 101010) {
            return;
        }
        String speed = (String) msg.obj;
        netSpeedText.setText(speed);
    }

}
