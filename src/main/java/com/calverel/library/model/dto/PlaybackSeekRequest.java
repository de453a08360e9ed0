/*
 * Builds the message with msgId 2503 for seeking in playback of a given path. The header holds the
 * path, an integer seek value, and the seek type and protocol codes. Both enum fields fall back to
 * 0 when they are unset, so serialisation does not fail on them.
 */
package com.calverel.library.model.dto;

import com.calverel.library.DeviceClient;
import com.calverel.library.enums.ProtocolType;
import com.calverel.library.enums.SeekType;
import com.calverel.library.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class PlaybackSeekRequest extends ChannelRequest {
    private String path;
    private int seek;
    private SeekType seekType;
    private ProtocolType protocol;

    public void setPath(String path) {
        this.path = path;
    }

    public void setProtocol(ProtocolType protocol) {
        this.protocol = protocol;
    }

    public void setSeek(int seek) {
        this.seek = seek;
    }

    public void setSeekType(SeekType seekType) {
        this.seekType = seekType;
    }

    @Override
    public String toJsonString() {
        JSONObject root = new JSONObject();
        try {
            root.put("msgId", 2503);
            JSONObject header = new JSONObject();
            // With org.json, a null path removes the key, so an unset path is left out of the
            // header.
            header.put("path", path);
            header.put("seek", seek);
            // A null enum is sent as 0 rather than throwing. For example, an unset seekType and
            // protocol give "seekType":0,"protocol":0.
            header.put("seekType", seekType == null ? 0 : seekType.getType());
            header.put("protocol", protocol == null ? 0 : protocol.getType());
            fillEnvelope(root, header);
            return root.toString();
        } catch (JSONException e) {
            AppLog.e(DeviceClient.TAG, e.getMessage());
        }
        // Returned only after a logged JSONException, so an empty result marks a failed build.
        return "";
    }
}
