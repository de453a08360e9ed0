/*
 * Records, for one channel, whether normal recordings, images and event recordings are present, as
 * parsed from JSON by resolve.
 */
package com.calverel.library.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 文件存储状态模型
 */
public class MediaStoreModel implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable by later builds as long as the
     * fields stay compatible.
     */
    private static final long serialVersionUID = -8351615324596592110L;

    private int chan;             // 通道号

    private boolean normal;       // 是否有正常录像文件，true表示有，false表示没有

    private boolean image;        // 是否有图片，true表示有，false表示没有

    private boolean event;        // 是否有紧急录像文件，true表示有，false表示没有

    public MediaStoreModel() {
        super();
    }

    public int getChan() {
        return chan;
    }

    public boolean isEvent() {
        return event;
    }

    public boolean isImage() {
        return image;
    }

    public boolean isNormal() {
        return normal;
    }

    public MediaStoreModel resolve(JSONObject jsonObject) {
        // Null input returns null instead of this.
        if (jsonObject == null) {
            return null;
        }
        chan = jsonObject.optInt("chan");
        // Only 1 counts as present, so 0 or a missing key gives false.
        normal = jsonObject.optInt("normal") == 1;
        image = jsonObject.optInt("image") == 1;
        event = jsonObject.optInt("event") == 1;
        return this;
    }
}
