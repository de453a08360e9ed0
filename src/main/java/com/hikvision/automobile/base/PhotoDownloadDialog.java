/*
 * Photo variant of the download dialog: it sets the photo title, and after each file arrives it
 * saves the picture to the album with its thumbnail and start time, then calls onFileProcessed so
 * the base class starts the next item.
 */
package com.hikvision.automobile.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.MediaFileUtils;
import com.hikvision.dashcam.foreignlite.R;

public abstract class PhotoDownloadDialog extends BaseDownloadDialog {
    @Override
    @Nullable
    public View createView(@Nullable View view, LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
         return super.createView(view, inflater, container, savedInstanceState);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void initContent() {
        dialogContent = getString(R.string.dialog_content_photo_downloading);
    }

    @Override
    protected void processDownloadedFile() {
        LogUtils.logInfo("download", "before startFileProcessing");

        // filePath is replaced by the path savePicture2Album returns, so later steps see the album
        // location.
        filePath = MediaFileUtils.savePicture2Album(getContext(), filePath, thumbPath, startTimeText);

        onFileProcessed();
    }
}
