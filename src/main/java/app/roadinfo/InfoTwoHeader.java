package app.roadinfo;

import java.nio.ByteBuffer;

/** Header of the second SR message after its status block: the type of the record that follows. */
public class InfoTwoHeader {
    public int type;

    /**
     * Consumes 4 bytes: the record type (5 sensor, 6 speed and position).
     */
    public void parse(ByteBuffer buffer) {
        type = buffer.getInt();
    }
}
