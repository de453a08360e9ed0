/*
 * Background thread that connects to host, sends a request and reads the reply stream. The port is
 * 9800 plus the stream decoder number, or a fixed 9801 when JSON requests are used. After each
 * request, the first 40 bytes read go to onHeader. The rest is cut into records made of a 4-byte
 * length followed by a fixed 1400-byte block, and the first length bytes of each block go to
 * onData. All callbacks are posted to the main looper, so they run on the UI thread in the order
 * they were posted. Callers set host, and requestJson in JSON mode, before start(); closeSocket
 * stops reading from another thread.
 */
package com.hikvision.playerlibrary;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.calverel.library.util.ByteUtils;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * SOCKET数据回调处理，解析回调的socket数据，得到数据大小，然后通过回调传出
 *
 */
public class SocketStreamThread extends Thread {

    public interface SocketCallback{

        /**
         * socket错误回调 <br/>
         * <li>99：读取到流结束</li><li>103：file total size not equal</li><li>100：数据传输异常</li>
         * <li>101：数据传输异常</li><li>102：数据传输异常</li>
         * @param error 错误码
         */
        void onError(int error);

        /**
         * socket数据回调
         *
         * @param data  回调的数据
         */
        void onData(byte[] data);

        /**
         * socket数据开始回调
         * @param data  回调的数据
         */
        void onHeader(byte[] data);

    }

    private static final String TAG = SocketStreamThread.class.getSimpleName();

    private final SocketCallback callback;

    private Socket socket;
    private int socketPort = 9801;

