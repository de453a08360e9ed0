/*
 * Describes which clip settings a device supports: an optional duration range, and whether upload
 * and save options exist.
 */
package com.calverel.library.model;

import java.io.Serializable;

import org.json.JSONObject;

public class ClipModel implements Serializable {

    private static final long serialVersionUID = 6335674225676L;

    // 剪辑时长
    private MaxAndMinModel mTime;
    // 上传云端
    private boolean hasUpload;
    // 保存至本地
    private boolean hasSave;

    public MaxAndMinModel getTime() {
        return mTime;
    }

    public boolean hasSave() {
        return hasSave;
    }

    public boolean hasUpload() {
        return hasUpload;
    }

    /**
     * The flags record only whether the keys are present, not their values. If "time" holds a
     * non-object, getJSONObject throws and the stack trace is printed. Both flags then keep their
     * previous values because their assignments are skipped.
     */
    public ClipModel resolve(JSONObject json) {
        try {
            if (json.has("time")) {
                mTime = new MaxAndMinModel().resolve(json.getJSONObject("time"));
            }
            hasUpload = json.has("upload");
            hasSave = json.has("save");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

}
