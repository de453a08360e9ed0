/*
 * Receives a status code with a message and player id, or a duration with a file path.
 */
package com.hikvision.playerlibrary;

public interface PlayerStatusListener {

    void onStatus(int status, String msg, int playerId);

    void onMessage(int duration, String filePath);
}