    private String host = "";
    private OutputStream outputStream;
    private InputStream inputStream;
    /**
     * Running sum of read() results for the current request, including -1 at end of stream. It
     * equals -1 exactly when the first read after a request returns -1, which is what triggers the
     * single reconnect.
     */
    private int receivedDataSize = 0;
    /**
     * Number of bytes in socketData, including carried-over bytes but not the header, that the
     * record parser has not yet used.
     */
    private int currentDataSize = 0;
    /**
     * Bytes from the previous read that did not make up a whole 1404-byte record; they are put in
     * front of the next read's bytes.
     */
    private byte[] restData;
    /**
     * Allows the end-of-stream reconnect only once per thread, because resetState does not clear
     * it.
     */
    private boolean retried = false;
    /**
     * Set when the stream ends after data has arrived, which suppresses the 103 notice sent after
     * the loop.
     */
    private boolean sizeError = false;
    private boolean useJsonRequest;
    private String requestJson;
    /**
     * True until the 40-byte header of the current request has been passed on.
     */
    private boolean waitingHeader = true;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private void notifyError(final int error){
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if(callback!=null){
                    callback.onError(error);
                }
            }
        });
    }

    /**
     * Each array passed here is a fresh copy, so later reads into buf cannot change data already
     * queued for the main thread.
     */
    private void notifyData(final byte[] data){
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if(callback!=null){
                    callback.onData(data);
                }
            }
        });
    }

    private void notifyHeader(final byte[] data){
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if(callback!=null){
                    callback.onHeader(data);
                }
            }
        });
    }

    /**
     * Runs before each request is written and again when run exits. retried and sizeError survive
     * it.
     */
    private void resetState(){
        receivedDataSize = 0;
        currentDataSize = 0;
        restData = null;
        waitingHeader = true;
    }

    public SocketStreamThread(SocketCallback callback, int streamDecoder,boolean useJsonRequest) {
        super();
        this.callback = callback;
        this.useJsonRequest = useJsonRequest;
        // In JSON mode the port is always 9801; otherwise it is streamDecoder + 9800, so decoder 3
        // gives 9803.
        if(useJsonRequest){
            socketPort = 9801;
        }else{
            socketPort = streamDecoder + 9800;
        }
        PlayerLog.info(TAG, "socketPort = " + socketPort);
    }

    /**
     * This form leaves useJsonRequest false, so writeRequest sends the binary request.
     */
    public SocketStreamThread(SocketCallback callback, int streamDecoder) {
        super();
        this.callback = callback;
        socketPort = streamDecoder + 9800;
        PlayerLog.info(TAG, "socketPort = " + socketPort);
    }

    public static int parseIntOrDefault(String s) {
        // Returns -999 for null, empty or non-numeric text, so a caller cannot tell these cases
        // apart from a real -999.
        if (TextUtils.isEmpty(s)) {
            return -999;
        }
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            PlayerLog.error(TAG, "conver to int error: str is " + s);
            return -999;
        }
    }

    /**
     * Requires a connected socket and fetches fresh streams from it, so it must run after every
     * new Socket. In JSON mode it sends requestJson as UTF-8 and returns without flushing.
     * Otherwise it writes two prefixes from ByteUtils.hexToBytes, skipping each one that comes
     * back null, then three ints from ByteUtils.intToBytes, and then flushes.
     */
    private void writeRequest() throws IOException {
        PlayerLog.info(TAG, "init size");
        // Resetting here makes every reconnect start by expecting a new 40-byte header.
        resetState();
        PlayerLog.info(TAG, "prepare write to server");
        inputStream = socket.getInputStream();
        outputStream = socket.getOutputStream();
        PlayerLog.info(TAG, "begin write to server");
        if(useJsonRequest){
            PlayerLog.info(TAG, "begin write json to server "+requestJson);
            outputStream.write(requestJson.getBytes(StandardCharsets.UTF_8));
            return;
        }
        
        String type = "";
        String queryType = "";

        byte[] byteTypeBuf = ByteUtils.hexToBytes(type);
        byte[] queryTypeBuf;
        if (null != byteTypeBuf) {
            outputStream.write(byteTypeBuf);
            PlayerLog.info(TAG, "");
        } else {
            PlayerLog.error(TAG, "write 1 null");
        }
        queryTypeBuf = ByteUtils.hexToBytes(queryType);
        if (null != queryTypeBuf) {
            outputStream.write(queryTypeBuf);
            PlayerLog.info(TAG, "write 2 BA0B");
        } else {
            PlayerLog.error(TAG, "write 2 null");
        }
        // packageFormat 1 and playbackProtocol 0 have the same values as PACKAGE_FORMAT_MP4 and
        // PLAYBACK_PROTOCOL_HTTP in this package.
        int streamType = 0;
        int packageFormat = 1;
        int playbackProtocol = 0;

        byte[] intBuf = ByteUtils.intToBytes(streamType);
        outputStream.write(intBuf);
        PlayerLog.info(TAG, "write 3 " + streamType);

        intBuf = ByteUtils.intToBytes(packageFormat);
        outputStream.write(intBuf);
        PlayerLog.info(TAG, "write 4 " + packageFormat);

        intBuf = ByteUtils.intToBytes(playbackProtocol);
        outputStream.write(intBuf);
        PlayerLog.info(TAG, "write 5 " + playbackProtocol);

        outputStream.flush();
        PlayerLog.info(TAG, "after write to server");
    }

    public void closeSocket() {
        PlayerLog.info(TAG, "socket close");
        // In JSON mode a TokenRequest is sent as JSON before the stream is closed.
        if(useJsonRequest){
            TokenRequest request = new TokenRequest();
            String sendData = request.toJson();
            PlayerLog.info(TAG, "write: " + sendData);
            try {
                if (outputStream != null) {
                    outputStream.write(sendData.getBytes(StandardCharsets.UTF_8));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The loop in run checks running only between reads. Closing a socket's output stream also
        // closes the socket, so a read blocked in run ends with an exception.
        running = false;
        try {
            if(outputStream!=null){
                outputStream.close();
            }
        }catch (Exception ex){
            PlayerLog.error(TAG,ex.getMessage());
        }
        socket = null;
    }

    /**
     * Closes the socket this thread last wrote its request to, through its output stream.
     */
    private void closeOwnSocket() {
        // Closing the output stream also closes the socket behind it. Errors are ignored because a
        // new connection is made right after.
        try {
            if (outputStream != null) {
                outputStream.close();
            }
        } catch (IOException ignored) {
        }
    }

    public void setRequestJson(String requestJson) {
        this.requestJson = requestJson;
    }

    public void setHost(String host) {
        this.host = host;
    }

    /**
     * volatile so that a change made by closeSocket on another thread is seen by the reading
     * thread.
     */
    private volatile boolean running = true;

    @Override
    public void run() {
        try {
            // The loop runs once per thread: every path inside ends in a return, or in a break
            // when closeSocket has cleared running.
            while (true) {
                try {
                    if (socket == null) {
                        PlayerLog.info(TAG, "new Socket");
                        socket = new Socket(host, socketPort);
                    } else {
                        PlayerLog.info(TAG, "not new Socket");
                    }

                    // If the first request cannot be written, the old stream is closed and one new
                    // connection is tried. A second failure goes to the IOException handler, which
                    // reports error 101.
                    try {
                        PlayerLog.info(TAG, "writeRequestData first");
                        writeRequest();
                    } catch (IOException e) {
                        PlayerLog.info(TAG, "writeRequestData second");
                        PlayerLog.info(TAG, "new Socket");
                        closeOwnSocket();
                        socket = new Socket(host, socketPort);
                        writeRequest();
                    }

                    DataInputStream dataInputStream = new DataInputStream(inputStream);
                    byte[] buf = new byte[64 * 1024];
                    while (running) {
                        int len = dataInputStream.read(buf);
                        PlayerLog.info(TAG, "read = " + len);
                        // len is added even when it is -1.
                        this.receivedDataSize += len;
                        PlayerLog.info(TAG, "mReceivedDataSize = " + this.receivedDataSize);
                        // End of stream before any byte of this request arrived: the sum 0 + -1
                        // gives -1. The first time, the thread reconnects, resends the request and
                        // waits 500 ms. The second time, the loop ends and the code below reports
                        // 103.
                        if (len == -1 && this.receivedDataSize == -1) {
                            if (!retried) {
                                retried = true;
                                PlayerLog.info(TAG, "writeRequestData third");
                                PlayerLog.info(TAG, "new Socket");
                                closeOwnSocket();
                                socket = new Socket(host, socketPort);
                                writeRequest();
                                dataInputStream = new DataInputStream(inputStream);
                                sleep(500);
                            } else {
                                PlayerLog.info(TAG, "writeRequestData third break");
                                break;
                            }
                        } else if (len != -1) {
                            // Copies only the bytes actually read, leaving buf free for the next
                            // read.
                            byte[] socketData = Arrays.copyOfRange(buf, 0, len);

                            currentDataSize+=len;
                            PlayerLog.info(TAG, "mCurrentDataSize before = " + currentDataSize);
                            if(waitingHeader){
                                // copyOfRange pads with zeros, so a 30-byte first read gives a
                                // 40-byte header whose last 10 bytes are zero, and currentDataSize
                                // becomes 0. A 100-byte first read instead leaves bytes 40..99 in
                                // socketData and sets currentDataSize to 60.
                                byte[] headerData = Arrays.copyOfRange(socketData, 0, 40);
                                PlayerLog.info(TAG, "onDataStarted");
                                notifyHeader(headerData);
                                waitingHeader = false;
                                if(socketData.length > 40){
                                    socketData = Arrays.copyOfRange(buf, 40, len);
                                    currentDataSize = len-40;
                                }else{
                                    currentDataSize = 0;
                                }
                            }
                            // Joins the leftover from the previous read with the new bytes, so a
                            // record split across two reads is parsed as a whole.
                            if(restData!= null){
                                byte[] pre = socketData;
                                socketData = new byte[restData.length+pre.length];
                                System.arraycopy(restData, 0, socketData, 0, restData.length);
                                System.arraycopy(pre, 0, socketData, restData.length, pre.length);
                            }
                            // 每包为4字节长度 + 固定1400字节数据块
                            int onceDataSize = 1400;
                            int length = 0;
                            int index = 0;
                            while (true) {
                                // Records are parsed only while a full 1404 bytes is available.
                                // For example, with currentDataSize 3000, records start at 0 and
                                // 1404. That leaves 3000 - 2808 = 192 bytes, which are kept as
                                // restData.
                                if (currentDataSize >= 4 + onceDataSize){
                                    byte[] source = Arrays.copyOfRange(socketData, index, index + 4);
                                    byte[] comResult = Arrays.copyOfRange(source, 0, 4);
                                    length = ByteUtils.bytesToInt(comResult, 0);
                                    PlayerLog.info(TAG, "index = " + index);
                                    PlayerLog.info(TAG, "length = " + length);
                                    // A length outside 0..1400 sets currentDataSize to 0, so
                                    // restData becomes null and the unparsed rest of this chunk is
                                    // dropped.
                                    if (length <= 1400 && length >= 0) {
                                        byte[] sourceData = Arrays.copyOfRange(socketData, index + 4, index + 4 + length);
                                        notifyData(sourceData);
                                        index += 4 + onceDataSize;
                                        currentDataSize -= 4;
                                        currentDataSize -= onceDataSize;
                                        continue;
                                    } else {
                                        currentDataSize = 0;
                                    }
                                }
                                if (currentDataSize > 0) {
                                    this.restData = Arrays.copyOfRange(socketData, index, socketData.length);
                                    PlayerLog.info(TAG, "mRestData = " + this.restData.length);
                                } else {
                                    this.restData = null;
                                    PlayerLog.info(TAG, "mRestData = null");
                                }
                                PlayerLog.info(TAG, "mCurrentDataSize after = " + currentDataSize);
                                break;
                            }
                        }else{
                            sizeError = true;
                            PlayerLog.info(TAG, "read == -1 file total size not equal");
                            notifyError(99);
                            break;
                        }
                    }
                    PlayerLog.info(TAG, "file download finish");
                    // 103 is sent when the loop ends some other way: after a second failed retry,
                    // or because closeSocket cleared running.
                    if(!sizeError){
                        PlayerLog.info(TAG, "file total size not equal");
                        notifyError(103);
                    }
                    // If running is still true, the thread returns without closing the output
                    // stream. After closeSocket, it breaks out instead and closes the stream
                    // below.
                    if(running){
                        return;
                    }
                    break;
                } catch (UnknownHostException e) {
                    PlayerLog.info(TAG, "UnknownHostException " + e.getMessage());
                    PlayerLog.info(TAG, "1 socket = null");
                    notifyError(102);
                    closeOwnSocket();
                    socket = null;
                    return;
                } catch (IOException e) {
                    PlayerLog.info(TAG, "IOException " + e.getMessage());
                    PlayerLog.info(TAG, "2 socket = null");
                    notifyError(101);
                    closeOwnSocket();
                    socket = null;
                    return;
                } catch (Exception e) {
                    PlayerLog.info(TAG, "Exception " + e.getMessage());
                    PlayerLog.info(TAG, "3 socket = null");
                    notifyError(100);
                    closeOwnSocket();
                    socket = null;
                    return;
                }
            }
            try {
                outputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            PlayerLog.info(TAG, "mp4 socket = null");
            socket = null;
        } finally {
            // Runs on every exit path. interrupt() sets this thread's own interrupt flag as it
            // finishes.
            PlayerLog.info(TAG, "interrupt");
            resetState();
            interrupt();
        }
    }
}
