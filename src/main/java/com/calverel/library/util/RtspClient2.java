/*
 * Keeps a TLS socket to the camera host, sends framed and optionally AES-encrypted messages
 * through a background queue, and logs text lines read back. The constructor opens the socket
 * using key and trust stores from the app assets and starts SendThread. sendData encrypts,
 * prefixes a 12-byte header and hands the bytes to addSendData; SendThread pops each packet,
 * copies it into writeBuffer and calls write. Once started, this object's own thread runs the read
 * loop until closeStream sets stopped. closeStream takes the write half of the ReadWriteLock while
 * it tears down the socket, and isConnected reads the socket under the read half.
 */
package com.calverel.library.util;

import android.content.Context;
import android.text.TextUtils;

import com.calverel.library.DeviceClient;
import com.hikvision.encryptelibrary.AESUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.charset.StandardCharsets;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * The constructor starts only SendThread, so a caller must call start on this object for the read
 * loop in run to begin.
 */
public class RtspClient2 extends Thread implements SocketEventListener {


    /**
     * Single consumer thread that drains the queue and writes each packet through write, pausing
     * 100 ms after every write. The queue is a stack, so the newest waiting packet goes out first.
     */
    private class SendThread extends Thread {
        private static final long INITIAL_TIME = 0;
        private final Object queueLock = new Object();
        private final PacketQueue queue = new PacketQueue();
        private boolean running = true;
        /**
         * Id of the packet most recently taken for sending; it is also passed to the listener when
         * a write fails.
         */
        private int lastMsgId = -1;
        private long lastSendTime = INITIAL_TIME;

        /**
         * Adds first and then notifies, so a run loop parked on an empty queue wakes up and finds
         * the new packet.
         */
        public void enqueue(Packet packet) {
            queue.add(packet);
            synchronized (queueLock) {
                queueLock.notify();
            }
        }

        public void clearQueue(){
            queue.clear();
        }

        /**
         * Clearing running stops the loop; super.interrupt breaks a pending wait or sleep with
         * InterruptedException, and the loop treats that as a stop as well.
         */
        @Override
        public void interrupt() {
            running = false;
            super.interrupt();
        }

