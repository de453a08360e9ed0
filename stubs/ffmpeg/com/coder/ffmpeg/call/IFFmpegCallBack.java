// Stand-in for the callback of the FFmpeg command library com.coder.ffmpeg (not served).
package com.coder.ffmpeg.call;

/** ICallBack with a cancel notice; the stand-in has no way to cancel, so onCancel is never called. */
public interface IFFmpegCallBack extends ICallBack {
    void onCancel();
}
