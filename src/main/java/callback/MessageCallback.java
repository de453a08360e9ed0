package callback;

/**
 * Receives the camera messages a listener registered for with CameraClient.
 */
public interface MessageCallback {

    void postMessage(int msgId, String content);
}
