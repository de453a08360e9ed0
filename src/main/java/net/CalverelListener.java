package net;

import com.calverel.library.model.BaseFileModel;

/**
 * Outcome of a DeviceClient session call (connection state, logout, commands).
 */
public interface CalverelListener {

    void onSuccess(BaseFileModel result);

    void onFailure(BaseFileModel result);
}
