// Stand-in for the EZVIZ Open SDK (com.videogo.openapi.EZConstants), a remote-video service that is not
// served: the playback rates the app sets.
package com.videogo.openapi;

public class EZConstants {

    public enum EZPlaybackRate {
        EZ_PLAYBACK_RATE_1(1),
        EZ_PLAYBACK_RATE_2_1(2),
        EZ_PLAYBACK_RATE_4_1(4),
        EZ_PLAYBACK_RATE_8_1(8),
        EZ_PLAYBACK_RATE_16_1(16);

        public final int speed;

        EZPlaybackRate(int speed) {
            this.speed = speed;
        }
    }
}
