package com.yalantis.ucrop.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * Stand-in for the file helpers the app imports from the image-crop library; the served crop
 * library has no such class. Only the members the app calls: whether a path is a web address,
 * and a file's type from its first bytes or from a Content-Type header.
 */
public class FileUtils {

    public static boolean isHttp(String path) {
        return path != null && (path.startsWith("http://") || path.startsWith("https://"));
    }

    public static boolean isValidURL(String url) {
        if (!isHttp(url)) {
            return false;
        }
        try {
            new java.net.URL(url).toURI();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * "PDF" for a file that starts with "%PDF", else "".
     */
    public static String getFileType(File file) {
        byte[] head = new byte[4];
        try (InputStream in = new FileInputStream(file)) {
            if (in.read(head) == 4 && "%PDF".equals(new String(head, "US-ASCII"))) {
                return "PDF";
            }
        } catch (IOException ignored) {
        }
        return "";
    }

    /**
     * The file extension for a Content-Type such as "application/pdf; charset=..." ("pdf").
     */
    public static String getFileType(String contentType) {
        if (contentType == null || !contentType.contains("/")) {
            return "";
        }
        String subtype = contentType.substring(contentType.indexOf('/') + 1);
        int end = subtype.indexOf(';');
        return (end < 0 ? subtype : subtype.substring(0, end)).trim().toLowerCase(Locale.US);
    }
}
