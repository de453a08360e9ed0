/*
 * Holds a version, URL, introduction text and device model, filled by resolve from the reply data
 * after a successful envelope check, or set directly through the setters.
 */
package com.hikvision.automobile.model.httpbo;

public class GetEnergySpecificationBO extends BaseHttpBO {
    private String version;
    private String url;
    private String introduction;
    private String deviceModel;


    public String getDeviceModel() {
        return deviceModel;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getUrl() {
        return url;
    }

    public String getVersion() {
        return version;
    }

    @Override
    public void resolve(String source) {
        super.resolve(source);

        if (!isSuccess) {
            return;
        }

        if (mData == null) {
            return;
        }

        // Each value is read as a string, so a missing key gives null; the setters can overwrite
        // these values after resolve.
        version = mData.getString("version");
        url = mData.getString("url");
        introduction=mData.getString("introduction");
        deviceModel = mData.getString("deviceModel");

    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
