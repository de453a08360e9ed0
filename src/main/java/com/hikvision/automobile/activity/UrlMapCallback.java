/*
 * Turns the name-to-URL map returned for a range download into a DownloadFragment2 dialog. It
 * reads the parallel name lists that VideoListCallback collected, looks each name up in the
 * response in the same order, and passes the URLs with the start times, display names and sizes as
 * dialog arguments. The dialog is stored in the activity's downloadFragment so the activity can
 * block a second download and dismiss it later.
 */
package com.hikvision.automobile.activity;

import com.hikvision.automobile.fragment.DownloadFragment2;
import com.hikvision.automobile.utils.DeviceHttpUtils;
import com.hikvision.automobile.utils.ErrorMessages;

import java.util.ArrayList;
import java.util.Map;

/**
 * Callback for receiving URL mapping responses.
 */
class UrlMapCallback extends DeviceHttpUtils.FileCallback {

    /**
     * Gives access to the activity and the name lists, which must already be filled when the
     * response arrives.
     */
    final VideoListCallback listCallback;

    UrlMapCallback(VideoListCallback listCallback) {
        this.listCallback = listCallback;
    }

    @Override
    public void onFailure(String errorCode, String errorMsg) {
        if (!listCallback.activity.isActivityAlive()) {
            return;
        }
        listCallback.activity.showToast(listCallback.activity, ErrorMessages.getHttpErrorMessage(errorCode));
    }

    @Override
    public void onFileUrls(Map<String, String> response) {
        if (!listCallback.activity.isActivityAlive()) {
            return;
        }
        ArrayList fileUrlList = new ArrayList();
        ArrayList thumbList = new ArrayList();
        ArrayList gpsUrlList = new ArrayList();
        // Lookups keep list order, so index i of each URL list matches index i of startTimes,
        // displayNames and fileSizes; a name missing from the response adds null.
        Object[] fileNames = listCallback.fileNames.toArray();
        for (int i = 0; i < fileNames.length; i++) {
            fileUrlList.add(response.get(fileNames[i]));
        }

        Object[] thumbNames = listCallback.thumbUrls.toArray();
        for (int i = 0; i < thumbNames.length; i++) {
            thumbList.add(response.get(thumbNames[i]));
        }

        Object[] gpsNames = listCallback.gpsUrls.toArray();
        for (int i = 0; i < gpsNames.length; i++) {
            gpsUrlList.add(response.get(gpsNames[i]));
        }

        listCallback.activity.downloadFragment = new DownloadFragment2();
        listCallback.activity.downloadFragment.setArguments(DownloadFragment2.createDownloadArgsWithSize(false, fileUrlList, thumbList, gpsUrlList,
                listCallback.startTimes, listCallback.displayNames, listCallback.fileSizes));
        listCallback.activity.downloadFragment.showDialog(listCallback.activity.getSupportFragmentManager());
    }
}
