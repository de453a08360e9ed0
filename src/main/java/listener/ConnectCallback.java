/*
 * Reports whether a device connection succeeded or failed, and hands over a BaseFileModel result
 * either way.
 */
package listener;

import com.calverel.library.model.BaseFileModel;

/**
 * Outcome of DeviceClient.connect.
 */
public interface ConnectCallback {

    void onConnectSuccess(BaseFileModel result);

    void onConnectFailed(BaseFileModel result);
}
