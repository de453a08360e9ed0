// Stand-in for the callback types of the maker's native NPClient stream client (not served).
package org.hik.np;

public class NPClientCB {

    /** Session data: type 0 the SDP, 1 a video RTP packet, 2 an audio RTP packet, 3 a chunk of an HTTP body. */
    public interface NPCDataCB {
        void onNPCData(int handle, int dataType, byte[] data, int length, byte[] userData);
    }

    /** Session messages: type 1 tells that the server ended the stream or the connection broke. */
    public interface NPCMsgCB {
        void onNPCMsg(int handle, int msgType, byte[] msg, int length, byte[] userData);
    }
}
