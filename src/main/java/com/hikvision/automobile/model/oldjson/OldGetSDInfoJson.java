package com.hikvision.automobile.model.oldjson;

/**
 * Reply to the legacy storage card info request (msg_id 100); the space figures as the camera
 * gives them.
 */
public class OldGetSDInfoJson {

    private int msg_id;
    private int rval;
    private int total_space;
    private int free_space;

    public int getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(int msg_id) {
        this.msg_id = msg_id;
    }

    public int getRval() {
        return rval;
    }

    public void setRval(int rval) {
        this.rval = rval;
    }

    public int getTotal_space() {
        return total_space;
    }

    public void setTotal_space(int total_space) {
        this.total_space = total_space;
    }

    public int getFree_space() {
        return free_space;
    }

    public void setFree_space(int free_space) {
        this.free_space = free_space;
    }
}
