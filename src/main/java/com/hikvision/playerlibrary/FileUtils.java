package com.hikvision.playerlibrary;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * File helpers of the player library, with the one byte reader that com.calverel.library.util.ByteUtils
 * (which holds the other byte conversions the player classes use) lacks.
 */
public class FileUtils {

    private static final String TAG = "FileUtils";

    /**
     * Little-endian 4 bytes starting at offset. For example {0, 1, 0, 0} gives 256.
     */
    public static int readIntLittleEndian(byte[] bytes, int offset) {
        return (bytes[offset] & 0xff) | (bytes[offset + 1] & 0xff) << 8
                | (bytes[offset + 2] & 0xff) << 16 | (bytes[offset + 3] & 0xff) << 24;
    }

    /**
     * Creates the missing parent folders and the file. True when the file exists afterwards, so an
     * existing file also gives true.
     */
    public static boolean createFileWithParents(String path) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        return file.exists() || file.createNewFile();
    }

    /**
     * Writes the whole array to path, replacing the file. A failure is logged and gives false.
     */
    public static boolean writeBytesToFile(byte[] data, String path) {
        try {
            if (data == null || !createFileWithParents(path)) {
                return false;
            }
            try (FileOutputStream out = new FileOutputStream(path)) {
                out.write(data);
            }
            return true;
        } catch (IOException e) {
            PlayerLog.error(TAG, "writeBytesToFile " + e.getMessage());
            return false;
        }
    }

    public static boolean deleteFile(File file) {
        return file != null && file.exists() && file.delete();
    }
}
