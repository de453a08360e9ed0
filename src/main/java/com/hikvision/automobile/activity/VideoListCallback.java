/*
 * Handles the device's file listing for a range download. On success it replaces the activity's
 * mVideoFileList, appends one value per entry to each of six parallel lists, and asks the device
 * for the URLs of every video, thumbnail and GPS file in one request, passing itself to
 * UrlMapCallback. Failure only shows a device error toast.
 */
package com.hikvision.automobile.activity;

import android.text.TextUtils;

import com.calverel.library.model.bean.BaseResponseBO;
import com.calverel.library.model.bo2.FileList;
import com.hikvision.automobile.model.FileUrlModel;
import com.hikvision.automobile.utils.DeviceHttpUtils;
import com.hikvision.automobile.utils.ErrorMessages;
import com.hikvision.automobile.utils.MediaFileUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Callback for fetching the video list from the device.
 * Collects video file info and requests download URLs.
 */
class VideoListCallback implements net.ResultCallback<FileList> {

    final TimeAxisPlaybackTransmitActivity activity;
    /**
     * Shared with the activity's showSrHint and read by UrlMapCallback; the six lists grow
     * together, one item per entry.
     */
    final ArrayList fileNames;
    final ArrayList thumbUrls;
    final ArrayList gpsUrls;
    final ArrayList startTimes;
    final ArrayList displayNames;
    final ArrayList fileSizes;

    VideoListCallback(TimeAxisPlaybackTransmitActivity activity, ArrayList fileNameList, ArrayList thumbList, ArrayList gpsList, ArrayList startTimeList, ArrayList displayNameList, ArrayList fileSizeList) {
        this.activity = activity;
        this.fileNames = fileNameList;
        this.thumbUrls = thumbList;
        this.gpsUrls = gpsList;
        this.startTimes = startTimeList;
        this.displayNames = displayNameList;
        this.fileSizes = fileSizeList;
    }

    @Override
    public void onFailure(BaseResponseBO responseBO) {
        if (!activity.isActivityAlive()) {
            return;
        }
        activity.showToast(activity, ErrorMessages.getDeviceError(responseBO.getResult()));
    }

    @Override
    public void onSuccess(FileList result) {
        // Overwrites the list that playback indexes with mCurrentFileIndex; a null or empty list
        // ends here with no toast and no URL request.
        activity.mVideoFileList = result.getEntries();
        if (activity.mVideoFileList != null && activity.mVideoFileList.size() > 0) {
            FileList.FileEntry fileItem;
            int i;
            // The size is appended in the loop's update clause, after the body has added the other
            // five values for the same entry, so the indices stay aligned.
            for (Iterator iterator = activity.mVideoFileList.iterator(); iterator.hasNext(); fileSizes.add(Integer.valueOf(fileItem.getFileSize()))) {
                fileItem = (FileList.FileEntry) iterator.next();
                fileNames.add(fileItem.getName());
                String thumb = fileItem.getThumbnail();
                // Missing thumbnail or GPS names fall back to paths derived from the video name.
                if (TextUtils.isEmpty(thumb)) {
                    thumb = MediaFileUtils.toThumbPath(fileItem.getName());
                }
                thumbUrls.add(thumb);
                String gps = fileItem.getGps();
                if (TextUtils.isEmpty(gps)) {
                    gps = MediaFileUtils.toGpsPath(fileItem.getName());
                }
                gpsUrls.add(gps);
                startTimes.add(fileItem.getStartTime());
                displayNames.add(fileItem.getName());
            }
            List<FileUrlModel> list = new ArrayList<>();
            // Each entry contributes three request models in the order video, thumbnail, GPS, so
            // two entries produce six; a size of -1 is sent as 0.
            for (i = 0; i < fileNames.size(); i++) {
                FileUrlModel videoModel = new FileUrlModel();
                videoModel.setFileName((String) fileNames.get(i));
                if ((Integer) fileSizes.get(i) == -1) {
                    videoModel.setFileSize(0);
                } else {
                    videoModel.setFileSize((Integer) fileSizes.get(i));
                }
                list.add(videoModel);
                FileUrlModel thumbModel = new FileUrlModel();
                thumbModel.setFileName((String) thumbUrls.get(i));
                list.add(thumbModel);
                FileUrlModel gpsModel = new FileUrlModel();
                gpsModel.setFileName((String) gpsUrls.get(i));
                list.add(gpsModel);
            }

            DeviceHttpUtils.getFileUrls(activity
                    .getServerUrl(), list, new UrlMapCallback(this));
        }
    }
}
