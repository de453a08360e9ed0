/*
 * Decodes two little-endian binary messages into public fields that callers read after each call.
 * parseInfo1 walks one buffer in a strict order: header, then (if flag1 is 1) system message,
 * event count, skipped bytes, event codes, event bodies, an image block, image entries and a debug
 * section. parseInfo2 reads a status block and a typed record, then a road or speed record chosen
 * by that type. Fields are overwritten in place, so values from earlier calls survive wherever a
 * call does not reach them.
 */
package app.roadinfo;

import com.hikvision.privateinfo.AppLogger;
import com.hikvision.privateinfo.ObjectList;
import com.hikvision.privateinfo.ImageRegion;
import com.hikvision.privateinfo.LaneDetection;
import com.hikvision.privateinfo.ObjectStatus;
import com.hikvision.privateinfo.RoadBarrier;
import com.hikvision.privateinfo.RoadSignData;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class SRInfoParser {
    /**
     * Log tags: TAG_INFO1 marks lines from parseInfo1, TAG_INFO2 lines from parseInfo2.
     */
    private final static String TAG_INFO1 = "SRInfo1";
    private final static String TAG_INFO2 = "SRInfo2";



    /**
     * Parsed first by parseInfo1; its flag1 decides whether anything else in the message is read.
     */
    public Slot mainHeader = new Slot();
    /**
     * Type codes of the latest message's events in wire order; events holds the parsed body at the
     * same index, or null when the code matches no case.
     */
    public int[] eventTypes;
    public Object[] events;
    public ShortMetadata systemMessage = new ShortMetadata();

    /**
     * Read after the events; its timestamp decides whether image entries follow.
     */
    public ObjectStatus adasImageInfo = new ObjectStatus();
    /**
     * One entry per event index, filled only when adasImageInfo.timestamp is positive; otherwise
     * the array from an earlier call stays.
     */
    public Object[] images;

    /*DEBUG信息*/
    public TimeRecord debugInfo = new TimeRecord();
    /**
     * Debug type codes and, at the same index, parsed debug bodies; slots for 0xe013, 0xe014 and
     * unknown codes stay null.
     */
    public int[] debugTypes;
    public Object[] debugData;
    /**
     * Assigned only when a debug entry of type 0xe015 is parsed; otherwise it keeps an earlier
     * call's value.
     */
    public GeoStatus location;


    /**
     * Leading block of the second message; parseInfo2 decodes its enableMask bits.
     */
    public StatusInfo statusInfo = new StatusInfo();
    /**
     * Its type byte selects what parseInfo2 reads next: 5 fills roadInfo, 6 fills speedInfo.
     */
    public RecordInfo infoTwo = new RecordInfo();
    public ExtraRecord roadInfo;

    public SpeedInfo speedInfo;

    /**
     * Each parse must consume exactly its own bytes, or every later field is read from the wrong
     * place. Any exception is caught and printed, for example BufferUnderflowException when buf is
     * shorter than the fields it declares. Fields parsed before the failure keep their new values
     * and the rest keep their old ones.
     */
    public void parseInfo1(byte[] buf) {
        try {
            // Copies buf into a new buffer and sets little-endian order for every multi-byte read,
            // including those inside the parse methods. flip then sets the limit to buf.length and
            // the position to 0.
            ByteBuffer buffer = ByteBuffer.allocate(buf.length);
            buffer.put(buf);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            ((Buffer) buffer).flip();
            mainHeader.parse(buffer);
            AppLogger.logInfo(TAG_INFO1, "mHMIHeaderInfo.valid = " + mainHeader.flag1);
            // When flag1 is anything but 1, the call ends here and all other fields are left
            // untouched.
            if (mainHeader.flag1 == 1) {
                systemMessage.parse(buffer);
                // This is a signed byte, so counts above 127 read as negative and, like zero, skip
                // the event section.
                byte eventCount = buffer.get();//事件计数
                AppLogger.logInfo(TAG_INFO1, "mHMISystemMessage.number = " + eventCount);
                //跳过未使用的字段
                buffer.get();
                // With the byte read above, 15 bytes are skipped in all: 1 + 2 + 4 + 4 + 4.
                buffer.get(new byte[2]);
                buffer.getInt();
                buffer.getInt();
                buffer.get(new byte[4]);

                // All type codes come before any body, so the first loop must finish before the
                // second starts reading bodies in the same order.
                if (eventCount > 0) {
                    eventTypes = new int[eventCount];
                    events = new Object[eventCount];
                    AppLogger.logInfo(TAG_INFO1, "mEventTypes.length = " + eventTypes.length);
                    for (int i = 0; i < eventTypes.length; i++) {
                        eventTypes[i] = buffer.getInt();//事件类型
                        AppLogger.logInfo(TAG_INFO1, "mEventTypes " + i + " = " + eventTypes[i]);
                    }
                    // offset only sums the expected body sizes for the log and never moves the
                    // buffer. For example, a lane event (72) and a sign event (24) give 96.
                    int offset = 0;
                    for (int i = 0; i < eventTypes.length; i++) {
                        AppLogger.logInfo(TAG_INFO1, "mEventTypes " + i + " = " + eventTypes[i]);
                        // Each branch advances the buffer by its body's length. A code that
                        // matches no case reads nothing and leaves events[i] null, and the next
                        // body is read from the current position.
                        switch (eventTypes[i]) {
                            case 0x10:
                            case 0x220:
                            case 0x221:
                            case 0x222:
                                AppLogger.logInfo(TAG_INFO1, "1 ADASRoadLineInfo " + eventTypes[i]);
                                LaneDetection laneDetection = new LaneDetection();
                                laneDetection.readFromBuffer(buffer);
                                events[i] = laneDetection;
                                AppLogger.logInfo(TAG_INFO1, "ADASRoadLineInfo " + laneDetection.toString());
                                offset += 72;
                                break;

                            case 0x310:
                            case 0x311:
                            case 0x312:
                            case 0x313:
                                AppLogger.logInfo(TAG_INFO1, "2 ADASRoadTrafficSignInfo " + eventTypes[i]);
                                RoadSignData roadTrafficSignInfo = new RoadSignData();
                                roadTrafficSignInfo.readFromBuffer(buffer);
                                events[i] = roadTrafficSignInfo;
                                AppLogger.logInfo(TAG_INFO1, "ADASRoadTrafficSignInfo " + roadTrafficSignInfo.toString());
                                offset += 24;
                                break;

                            case 0x21:
                            case 0x22:
                                AppLogger.logInfo(TAG_INFO1, "4 StartInfo " + eventTypes[i]);
                                StartInfo startInfo = new StartInfo();
                                startInfo.parse(buffer);
                                events[i] = startInfo;
                                AppLogger.logInfo(TAG_INFO1, "StartInfo " + startInfo.toString());
                                offset += 6;
                                break;

                            case 0x114:
                            case 0x111:
                            case 0x112:
                            case 0x211:
                            case 0x212:
                            case 0x213:
                                AppLogger.logInfo(TAG_INFO1, "3 ADASRoadBarrierInfo " + eventTypes[i]);
                                RoadBarrier roadBarrier = new RoadBarrier();
                                roadBarrier.readFromBuffer(buffer);
                                events[i] = roadBarrier;
                                AppLogger.logInfo(TAG_INFO1, "ADASRoadBarrierInfo " + roadBarrier.toString());
                                offset += 140;
                                break;
                        }
                    }
                    AppLogger.logInfo(TAG_INFO1, "event size = " + offset);
                }
                // The image block follows the events even when the message had none.
                adasImageInfo.readFromBuffer(buffer);
                int imageSize = 0;
                AppLogger.logInfo(TAG_INFO1, "mADASImageInfo size = " + adasImageInfo.timestamp);
                if (adasImageInfo.timestamp > 0) {
                    // imageCount is 0 when there were no events, because eventTypes may then still
                    // hold an earlier message's codes.
                    int imageCount = eventCount > 0 ? eventTypes.length : 0;
                    images=new Object[imageCount];
                    for (int i = 0; i < imageCount; i++) {
                        AppLogger.logInfo(TAG_INFO1, "mEventTypes " + i + " = " + eventTypes[i]);
                        // Codes map differently here than for events: 0x21, 0x22 and the sign
                        // codes all take a region, and 0xF030 to 0xF032 have image entries but no
                        // event body.
                        switch (eventTypes[i]) {
                            case 0x10:
                            case 0x220:
                            case 0x221:
                            case 0x222:
                                AppLogger.logInfo(TAG_INFO1, "1 ADASImageLineInfo " + eventTypes[i]);
                                ObjectList objectList = new ObjectList();
                                objectList.readFromBuffer(buffer);
                                images[i] = objectList;
                                // imageSize is only logged. A lane entry counts 4 plus 4 per item,
                                // so 3 items give 16; region and 0xF030 entries count 8, while
                                // 0xF031 and 0xF032 add nothing.
                                imageSize += 4;
                                imageSize += objectList.items.size() * 4;
                                break;
                            case 0x114:
                            case 0x21:
                            case 0x22:
                            case 0x111:
                            case 0x112:
                            case 0x211:
                            case 0x212:
                            case 0x213:
                            case 0x310:
                            case 0x311:
                            case 0x312:
                            case 0x313:
                                AppLogger.logInfo(TAG_INFO1, "2 ADASImageRectInfo " + eventTypes[i]);
                                ImageRegion imageRectInfo = new ImageRegion();
                                imageRectInfo.readFromBuffer(buffer);
                                images[i] = imageRectInfo;
                                AppLogger.logInfo(TAG_INFO1, "ADASImageRectInfo " + imageRectInfo.toString());
                                imageSize += 8;
                                break;
                            case 0xF030:
                                AppLogger.logInfo(TAG_INFO1, "3 HATAdRvResInfo " + eventTypes[i]);
                                ExtendedInfo hatAdRvResInfo = new ExtendedInfo();
                                hatAdRvResInfo.parse(buffer);
                                images[i] = hatAdRvResInfo;
                                imageSize += 8;
                                break;

                            case 0xF031:
                                AppLogger.logInfo(TAG_INFO1, "4 HATAdRvResInfo");
                                PairRecord hatDrvResInfo = new PairRecord();
                                hatDrvResInfo.parse(buffer);
                                images[i] = hatDrvResInfo;
                                break;

                            case 0xF032:
                                AppLogger.logInfo(TAG_INFO1, "5 HATAdRvResInfo");
                                PresetTable hatDrivResInfo = new PresetTable();
                                hatDrivResInfo.parse(buffer);
                                images[i] = hatDrivResInfo;

                                break;
                        }
                    }
                }
                AppLogger.logInfo(TAG_INFO1, "imageSize = " + imageSize);

                // The debug section is read whether or not any image entries were present; its
                // count comes from debugInfo.kind.
                debugInfo.parse(buffer);
                int count = debugInfo.kind;
                AppLogger.logInfo(TAG_INFO1, "mHATAdDebugInfo.num = " + debugInfo.kind);
                // A count outside 0 to 8 ends parsing here, so debugTypes and debugData keep their
                // values from the previous call.
                if (count > 8 || count < 0) return;
                debugTypes = new int[count];
                debugData = new Object[count];
                // As with events, all debug codes come before their bodies.
                for (int i = 0; i < count; i++) {
                    debugTypes[i] = buffer.getInt();
                    AppLogger.logInfo(TAG_INFO1, "mDebugTypes " + i + " = " + debugTypes[i]);
                }

                for (int i = 0; i < debugTypes.length; i++) {
                    switch (debugTypes[i]) {
                        case 0xe010:
                            AppLogger.logInfo(TAG_INFO1, "1 VCAEdrCameraStaticInf");
                            LargeStatus largeStatus = new LargeStatus();
                            largeStatus.parse(buffer);
                            debugData[i] = largeStatus;
                            break;
                        case 0xe014:
                            AppLogger.logInfo(TAG_INFO1, "2 0xE014");
                            // A 0xe014 body is 64 bytes that are consumed but not stored, so
                            // debugData[i] stays null.
                            buffer.get(new byte[64]);
                            break;
                        // 0xe013 consumes no bytes, so the next body is read right after the
                        // previous one.
                        case 0xe013:
                            AppLogger.logInfo(TAG_INFO1, "5 VCA_DEBUG_INFO");
                            break;
                        case 0xe012:
                            AppLogger.logInfo(TAG_INFO1, "4 HATAdVechileDataType1");
                            CompositeRecord adVehicleDataType1 = new CompositeRecord();
                            adVehicleDataType1.parse(buffer);
                            debugData[i] = adVehicleDataType1;
                            break;
                        case 0xe015:
                            AppLogger.logInfo(TAG_INFO1, "3 HATAdLocationData");
                            location = new GeoStatus();
                            location.parse(buffer);
                            debugData[i] = location;
                            AppLogger.logInfo(TAG_INFO1, "x = " + location.x + " y = " + location.y);
                            AppLogger.logInfo(TAG_INFO1, location.roll + " " + location.pitch + " " + location.yaw);

                            break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reads a status block, then a record whose type picks an optional body; any other type stops
     * after the record. Exceptions are caught and printed as in parseInfo1.
     */
    public void parseInfo2(byte[] buf) {
        try {
            ByteBuffer buffer = ByteBuffer.allocate(buf.length);
            buffer.put(buf);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            ((Buffer) buffer).flip();

            statusInfo.parse(buffer);
            // Each flag tests one bit of enableMask, from bit 0 to bit 7, and is only logged; a
            // mask of 0x05 makes ADAS and LSS true. The bit 7 test still works on the signed byte,
            // because sign extension keeps 0x80 set.
            boolean ADAS = (statusInfo.enableMask & 0x01) == 0x01;
            boolean BSD_LCA = (statusInfo.enableMask & 0x02) == 0x02;
            boolean LSS = (statusInfo.enableMask & 0x04) == 0x04;
            boolean CMSR = (statusInfo.enableMask & 0x08) == 0x08;
            boolean EBW_CWR = (statusInfo.enableMask & 0x10) == 0x10;
            boolean ACC = (statusInfo.enableMask & 0x20) == 0x20;
            boolean BLIS = (statusInfo.enableMask & 0x40) == 0x40;
            boolean FCW_PCW = (statusInfo.enableMask & 0x80) == 0x80;
            AppLogger.logInfo(TAG_INFO2, ADAS + " " + BSD_LCA + " " + LSS + " " + CMSR + " " + EBW_CWR + " " + ACC + " " + BLIS + " " + FCW_PCW);
            infoTwo.parse(buffer);
            AppLogger.logInfo(TAG_INFO2, infoTwo.type + "");
            // roadInfo and speedInfo get new objects only for their own type; the other keeps
            // whatever an earlier call stored.
            switch (infoTwo.type) {
                case 0x05: {
                    roadInfo = new ExtraRecord();
                    roadInfo.parse(buffer);
                    AppLogger.logInfo(TAG_INFO2, roadInfo.first + " " + roadInfo.second + " " + roadInfo.third);
                }
                break;
                case 6: {
                    speedInfo = new SpeedInfo();
                    speedInfo.parse(buffer);
                    if (speedInfo.speed == 0) {
                        speedInfo.speed = -1;
                    }
                    AppLogger.logInfo(TAG_INFO2, "speed: " + speedInfo.speed + " " + speedInfo.accelX);
                }
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }







}
