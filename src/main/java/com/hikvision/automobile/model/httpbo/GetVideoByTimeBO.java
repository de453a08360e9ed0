/*
 * Describes one recording segment on the time axis: its type, start, end and duration. It is
 * parsed from a bare JSON object rather than a response envelope, because resolve skips the base
 * class. GetVideoByTimeListBO supplies each element this way.
 */
package com.hikvision.automobile.model.httpbo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * 描述：中间区域视频列表BO
 */
public class GetVideoByTimeBO extends BaseHttpBO {

    /**
     * "fileType":1,
     * "startTime":100,
     * "endTime":10000,
     * "duration":10000
     */
    // 0：通道停止录像，1：通道普通录像，2：通道报警录像 3：通道事件录像 4：同一时刻重叠录像文件
    private int mFileType;
    // 时间轴 以视图地图上边界对应区域的最小时间为参考, 以秒为单位,按本参数获取录像数据时，录像数据不包含重叠文件。
    private String mStartTime;
    // 格式是以秒为单位的 UINT32类型为终点时间。
    private String mEndTime;
    // 播放时长：以停止帧和开始帧之间的差值计算。单位：秒
    private int mDuration;

    public int getDuration() {
        return mDuration;
    }

    public String getEndTime() {
        return mEndTime;
    }

    public int getFileType() {
        return mFileType;
    }

    public String getStartTime() {
        return mStartTime;
    }


    @Override
    public void resolve(String result) {
        JSONObject jsonObject = JSON.parseObject(result);
        if(jsonObject != null){
            mFileType = jsonObject.getInteger("fileType");
            // Start and end are stored as the string form of the values, so numbers in the
            // response arrive here as digit strings.
            mStartTime = jsonObject.getString("startTime");
            mEndTime = jsonObject.getString("endTime");
            mDuration = jsonObject.getInteger("duration");
        }
    }

    /**
     * Replaces the parsed end bound; a later resolve call overwrites it again.
     */
    public void setEndTime(String mEndTime) {
        this.mEndTime = mEndTime;
    }

    /**
     * Replaces the parsed start bound, independent of the end bound; nothing checks that start
     * stays before end.
     */
    public void setStartTime(String mStartTime) {
        this.mStartTime = mStartTime;
    }
}
