/*
 * Carries metadata about the privacy policy file. resolve runs the base envelope parsing and, on
 * success with non-null mData, copies file type, language type, update time and url.
 */
package com.hikvision.automobile.model.httpbo;

/**
 * 描述：获取后台隐私政策文件信息
 */
public class GetPolicyFileInfoBO extends BaseHttpBO {
    private int mFileType;
    private int mLanguageType;
    private String mUpdateTime;
    private String mUrl;

    public int getFileType() {
        return mFileType;
    }

    public int getLanguageType() {
        return mLanguageType;
    }

    public String getUpdateTime() {
        return mUpdateTime;
    }

    public String getUrl() {
        return mUrl;
    }


    @Override
    public void resolve(String result) {
        super.resolve(result);
        if(isSuccess && mData != null){
            // getIntValue maps an absent key to 0, so a missing type cannot be told apart from a
            // type of 0.
            mFileType = mData.getIntValue("fileType");
            mLanguageType = mData.getIntValue("languageType");
            mUpdateTime = mData.getString("updateTime");
            mUrl = mData.getString("url");
        }
    }
}
