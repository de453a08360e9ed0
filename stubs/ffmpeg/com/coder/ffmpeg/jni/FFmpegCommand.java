// Stand-in for the FFmpeg command library com.coder.ffmpeg (FFmpeg built for Android; not served and
// not rebuilt). runAsync takes the command's input (-i) and output (the last argument) and copies the
// input's bytes to the output: no transcoding. A cut (-ss start, -t length, in seconds) is applied
// only to an MPEG-PS input, the camera's own format (the stream may follow a 40-byte "IMKH" file
// header, which is kept), by keeping the packs (00 00 01 BA) whose system clock reference lies in
// [first pack + start, first pack + start + length); any other input is copied whole, since a byte range of another container would not play. Progress is reported in
// steps of the bytes read, then onComplete, or onError when the command has no input or output, the
// cut keeps nothing, or the copy fails.
package com.coder.ffmpeg.jni;

import com.coder.ffmpeg.call.ICallBack;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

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
            double start = 0;
            double length = -1;
            for (int i = 0; cmd != null && i + 1 < cmd.length; i++) {
                if ("-i".equals(cmd[i])) {
                    input = cmd[i + 1];
                } else if ("-ss".equals(cmd[i])) {
                    start = Double.parseDouble(cmd[i + 1]);
                } else if ("-t".equals(cmd[i])) {
                    length = Double.parseDouble(cmd[i + 1]);
                }
            }
            String output = cmd == null || cmd.length == 0 ? null : cmd[cmd.length - 1];
            if (input == null || output == null || output.startsWith("-") || output.equals(input)) {
                throw new IllegalArgumentException("ffmpeg command needs -i <input> and an output");
            }
            byte[] data = Files.readAllBytes(new File(input).toPath());
            report(callBack, 50);
            int first = firstPack(data);
            byte[] result = first >= 0 && (start > 0 || length >= 0)
                    ? cutPs(data, first, (long) (start * 1000), length < 0 ? Long.MAX_VALUE : (long) (length * 1000))
                    : data;
            if (first >= 0 && firstPack(result) < 0) {
                throw new IOException("the cut holds no pack of the input");
            }
            try (OutputStream out = new FileOutputStream(output)) {
                out.write(result);
            }
            report(callBack, 100);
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

    private static void report(ICallBack callBack, int progress) {
        if (callBack != null) {
            callBack.onProgress(progress);
        }
    }

    /** Where the stream's first pack is: at 0, or after a camera file header; -1 for another format. */
    private static int firstPack(byte[] b) {
        int at = b.length > 44 && b[0] == 'I' && b[1] == 'M' && b[2] == 'K' && b[3] == 'H' ? 40 : 0;
        return b.length > at + 14 && b[at] == 0 && b[at + 1] == 0 && b[at + 2] == 1 && b[at + 3] == (byte) 0xBA ? at : -1;
    }

    /** The bytes before the first pack, then the packs whose clock lies in [first + startMs, first + startMs + lengthMs). */
    private static byte[] cutPs(byte[] b, int firstPack, long startMs, long lengthMs) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(b, 0, firstPack);
        long first = -1;
        int at = firstPack;
        while (at >= 0 && at < b.length) {
            int next = nextPack(b, at + 4);
            int end = next < 0 ? b.length : next;
            long ms = scrMs(b, at);
            if (first < 0) {
                first = ms;
            }
            long offset = ms - first;
            if (offset >= startMs && offset - startMs < lengthMs) {
                out.write(b, at, end - at);
            }
            at = next;
        }
        return out.toByteArray();
    }

    private static int nextPack(byte[] b, int from) {
        for (int i = from; i + 3 < b.length; i++) {
            if (b[i] == 0 && b[i + 1] == 0 && b[i + 2] == 1 && b[i + 3] == (byte) 0xBA) {
                return i;
            }
        }
        return -1;
    }

    /** The pack's system clock reference (MPEG-2 layout) in milliseconds. */
    private static long scrMs(byte[] b, int i) {
        if (i + 9 > b.length) {
            return 0;
        }
        long b4 = b[i + 4] & 0xff;
        long b5 = b[i + 5] & 0xff;
        long b6 = b[i + 6] & 0xff;
        long b7 = b[i + 7] & 0xff;
        long b8 = b[i + 8] & 0xff;
        long scr = (b4 & 0x38) << 27 | (b4 & 0x03) << 28 | b5 << 20 | (b6 & 0xF8) << 12 | (b6 & 0x03) << 13
                | b7 << 5 | b8 >> 3;
        return scr / 90;
    }
}
