/*
 * Carries a list of MediaFileModel entries together with an index and a total as one Serializable
 * unit. Nothing here checks these values against each other, so the total need not match the list
 * size.
 */
package com.hikvision.automobile.model;

import java.io.Serializable;
import java.util.List;

/**
 * description: 设备存储的文件列表
 */

public class DeviceFileModel implements Serializable {

    private static final long serialVersionUID = -4673324565622627232L;

    private int mCurrIndex;

    private List<MediaFileModel> mFileList;

    private int mTotal;

    public int getCurrIndex() {
        return mCurrIndex;
    }

    public List<MediaFileModel> getFileList() {
        return mFileList;
    }

    public int getTotal() {
        return mTotal;
    }

    public void setCurrIndex(int currIndex) {
        mCurrIndex = currIndex;
    }

    /**
     * Stores the caller's list reference as given, so later changes to that list show through
     * getFileList.
     */
    public void setFileList(List<MediaFileModel> fileList) {
        mFileList = fileList;
    }

    public void setTotal(int total) {
        mTotal = total;
    }

    @Override
    public String toString() {
        return "DeviceFileModel{" +
                "mTotal=" + mTotal +
                ", mCurrIndex=" + mCurrIndex +
                ", mFileList=" + mFileList +
                '}';
    }
}
