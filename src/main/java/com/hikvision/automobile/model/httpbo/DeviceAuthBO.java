/*
 * Reads a device status from the reply data, where status 0 sets isOffline and 1 sets isOnline;
 * any other value, or a failed reply, leaves both false.
 */
package com.hikvision.automobile.model.httpbo;

public class DeviceAuthBO extends BaseHttpBO {

    private boolean isOffline;

    private boolean isOnline;

    public boolean isOffline() {
        return isOffline;
    }

    public boolean isOnline() {
        return isOnline;
    }

    @Override
    public void resolve(String source) {
        super.resolve(source);

        if (!isSuccess) {
            return;
        }

        if (mData == null) {
            return;
        }

        isOffline = mData.getIntValue("status") == 0;

        isOnline = mData.getIntValue("status") == 1;

    }

}
