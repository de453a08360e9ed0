/*
 * Reads live-stream figures from a successful response: a status code, the start time as text, and
 * the total watch and like counts. Nothing is set when isSuccess is false or mData is absent.
 */
package com.hikvision.automobile.model.httpbo;

/**
 * @ClassName: GetLiveInfoBO
 */

public class GetLiveInfoBO extends BaseHttpBO {

    private int mLiveStatus;    // 在线状态
    private String mOpenTime;   // 开播时间
    private int mWatchNum;      // 总观看人数
    private int mLikeNum;       // 总点赞人数

    public int getLikeNum() {
        return mLikeNum;
    }

    public int getLiveStatus() {
        return mLiveStatus;
    }

    public String getOpenTime() {
        return mOpenTime;
    }

    public int getWatchNum() {
        return mWatchNum;
    }

    @Override
    public void resolve(String data) {
        super.resolve(data);
        if (isSuccess) {
            if (null != mData) {
                // The status is kept as the raw integer the server sends; this class gives its
                // values no meaning.
                mLiveStatus = mData.getInteger("liveStatus");
                mOpenTime = mData.getString("openTime");
                mWatchNum = mData.getInteger("watchNum");
                mLikeNum = mData.getInteger("likeNum");
            }
        }
    }

}
