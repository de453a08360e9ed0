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
    /**
     * The system property camera.host points it elsewhere (e.g. 127.0.0.1); a test that runs a
     * camera of its own sets it, as it sets CameraConstants.cameraHost.
     */
    public static String HOTSPOT_IP = System.getProperty("camera.host", "192.168.42.1");
    public static final String RTSP_PLAYBACK_URL = "rtsp://192.168.1.254/xxx.mov";
    /**
     * Same address as HOTSPOT_IP; change both together.
     */
    public static final String HOTSPOT_GATEWAY_IP = HOTSPOT_IP;
    public static final String RTSP_LIVE_URL = "rtsp://" + HOTSPOT_IP + "/ch1/sub/av_stream";

    /**
     * One of the camera's fixed addresses named in the code, or the camera address
     * (CameraConstants.cameraHost, the camera.host setting) when that points away from its default.
     */
    public static String host(String fixedIp) {
        String camera = app.camera.protocol.CameraConstants.cameraHost;
        return "192.168.42.1".equals(camera) ? fixedIp : camera;
    }

    /** "http://" and host(fixedIp), with the camera's HTTP port when it is not the default 80. */
    public static String httpUrl(String fixedIp) {
        int port = app.camera.protocol.CameraConstants.cameraHttpPort;
        return "http://" + host(fixedIp) + (port == 80 ? "" : ":" + port);
    }
}
