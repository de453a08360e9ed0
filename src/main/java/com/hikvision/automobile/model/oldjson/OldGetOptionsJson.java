/*
 * Plain mutable holder for a reply to an options query: the queried parameter name, its permission
 * string, a result code and the allowed values as a raw fastjson array. No field is checked or
 * converted on the way in or out.
 */
package com.hikvision.automobile.model.oldjson;

import com.alibaba.fastjson.JSONArray;

/**
 * 查询对象可选值响应
 */
public class OldGetOptionsJson {

    private int msg_id;// int

    /**
     * Left as a raw fastjson array; the type of each element is up to whoever reads it.
     */
    private JSONArray options;

    private String param;// 要查询的参数值

    private String permission;// 参数设置权限

    private int rval;// 返回结果

    public int getMsg_id() {
        return msg_id;
    }

    public JSONArray getOptions() {
        return options;
    }

    public String getParam() {
        return param;
    }

    public String getPermission() {
        return permission;
    }

    public int getRval() {
        return rval;
    }

    public void setMsg_id(int msg_id) {
        this.msg_id = msg_id;
    }

    public void setOptions(JSONArray options) {
        this.options = options;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public void setRval(int rval) {
        this.rval = rval;
    }

}
