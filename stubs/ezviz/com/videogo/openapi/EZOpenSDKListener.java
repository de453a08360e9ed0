// Stand-in for the EZVIZ Open SDK (com.videogo.openapi.EZOpenSDKListener), a remote-video service that is not
// served: the stream-download callback and its error.
package com.videogo.openapi;

public class EZOpenSDKListener {

    public interface EZStreamDownloadCallback {
        void onSuccess(String filePath);

        void onError(EZStreamDownloadError error);
    }

    public enum EZStreamDownloadError {
        ERROR_NO_RECORD,
        ERROR_WRITE_FILE
    }
}
