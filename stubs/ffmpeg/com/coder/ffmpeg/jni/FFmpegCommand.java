// Stand-in for the FFmpeg command library com.coder.ffmpeg (FFmpeg built for Android; not served and
// not rebuilt). runAsync takes the command's input (-i) and output (the last argument) and copies the
// input's bytes to the output: no transcoding, and cut options (-ss, -t, -to) are not applied, since a
// byte range of a container would not play. Progress is reported in steps of the bytes copied, then
// onComplete, or onError when the command has no input or output or the copy fails.
package com.coder.ffmpeg.jni;

import com.coder.ffmpeg.call.ICallBack;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FFmpegCommand {

    /** Runs the command on a new thread; the callback is called there. */
    public static void runAsync(String[] cmd, ICallBack callBack) {
        Thread thread = new Thread(() -> run(cmd, callBack), "ffmpeg-stand-in");
        thread.setDaemon(true);
        thread.start();
    }

    private static void run(String[] cmd, ICallBack callBack) {
        if (callBack != null) {
            callBack.onStart();
        }
        try {
            String input = null;
            for (int i = 0; cmd != null && i + 1 < cmd.length; i++) {
                if ("-i".equals(cmd[i])) {
                    input = cmd[i + 1];
                }
            }
            String output = cmd == null || cmd.length == 0 ? null : cmd[cmd.length - 1];
            if (input == null || output == null || output.startsWith("-") || output.equals(input)) {
                throw new IllegalArgumentException("ffmpeg command needs -i <input> and an output");
            }
            copy(new File(input), new File(output), callBack);
        } catch (IOException | RuntimeException e) {
            if (callBack != null) {
                callBack.onError(e);
            }
            return;
        }
        if (callBack != null) {
            callBack.onComplete();
        }
    }

    private static void copy(File input, File output, ICallBack callBack) throws IOException {
        long total = Math.max(1, input.length());
        long done = 0;
        int reported = -1;
        try (InputStream in = new FileInputStream(input); OutputStream out = new FileOutputStream(output)) {
            byte[] buffer = new byte[64 * 1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                done += n;
                int progress = (int) (done * 100 / total);
                if (callBack != null && progress / 10 != reported / 10) {
                    reported = progress;
                    callBack.onProgress(progress);
                }
            }
        }
        if (callBack != null && reported != 100) {
            callBack.onProgress(100);
        }
    }
}
