package app.config;

/**
 * Centralized URL and IP address constants for device hotspot communication.
 */
public class DeviceAddresses {

    public static final String HTTP_GATEWAY_URL = "http://192.168.1.1";
    public static final String HTTP_ALT_GATEWAY_URL = "http://192.168.10.1";
    /**
     * This is the host of HTTP_ALT_GATEWAY_URL without the scheme; change both together.
     */
    public static final String ALT_GATEWAY_IP = "192.168.10.1";
    public static final String HOTSPOT_IP = "192.168.42.1";
    public static final String RTSP_PLAYBACK_URL = "rtsp://192.168.1.254/xxx.mov";
    /**
     * Same address as HOTSPOT_IP; change both together.
     */
    public static final String HOTSPOT_GATEWAY_IP = "192.168.42.1";
    public static final String RTSP_LIVE_URL = "rtsp://192.168.42.1/ch1/sub/av_stream";
}