        @Override
        public void run() {
            while (running) {
                try {
                    synchronized (queueLock) {
                        // Parks only while the queue is empty, and a non-empty queue is handled at
                        // once.
                        if (queue.size() == 0) {
                            queueLock.wait();
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }

                // Rechecked after waking, because clearQueue can empty the queue between the
                // notify and this point.
                if (!queue.hasPackets()) {
                    continue;
                }

                // The queue is a stack, so this takes the newest waiting packet.
                Packet packet = queue.pop();

                if (packet == null) {
                    continue;
                }

                AppLog.i(TAG, "send msg id is " + packet.getId());
                if (lastMsgId == packet.getId() && System.currentTimeMillis() - lastSendTime < 0) {
                    continue;
                }
                lastMsgId = packet.getId();
                lastSendTime = System.currentTimeMillis();

                // Payloads larger than BUFFER_SIZE (8192) bytes are logged and skipped.
                byte[] bytes = packet.getData();
                // clear resets position and limit so put starts writing at index 0; toByteArray in
                // write later flips the buffer to read back exactly the bytes put here.
                writeBuffer.clear();
                if (bytes.length > writeBuffer.capacity()) {
                    AppLog.e(TAG, "packet larger than buffer, skipped");
                    continue;
                }
                writeBuffer.put(bytes);
                try {
                    write();
                    // Spaces consecutive writes at least 100 ms apart; an interrupt during this
                    // pause ends the thread.
                    Thread.sleep(100);
                } catch (IOException e) {
                    AppLog.e(TAG, "write data failed");
                    e.printStackTrace();
                    listener.onResult("amba_send_failed", lastMsgId);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }

            }
        }
    }


    /**
     * onConnect compares against this; the eleventh call after a reset reports -999 to the
     * listener.
     */
    private static final int MAX_RETRY_COUNT = 10;
    /**
     * Sizes both direct buffers, so one packet, header included, can hold at most 8192 bytes.
     */
    private static final int BUFFER_SIZE = 8192;
    private static final String PROTOCOL = "TLSv1.2";
    private static final String CERT_ALGORITHM = "X509";
    private static final String KEY_STORE_TYPE = "BKS";
    private static final String TRUST_STORE_FILE = "serverTrust_ks.bks";
    private static final String KEY_STORE_FILE = "client_ks.bks";
    private static final String KEY_PASSWORD = "<keystore-password>";
    private static final String TRUST_PASSWORD = "<keystore-password>";

    /**
     * Counts onConnect calls since the last onRead or since the last -999 report.
     */
    private int connectAttempts = 0;
    private final Context context;
    private final InetSocketAddress address;
    private final SendThread sendThread;
    /**
     * Only SendThread fills it and only write, called from SendThread, drains it, so packets never
     * overlap in it.
     */
    private final ByteBuffer writeBuffer;
    private final ByteBuffer readBuffer;
    private SSLSocket sslSocket;
    private Selector selector;
    private static final String TAG = RtspClient2.class.getSimpleName();
    //用于通知读线程正在写改成员变量或者读取socket引用
    private final ReadWriteLock lock = new ReentrantReadWriteLock();
    /**
     * Read by run on every loop iteration and set by closeStream; it is atomic because those two
     * run on different threads.
     */
    private final AtomicBoolean stopped;
    private String aesKey;
    private byte[] header;
    /**
     * Created once over the first socket's input stream and reused by every later readResponse
     * call.
     */
    private BufferedReader reader;

    private ResultCallback listener = null;


    public RtspClient2(InetSocketAddress address, Context context) {
        this.context = context;
        this.address = address;
        this.sendThread = new SendThread();
        writeBuffer = ByteBuffer.allocateDirect(BUFFER_SIZE);
        readBuffer = ByteBuffer.allocateDirect(BUFFER_SIZE);

        //创建Selector
        if (null == selector) {
            try {
                selector = Selector.open();
            } catch (IOException e) {
                AppLog.e(TAG, "IOException : " + e);
            }
        }
        // Connects synchronously on the calling thread before the send thread starts.
        openSocket();
        sendThread.start();
        stopped = new AtomicBoolean(false);
    }

    /**
     * Reads from position to limit after a flip. With 20 bytes put into an 8192-byte buffer,
     * position is 20; the flip sets limit 20 and position 0, so the array has 20 bytes. The buffer
     * ends with position equal to limit, so it must be cleared before the next put.
     */
    public static byte[] toByteArray(ByteBuffer byteBuffer) {
        byteBuffer.flip();
        byte[] bytes = new byte[byteBuffer.limit() - byteBuffer.position()];
        for (int i = 0; i < bytes.length; i++) {
            bytes [i] = byteBuffer.get();
        }
        AppLog.i("test","bytes length = "+bytes.length);
        return bytes;
    }

    // 包头：魔数 ABBC + 消息id + 数据长度
    private byte[] buildHeader(int msgId, int length) {
        byte[] header = new byte[12];
        System.arraycopy(new byte[]{0x41, 0x42, 0x42, 0x43}, 0, header, 0, 4);
        byte[] id = ByteUtils.intToBytes(msgId);
        System.arraycopy(id, 0, header, 4, 4);
        byte[] len = ByteUtils.intToBytes(length);
        System.arraycopy(len, 0, header, 8, 4);
        return header;
    }

    /**
     * readLine blocks until the peer sends a newline or closes the stream, so each run iteration
     * waits here for one line and then logs it.
     */
    private void readResponse(){
        if (sslSocket != null){
            try {
                AppLog.i("test","begin read");
                BufferedReader input = null;
                try{
                    if (reader == null) {
                        reader = new BufferedReader(new InputStreamReader(sslSocket.getInputStream()));
                    }
                    input = reader;
                }catch (IOException exception){
                    exception.printStackTrace();
                }
                AppLog.i("test",input.readLine());
                AppLog.i("test","finish read");
            } catch (IOException e) {
                AppLog.e("test",e.getMessage());
            }
        }
    }

    @Override
    public void onConnect(SelectionKey key) throws IOException {

        AppLog.i(TAG, "connect：" + connectAttempts);
        if (connectAttempts++ >= MAX_RETRY_COUNT) {
            if (listener != null)
                listener.onResult(null, -999);
            connectAttempts = 0;
        }
    }

    @Override
    public void onError(Exception error) {
        AppLog.e(TAG, "error() " + error.toString());

    }

    @Override
    public void onRead(SelectionKey key) {
        connectAttempts = 0;
        byte[] result = receive();
        if (result != null) {
            String data = ByteUtils.bytesToHex(result);
            listener.onResult(data, 0);
        } else {
            key.cancel();
        }
    }

    private byte[] receive() {
        AppLog.i(TAG, "receive");
        if (!isConnected()) {
            AppLog.e(TAG, "socket is null or device not connected");
            return null;
        }
        return null;
    }

    /**
     * Waits up to 1000 ms for ready keys. If select throws, updateCount stays 0 and nothing is
     * dispatched.
     */
    private void pollSelector() {
        int updateCount = 0;
        try {
            if (null == selector) {
                return;
            }
            updateCount = selector.select(1000);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (0 < updateCount) {
            Iterator<SelectionKey> keyIter = selector.selectedKeys().iterator();

            while (keyIter.hasNext()) {
                SelectionKey key = keyIter.next();
                // Selected keys stay in the selected set until removed, so without this the same
                // key would be handled again after the next select.
                keyIter.remove();

                if (!key.isValid()) {
                    continue;
                }

                // Each registered key must carry a SocketEventListener as its attachment, because
                // the handler is cast from it.
                SocketEventListener handler = (SocketEventListener) key.attachment();

                try {
                    // A connectable key is dispatched to onConnect only, even if it is also
                    // readable.
                    if (key.isConnectable()) {
                        handler.onConnect(key);
                    } else if (key.isReadable()) {
                        handler.onRead(key);
                    }
                } catch (Exception e) {
                    // Any handler exception cancels the key, so that channel gets no further
                    // events.
                    handler.onError(e);
                    key.cancel();
                }
            }
        }
    }

    /**
     * Builds a TLSv1.2 context from two BKS stores in the app assets: the client key store
     * supplies the client certificate and the trust store decides which server certificates are
     * accepted. Every failure is only logged; if createSocket fails, sslSocket stays null, so
     * isConnected returns false and write throws.
     */
    private void openSocket() {
        AppLog.i(TAG, "startup");
        try {
            SSLContext sslContext = SSLContext.getInstance(PROTOCOL);

            KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(CERT_ALGORITHM);
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(CERT_ALGORITHM);

            KeyStore certStore = KeyStore.getInstance(KEY_STORE_TYPE);
            KeyStore trustStore = KeyStore.getInstance(KEY_STORE_TYPE);
            try (InputStream certInput = context.getAssets().open(KEY_STORE_FILE);
                 InputStream trustInput = context.getAssets().open(TRUST_STORE_FILE)) {
                certStore.load(certInput, KEY_PASSWORD.toCharArray());
                trustStore.load(trustInput, TRUST_PASSWORD.toCharArray());
            }
            keyManagerFactory.init(certStore, KEY_PASSWORD.toCharArray());
            trustManagerFactory.init(trustStore);

            sslContext.init(keyManagerFactory.getKeyManagers(), trustManagerFactory.getTrustManagers(), null);

            SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
            // Connects to the host and port in CameraConstants; the address passed to the
            // constructor is not used here.
            sslSocket = (SSLSocket) sslSocketFactory.createSocket(app.camera.protocol.CameraConstants.cameraHost, app.camera.protocol.CameraConstants.cameraPort);
            sslSocket.setKeepAlive(true);
            // The TLS handshake starts with this first write, so handshake errors surface here as
            // an IOException.
            sslSocket.getOutputStream().write("hello".getBytes(StandardCharsets.UTF_8));
            AppLog.i(TAG, "socket open success");
        } catch (IOException e) {
            AppLog.e(TAG, "IOException : " + e);
        } catch (NoSuchAlgorithmException e) {
            AppLog.e(TAG, "NoSuchAlgorithmException : " + e);
        } catch (KeyStoreException e) {
            AppLog.e(TAG, "KeyStoreException : " + e);
        } catch (KeyManagementException e) {
            AppLog.e(TAG, "KeyManagementException : " + e);
        } catch (CertificateException e) {
            AppLog.e(TAG, "CertificateException : " + e);
        } catch (UnrecoverableKeyException e) {
            AppLog.e(TAG, "UnrecoverableKeyException : " + e);
        }
    }

    @Override
    public void write() throws IOException {
        AppLog.i(TAG, "write");
        if (!isConnected()) {
            AppLog.e(TAG, "socket is null or device not connected");
            throw new IOException("socket is null or device not connected");
        }
        sslSocket.getOutputStream().write(toByteArray(writeBuffer));
        if (header != null) {
            AppLog.i("test","write = "+header.length);
            sslSocket.getOutputStream().write(header);
        }
    }

    /**
     * Null or empty payloads are dropped. The message id becomes the packet id, so a second packet
     * with the same id is dropped while the first is still on top of the queue.
     */
    public void addSendData(int id, byte[] bytes) {
        if (bytes == null || bytes.length < 1) {
            AppLog.e(TAG, "addSendData null");
            return;
        }

        Packet packet = new Packet();
        packet.setId(id);
        packet.setData(bytes);
        sendThread.enqueue(packet);
    }

    /**
     * 加密+封包+发送
     *
     * @param msgId 消息id
     * @param data  加密前数据
     */
    public void sendData(int msgId, String data) {
        // Message id 1 goes out as plain text. Other ids are encrypted with the aesKey that setKey
        // last stored, using the GB18030 charset when the DeviceClient encrypt mode is 0.
        if (1 != msgId) {
            if (DeviceClient.getInstance().getEncryptMode() == 0) {
                data = AESUtils.encryptWithCharset(data, aesKey,
                        "GB18030");
            } else {
                data = AESUtils.encrypt(data, aesKey);
            }
        }

        // Also drops the message when encryption yields null or an empty string.
        if (TextUtils.isEmpty(data)) {
            return;
        }

        // The header carries the byte length of data.getBytes() in the default charset, which is
        // the payload below.
        byte[] header = buildHeader(msgId, data.getBytes().length);
        // Built only for the log line below; the bytes actually sent are assembled separately.
        String text = ByteUtils.bytesToHex(header) + data;

        AppLog.i(DeviceClient.TAG, "send data is " + text);
        // For a 4-byte payload such as "abcd" the array is 16 bytes: the 12-byte header followed
        // by the payload.
        byte[] sendData = new byte[header.length + data.getBytes().length];
        System.arraycopy(header, 0, sendData, 0, header.length);
        System.arraycopy(data.getBytes(), 0, sendData, header.length, data.getBytes().length);
        addSendData(msgId, sendData);
    }


    /**
     * Drops waiting packets only; a packet SendThread has already popped is still written.
     */
    public void clearSendQueue() {
        sendThread.clearQueue();
    }

    /**
     * 关闭流，停止发送线程,不在线程销毁RTSPClient,通过socket关闭异常主动断开读线程
     */
    public void closeStream() {
        // Holding the write lock makes isConnected wait until the socket is closed and set to
        // null, so it never sees a half-closed state.
        lock.writeLock().lock();
        AppLog.i(TAG, "closeRtsp");
        sendThread.interrupt();

        // run checks this flag, so the read loop ends once its current iteration returns.
        stopped.set(true);
        if (selector != null) {
            try {
                selector.close();
            } catch (IOException e) {
                AppLog.e(TAG, "IOException : " + e);
            }
        }
        if (sslSocket == null) {
            AppLog.i(TAG, "sslSocket is null");
            // Unlocks here as well, because this early return skips the finally block below.
            lock.writeLock().unlock();
            return;
        }

        try {
            // Closing the socket makes a readLine blocked in run fail, which lets the read loop
            // reach its stopped check.
            sslSocket.close();
            AppLog.i(TAG, "socket close success");
        } catch (IOException e) {
            AppLog.e(TAG, "IOException : " + e);
        } finally {
            sslSocket = null;
            AppLog.i(TAG, "finish close socket");
            lock.writeLock().unlock();
        }
    }


    /**
     * 判断socket是否已连接
     *
     * @return 是否已连接
     */
    public boolean isConnected() {
        // The read lock lets several callers check at once, but none while closeStream holds the
        // write lock.
        lock.readLock().lock();
        boolean result = sslSocket != null && sslSocket.isConnected();
        lock.readLock().unlock();
        AppLog.i(TAG, "isConnected return " + result);
        return result;
    }


    public void setKey(String key) {
        this.aesKey = key;
    }

    @Override
    public void run() {
        while (!stopped.get()) {
            try {
                readResponse();
                try {
                    Thread.sleep(50);
                } catch (Exception e) {
                    AppLog.e(TAG, e.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        AppLog.i(TAG, "close rtsp in RTSPClient thread");

    }


    /**
     * The listener is null-checked only in onConnect, so it should be set before reads or send
     * failures occur.
     */
    public void setListener(ResultCallback listener) {
        this.listener = listener;
    }


}
