/*
 * Builds driving-data records byte by byte and passes them to SRInfoParser's parseInfo2 and
 * parseInfo1, then checks the fields each call fills or leaves null. Record 2 carries a type byte
 * that picks the speed or sensor reading. Record 1 gives event types, image boxes and debug types
 * only when its header's valid byte is set.
 */
package com.hikvision.automobile.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.hikvision.privateinfo.ImageRegion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import app.roadinfo.SRInfoParser;

/** The driving-data records of the stream's extra info, as the playback overlays read them. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SRInfoParserTest {

    /**
     * Zero-filled and little-endian, so every unwritten byte reads as 0 and the multi-byte puts
     * land in the order the parser reads them.
     */
    private static ByteBuffer le(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    /** Record 7: a 48-byte status block, a 12-byte header with the record type, then the record. */
    private static byte[] info2(int type, int recordSize) {
        // The record starts at byte 60. Byte 8 is set to 1 and the type goes in the first byte of
        // the header, at 48.
        ByteBuffer b = le(48 + 12 + recordSize);
        b.put(8, (byte) 0x01).put(48, (byte) type);
        return b.array();
    }

    @Test
    public void speedRecordGivesStateAndSpeed_zeroStateMeansNoSpeed() {
        byte[] speed = info2(6, 56);
        // The state byte goes at 94 and the float 57 at 96. The parser puts the state in
        // speedInfo.speed and the float in speedInfo.accelX.
        ByteBuffer.wrap(speed).order(ByteOrder.LITTLE_ENDIAN).put(60 + 34, (byte) 1).putFloat(60 + 36, 57f);
        SRInfoParser info = new SRInfoParser();
        info.parseInfo2(speed);
        assertEquals(1, info.speedInfo.speed);
        assertEquals(57f, info.speedInfo.accelX, 0f);
        assertNull(info.roadInfo);

        // An all-zero record body gives speed -1.
        SRInfoParser none = new SRInfoParser();
        none.parseInfo2(info2(6, 56));
        assertEquals(-1, none.speedInfo.speed);
    }

    @Test
    public void sensorRecordGivesGravityAxes_unknownTypeLeavesNothing() {
        byte[] sensor = info2(5, 48);
        // The ints at 76 and 80 come back as roadInfo.first and second.
        ByteBuffer.wrap(sensor).order(ByteOrder.LITTLE_ENDIAN).putInt(60 + 16, 300).putInt(60 + 20, -400);
        SRInfoParser info = new SRInfoParser();
        info.parseInfo2(sensor);
        assertEquals(300, info.roadInfo.first);
        assertEquals(-400, info.roadInfo.second);

        SRInfoParser other = new SRInfoParser();
        // Type 9 fills neither roadInfo nor speedInfo.
        other.parseInfo2(info2(9, 56));
        assertNull(other.roadInfo);
        assertNull(other.speedInfo);
    }

    /** Record 1: header, system block, one event with its body, the image block and its box, no debug. */
    private static ByteBuffer info1(int valid, int eventType, int debugCount) {
        // 112 bytes: valid byte at 12, event type int at 56, four shorts at 92 to 98 (posX 100
        // first, height 50 last), debug count at 100.
        ByteBuffer b = le(112);
        b.put(12, (byte) valid).put(40, (byte) 1).putInt(56, eventType);
        b.putInt(84, 1);
        b.putShort(92, (short) 100).putShort(94, (short) 60).putShort(96, (short) 80).putShort(98, (short) 50);
        b.put(100, (byte) debugCount);
        return b;
    }

    @Test
    public void eventRecordGivesTypesAndBoxes_onlyWhenTheHeaderIsValid() {
        SRInfoParser info = new SRInfoParser();
        info.parseInfo1(info1(1, 0x21, 0).array());
        assertArrayEquals(new int[] {0x21}, info.eventTypes);
        ImageRegion box = (ImageRegion) info.images[0];
        assertEquals(100, box.posX);
        assertEquals(50, box.height);
        assertEquals(0, info.debugTypes.length);

        SRInfoParser invalid = new SRInfoParser();
        invalid.parseInfo1(info1(0, 0x21, 0).array());
        assertNull(invalid.eventTypes);
        assertNull(invalid.images);

        SRInfoParser badDebug = new SRInfoParser();
        // A debug count of 9 with only 11 bytes left nulls debugTypes but keeps the event types.
        badDebug.parseInfo1(info1(1, 0x21, 9).array());
        assertArrayEquals(new int[] {0x21}, badDebug.eventTypes);
        assertNull(badDebug.debugTypes);
    }
}
