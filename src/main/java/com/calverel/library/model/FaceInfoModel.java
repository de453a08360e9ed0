/*
 * Maps one face record (numeric id, person name, identity id, image URL, group id and image
 * version) between JSON and Java. resolve and toJSONObject use the same keys, spelled with a
 * capital ID (faceID, identityID, groupID) while the Java fields use Id. Because the keys match, a
 * resolve followed by toJSONObject gives back the same keys.
 */
package com.calverel.library.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * FaceInfo模型
 */
public class FaceInfoModel {

    private int faceId;          // 人脸ID

    private String name;         // 人员名字

    private String identityId;   // 身份ID

    private String faceUrl;      // 图片地址

    private String groupId;      // 人脸所属的组ID

    private String faceVersion;  // 图片版本号

    public FaceInfoModel() {
        super();
    }

    public int getFaceId() {
        return faceId;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public String getFaceVersion() {
        return faceVersion;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getIdentityId() {
        return identityId;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns this for chaining. A missing key gives 0 for faceId and an empty string for the text
     * fields, so after resolve none of the strings is null.
     */
    public FaceInfoModel resolve(JSONObject jsonObject) {
        faceId = jsonObject.optInt("faceID");
        name = jsonObject.optString("name");
        identityId = jsonObject.optString("identityID");
        faceUrl = jsonObject.optString("faceUrl");
        groupId = jsonObject.optString("groupID");
        faceVersion = jsonObject.optString("faceVersion");
        return this;
    }

    public void setFaceId(int faceId) {
        this.faceId = faceId;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }

    public void setFaceVersion(String faceVersion) {
        this.faceVersion = faceVersion;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setIdentityId(String identityId) {
        this.identityId = identityId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public JSONObject toJSONObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("faceID", faceId);
            // A null string field makes put remove its key, so an instance filled through the
            // setters can serialize with fewer keys than resolve read.
            jsonObject.put("name", name);
            jsonObject.put("identityID", identityId);
            jsonObject.put("faceUrl", faceUrl);
            jsonObject.put("groupID", groupId);
            jsonObject.put("faceVersion", faceVersion);
            return jsonObject;
        } catch (JSONException e) {
            return null;
        }
    }

}
