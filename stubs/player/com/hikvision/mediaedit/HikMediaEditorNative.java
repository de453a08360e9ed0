// Stand-in for the native side of com.hikvision.mediaedit.HikMediaEditor: the maker's libHikMediaEditor,
// which is not served and is not rebuilt here. It edits nothing: startEdit copies the source file to the
// destination through the temporary file (no cut, no re-encoding), then calls the editor's
// MediaEditFinishCB, as the native library does, with the destination and 0, or -1 when the copy fails.
package com.hikvision.mediaedit;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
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
        int result = copy(sourceFile, destFile, tmpFile) ? 0 : -1;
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

    private static boolean copy(String sourceFile, String destFile, String tmpFile) {
        if (sourceFile == null || destFile == null) {
            return false;
        }
        File tmp = new File(tmpFile != null ? tmpFile : destFile + ".tmp");
        try (InputStream in = new FileInputStream(sourceFile); OutputStream out = new FileOutputStream(tmp)) {
            byte[] buffer = new byte[64 * 1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            tmp.delete();
            return false;
        }
        File dest = new File(destFile);
        dest.delete();
        return tmp.renameTo(dest);
    }
}
