package net;

import com.calverel.library.model.FileListModel;

/**
 * Receives the events a device reports, once added with DeviceClient.addListener.
 */
public interface DeviceEventListener {

    void onDeviceEvent(FileListModel event);
}
