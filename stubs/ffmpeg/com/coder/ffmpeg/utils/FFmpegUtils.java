// Stand-in for the command builders of the FFmpeg command library com.coder.ffmpeg (not served).
// They build ordinary ffmpeg command lines, which the stand-in FFmpegCommand runs as a plain copy.
package com.coder.ffmpeg.utils;

public class FFmpegUtils {

    /** Cuts duration seconds from start seconds of srcFile into destFile, copying the streams. */
    public static String[] cutVideo2(String srcFile, int start, int duration, String destFile) {
        return new String[] {"ffmpeg", "-y", "-ss", String.valueOf(start), "-t", String.valueOf(duration),
                "-i", srcFile, "-vcodec", "copy", "-acodec", "copy", destFile};
    }

    /**
     * Remuxes srcFile into destFile, copying the streams. The flag is the caller's login state; the
     * command is the same either way.
     */
    public static String[] transformVideo(String srcFile, String destFile, boolean isNoLogin) {
        return new String[] {"ffmpeg", "-y", "-i", srcFile, "-c", "copy", destFile};
    }
}
