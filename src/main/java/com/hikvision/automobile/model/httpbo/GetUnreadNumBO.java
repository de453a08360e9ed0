/*
 * Reads the count of unread messages from unreadNum once the base class has parsed a successful
 * response; the count stays 0 before that.
 */
package com.hikvision.automobile.model.httpbo;

/**
 * 描述：获取未读消息数
 */
public class GetUnreadNumBO extends BaseHttpBO {
    private int unreadNum;

    public int getUnreadNum() {
        return unreadNum;
    }

    @Override
    public void resolve(String result) {
        super.resolve(result);
        if(isSuccess && mData != null){
            unreadNum = mData.getInteger("unreadNum");
        }
    }
}
