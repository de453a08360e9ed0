// Stand-in for the callback types of the maker's native PlayM4 player library (not served).
// Only the callbacks the player classes of com.hikvision.playerlibrary register.
package org.MediaPlayer.PlayM4;

public class PlayerCallBack {

    /** Called once per displayed frame, on the player's own thread. */
    public interface PlayerDisplayCB {
        void onDisplay(int nPort, byte[] pBuf, int nSize, int nWidth, int nHeight, int nStamp, int nType, int nReserved);
    }

    /** Receives the stream bytes while pre-recording is on. */
    public interface PlayerPreRecordCB {
        void onPreRecord(int nPort, byte[] pBuf, int nSize);
    }

    /** Called once when a file, or a stream whose end was signalled, has been played to its end. */
    public interface PlayerPlayEndCB {
        void onPlayEnd(int nPort);
    }

    /** Called when the index of an opened file is ready. */
    public interface PlayerFileRefCB {
        void onFileRefDone(int nPort);
    }

    /**
     * Extra information carried in the stream, registered with Player.setAdditionalCallback;
     * nType tells the record kind and pData holds the record.
     */
    public interface PlayerAdditionalCB {
        void onAdditional(int nPort, int nType, int nFlag, int nValue, int nExtra, byte[] pData);
    }
}
