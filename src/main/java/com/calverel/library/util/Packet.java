/*
 * Mutable holder that pairs a message id, -1 until set, with the raw bytes to send; PacketQueue
 * compares packets by id alone.
 */
package com.calverel.library.util;

public class Packet {
    private int id = -1;
    private byte[] data;

    public byte[] getData() {
        return data;
    }

    public int getId() {
        return id;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setId(int id) {
        this.id = id;
    }

}
