package com.hikvision.automobile.model.httpbo;

/**
 * The {code,msg,success,data} reply as a plain bean for JsonUtils.parseObject. Unlike BaseHttpBO,
 * data stays as its JSON text, so a list can be parsed from it as well as an object.
 */
public class HikBaseHttpBO {

    private String code;
    private String msg;
    private boolean success;
    private String data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
