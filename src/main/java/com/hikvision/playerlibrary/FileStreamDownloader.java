/*
 * Runs on its own thread to request one file over TCP and stream its bytes to a listener, using
 * either a binary request or a JSON request chosen by newProtocol. run() connects and calls
 * sendRequest() to write the request. It then reads the reply in a loop, splitting it into packets
 * that each begin with a 16-byte header, and passes payload bytes out through dispatchData().
 * Every DownloadCallback call is posted to the main looper, while FileInfoCallback is called
 * directly on the download thread. The constructors, seek() and setHost() only set fields that
 * run() and sendRequest() read, so they matter before start() or before a reconnect.
 */
package com.hikvision.playerlibrary;

import android.os.Handler;
import android.os.Looper;

import app.config.DeviceAddresses;

import com.calverel.library.util.ByteUtils;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class FileStreamDownloader extends Thread {

    private static final String TAG = FileStreamDownloader.class.getSimpleName();
    private final DownloadCallback listener;
    /**
     * setHost() replaces this; the new value is used only by connections made after the change.
     */
    private String host = DeviceAddresses.HOTSPOT_IP;

    private Socket socket; //通讯用的套接字
    private InputStream inputStream; //读取数据流
    private OutputStream outputStream; //写入数据流
    private final String fileName;
    private int channel = 1;

    /**
     * Every read() result is added, including -1, so this equals -1 only when the very first read
     * hits end of stream; run() uses that to retry once.
     */
    private int totalRead = 0;// 读取到的总体积
    /**
     * Payload bytes handed to onData so far, headers excluded; isFileComplete() compares it with
     * fileSize.
     */
    private int receivedSize = 0;
    /**
     * Bytes of the current packet, its 16-byte header included, received since that packet began;
     * once this exceeds packetSize + 16, the surplus belongs to the next packet.
     */
    private int pendingSize = 0;
    /**
     * True until the first reply header is consumed; that header also carries the status checked
     * before any data is passed on.
     */
    private boolean firstPacket = true;
    private boolean headerParsed = false;
    /**
     * Holds a 16-byte packet header split across two reads; headLength is how many of its bytes
     * the next read still has to supply.
     */
    private byte[] headBuffer;
    private int headLength = 0;
    private int packetSize = 0; //包大小

    /**
     * -1 means the size is still unknown; a later header may supply it, or a status 99 header
     * fixes it to receivedSize.
     */
    private long fileSize = 0;  //文件大小
    private final int protocolVersion = 1;
    private boolean retried = false;
    /**
     * Set once a result is reported inside the loop, so the code after the loop does not report a
     * second one.
     */
    private boolean finished = false;

    /**
     * Posts listener calls to the main thread, where they run in posting order while the download
     * thread moves on.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Used both as a status value that marks the end of data and as the error code for an
     * incomplete transfer.
     */
    private static final int ERROR_END_CODE = 99;

    private int seekType = 0;
    private int seekValue = 0;

    /**
     * Index in the current read where undispatched payload starts: 16 after the first reply
     * header, headLength after a split header is completed, else 0.
     */
    private int offset = 0; // 用于处理分包的偏移

    private boolean newProtocol = false;
    /**
     * volatile so that cancel() on another thread is seen by the read loop.
     */
    private volatile boolean running = true;
    private FileInfoCallback infoCallback;

    /**
     * Overloads fill the omitted values with defaults: channel 1, the binary protocol, and no info
     * callback.
     */
    public FileStreamDownloader(DownloadCallback listener, String fileName) {
        this.listener = listener;
        this.fileName = fileName;
        PlayerLog.info(TAG, "init 1 file name = " + fileName);
    }

    public FileStreamDownloader(DownloadCallback listener, String fileName, int channel) {
        this.listener = listener;
        this.fileName = fileName;
        this.channel = channel;
        PlayerLog.info(TAG, "init 2 file name = " + fileName);
    }

    public FileStreamDownloader(DownloadCallback listener, FileInfoCallback infoCallback, String fileName, int channel) {
        this.listener = listener;
        this.infoCallback = infoCallback;
        this.fileName = fileName;
        this.channel = channel;
        PlayerLog.info(TAG, "init 3 file name = " + fileName);
    }

    public FileStreamDownloader(DownloadCallback listener, String fileName, boolean newProtocol) {
        this.listener = listener;
        this.fileName = fileName;
        this.newProtocol = newProtocol;
        PlayerLog.info(TAG, "init 4 file name = " + fileName);
    }

    public FileStreamDownloader(DownloadCallback listener, String fileName, int channel,
                                boolean newProtocol) {
        this.listener = listener;
        this.fileName = fileName;
        this.channel = channel;
        this.newProtocol = newProtocol;
        PlayerLog.info(TAG, "init 5 file name = " + fileName);
    }

    public FileStreamDownloader(DownloadCallback listener, FileInfoCallback infoCallback, String fileName, int channel,
                                boolean newProtocol) {
        this.listener = listener;
        this.infoCallback = infoCallback;
        this.fileName = fileName;
        this.channel = channel;
        this.newProtocol = newProtocol;
        PlayerLog.info(TAG, "init 6 file name = " + fileName);
    }

    /**
     * The loop checks this only before each read, so a read that is already blocked keeps waiting
     * for data or end of stream; the code after the loop then reports finished or error 103.
     */
    public void cancel() {
        this.running = false;
    }

    /**
     * sendRequest() writes these values into the request, so they apply only to a request made
     * after this call, at start or on a reconnect.
     */
    public void seek(int type, int value) {
        PlayerLog.info(TAG, "seekType = " + type + " seekValue = " + value);
        this.seekType = type;
        this.seekValue = value;
    }


    /**
     * All four methods run on the main thread through the handler, some time after the download
     * thread posts them.
     */
    public interface DownloadCallback {
        void onError(int code);

        void onFinished();

        void onData(byte[] data);

        void onFileSize(long mFileSize);
    }

    /**
     * Unlike DownloadCallback, this is called directly on the download thread, at most once per
     * run.
     */
    public interface FileInfoCallback {
        void onFileInfo(int time, int fileSize, int fileType);
    }

    /**
     * For .mp4 and video names, reads the first 40 bytes of a payload chunk as little-endian words
     * at 24, 28 and 32, plus a type byte at 36. The first value passed on is the word at 28 minus
     * the word at 24; for example, 160 and 100 give 60. A chunk shorter than 40 bytes leaves
     * headerParsed false, so the next chunk is tried instead.
     */
    private void parseFileHeader(byte[] bytes) {
        if (!headerParsed) {
            if ((fileName.endsWith(".mp4") || fileName.endsWith("video")) && bytes.length >= 40) {
                byte[] header = Arrays.copyOfRange(bytes, 0, 40);
                PlayerLog.info(TAG, ByteUtils.bytesToHex(header));

                int fileSizeOffset = FileUtils.readIntLittleEndian(Arrays.copyOfRange(header, 24, 28),
                        0);
                int fileSizeEnd = FileUtils.readIntLittleEndian(Arrays.copyOfRange(header, 28, 32),
                        0);
                int length = FileUtils.readIntLittleEndian(Arrays.copyOfRange(header, 32, 36),
                        0);

                PlayerLog.info(TAG, fileSizeOffset + " " + fileSizeEnd + " " + length);

                int fileType = FileUtils.readIntLittleEndian(new byte[] {header[36], 0, 0, 0},
                        0);
                PlayerLog.info(TAG, "fileType = " + fileType);

                headerParsed = true;
                if (infoCallback != null) {
                    infoCallback.onFileInfo(fileSizeEnd - fileSizeOffset, length, fileType);
                }
            }
        }
    }

    /**
     * True once receivedSize reaches fileSize while the size is known; sizes 0 and -1 never count
     * as complete. For example, fileSize 1000 completes at receivedSize 1000 but not at 999.
     */
    private boolean isFileComplete() {
        return fileSize != 0 && fileSize != -1 && (receivedSize - 40 >= fileSize ||
                receivedSize >= fileSize);
    }

    private void notifyError(int code) {
        if (listener != null) {
            listener.onError(code);
        }
    }

    private void notifyFinished() {
        if (listener != null) {
            listener.onFinished();
        }
    }

    private void notifyData(byte[] data) {
        if (listener != null) {
            listener.onData(data);
        }
    }

    private void notifyFileSize() {
        if (listener != null) {
            listener.onFileSize(fileSize);
        }
    }

    /**
     * Under the new protocol with .mp4 or video names, a TokenRequest JSON is written to the
     * socket first. A failed write is only printed, so the error is posted either way.
     */
    private void reportError(int code) {
        if (newProtocol && (fileName.endsWith(".mp4") || fileName.endsWith("video"))) {
            TokenRequest dataRequest = new TokenRequest();
            String text = dataRequest.toJson();
            PlayerLog.info(TAG, "write: " + text);
            try {
                if (outputStream != null) {
                    outputStream.write(text.getBytes(StandardCharsets.UTF_8));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        handler.post(() -> notifyError(code));
    }

    /**
     * Same TokenRequest write as reportError(), followed by onFinished posted to the main thread.
     */
    private void reportFinished() {
        if (newProtocol && (fileName.endsWith(".mp4") || fileName.endsWith("video"))) {
            TokenRequest dataRequest = new TokenRequest();
            String text = dataRequest.toJson();
            PlayerLog.info(TAG, "write: " + text);
            try {
                if (outputStream != null) {
                    outputStream.write(text.getBytes(StandardCharsets.UTF_8));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        handler.post(this::notifyFinished);
    }

    private void dispatchData(final byte[] data) {
        handler.post(() -> notifyData(data));
    }

    private void notifyFileInfo() {
        handler.post(this::notifyFileSize);
    }

    /**
     * Clears the byte counters and the header flag, then closes any socket; an IOException on
     * close is rethrown unchecked.
     */
    private void resetState() {
        totalRead = 0;
        receivedSize = 0;
        pendingSize = 0;
        headerParsed = false;

        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private void closeSocket() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void run() {
        try {
            int port;
            // The two protocols connect to different server ports.
            if (newProtocol) {
                port = 9821;
            } else {
                port = 7881;
            }
            if (socket == null) {
                PlayerLog.info(TAG, "new Socket");
                socket = new Socket(host, port);
            } else {
                PlayerLog.info(TAG, "not new Socket");
            }

            // If the first request fails to write, the socket is replaced once and the request is
            // resent; a second failure goes to the IOException handler as error 101.
            try {
                PlayerLog.info(TAG, "writeRequestData first");
                sendRequest();
            } catch (IOException e) {
                PlayerLog.info(TAG, "writeRequestData second");
                PlayerLog.info(TAG, "new Socket");
                closeSocket();
                socket = new Socket(host, port);
                sendRequest();
            }

            // 接收服务器数据
            DataInputStream dataInputStream = new DataInputStream(inputStream);
            // A read returns at most 64 KiB, so one read may hold several packets or only part of
            // one.
            byte[] buffer = new byte[64 * 1024];
            readLoop:
            while (running) {
                int len = dataInputStream.read(buffer);
                // A short first read is topped up to the 16-byte header with readFully, which
                // throws EOFException, reported as 101, if the stream ends first.
                if (firstPacket && len > 0 && len < 16) {
                    dataInputStream.readFully(buffer, len, 16 - len);
                    len = 16;
                }
                totalRead += len;
                // totalRead starts at 0, so this branch means the very first read hit end of
                // stream; retried allows one reconnect and resend.
                if (len == -1 && totalRead == -1) {
                    if (!retried) {
                        retried = true;
                        // 尝试重连一次
                        PlayerLog.info(TAG, "writeRequestData third");
                        PlayerLog.info(TAG, "new Socket");
                        closeSocket();
                        socket = new Socket(host, port);

                        sendRequest();

                        // A new wrapper is needed because sendRequest() replaced inputStream with
                        // the new socket's stream.
                        dataInputStream = new DataInputStream(inputStream);
                        Thread.sleep(500);
                    } else {
                        PlayerLog.info(TAG, "writeRequestData third break");
                        break;
                    }
                } else if (len == -1) {
                    finished = true;
                    if (isFileComplete()) {
                        PlayerLog.info(TAG, "read == -1 file total size equal");
                        reportFinished();
                    } else {
                        PlayerLog.info(TAG, "read == -1 file total size not equal");
                        reportError(ERROR_END_CODE);
                    }
                    break;
                } else {
                    // The copy is needed because buffer is refilled by the next read while posted
                    // data may still be waiting on the main thread.
                    byte[] data = Arrays.copyOfRange(buffer, 0, len);
                    pendingSize += len;

                    // The first read must start with the response header. Bytes 4-8 hold the
                    // status, 8-12 the packet size and 12-16 the file size. A shorter first read
                    // was completed to 16 bytes above.
                    if (firstPacket) {
                        byte[] header = Arrays.copyOfRange(data, 0, 16);
                        PlayerLog.info(TAG, "first package header: " + ByteUtils
                                .bytesToHex(data));
                        int retVal = ByteUtils.bytesToInt(Arrays.copyOfRange(header, 4, 8),
                                0);
                        PlayerLog.info(TAG, "first package retVal == " + retVal);

                        // The first header must carry status 0 or 1; any other status ends the
                        // download and is reported as the error code.
                        if (retVal != 0 && retVal != 1) {
                            finished = true;
                            PlayerLog.info(TAG, "first package retVal error");
                            reportError(retVal);
                            break;
                        } else {
                            packetSize = ByteUtils.bytesToInt(Arrays.copyOfRange(header, 8, 12),
                                    0);
                            fileSize = ByteUtils.bytesToInt(Arrays.copyOfRange(header, 12, 16),
                                    0);
                            // A size of 0 under the new protocol is read from the file name,
                            // between its last underscore and its first dot; for example,
                            // clip_2048.mp4 gives 2048. A name without that shape makes substring
                            // or parseLong throw, which run() reports as 100.
                            if (newProtocol && fileSize == 0) {
                                PlayerLog.info(TAG, "get size from name");
                                fileSize = Long.parseLong(fileName.substring(fileName.lastIndexOf("_") + 1, fileName.indexOf(".")));
                            }
                            PlayerLog.info(TAG, "first package mPacketSize = " + packetSize);
                            PlayerLog.info(TAG, "first package mFileSize = " + fileSize);
                            // Size -1 is not reported to onFileSize here; a later header may still
                            // supply it.
                            if (fileSize != -1) {
                                notifyFileInfo();
                            }

                            // Both size and packet size at -1 means the server has nothing to
                            // send, so the download ends with error 99.
                            if (fileSize == -1 && packetSize == -1) {
                                finished = true;
                                PlayerLog.info(TAG, "first package no data error");
                                reportError(ERROR_END_CODE);
                                break;
                            }
                        }
                    }

                    // A header split by the previous read is completed with the first headLength
                    // bytes of this read; offset then moves past those bytes so they are not
                    // passed on as payload.
                    if (headBuffer != null) {
                        System.arraycopy(data, 0, headBuffer, 16 - headLength, headLength);
                        int retVal = ByteUtils.bytesToInt(Arrays.copyOfRange(headBuffer, 4, 8),
                                0);
                        PlayerLog.info(TAG, "split mHeadData package retVal == " + retVal);

                        // Later headers accept status 0, 1, 99 and negative values; any other
                        // status aborts with that value as the error code.
                        if (retVal > 1 && retVal != ERROR_END_CODE) {
                            finished = true;
                            PlayerLog.info(TAG, "split mHeadData package retVal error");
                            reportError(retVal);
                            break;
                        } else {
                            // Status 99 with an unknown size marks the end, as below.
                            if (retVal == ERROR_END_CODE && fileSize == -1) {
                                fileSize = receivedSize;
                            } else {
                                packetSize = ByteUtils.bytesToInt(Arrays.copyOfRange(headBuffer, 8, 12),
                                        0);
                            }
                            PlayerLog.info(TAG, "split mHeadData package mPacketSize = " + packetSize);
                            headBuffer = null;
                            offset = headLength;
                        }
                    } else {
                        offset = 0;
                    }

                    // Example: a first read of 100 bytes with packetSize 50 gives pendingSize 100
                    // > 66, which becomes 34. Bytes 16 to 66 are the first body, bytes 66 to 82
                    // the next header, and the last 18 bytes begin the next body. The loop repeats
                    // while more packets end inside the same read.
                    if (pendingSize > packetSize + 16) {
                        boolean tailPending = true;
                        while (pendingSize > packetSize + 16) {
                            pendingSize = pendingSize - packetSize - 16;
                            // A whole header lies inside this read, starting at len - pendingSize.
                            if (pendingSize >= 16) {
                                headLength = 0;
                                headBuffer = null;
                                byte[] headData = Arrays.copyOfRange(data, len - pendingSize,
                                        len - pendingSize + 16);

                                int retVal = ByteUtils.bytesToInt(Arrays.copyOfRange(headData, 4, 8),
                                        0);
                                PlayerLog.info(TAG, "total greater than packet retVal == " + retVal);

                                if (retVal > 1 && retVal != ERROR_END_CODE) {
                                    finished = true;
                                    reportError(retVal);
                                    break readLoop;
                                } else {

                                    // The size is told before the tail below is dispatched.
                                    if (fileSize == -1 && retVal != ERROR_END_CODE) {
                                        fileSize = ByteUtils.bytesToInt(Arrays.copyOfRange(headData, 12, 16),
                                                0);
                                        PlayerLog.info(TAG, "total greater than packet mFileSize = " + fileSize);
                                        if (fileSize != -1) {
                                            notifyFileInfo();
                                        }
                                    }

                                    // The first reply header takes bytes 0 to 16 of this read, so
                                    // the first body starts at 16.
                                    if (firstPacket) {
                                        offset = 16;
                                        firstPacket = false;
                                    }

                                    // Only the first boundary in a read passes on the earlier
                                    // packet's tail, from offset up to the header. At later
                                    // boundaries in the same read, the slice below has already
                                    // sent that body.
                                    if (tailPending) {
                                        byte[] content = Arrays.copyOfRange(data, offset,
                                                len - pendingSize);
                                        dispatchData(content);
                                        receivedSize += content.length;
                                        offset = 0;
                                        parseFileHeader(content);
                                        tailPending = false;
                                    }

                                    // Status 99 with an unknown size marks the end. The size
                                    // becomes what was received so far, and the loop re-checks
                                    // without dispatching anything after the marker.
                                    if (retVal == ERROR_END_CODE && fileSize == -1) {
                                        fileSize = receivedSize;
                                        continue;
                                    }

                                    // The new body starts 16 bytes after its header and is cut at
                                    // the end of the read or after packetSize bytes, whichever
                                    // comes first; the rest arrives with later reads.
                                    packetSize = ByteUtils.bytesToInt(Arrays.copyOfRange(headData, 8, 12),
                                            0);
                                    PlayerLog.info(TAG, "total greater than packet mPacketSize = " + packetSize);

                                    byte[] content = Arrays.copyOfRange(data, len - pendingSize + 16,
                                            Math.min(len, len - pendingSize + 16 +
                                                    packetSize));
                                    dispatchData(content);
                                    receivedSize += content.length;
                                }
                            } else {
                                // Fewer than 16 bytes remain, so the header is split: its first
                                // pendingSize bytes go into headBuffer, and headLength is the
                                // count still missing. For example, 10 bytes left gives headLength
                                // 6.
                                headLength = 16 - pendingSize;
                                headBuffer = new byte[16];
                                System.arraycopy(data, len - pendingSize, headBuffer, 0,
                                        pendingSize);
                                if (firstPacket) {
                                    offset = 16;
                                    firstPacket = false;
                                }
                                if (tailPending) {
                                    byte[] content = Arrays.copyOfRange(data, offset,
                                            len - pendingSize);
                                    dispatchData(content);
                                    receivedSize += content.length;
                                    parseFileHeader(content);
                                }
                                // Leaves only the inner loop; the completion check below still
                                // runs for this read.
                                break;
                            }
                        }
                    } else {
                        // No packet ends inside this read, so everything after the first header,
                        // or after the bytes that completed a split header, is payload.
                        if (firstPacket) {
                            byte[] content = Arrays.copyOfRange(data, 16, len);
                            dispatchData(content);
                            receivedSize += content.length;
                            PlayerLog.info(TAG, "first package total less than packet content = " + content.length);
                            PlayerLog.info(TAG, "first package total less than packet mReceivedFileSize = " + receivedSize);
                            parseFileHeader(content);
                            firstPacket = false;
                        } else {
                            // headLength is nonzero here only right after a split header was
                            // completed, so those bytes are skipped before headLength is cleared.
                            byte[] content = Arrays.copyOfRange(data, headLength, len);
                            dispatchData(content);
                            receivedSize += content.length;
                            headLength = 0;
                            parseFileHeader(content);
                        }
                        firstPacket = false;
                    }

                    // Completion is checked after every read, so the download stops as soon as the
                    // payload reaches the known size, without waiting for end of stream.
                    if (isFileComplete()) {
                        finished = true;
                        PlayerLog.info(TAG, "file total size equal mReceivedFileSize = " +
                                receivedSize + " mFileSize = " + fileSize);
                        reportFinished();
                        break;
                    }
                }
            }
            PlayerLog.info(TAG, "file download finish");

            // The loop ended through cancel() or a failed reconnect. The size decides the outcome,
            // and a short file reports 103.
            if (!finished) {
                if (isFileComplete()) {
                    PlayerLog.info(TAG, "file total size equal");
                    reportFinished();
                } else {
                    PlayerLog.info(TAG, "file total size not equal");
                    reportError(103);
                }
            }
            // Closing a Socket's output stream also closes the socket. This happens when the
            // download is cancelled or the name is .mp4 or video; otherwise resetState() in
            // finally closes it.
            if (!running || fileName.endsWith(".mp4") || fileName.endsWith("video")) {
                outputStream.close();
                PlayerLog.info(TAG, "mp4 socket = null");
                socket = null;
            }
        } catch (UnknownHostException e) {
            PlayerLog.info(TAG, "UnknownHostException " + e.getMessage());
            PlayerLog.info(TAG, "1 socket = null");
            reportError(102);
            closeSocket();
            socket = null;
        } catch (IOException e) {
            PlayerLog.info(TAG, "IOException " + e.getMessage());
            PlayerLog.info(TAG, "2 socket = null");
            reportError(101);
            closeSocket();
            socket = null;
        } catch (Exception e) {
            PlayerLog.info(TAG, "Exception " + e.getMessage());
            PlayerLog.info(TAG, "3 socket = null");
            reportError(100);
            closeSocket();
            socket = null;
        } finally {
            PlayerLog.info(TAG, "interrupt");
            resetState();
            interrupt();
        }
    }

    public void setHost(String host) {
        this.host = host;
    }

    /**
     * Binds inputStream and outputStream to the current socket and writes one request; run() calls
     * it after each new connection, so both fields follow the latest socket.
     */
    private void sendRequest() throws IOException {
        PlayerLog.info(TAG, "init size");
        PlayerLog.info(TAG, "prepare write to server");

        inputStream = socket.getInputStream();
        // Discards any bytes already buffered on the connection, so reading begins after them.
        int skip = inputStream.available();
        if (skip > 0) {
            PlayerLog.info(TAG, "skip length: " + skip);
            inputStream.skip(skip);
        }

        outputStream = socket.getOutputStream();

        PlayerLog.info(TAG, "begin write to server");
        // The JSON request carries only the file name and seekValue; seekType and channel are sent
        // only in the binary form.
        if (newProtocol) {
            VideoDataRequest dataRequest = new VideoDataRequest();
            dataRequest.setFileName(fileName);
            dataRequest.setSeek(seekValue);
            String text = dataRequest.toJson();
            PlayerLog.info(TAG, "write: " + text);
            outputStream.write(text.getBytes(StandardCharsets.UTF_8));
            return;
        } else {
            // 发送请求数据
            byte[] writeHead = ByteUtils.hexToBytes("AABB");
            // If hexToBytes gives null, the marker is left out and the failure is only logged.
            if (writeHead != null) {
                outputStream.write(writeHead);
                PlayerLog.info(TAG, "write 1 AABB");
            } else {
                PlayerLog.error(TAG, "write 1 null");
            }
            byte[] writePort = ByteUtils.hexToBytes("B90B");
            if (writePort != null) {
                outputStream.write(writePort);
                PlayerLog.info(TAG, "write 2 B90B");
            } else {
                PlayerLog.error(TAG, "write 2 null");
            }

            // seekType, seekValue and channel follow in that order, each in the form
            // ByteUtils.intToBytes produces.
            byte[] seekTypeBytes = ByteUtils.intToBytes(seekType);
            outputStream.write(seekTypeBytes);
            PlayerLog.info(TAG, "write 3 " + seekType);

            byte[] seekValueBytes = ByteUtils.intToBytes(seekValue);
            outputStream.write(seekValueBytes);
            PlayerLog.info(TAG, "write 4 " + seekValue);

            byte[] channelBytes = ByteUtils.intToBytes(channel);
            outputStream.write(channelBytes);
            PlayerLog.info(TAG, "write 5 " + channel);

            // The name is written as UTF-8 in a fixed 128-byte field padded with zero bytes; a
            // longer name makes arraycopy throw, which run() reports as 100.
            byte[] fileNameFull = new byte[128];
            byte[] fileNameBytes = fileName.getBytes(StandardCharsets.UTF_8);
            System.arraycopy(fileNameBytes, 0, fileNameFull, 0, fileNameBytes.length);
            outputStream.write(fileNameFull);
            PlayerLog.info(TAG, "write 6 " + fileName);

            outputStream.flush();
        }
        PlayerLog.info(TAG, "after write to server");
    }
}
