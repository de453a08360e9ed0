package com.hikvision.automobile.model.oldjson;

/**
 * Reply to the legacy device info request (msg_id 11).
 */
public class OldGetDeviceInfoJson {

    private int msg_id;
    private int rval;
    private String camera_type;
    private String firm_ver;
    private String firm_date;
    private String param_version;
    private String serial_num;
    private String verify_code;
    private String language;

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

    public String getCamera_type() {
        return camera_type;
    }

    public void setCamera_type(String camera_type) {
        this.camera_type = camera_type;
    }

    public String getFirm_ver() {
        return firm_ver;
    }

    public void setFirm_ver(String firm_ver) {
        this.firm_ver = firm_ver;
    }

    public String getFirm_date() {
        return firm_date;
    }

    public void setFirm_date(String firm_date) {
        this.firm_date = firm_date;
    }

    public String getParam_version() {
        return param_version;
    }

    public void setParam_version(String param_version) {
        this.param_version = param_version;
    }

    public String getSerial_num() {
        return serial_num;
    }

    public void setSerial_num(String serial_num) {
        this.serial_num = serial_num;
    }

    public String getVerify_code() {
        return verify_code;
    }

    public void setVerify_code(String verify_code) {
        this.verify_code = verify_code;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
