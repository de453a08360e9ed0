/*
 * Records three voice-control capability flags from a JSON response. Each flag is true exactly
 * when its key exists in the parameters object returned by resolveParamObject.
 */
package com.calverel.library.model.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 语音控制功能能力集
 *
 */
public class GetIntelligentVoiceControlCapabilitiesBO extends BaseResponseBO implements Serializable {

    private static final long serialVersionUID = 6854990179928679803L;

    private boolean hasVoiceControl;

    private boolean hasVoiceTakePhoto;

    private boolean hasVoiceAudioRecord;

    public boolean hasVoiceAudioRecord() {
        return hasVoiceAudioRecord;
    }

    public boolean hasVoiceControl() {
        return hasVoiceControl;
    }

    public boolean hasVoiceTakePhoto() {
        return hasVoiceTakePhoto;
    }

    @Override
    public void resolve(JSONObject jsonObject) {
        JSONObject paramsJsonObject = resolveParamObject(jsonObject);
        if (paramsJsonObject != null) {
            // Only the key's presence counts, so {"voiceControl":false} still gives true. With no
            // parameters object, the flags stay false on a fresh instance.
            this.hasVoiceControl = paramsJsonObject.has("voiceControl");
            this.hasVoiceTakePhoto = paramsJsonObject.has("voiceTakePhoto");
            this.hasVoiceAudioRecord = paramsJsonObject.has("voiceAudioRecord");
        }
    }

}
