/*
 * Downloads a named file from a device over TCP and streams its payload to a Listener, with every
 * callback posted to the main thread. run() opens or reuses the class-wide socket, sends the
 * request through sendRequest, then reads a reply made of packets, each a 16-byte header (retVal
 * at bytes 4-8, packetSize at 8-12, fileSize at 12-16) followed by packetSize payload bytes. The
 * read loop strips headers, including headers cut across two reads, and forwards each payload
 * slice through notifyData. It stops once the delivered count reaches fileSize, or on an error
 * code. The static socket stays open for the next instance unless the transfer was stopped or the
 * name ends in .mp4 or video.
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

public class FileDownloadThread extends Thread {
    private static final String TAG = FileDownloadThread.class.getSimpleName();
    /**
     * Every connection, first or reconnect, targets this port on host.
     */
    private static final int DEVICE_PORT = 7891;
    /**
     * Static, so all instances share one connection, and instances running at once would read the
     * same stream; it is cleared after errors, stops and .mp4 or video files.
     */
    private static Socket socket;
    private final Listener listener;
    private final String fileName;
    /**
     * Read only when a new socket is created, so setHost must come before start() and has no
     * effect while a shared socket already exists.
     */
    private String host = DeviceAddresses.HOTSPOT_IP;
    /**
     * Both streams are replaced by sendRequest on every connect and always belong to the current
     * socket.
     */
    private InputStream inputStream;
    private OutputStream outputStream;
    private int receivedDataSize = 0;//实际接收到的字节数
    private int receivedFileSize = 0;//实际接收到的文件字节数
    /**
     * Bytes of the current packet consumed so far, its 16-byte header included; any excess over
     * packetSize + 16 belongs to the following packets.
     */
    private int currentDataSize = 0;
    private boolean isFirstPackage = true;
    /**
     * Number of header bytes still missing after a header was cut off by the end of a read; the
     * next read begins with them.
     */
    private int headLength = 0;
    /**
     * Non-null only while a split header waits for the rest of its bytes.
     */
    private byte[] headData;
    private int packetSize = 0;
    /**
     * Stays 0 before the first header is read; -1 means unknown, in which case a later header's
     * bytes 12-16 are tried.
     */
    private int fileSize = 0;
    /**
     * Allows at most one reconnect after an empty reply.
     */
    private boolean hasReconnected = false;
    /**
     * Set once a final outcome (finish or error) has been posted, so the check after the loop does
     * not report a second one.
     */
    private boolean hasError = false;
    /**
     * Bound to the main looper, so listener calls run on the UI thread in the order they were
     * posted.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean useSimpleRequest;
    /**
     * Start of carried-over payload in the current read: 16 after a first header, headLength after
     * a completed split header, else 0.
     */
    private int contentOffset = 0;
    /**
     * Volatile so that a stop requested from another thread is seen by the read loop.
     */
    private volatile boolean running = true;

    public FileDownloadThread(Listener listener, String fileName) {
        this.listener = listener;
        this.fileName = fileName;
        PlayerLog.info(TAG, "PrivateProtocolFileThread init 1 file name = " + fileName);
    }

    public FileDownloadThread(Listener listener, String fileName, boolean useSimpleRequest) {
        this.listener = listener;
        this.fileName = fileName;
        this.useSimpleRequest = useSimpleRequest;
        PlayerLog.info(TAG, "PrivateProtocolFileThread init 2 file name = " + fileName);
    }

    /**
     * Holds once the payload count reaches fileSize, e.g. fileSize 1000 with 1000 payload bytes
     * delivered; the first clause holds only when the second does, and a size of 0 or -1 never
     * matches.
     */
    private boolean isFileSizeMatched() {
        return fileSize != 0 && fileSize != -1 && (receivedFileSize - 40 >= fileSize || receivedFileSize >= fileSize);
    }

    /**
     * Codes 99 to 103 describe transport or size outcomes; any other code is a rejected header
     * retVal.
     */
    private void notifyError(final int code) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(code);
                }
            }
        });
    }

    private void notifyFinished() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFinished();
                }
            }
        });
    }

    /**
     * Each payload is a fresh Arrays.copyOfRange copy, so reusing buf on the next read cannot
     * change data still queued for the main thread.
     */
    private void notifyData(final byte[] data) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onData(data);
                }
            }
        });
    }

    private void notifyFileSize() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFileSize(fileSize);
                }
            }
        });
    }

    /**
     * Runs on every request and when run() ends; packet state such as isFirstPackage, packetSize
     * and headData is left as it is.
     */
    private void resetCounters() {
        receivedDataSize = 0;
        receivedFileSize = 0;
        currentDataSize = 0;
    }

    /**
     * The flag is checked only before each read, so a blocked read finishes first; a stop before
     * the size is reached then ends as error 103.
     */
    public void requestStop() {
        running = false;
    }

    public void setHost(String host) {
        this.host = host;
    }

    @Override
    public void run() {
        byte[] buf;
        int read;
        boolean isBreak;
        byte[] packetHead;
        int retVal;
        byte[] content;
        byte[] payload;

        try {
            if (socket == null) {
                PlayerLog.info(TAG, "new Socket");
                socket = new Socket(host, DEVICE_PORT);
            } else {
                PlayerLog.info(TAG, "not new Socket");
            }
            // If the write fails on a reused socket, one fresh connection is opened and the
            // request is sent again; a second failure goes to the IOException handler (code 101).
            try {
                PlayerLog.info(TAG, "writeRequestData first");
                sendRequest();
            } catch (IOException e) {
                PlayerLog.info(TAG, "writeRequestData second");
                closeSocket();
                PlayerLog.info(TAG, "new Socket");
                socket = new Socket(host, DEVICE_PORT);
                sendRequest();
            }
            DataInputStream in = new DataInputStream(inputStream);
            buf = new byte[64 * 1024];
            while (running) {
                read = in.read(buf);
                // The first header must be complete before it is parsed, so a short first read is
                // topped up to 16 bytes; readFully throws EOFException if the stream ends first.
                if (isFirstPackage && read > 0 && read < 16) {
                    in.readFully(buf, read, 16 - read);
                    read = 16;
                }
                PlayerLog.info(TAG, "read = " + read);
                // At end of stream, read is -1 and is added as well, so receivedDataSize is -1
                // only when the first read after a request (counter reset to 0) hits EOF.
                receivedDataSize += read;
                PlayerLog.info(TAG, "mReceivedDataSize = " + receivedDataSize);
                // An empty reply gets one reconnect and a new request; a second empty reply leaves
                // the loop with hasError false and fileSize 0, which ends as error 103.
                if (read == -1 && receivedDataSize == -1) {
                    if (hasReconnected) {
                        PlayerLog.info(TAG, "writeRequestData third break");
                        break;
                    }
                    hasReconnected = true;
                    PlayerLog.info(TAG, "writeRequestData third");
                    closeSocket();
                    PlayerLog.info(TAG, "new Socket");
                    socket = new Socket(host, DEVICE_PORT);
                    sendRequest();
                    in = new DataInputStream(inputStream);
                    Thread.sleep(500);
                } else if (read == -1) {
                    hasError = true;
                    if (isFileSizeMatched()) {
                        PlayerLog.info(TAG, "read == -1 file total size equal");
                        notifyFinished();
                    } else {
                        PlayerLog.info(TAG, "read == -1 file total size not equal");
                        notifyError(99);
                    }
                    break;
                } else {
                    isBreak = false;
                    content = Arrays.copyOfRange(buf, 0, read);
                    currentDataSize += read;
                    PlayerLog.info(TAG, "mCurrentDataSize = " + currentDataSize);
                    // Only retVal 0 or 1 is accepted here; any other value is reported and ends
                    // the download.
                    if (isFirstPackage) {
                        packetHead = Arrays.copyOfRange(content, 0, 16);
                        retVal = ByteUtils.bytesToInt(Arrays.copyOfRange(packetHead, 4, 8), 0);
                        PlayerLog.info(TAG, "first package retVal == " + retVal);
                        if (retVal == 0 || retVal == 1) {
                            packetSize = readPacketSize(packetHead);
                            fileSize = ByteUtils.bytesToInt(Arrays.copyOfRange(packetHead, 12, 16), 0);
                            PlayerLog.info(TAG, "first package mPacketSize = " + packetSize);
                            PlayerLog.info(TAG, "first package mFileSize = " + fileSize);
                            if (fileSize != -1) {
                                notifyFileSize();
                            }
                        } else {
                            hasError = true;
                            isBreak = true;
                            PlayerLog.info(TAG, "first package retVal error");
                            notifyError(retVal);
                        }
                    }
                    if (isBreak) {
                        break;
                    }
                    if (headData != null) {
                        // complete the header that was split across two reads
                        System.arraycopy(content, 0, headData, 16 - headLength, headLength);
                        // A split header continues when retVal is at most 1; fileSize is not taken
                        // from it.
                        retVal = ByteUtils.bytesToInt(Arrays.copyOfRange(headData, 4, 8), 0);
                        PlayerLog.info(TAG, "split mHeadData package retVal == " + retVal);
                        if (retVal <= 1) {
                            packetSize = readPacketSize(headData);
                            PlayerLog.info(TAG, "split mHeadData package mPacketSize = " + packetSize);
                            headData = null;
                            contentOffset = headLength;
                        } else {
                            hasError = true;
                            isBreak = true;
                            PlayerLog.info(TAG, "split mHeadData package retVal error");
                            notifyError(retVal);
                        }
                    } else {
                        contentOffset = 0;
                    }
                    if (isBreak) {
                        break;
                    }
                    // The whole read still lies inside the current packet. E.g. packetSize 100
                    // with a first read of 80 gives currentDataSize 80 ≤ 116, and 64 payload bytes
                    // follow the 16-byte header.
                    if (currentDataSize <= packetSize + 16) {
                        if (isFirstPackage) {
                            payload = Arrays.copyOfRange(content, 16, read);
                            notifyData(payload);
                            receivedFileSize += payload.length;
                            PlayerLog.info(TAG, "first package total less than packet content = " + payload.length);
                            PlayerLog.info(TAG, "first package total less than packet mReceivedFileSize = " + receivedFileSize);
                            isFirstPackage = false;
                        } else {
                            // headLength is nonzero only when this read began by finishing a split
                            // header, and it is cleared afterwards.
                            payload = Arrays.copyOfRange(content, headLength, read);
                            notifyData(payload);
                            receivedFileSize += payload.length;
                            PlayerLog.info(TAG, "not first package total less than packet content = " + payload.length);
                            PlayerLog.info(TAG, "not first package total less than packet mReceivedFileSize = " + receivedFileSize);
                            headLength = 0;
                        }
                        isFirstPackage = false;
                    } else {
                        // The tail of the packet that was open when the read began is sent only in
                        // the first pass.
                        boolean isFirstNull = true;
                        while (currentDataSize > packetSize + 16) {
                            currentDataSize -= packetSize + 16;
                            PlayerLog.info(TAG, "total greater than packet mCurrentDataSize = " + currentDataSize);
                            if (currentDataSize >= 16) {
                                headLength = 0;
                                headData = null;

                                // The next header starts at read - currentDataSize. E.g.
                                // packetSize 100 and a first read of 150: currentDataSize becomes
                                // 34 and the header is at 116..132. The pass sends 16..116 (100
                                // bytes), then 132..150 (18 bytes) of a new packet of, say, 50,
                                // and 34 ≤ 66 ends the loop.
                                packetHead = Arrays.copyOfRange(content, read - currentDataSize, read - currentDataSize + 16);
                                retVal = ByteUtils.bytesToInt(Arrays.copyOfRange(packetHead, 4, 8), 0);
                                PlayerLog.info(TAG, "total greater than packet retVal == " + retVal);
                                if (retVal <= 1) {
                                    packetSize = readPacketSize(packetHead);
                                    PlayerLog.info(TAG, "total greater than packet mPacketSize = " + packetSize);
                                    if (fileSize == -1) {
                                        fileSize = ByteUtils.bytesToInt(Arrays.copyOfRange(packetHead, 12, 16), 0);
                                        PlayerLog.info(TAG, "total greater than packet mFileSize = " + fileSize);
                                        if (fileSize != -1) {
                                            notifyFileSize();
                                        }
                                    }
                                    if (isFirstPackage) {
                                        contentOffset = 16;
                                        isFirstPackage = false;
                                    }
                                    if (isFirstNull) {
                                        payload = Arrays.copyOfRange(content, contentOffset, read - currentDataSize);
                                        notifyData(payload);
                                        receivedFileSize += payload.length;
                                        PlayerLog.info(TAG, "total greater than packet content = " + payload.length);
                                        contentOffset = 0;
                                        isFirstNull = false;
                                    }
                                    // The new packet's payload is capped at the end of this read;
                                    // its rest arrives later and is tracked by currentDataSize.
                                    payload = Arrays.copyOfRange(content, read - currentDataSize + 16, Math.min(read, read - currentDataSize + 16 + packetSize));
                                    notifyData(payload);
                                    receivedFileSize += payload.length;
                                    PlayerLog.info(TAG, "total greater than packet content2 = " + payload.length);
                                } else {
                                    hasError = true;
                                    isBreak = true;
                                    PlayerLog.info(TAG, "total greater than packet retVal error");
                                    notifyError(retVal);
                                    break;
                                }
                            } else {
                                // keep the partial header until the next read
                                headLength = 16 - currentDataSize;
                                // Fewer than 16 bytes remain and they begin the next header, e.g.
                                // currentDataSize 4 stores 4 bytes and waits for headLength 12.
                                headData = new byte[16];
                                System.arraycopy(content, read - currentDataSize, headData, 0, currentDataSize);
                                PlayerLog.info(TAG, "total less than 16 mCurrentDataSize = " + currentDataSize);
                                if (isFirstPackage) {
                                    contentOffset = 16;
                                    isFirstPackage = false;
                                }
                                if (isFirstNull) {
                                    payload = Arrays.copyOfRange(content, contentOffset, read - currentDataSize);
                                    notifyData(payload);
                                    receivedFileSize += payload.length;
                                    PlayerLog.info(TAG, "total less than 16 content = " + payload.length);
                                }
                                break;
                            }
                        }
                        if (isBreak) {
                            break;
                        }
                    }
                    PlayerLog.info(TAG, "mReceivedFileSize = " + receivedFileSize + " mFileSize = " + fileSize);
                    // The download finishes as soon as the payload reaches fileSize, without
                    // waiting for the device to close the stream.
                    if (isFileSizeMatched()) {
                        hasError = true;
                        PlayerLog.info(TAG, "files total size equal mReceivedFileSize = " + receivedFileSize + " mFileSize = " + fileSize);
                        notifyFinished();
                        break;
                    }
                }
            }
            PlayerLog.info(TAG, "file download finish");
            // Reached only when the loop ended without an outcome (a stop or a second empty
            // reply): a size match still finishes, otherwise error 103 is posted.
            if (!hasError) {
                if (isFileSizeMatched()) {
                    PlayerLog.info(TAG, "file total size equal");
                    notifyFinished();
                } else {
                    PlayerLog.info(TAG, "file total size not equal");
                    notifyError(103);
                }
            }
            // Closing a socket's output stream closes the socket, and clearing the static field
            // makes the next instance connect anew; other files leave the socket open for reuse.
            if (!running || fileName.endsWith(".mp4") || fileName.endsWith("video")) {
                outputStream.close();
                PlayerLog.info(TAG, "mp4 socket = null");
                socket = null;
            }
            resetCounters();
        } catch (UnknownHostException e) {
            PlayerLog.info(TAG, "UnknownHostException " + e.getMessage());
            PlayerLog.info(TAG, "1 socket = null");
            notifyError(102);
            closeSocket();
            socket = null;
        } catch (IOException e) {
            PlayerLog.info(TAG, "IOException " + e.getMessage());
            PlayerLog.info(TAG, "2 socket = null");
            notifyError(101);
            closeSocket();
            socket = null;
        } catch (Exception e) {
            PlayerLog.info(TAG, "Exception " + e.getMessage());
            PlayerLog.info(TAG, "3 socket = null");
            notifyError(100);
            closeSocket();
            socket = null;
        } finally {
            PlayerLog.info(TAG, "interrupt");
            resetCounters();
            // Sets this thread's interrupt flag after run() completes.
            interrupt();
        }
    }

    /**
     * Close errors are ignored because the socket is being discarded anyway.
     */
    private static void closeSocket() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Rejecting negative sizes and sizes above Integer.MAX_VALUE - 16 keeps packetSize + 16 from
     * overflowing; the IOException ends run() with code 101.
     */
    private static int readPacketSize(byte[] head) throws IOException {
        final int size = ByteUtils.bytesToInt(Arrays.copyOfRange(head, 8, 12), 0);
        if (size < 0 || size > Integer.MAX_VALUE - 16) {
            throw new IOException("invalid packet size " + size);
        }
        return size;
    }

    /**
     * Must follow every socket (re)open: it resets the counters and takes the new socket's
     * streams, which the read loop then uses.
     */
    private void sendRequest() throws IOException {
        PlayerLog.info(TAG, "init size");
        resetCounters();
        PlayerLog.info(TAG, "prepare write to server");
        inputStream = socket.getInputStream();
        outputStream = socket.getOutputStream();
        PlayerLog.info(TAG, "begin write to server");
        // JSON mode writes the UTF-8 bytes of the serialized LogUploadRequest and returns before
        // the flush at the end.
        if (useSimpleRequest) {
            final LogUploadRequest request = new LogUploadRequest();
            request.setFileName(fileName);
            final String json = request.toJson();
            PlayerLog.info(TAG, "write: " + json);
            outputStream.write(json.getBytes(StandardCharsets.UTF_8));
            return;
        } else {
            // The binary request is two hex constants, intToBytes(0), two 14-byte zero blocks,
            // then the name field; a null from hexToBytes is only logged, and those bytes are left
            // out.
            final byte[] writeHead = ByteUtils.hexToBytes("AABB");
            if (writeHead != null) {
                outputStream.write(writeHead);
                PlayerLog.info(TAG, "write 1 AABB");
            } else {
                PlayerLog.error(TAG, "write 1 null");
            }
            final byte[] writeCommand = ByteUtils.hexToBytes("BB0B");
            if (writeCommand != null) {
                outputStream.write(writeCommand);
                PlayerLog.info(TAG, "write 2 BB0B");
            } else {
                PlayerLog.error(TAG, "write 2 null");
            }
            final byte[] zeroIntBytes = ByteUtils.intToBytes(0);
            outputStream.write(zeroIntBytes);
            PlayerLog.info(TAG, "write 3 0");
            final byte[] firstZeroBlock = new byte[]{
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00

            };
            outputStream.write(firstZeroBlock);
            PlayerLog.info(TAG, "write 4 0");
            final byte[] secondZeroBlock = new byte[]{
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00,
                    0x00
            };
            outputStream.write(secondZeroBlock);
            PlayerLog.info(TAG, "write 5 0");
            // The name field is a fixed 128 bytes, zero-padded; a longer UTF-8 name makes
            // arraycopy throw, which ends run() with code 100.
            final byte[] file = new byte[128];
            final byte[] bytes = fileName.getBytes(StandardCharsets.UTF_8);
            System.arraycopy(bytes, 0, file, 0, bytes.length);
            outputStream.write(file);
            PlayerLog.info(TAG, "write 6 " + fileName);
        }
        outputStream.flush();
        PlayerLog.info(TAG, "after write to server");
    }

    /**
     * Callbacks arrive on the main thread; onFileSize receives the int fileSize widened to long,
     * and only when it is not -1.
     */
    public interface Listener {
        void onError(int retVal);

        void onData(byte[] data);

        void onFileSize(long fileSize);

        void onFinished();
    }
}
