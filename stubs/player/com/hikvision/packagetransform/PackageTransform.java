// Stand-in for the maker's native package-transform library (com.hikvision.packagetransform), which
// is not served and is not rebuilt here. It changes no container: startTransform copies the source
// file to the destination, and the real-time transform hands every input chunk unchanged to the
// callback given to startRealTimeTransform. Results: 0 for success, -1 for a failure or for input
// with no real-time transform started.
package com.hikvision.packagetransform;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PackageTransform {

    /** Receives the output of the real-time transform. */
    public interface TransformCallback {
        void onData(byte[] data, int length);
    }

    private static TransformCallback realTimeCallback;

    /**
     * Copies srcPath to destPath through tmpPath, so destPath only appears complete. Runs on the
     * calling thread.
     */
    public static synchronized int startTransform(String srcPath, String destPath, String tmpPath,
                                                  int srcType, int destType, int mode) {
        File tmp = new File(tmpPath);
        try (InputStream in = new FileInputStream(srcPath); OutputStream out = new FileOutputStream(tmp)) {
            byte[] buffer = new byte[64 * 1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            tmp.delete();
            return -1;
        }
        File dest = new File(destPath);
        dest.delete();
        return tmp.renameTo(dest) ? 0 : -1;
    }

    /** Starts a real-time transform; a later start replaces the earlier callback. */
    public static synchronized int startRealTimeTransform(int srcType, int destType, int mode,
                                                          TransformCallback callback) {
        realTimeCallback = callback;
        return callback != null ? 0 : -1;
    }

    public static int inputData(byte[] data, int length) {
        TransformCallback callback;
        synchronized (PackageTransform.class) {
            callback = realTimeCallback;
        }
        if (callback == null || data == null || length < 0 || length > data.length) {
            return -1;
        }
        byte[] out = new byte[length];
        System.arraycopy(data, 0, out, 0, length);
        callback.onData(out, length);
        return 0;
    }
}
