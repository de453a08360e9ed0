/*
 * Orders media files newest first by getTime(). Equal times fall back to the path: empty paths go
 * last, and other paths compare the four characters before the last dot in descending order.
 */
package com.hikvision.automobile.utils;

import android.text.TextUtils;

import com.hikvision.automobile.model.MediaFileModel;

import java.util.Comparator;

/**
 * 文件比较器
 */
public class MediaFileComparator implements Comparator<MediaFileModel> {
    @Override
    public int compare(MediaFileModel o1, MediaFileModel o2) {
        if (o1.getTime() > o2.getTime()) {
            return -1;
        } else if (o1.getTime() < o2.getTime()) {
            return 1;
        } else {
            // Empty paths sort after non-empty ones, and two empty paths compare equal.
            if (TextUtils.isEmpty(o1.getPath())) {
                return TextUtils.isEmpty(o2.getPath()) ? 0 : 1;
            }
            if (TextUtils.isEmpty(o2.getPath())) {
                return -1;
            }
            if (o1.getPath().lastIndexOf(".") < 4 || o2.getPath().lastIndexOf(".") < 4) {
                return 0;
            }
            // Example: for /v/0012.mp4 against /v/0034.mp4 the keys are 0012 and 0034, and
            // 0034.compareTo(0012) is positive, so the second file comes first.
            String str1 = o1.getPath().substring(o1.getPath().lastIndexOf(".") - 4, o1.getPath()
                .lastIndexOf("."));
            String str2 = o2.getPath().substring(o2.getPath().lastIndexOf(".") - 4, o2.getPath()
                .lastIndexOf("."));
            return str2.compareTo(str1);
        }

    }
}
