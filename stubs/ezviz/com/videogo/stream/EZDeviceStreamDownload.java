// Stand-in for the EZVIZ Open SDK (com.videogo.stream.EZDeviceStreamDownload), a remote-video service that is
// not served. A plain stand-in: start() writes, on its own thread, a small file at the given path that names
// the device, channel and time span, then calls onSuccess(path); onError when the span is missing or the file
// can't be written; stop() before the write drops the download.
package com.videogo.stream;

import com.videogo.openapi.EZOpenSDKListener;
import com.videogo.openapi.bean.EZDeviceRecordFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class EZDeviceStreamDownload {
    private final String filePath;
    private final String deviceSerial;
    private final int cameraNo;
    private final EZDeviceRecordFile recordFile;
    private EZOpenSDKListener.EZStreamDownloadCallback callback;
    private volatile boolean stopped;

    public EZDeviceStreamDownload(String filePath, String deviceSerial, int cameraNo, EZDeviceRecordFile recordFile) {
        this.filePath = filePath;
        this.deviceSerial = deviceSerial;
        this.cameraNo = cameraNo;
        this.recordFile = recordFile;
    }

    public void setStreamDownloadCallback(EZOpenSDKListener.EZStreamDownloadCallback callback) {
        this.callback = callback;
    }

    public void setSecretKey(String secretKey) {
    }

    public void start() {
        stopped = false;
        new Thread(this::download, "EZDeviceStreamDownload").start();
    }

    public void stop() {
        stopped = true;
    }

    private void download() {
        if (recordFile == null || recordFile.getStartTime() == null || recordFile.getStopTime() == null) {
            report(EZOpenSDKListener.EZStreamDownloadError.ERROR_NO_RECORD);
            return;
        }
        String text = "stream " + deviceSerial + " channel " + cameraNo + " from "
                + recordFile.getStartTime().getTimeInMillis() + " to " + recordFile.getStopTime().getTimeInMillis() + "\n";
        File file = new File(filePath);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            report(EZOpenSDKListener.EZStreamDownloadError.ERROR_WRITE_FILE);
            return;
        }
        if (!stopped && callback != null) {
            callback.onSuccess(filePath);
        }
    }

    private void report(EZOpenSDKListener.EZStreamDownloadError error) {
        if (!stopped && callback != null) {
            callback.onError(error);
        }
    }
}
