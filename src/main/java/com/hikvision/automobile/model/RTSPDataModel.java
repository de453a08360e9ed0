/*
 * Pairs a raw byte array with a message id that stays -1 until setMsgId runs. The array reference
 * is stored as given.
 */
package com.hikvision.automobile.model;

public class RTSPDataModel {

    private byte[] data;

    private int msgId = -1;

    public byte[] getData() {
        return data;
    }

    public int getMsgId() {
        return msgId;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }
}
