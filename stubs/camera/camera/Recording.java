// Part of the camera stand-in: the bytes of a recording as the camera writes them, for the sample
// files of its folder and for its live stream. A video is a 40-byte file header ("IMKH", start and end
// in epoch seconds at 24 and 28, content length at 32, little-endian) and an MPEG-PS stream of 25
// frames a second. Each frame is a pack (00 00 01 BA, its clock at 40 ms steps) with one video PES
// packet of filler; the first frame of each second also carries the driving data as private_stream_2
// packets (00 00 01 BF): the record type byte, then the record, little-endian, in the layouts that
// app.roadinfo.SRInfoParser reads (type 7: speed or the g-sensor; type 1: an ADAS event every ten
// seconds). The GPS log beside a video holds one 48-byte record a second ("5678", longitude and
// latitude in 1/360000 degree, big-endian, at 16 and 20, valid flag at 36, 'E' and 'N' at 37 and 38).
package camera;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import javax.imageio.ImageIO;

public final class Recording {
    public static final int FPS = 25;
    /** The route starts here and heads north-east, 1/360000 degree units. */
    private static final int START_LAT = 30 * 360000 + 180000;
    private static final int START_LON = 120 * 360000 + 72000;

    private Recording() {
    }

    /** The file header and the stream of a video of the given length. */
    public static byte[] video(long startEpochSec, int seconds) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < seconds * FPS; i++) {
            byte[] f = frame(i);
            out.write(f, 0, f.length);
        }
        byte[] stream = out.toByteArray();
        ByteBuffer header = ByteBuffer.allocate(40).order(ByteOrder.LITTLE_ENDIAN);
        header.put(new byte[] {'I', 'M', 'K', 'H', 1, 1, 0, 0, 2, 0, 0, 1});
        header.putInt(24, (int) startEpochSec).putInt(28, (int) (startEpochSec + seconds))
                .putInt(32, 40 + stream.length).put(36, (byte) 1);
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        file.write(header.array(), 0, 40);
        file.write(stream, 0, stream.length);
        return file.toByteArray();
    }

    /** Frame i of a stream: one pack, timed at i * 40 ms. */
    public static byte[] frame(long i) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        long scr = i * 90000 / FPS;
        out.write(new byte[] {0, 0, 1, (byte) 0xBA,
                (byte) (0x44 | ((scr >> 30) & 7) << 3 | ((scr >> 28) & 3)), (byte) (scr >> 20),
                (byte) (((scr >> 15) & 0x1F) << 3 | 4 | ((scr >> 13) & 3)), (byte) (scr >> 5),
                (byte) ((scr & 0x1F) << 3 | 4), 1, 0x01, (byte) 0x89, (byte) 0xC3, (byte) 0xF8}, 0, 14);
        if (i % FPS == 0) {
            int second = (int) (i / FPS);
            packet(out, 0xBF, record(7, second % 2 == 0 ? speed(second) : sensor(second)));
            if (second % 10 == 5) {
                packet(out, 0xBF, record(1, event()));
            }
        }
        byte[] payload = new byte[1000];
        for (int k = 0; k < payload.length; k++) {
            payload[k] = (byte) (0x10 + (k + i) % 0xE0);
        }
        payload[0] = (byte) 0x80;
        payload[1] = 0;
        payload[2] = 0;
        packet(out, 0xE0, payload);
        return out.toByteArray();
    }

    /** One GPS record a second for the given length. */
    public static byte[] gps(int seconds) {
        ByteBuffer b = ByteBuffer.allocate(48 * seconds);
        for (int s = 0; s < seconds; s++) {
            int at = 48 * s;
            b.put(at, (byte) 0x56).put(at + 1, (byte) 0x78);
            b.putInt(at + 16, START_LON + 36 * s).putInt(at + 20, START_LAT + 36 * s);
            b.put(at + 36, (byte) 1).put(at + 37, (byte) 'E').put(at + 38, (byte) 'N');
        }
        return b.array();
    }

    /** A small solid JPEG, the camera's thumbnail or snapshot. */
    public static byte[] picture(Color color) {
        BufferedImage image = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 160, 90);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static void packet(ByteArrayOutputStream out, int streamId, byte[] payload) {
        out.write(new byte[] {0, 0, 1, (byte) streamId, (byte) (payload.length >> 8), (byte) payload.length}, 0, 6);
        out.write(payload, 0, payload.length);
    }

    private static byte[] record(int type, byte[] body) {
        byte[] r = new byte[body.length + 1];
        r[0] = (byte) type;
        System.arraycopy(body, 0, r, 1, body.length);
        return r;
    }

    private static ByteBuffer le(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    /** Status block (ADAS on), a 12-byte record header of type 6, then speed and position: valid flag at 34, km/h at 36. */
    private static byte[] speed(int second) {
        ByteBuffer b = le(48 + 12 + 56);
        b.put(8, (byte) 0x01).put(48, (byte) 6);
        b.putDouble(60 + 16, (START_LAT + 36 * second) / 360000.0).putDouble(60 + 24, (START_LON + 36 * second) / 360000.0);
        b.put(60 + 34, (byte) 1).putFloat(60 + 36, 40 + second % 30);
        return b.array();
    }

    /** Status block, a record header of type 5, then the g-sensor: x and y in milli-g at 16 and 20. */
    private static byte[] sensor(int second) {
        ByteBuffer b = le(48 + 12 + 48);
        b.put(8, (byte) 0x01).put(48, (byte) 5);
        b.putInt(60 + 16, 300 + 10 * (second % 10)).putInt(60 + 20, 400);
        return b.array();
    }

    /** One "front car starts" event (0x21) with its box on the picture. */
    private static byte[] event() {
        ByteBuffer b = le(20 + 20 + 16 + 4 + 8 + 24 + 8 + 12);
        b.put(12, (byte) 1);          // header valid
        b.put(40, (byte) 1);          // one event
        b.putInt(56, 0x21);           // its type
        b.putInt(68 + 16, 1);         // image info timestamp: boxes follow
        b.putShort(92, (short) 100).putShort(94, (short) 60).putShort(96, (short) 80).putShort(98, (short) 50);
        return b.array();
    }
}
