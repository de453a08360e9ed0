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
     * The VideoListCallback whose parallel lists this response completes.
     */
    final VideoListCallback listCallback;

    UrlMapCallback(VideoListCallback videolistcallback) {
        listCallback = videolistcallback;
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
        // Output lists keep the input order, so index i still names the same file as in the
        // start-time, name and size lists. A name missing from the response becomes null at its
        // index, keeping the lists aligned.
        ArrayList fileUrlList = new ArrayList();
        ArrayList thumbList = new ArrayList();
        ArrayList gpsUrlList = new ArrayList();
        Object aobj1[] = listCallback.fileNames.toArray();
        int i = aobj1.length;
        for (int j = 0; j < i; j++) {
            fileUrlList.add((String) response.get((String) aobj1[j]));
        }

        Object aobj2[] = listCallback.thumbUrls.toArray();
        int k = aobj2.length;
        for (int l = 0; l < k; l++) {
            thumbList.add((String) response.get((String) aobj2[l]));
        }

        Object aobj3[] = listCallback.gpsUrls.toArray();
        int i1 = aobj3.length;
        for (int j1 = 0; j1 < i1; j1++) {
            gpsUrlList.add((String) response.get((String) aobj3[j1]));
        }

        // The fragment is stored on the activity, so exitPage, onPause and downloadAllVideos check
        // this instance.
        listCallback.activity.downloadFragment = new DownloadFragment2();
        DownloadFragment2 downloadfragment = listCallback.activity.downloadFragment;
        downloadfragment.setArguments(DownloadFragment2.createDownloadArgsWithSize(false, fileUrlList, thumbList, gpsUrlList,
                listCallback.startTimes, listCallback.displayNames, listCallback.fileSizes));
        listCallback.activity.downloadFragment.showDialog(listCallback.activity.getSupportFragmentManager());
    }
}
