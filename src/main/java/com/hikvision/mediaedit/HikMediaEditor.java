/*
 * Singleton front end to the native HikMediaEditor library. startEdit hands this instance and the
 * job settings (files, size, frame rate, bitrate, time cut) to HikMediaEditorNative.
 * MediaEditFinishCB logs a finished file's name and error code and forwards both to the registered
 * MediaEditListener. A failed library load in the static block is only printed, so the class still
 * initialises.
 */
package com.hikvision.mediaedit;

import android.util.Log;

public class HikMediaEditor {
    static {
        try {
            System.loadLibrary("HikMediaEditor");
        } catch (Exception | UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }


    private static HikMediaEditor instance = null;

    private HikMediaEditor() {
    }

    public static HikMediaEditor getInstance(){
        // The instance is created on first call without any locking, so the first call should come
        // from a single thread.
        if(instance == null){
            instance = new HikMediaEditor();
        }
        return instance;
    }

    private void MediaEditFinishCB(String fileName,int error)
    {
        Log.d("MediaEditor",fileName+" , result: "+error);
        // With no listener set, results are only logged.
        if(listener!=null){
            listener.onResult(fileName,error);
        }
    }

    MediaEditListener listener = null;

    public MediaEditListener getMediaEditListener() {
        return listener;
    }

    public void setMediaEditListener(MediaEditListener listener) {
        this.listener = listener;
    }

    public interface MediaEditListener{
        public void onResult(String fileName,int error);
    }


    public void startEdit(String cbArgs,String sourceFile,String destFile,int width,int height,int frameRate,int bitrate,int timeCut) {
        HikMediaEditorNative.startEdit(this, cbArgs, sourceFile, destFile, width, height, frameRate, bitrate, timeCut);
    }
}
