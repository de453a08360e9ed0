/*
 * Reads a fixed 48-byte status block in the buffer's byte order: two ints, the enableMask byte
 * with three reserved bytes, then nine ints. parseInfo2 reads it first and tests each bit of
 * enableMask.
 */
package app.roadinfo;

import java.nio.ByteBuffer;

public class StatusInfo {
    public int firstWord;
    public int secondWord;
    /**
     * A signed byte; parseInfo2 masks out single bits, so its sign has no effect.
     */
    public byte enableMask;
    public byte[] reserved = new byte[3];

    public int thirdWord;
    public int fourthWord;
    public int fifthWord;
    public int sixthWord;
    public int seventhWord;
    public int eighthWord;
    public int ninthWord;
    public int tenthWord;
    public int eleventhWord;
    public void parse(ByteBuffer buffer) {
        firstWord = buffer.getInt();
        secondWord = buffer.getInt();
        enableMask = buffer.get();
        buffer.get(reserved);
        thirdWord = buffer.getInt();
        fourthWord = buffer.getInt();
        fifthWord = buffer.getInt();
        sixthWord = buffer.getInt();
        seventhWord = buffer.getInt();
        eighthWord = buffer.getInt();
        ninthWord = buffer.getInt();
        tenthWord = buffer.getInt();
        eleventhWord = buffer.getInt();
    }
}
