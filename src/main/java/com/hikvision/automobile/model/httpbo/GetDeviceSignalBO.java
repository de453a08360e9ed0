/*
 * Reads three integer signal values, system, strength and level, from the reply data; each is kept
 * as the raw number, and a missing key or a failed reply leaves it at 0.
 */
package com.hikvision.automobile.model.httpbo;

public class GetDeviceSignalBO extends BaseHttpBO {

    private int mSignalLevel;

    private int mSignalStrength;

    private int mSignalSystem;

    public int getSignalLevel() {
        return mSignalLevel;
    }

    public int getSignalStrength() {
        return mSignalStrength;
    }

    public int getSignalSystem() {
        return mSignalSystem;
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

        mSignalSystem = mData.getIntValue("signalSystem");

        mSignalStrength = mData.getIntValue("signalStrength");

        mSignalLevel = mData.getIntValue("signalLevel");
    }
}
