// Stand-in for the callback of the FFmpeg command library com.coder.ffmpeg (not served).
package com.coder.ffmpeg.call;

/** Called on the command's own thread. */
public interface ICallBack {
    void onStart();

    /** Percent done, 0 to 100. */
    void onProgress(int progress);

    void onComplete();

    void onError(Throwable error);
}
