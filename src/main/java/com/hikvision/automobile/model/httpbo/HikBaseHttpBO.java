package com.hikvision.automobile.model.httpbo;

/**
 * The cloud's reply envelope read as a plain bean: data stays JSON text, for the caller to parse
 * into its own type.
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
