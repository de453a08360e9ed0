package com.hikvision.automobile.utils;

import com.calverel.library.DeviceClient;

/**
 * The link to a camera that the build connects as a secondary device
 * (AppBuildConfig.secondaryConnectType): it runs over DeviceClient's session.
 */
public class SecondaryDeviceClient {

    /**
     * Stops the session and closes the link.
     */
    public static void disconnect() {
        DeviceClient.getInstance().logout(null);
    }
}
