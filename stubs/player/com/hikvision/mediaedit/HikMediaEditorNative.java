// Stand-in for the native side of com.hikvision.mediaedit.HikMediaEditor: the maker's libHikMediaEditor,
// which is not served and is not rebuilt here. It re-encodes nothing: startEdit writes the source file to
// the destination through the temporary file, keeping for an MPEG-PS source (the camera's format, the
// stream possibly after its 40-byte "IMKH" file header, which is kept) only the packs (00 00 01 BA) whose clock lies from cutStart to cutEnd seconds after the first pack, and
// copying any other source whole; then it calls the editor's MediaEditFinishCB, as the native library
// does, with the destination and 0, or -1 when the copy fails or the cut keeps nothing.
package com.hikvision.mediaedit;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

final class HikMediaEditorNative {

    private HikMediaEditorNative() {
    }

    /**
     * The arguments in the order HikPlayClipActivity passes them: source, destination, temporary
     * file, cut start and end in seconds, audio type, audio sample rate and the private-format flag.
     * Runs on the calling thread.
     */
    static void startEdit(HikMediaEditor editor, String sourceFile, String destFile, String tmpFile,
                          int cutStart, int cutEnd, int audioType, int sampleRate, int privateFormat) {
        int result = copy(sourceFile, destFile, tmpFile, cutStart, cutEnd) ? 0 : -1;
        try {
            Method finish = HikMediaEditor.class.getDeclaredMethod("MediaEditFinishCB", String.class, int.class);
            finish.setAccessible(true);
            finish.invoke(editor, destFile, result);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            throw new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean copy(String sourceFile, String destFile, String tmpFile, int cutStart, int cutEnd) {
        if (sourceFile == null || destFile == null) {
            return false;
        }
        File tmp = new File(tmpFile != null ? tmpFile : destFile + ".tmp");
        try (OutputStream out = new FileOutputStream(tmp)) {
            byte[] data = Files.readAllBytes(new File(sourceFile).toPath());
            int head = data.length > 44 && data[0] == 'I' && data[1] == 'M' && data[2] == 'K' && data[3] == 'H' ? 40 : 0;
            boolean ps = data.length > head + 14 && data[head] == 0 && data[head + 1] == 0 && data[head + 2] == 1
                    && data[head + 3] == (byte) 0xBA;
            int kept = 0;
            long first = -1;
            if (ps) {
                out.write(data, 0, head);
            }
            for (int at = ps ? head : 0; at >= 0 && at < data.length; ) {
                int next = ps ? nextPack(data, at + 4) : -1;
                int end = next < 0 ? data.length : next;
                long ms = ps ? scrMs(data, at) : 0;
                first = first < 0 ? ms : first;
                if (!ps || ms - first >= cutStart * 1000L && ms - first < cutEnd * 1000L) {
                    out.write(data, at, end - at);
                    kept++;
                }
                at = next;
            }
            if (kept == 0) {
                throw new IOException("the cut holds no pack of the source");
            }
        } catch (IOException e) {
            tmp.delete();
            return false;
        }
        File dest = new File(destFile);
        dest.delete();
        return tmp.renameTo(dest);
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
        return ((b4 & 0x38) << 27 | (b4 & 0x03) << 28 | b5 << 20 | (b6 & 0xF8) << 12 | (b6 & 0x03) << 13
                | b7 << 5 | b8 >> 3) / 90;
    }
}
