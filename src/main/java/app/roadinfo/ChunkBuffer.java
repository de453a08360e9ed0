package app.roadinfo;

import java.io.DataInputStream;
import java.io.IOException;

public class ChunkBuffer {
    public byte[] data = new byte[2048];

    /**
     * Reads 2048 bytes into data, blocking until the whole chunk has arrived.
     */
    public void read(DataInputStream dis) {
        try {
            dis.readFully(data, 0, data.length);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
