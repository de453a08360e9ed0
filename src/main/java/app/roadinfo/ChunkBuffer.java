package app.roadinfo;

import java.io.DataInputStream;
import java.io.IOException;

public class ChunkBuffer {
    public byte[] data = new byte[2048];

    /**
     * Reads up to 2048 bytes into data. A single read call may fill fewer.
     */
    public void read(DataInputStream dis) {
        try {
            dis.read(data, 0, data.length);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
