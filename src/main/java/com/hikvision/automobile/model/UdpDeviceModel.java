/*
 * Holds a device's SSID, a timestamp string and a nested Protocol with type and algorithm strings,
 * all as plain mutable fields, and toString prints every field, including the Protocol through its
 * own toString.
 */
package com.hikvision.automobile.model;

public class UdpDeviceModel {

    private String ssid;
    private String timestamp;
    private Protocol protocol;
    public String getSsid() {
        return ssid;
    }
    public String getTimestamp() {
        return timestamp;
    }

    public Protocol getProtocol() {
        return protocol;
    }
    public void setSsid(String ssid) {
        this.ssid = ssid;
    }
    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
    public void setProtocol(Protocol protocol) {
        this.protocol = protocol;
    }

    @Override
    public String toString() {
        // String concatenation prints null fields as null: ssid "cam", timestamp "1" and no
        // protocol give UdpDeviceModel{ssid='cam', timestamp='1', protocol=null}.
        return "UdpDeviceModel{"
                + "ssid='" + ssid + '\''
                + ", timestamp='" + timestamp + '\''
                + ", protocol=" + protocol + '}';
    }

    /**
     * Static, so a Protocol can be built and set on its own without an enclosing UdpDeviceModel.
     */
    public static class Protocol{
        private String type;
        private String algorithm;
        public String getType() {
            return type;
        }
        public String getAlgorithm() {
            return algorithm;
        }
        public void setType(String type) {
            this.type = type;
        }
        public void setAlgorithm(String algorithm) {
            this.algorithm = algorithm;
        }

        @Override
        public String toString() {
            return "Protocol{"
                    + "type='" + type + '\''
                    + ", algorithm='" + algorithm + '\''
                    + '}';
        }
    }
}
