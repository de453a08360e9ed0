/*
 * Plain mutable holder for a pushed notification that names a parameter, with a message id, an
 * integer token and a type string. No field is validated, and nothing is derived from the values;
 * it only stores and returns what it is given.
 */
package com.hikvision.automobile.model.oldjson;

/**
 * 获取当前设备的参数值推送
 */
public class OldNotificationJson {

    private int msg_id;

    private String param;// 要查询的参数

    private int token;

    private String type;

    public int getMsg_id() {
        return msg_id;
    }

    public String getParam() {
        return param;
    }

    public int getToken() {
        return token;
    }

    public String getType() {
        return type;
    }

    public void setMsg_id(int msg_id) {
        this.msg_id = msg_id;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public void setToken(int token) {
        this.token = token;
    }

    public void setType(String type) {
        this.type = type;
    }

}
