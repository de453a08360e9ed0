/*
 * Plain mutable holder for a token reply, holding a message id, a result code, a version string
 * and the returned value in an integer param field. It only stores what it is given.
 */
package com.hikvision.automobile.model.oldjson;

/**
 * 获取Token响应
 */
public class OldGetTokenNumberJson {

    private int msg_id;

    /**
     * Numeric here, unlike the string param fields of the option and notification holders.
     */
    private int param;// int

    private int rval;// int

    private String version;

    public int getMsg_id() {
        return msg_id;
    }

    public int getParam() {
        return param;
    }

    public int getRval() {
        return rval;
    }

    public String getVersion() {
        return version;
    }

    public void setMsg_id(int msg_id) {
        this.msg_id = msg_id;
    }

    public void setParam(int param) {
        this.param = param;
    }

    public void setRval(int rval) {
        this.rval = rval;
    }

    public void setVersion(String version) {
        this.version = version;
    }

}
