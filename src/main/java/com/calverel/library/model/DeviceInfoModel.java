/*
 * Holds a device's identity and address data: serial, firmware version, model, IP, name, MAC, port
 * and numeric id. Values are set through the constructors or setters, and the class does no
 * parsing or serialization of its own. The fields are declared partly before and partly after the
 * accessors, and each keeps its default until assigned: null for the strings and 0 for id.
 */
package com.calverel.library.model;

/**
 * 设备信息模型
 */
public class DeviceInfoModel {


    /**
     * 序列号
     */
    private String serial;

    /**
     * 固件版本号
     */
    private String version;

    /**
     * 型号
     */
    private String model;

    /**
     * Leaves every field at its default, so callers fill it through the setters.
     */
    public DeviceInfoModel() {
        super();
    }

    public String getMac() {
        return mac;
    }

    public String getVersion() {
        return version;
    }

    /**
     * The port is kept as a string, so callers needing a number must parse it themselves.
     */
    public String getPort() {
        return port;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIp() {
        return ip;
    }

    public String getSerial() {
        return serial;
    }

    public String getModel() {
        return model;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setVersion(String version) {
        this.version = version;
    }


    public void setPort(String port) {
        this.port = port;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public void setModel(String model) {
        this.model = model;
    }

    /**
     * 设备的IP
     */
    private String ip;

    /**
     * 设备的名称
     */
    private String name;

    /**
     * MAC地址
     */
    private String mac;

    /**
     * 设备的端口号
     */
    private String port;

    /**
     * 设备Id
     */
    private int id;


    /**
     * Short form for when only the identity is known: ip and mac stay null.
     */
    public DeviceInfoModel(int id, String name, String port, String serial, String version, String model) {
        this.id = id;
        this.name = name;
        this.port = port;
        this.serial = serial;
        this.version = version;
        this.model = model;
    }

    /**
     * Full form. ip and mac come between name and port in the argument order, so calls that switch
     * from the shorter constructor must insert them there.
     */
    public DeviceInfoModel(int id, String name, String ip, String mac, String port, String serial, String version, String model) {
        this.id = id;
        this.name = name;
        this.ip = ip;
        this.mac = mac;
        this.port = port;
        this.serial = serial;
        this.version = version;
        this.model = model;
    }


}
