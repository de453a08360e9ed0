/*
 * Collects the files that MediaFileUtils.listAllFiles returns for the configured root directory on
 * a worker thread and hands the list back through a Handler, so FilesCallback runs on the thread
 * that called loadFiles; when external storage is not mounted the callback receives an empty list.
 */
package com.hikvision.automobile.utils;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import app.config.AppConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ExternalFileLoader {

    public interface FilesCallback {
        void onFilesLoaded(List<File> files);
    }

    /**
     * 在后台线程加载应用存储目录下的所有文件
     *
     * @param callback 加载后的回调
     */
    public void loadFiles(final FilesCallback callback) {
        // Handler() binds to the calling thread's Looper, so loadFiles has to be called from a
        // thread that has one.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                callback.onFilesLoaded((List<File>) msg.obj);
            }
        };
        new Thread(() -> queryFiles(handler)).start();
    }

    private static void queryFiles(Handler handler) {
        List<File> allFiles = new ArrayList<>();
        String status = Environment.getExternalStorageState();
        if(status.equals(Environment.MEDIA_MOUNTED)) {
            String path = AppConfig.rootDir;
            allFiles = MediaFileUtils.listAllFiles(new File(path));
        }
        Message message = handler.obtainMessage();
        message.obj = allFiles;
        handler.sendMessage(message);
    }
}
