/*
 * Parses one image match record (channel, match id, type and image name) from JSON, and has no
 * method that writes it back.
 */
package com.calverel.library.model;

import org.json.JSONObject;

/**
 * 图片匹配模型
 */
public class ImageMatchModel extends BaseFileModel {

    private int channel;

    /**
     * Returns the field that resolve fills from chanNo, not BaseFileModel's channel.
     */
    @Override
    public int getChannel() {
        return channel;
    }

    private int matchId;

    private int type;

    private String imageName;

    public String getImageName() {
        return imageName;
    }

    public int getMatchId() {
        return matchId;
    }


    public int getType() {
        return type;
    }

    public ImageMatchModel resolve(JSONObject jsonObject) {
        // Null input returns null instead of this.
        if (jsonObject == null) {
            return null;
        }
        channel = jsonObject.optInt("chanNo");
        matchId = jsonObject.optInt("matchID");
        type = jsonObject.optInt("type");
        imageName = jsonObject.optString("imageName");

        return this;
    }
}
