/*
 * Plain mutable holder for a reply that carries a length, a message id, a result code and a
 * fastjson array of parameters. It has no logic beyond its getters and setters.
 */
package com.hikvision.automobile.model.oldjson;

import com.alibaba.fastjson.JSONArray;

public class OldGetAllParamsJson {

    private int len;

    private int msg_id;

    /**
     * Kept as an untyped fastjson array, so callers must read and convert each parameter entry
     * themselves.
     */
    private JSONArray param;

    private int rval;

    public int getLen() {
        return len;
    }

    public int getMsg_id() {
        return msg_id;
    }

    public JSONArray getParam() {
        return param;
    }

    public int getRval() {
        return rval;
    }

    public void setLen(int len) {
        this.len = len;
    }

    public void setMsg_id(int msg_id) {
        this.msg_id = msg_id;
    }

    public void setParam(JSONArray param) {
        this.param = param;
    }

    public void setRval(int rval) {
        this.rval = rval;
    }

}
