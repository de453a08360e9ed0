/*
 * Callback through which playback reports parsed info events and error codes.
 */
package com.hikvision.playerlibrary;

import app.roadinfo.SRInfoParser;

public interface PlaybackCallback {
    void onInfo(SRInfoParser dataParser, int what, int extra);

    void onError(int errorCode);
}
