/*
 * Reads one device's state from the reply data: online, bound, activated and SIM-activated flags,
 * SSID, software version, language, upgrade state, SIM operator code, an H5 link and an
 * authentication flag. Each field is set only after the base envelope reports success with a data
 * object.
 */
package com.hikvision.automobile.model.httpbo;

public class GetDeviceInfoBO extends BaseHttpBO {

    private boolean isOnline;

    private boolean isBinded;

    private boolean isActivated;

    private String mSsid;

    private String mVersion;

    private String mLanguage;

    private int mUpgradeState;

    private boolean isSimActivated;

    private int mSimOperator;

    private String mH5Link;

    private boolean isNeedAuthentic;

    public String getH5Link() {
        return mH5Link;
    }

    public String getLanguage() {
        return mLanguage;
    }

    public int getSimOperator() {
        return mSimOperator;
    }

    public String getSsid() {
        return mSsid;
    }

    public int getUpgradeState() {
        return mUpgradeState;
    }

    public String getVersion() {
        return mVersion;
    }

    public boolean isActivated() {
        return isActivated;
    }

    public boolean isBinded() {
        return isBinded;
    }

    public boolean isNeedAuthentic() {
        return isNeedAuthentic;
    }

    public boolean isOnline() {
        return isOnline;
    }

    public boolean isSimActivated() {
        return isSimActivated;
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

        // onlineState and simActived are integers where only 1 means true, while binded, activated
        // and authenticJudge are read as JSON booleans; a missing key gives false either way.
        isOnline = mData.getIntValue("onlineState") == 1;

        isBinded = mData.getBooleanValue("binded");

        isActivated = mData.getBooleanValue("activated");

        mSsid = mData.getString("ssid");

        mVersion = mData.getString("softwareVersion");

        mLanguage = mData.getString("language");

        mUpgradeState = mData.getIntValue("upgradeState");

        isSimActivated = mData.getIntValue("simActived") == 1;

        // Stored as the raw integer from simOperators, 0 when the key is missing; nothing here
        // maps it to an operator.
        mSimOperator = mData.getIntValue("simOperators");

        mH5Link = mData.getString("simH5Link");

        isNeedAuthentic = mData.getBooleanValue("authenticJudge");
    }
}
