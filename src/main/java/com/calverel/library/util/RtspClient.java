/*
 * Non-blocking TCP client for a device link. The constructor opens a selector, starts connecting
 * and starts SendThread. run, which polls the selector, only runs once the caller starts this
 * thread. send encrypts the JSON, prefixes a 12-byte header and queues the packet, and SendThread
 * then writes it through writeBuffer. Received bytes reach the ResultCallback as hex text. close
 * stops both loops and releases the channel under the write lock.
 */
package com.calverel.library.util;

import android.text.TextUtils;

import com.calverel.library.DeviceClient;
import com.hikvision.encryptelibrary.AESUtils;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class RtspClient extends Thread implements SocketEventListener {

    private static final String TAG = RtspClient.class.getSimpleName();
    /**
     * Size of both direct buffers. A single receive returns at most this many bytes.
     */
    private final static int BUFFER_SIZE = 8192;
    /**
     * onConnect counts its calls against this limit, and onRead resets the count to 0.
     */
    private final static int MAX_CONNECT_ATTEMPTS = 10;
    /**
     * The read lock is held by receive, by onConnect around finishConnect, and by isConnected;
     * only close takes the write lock.
     */
    private final ReadWriteLock readWriteLock = new ReentrantReadWriteLock();
    private final ByteBuffer writeBuffer;
    private final AtomicBoolean closed;
    private final SendThread sendThread;
    private final ByteBuffer readBuffer;
    private final InetSocketAddress address;
    private int connectAttempts = 0;
    private SocketChannel socketChannel;
    private ResultCallback listener = null;
    private String aesKey;
    private Selector selector;

    public RtspClient(InetSocketAddress address) {
        this.address = address;
        this.sendThread = new SendThread();
        this.writeBuffer = ByteBuffer.allocateDirect(BUFFER_SIZE);
        this.readBuffer = ByteBuffer.allocateDirect(BUFFER_SIZE);
        // If opening the selector fails, selector stays null and pollSelector then returns without
        // waiting.
        if (selector == null) {
            try {
                selector = Selector.open();
            } catch (IOException e) {
                AppLog.e(TAG, "IOException : " + e);
            }
        }
        connect();
        sendThread.start();
        closed = new AtomicBoolean(false);
    }

    /**
     * Header layout is 4 fixed marker bytes, then the message id as a big-endian int, then the
     * body length as a big-endian int, 12 bytes in all. For example, id 2306 with a 40-byte body
     * gives bytes 4 to 7 as 00 00 09 02 and bytes 8 to 11 as 00 00 00 28.
     */
    private byte[] buildHeader(int id, int len) {
        byte[] header = new byte[12];
        byte[] head = new byte[]{65, 66, 66, 67};
        System.arraycopy(head, 0, header, 0, 4);
        byte[] msgId = ByteUtils.intToBytes(id);
        System.arraycopy(msgId, 0, header, 4, 4);
        byte[] lenBytes = ByteUtils.intToBytes(len);
        System.arraycopy(lenBytes, 0, header, 8, 4);
        return header;
    }

    /**
     * Drains whatever the non-blocking channel has ready into readBuffer and copies it out. The
     * loop stops when a read returns 0 or -1, or when the buffer is full. The result is null when
     * nothing was read, when the link is down, or when an IOException occurs.
     */
    private byte[] receive() {
        AppLog.i(TAG, "receive");
        byte[] bytes = null;
        if (isConnected()) {
            try {
                synchronized (readBuffer) {
                    readBuffer.clear();
                    int recvSize = 0;
                    readWriteLock.readLock().lock();
                    try {
                        int readRet;
                        while ((readRet = socketChannel.read(readBuffer)) > 0) {
                            recvSize += readRet;
                        }
                        AppLog.i(TAG, "read size is " + recvSize);
                    } finally {
                        readWriteLock.readLock().unlock();
                        readBuffer.flip();
                    }
                    bytes = new byte[recvSize];
                    if (bytes.length > 0) {
                        readBuffer.get(bytes);
                    } else {
                        AppLog.e(TAG, "receiver buffer is empty");
                        bytes = null;
                    }
                }
            } catch (IOException e) {
                AppLog.e(TAG, "IOException : " + e);
            }
        } else {
            AppLog.e(TAG, "socket is null or device not connected");
        }

        return bytes;
    }

    /**
     * Runs one selector pass: it waits up to a second for ready keys and dispatches each one to
     * the SocketEventListener attached to it, with connect checked before read. An exception from
     * the listener goes to onError and cancels the key, so that channel gets no further events.
     */
    private void pollSelector() {
        int keySum;
        try {
            if (selector == null) {
                return;
            }
            keySum = selector.select(1000);
        } catch (Exception e) {
            keySum = 0;
            e.printStackTrace();
        }
        if (keySum > 0) {
            Set<SelectionKey> keys = selector.selectedKeys();
            Iterator<SelectionKey> itr = keys.iterator();
            while (itr.hasNext()) {
                SelectionKey key = itr.next();
                // The selector does not clear its selected set by itself, so each key is removed
                // here before it is handled.
                itr.remove();
                if (!key.isValid()) {
                    continue;
                }
                SocketEventListener listener = (SocketEventListener) key.attachment();
                try {
                    if (key.isConnectable()) {
                        listener.onConnect(key);
                    } else if (key.isReadable()) {
                        listener.onRead(key);
                    }
                } catch (Exception e) {
                    listener.onError(e);
                    key.cancel();
                }
            }
        }
    }

    /**
     * Opens a non-blocking channel and starts connecting. A true result from connect means the
     * link came up at once; otherwise onConnect finishes the connection once the key is reported
     * connectable. The channel is registered with this object as its attachment, so the selector's
     * events come back to onConnect and onRead. An IOException is only logged.
     */
    private void connect() {
        AppLog.i(TAG, "startup");
        try {
            socketChannel = SocketChannel.open();
            socketChannel.socket().setSoTimeout(9000);
            socketChannel.configureBlocking(false);
            socketChannel.socket().setReuseAddress(true);
            if (socketChannel.connect(address)) {
                AppLog.i(TAG, "success connect to : " + address);
            } else {
                AppLog.i(TAG, "try to connect : " + address);
            }
            int keys = SelectionKey.OP_CONNECT | SelectionKey.OP_WRITE | SelectionKey.OP_READ;
            socketChannel.register(selector, keys, this);
            AppLog.i(TAG, "socket open success");
        } catch (IOException e) {
            AppLog.e(TAG, "IOException : " + e);
        }
    }

    @Override
    public void onError(Exception e) {
        AppLog.e(TAG, "error() " + e.toString());
    }

    @Override
    public void write() throws IOException {
        AppLog.i(TAG, "write");
        SocketChannel channel = socketChannel;
        if (channel != null && isConnected()) {
            while (writeBuffer.hasRemaining()) {
                int ret = channel.write(writeBuffer);
                AppLog.i(TAG, "write ret : " + ret);
            }
        } else {
            AppLog.e(TAG, "socket is null or device not connected");
            throw new IOException("socket is null or device not connected");
        }
    }

    @Override
    public void onRead(SelectionKey key) {
        connectAttempts = 0;
        byte[] bytes = receive();
        if (bytes != null) {
            String data = ByteUtils.bytesToHex(bytes);
            listener.onResult(data, 0);
        } else {
            key.cancel();
        }
    }

    @Override
    public void onConnect(SelectionKey key) throws IOException {
        AppLog.i(TAG, "connect" + "：" + connectAttempts);
        if (connectAttempts++ < MAX_CONNECT_ATTEMPTS) {
            while (socketChannel != null && !socketChannel.isConnected()) {
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                readWriteLock.readLock().lock();
                try {
                    boolean ret = socketChannel.finishConnect();
                    AppLog.i(TAG, "finishConnect ret : " + ret);
                } finally {
                    readWriteLock.readLock().unlock();
                }
            }
        } else {
            if (listener != null) {
                listener.onResult(null, -999);
            }
            connectAttempts = 0;
        }
    }

    /**
     * Wraps a non-empty byte array as a Packet with its id and hands it to the sender queue. Null
     * or empty data is only logged.
     */
    public void addSendData(int id, byte[] bytes) {
        if ((bytes != null) && (bytes.length >= 1)) {
            Packet packet = new Packet();
            packet.setId(id);
            packet.setData(bytes);
            sendThread.enqueue(packet);
        } else {
            AppLog.e(TAG, "addSendData null");
        }
    }

    /**
     * Message id 1 is sent as plain text. Any other id is encrypted with aesKey, using the GB18030
     * variant when DeviceClient's encrypt mode is 0 and the plain variant otherwise. A null or
     * empty result drops the message without notice.
     */
    public void send(int msgId, String json) {
        String encoded = json;
        if(1 != msgId) {
            if (DeviceClient.getInstance().getEncryptMode() == 0) {
                encoded = AESUtils.encryptWithCharset(json, aesKey, "GB18030");
            } else {
                encoded = AESUtils.encrypt(json, aesKey);
            }
        }
        if (TextUtils.isEmpty(encoded)) {
            return;
        }
        // The length field counts the bytes of the encoded body.
        byte[] head = buildHeader(msgId, encoded.getBytes().length);
        String data = ByteUtils.bytesToHex(head) + encoded;
        AppLog.i(DeviceClient.TAG, "send data is " + data);
        // The frame is the header followed by the body bytes, so a 40-byte body yields a 52-byte
        // packet. Each getBytes call uses the platform default charset.
        byte[] bytes = new byte[head.length + encoded.getBytes().length];
        System.arraycopy(head, 0, bytes, 0, head.length);
        System.arraycopy(encoded.getBytes(), 0, bytes, head.length, encoded.getBytes().length);
        addSendData(msgId, bytes);
    }

    /**
     * Drops packets that SendThread has not yet taken; a packet already being written is
     * unaffected.
     */
    public void clearSendQueue() {
        sendThread.clearQueue();
    }

    /**
     * The write lock keeps reads, connect checks and isConnected from seeing the channel while it
     * is closed and set to null.
     */
    public void close() {
        readWriteLock.writeLock().lock();
        AppLog.i(TAG, "closeRtsp");
        sendThread.interrupt();
        // Setting closed ends run after its current pass. Closing the selector wakes a select that
        // is waiting, so the pass finishes quickly.
        closed.set(true);
        if (selector != null) {
            try {
                selector.close();
            } catch (IOException e) {
                AppLog.e(TAG, "IOException : " + e);
            }
        }
        if (socketChannel != null) {
            try {
                socketChannel.close();
                AppLog.i(TAG, "socket close success");
            } catch (IOException e) {
                AppLog.e(TAG, "IOException : " + e);
            } finally {
                // The channel is set to null even if close throws, so later isConnected calls
                // return false.
                socketChannel = null;
                AppLog.i(TAG, "finish close socket");
                readWriteLock.writeLock().unlock();
            }
        } else {
            AppLog.i(TAG, "socketChannel is null");
            readWriteLock.writeLock().unlock();
        }
    }

    public boolean isConnected() {
        boolean result;
        readWriteLock.readLock().lock();
        if (socketChannel == null) {
            AppLog.e(TAG, "socket channel is null");
        }
        if (socketChannel != null && !socketChannel.isConnected()) {
            AppLog.e(TAG, "socket is not connected!");
        }
        // True only when the channel exists and both the channel and its socket report connected;
        // the two log lines above only explain a false result.
        result = socketChannel != null && socketChannel.isConnected() && socketChannel.socket().isConnected();
        readWriteLock.readLock().unlock();
        AppLog.i(TAG, "isConnected return " + result);
        return result;
    }

    public void setKey(String key) {
        this.aesKey = key;
    }

    /**
     * Must be set before any data or send failure arrives, because onRead and SendThread call it
     * without checking for null.
     */
    public void setListener(ResultCallback listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        while (!closed.get()) {
            try {
                pollSelector();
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
     * 发送队列中的消息
     */
    private class SendThread extends Thread {
        private static final long ZERO_LONG = 0L;
        private final Object sendLock = new Object();
        private final PacketQueue queue = new PacketQueue();
        private boolean running = true;
        private int lastMsgId = -1;
        /**
         * lastMsgId is also the type passed to the listener when a write fails.
         */
        private long lastSendTime = ZERO_LONG;

        /**
         * Adds the packet, then wakes the sender if it is waiting. The notify happens under
         * sendLock, the same lock that guards the sender's size check.
         */
        public void enqueue(Packet packet) {
            queue.add(packet);
            synchronized (sendLock) {
                sendLock.notify();
            }
        }

        public void clearQueue() {
            queue.clear();
        }

        @Override
        public void interrupt() {
            running = false;
            super.interrupt();
        }

        @Override
        public void run() {
            while (running) {
                try {
                    // The size check and the wait share sendLock with enqueue's notify. A packet
                    // added before the wait begins is seen by the check, and one added after it
                    // triggers a notify that wakes the wait.
                    synchronized (sendLock) {
                        if (queue.size() == 0) {
                            sendLock.wait();
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
                if (queue.hasPackets()) {
                    Packet packet = queue.pop();
                    if (packet == null) {
                        continue;
                    }
                    AppLog.i(TAG, "send msg id is " + packet.getId());
                    if (lastMsgId == packet.getId() && ((System.currentTimeMillis() - lastSendTime) < ZERO_LONG)) {
                        continue;
                    }
                    lastMsgId = packet.getId();
                    lastSendTime = System.currentTimeMillis();
                    byte[] value = packet.getData();
                    // A packet, header included, must fit the 8192-byte writeBuffer; a larger one is
                    // logged and skipped.
                    writeBuffer.clear();
                    if (value.length > writeBuffer.capacity()) {
                        AppLog.e(TAG, "packet larger than buffer, skipped");
                        continue;
                    }
                    writeBuffer.put(value);
                    writeBuffer.flip();
                    try {
                        write();
                        // Sends are spaced at least 100 ms apart, and an interrupt during this
                        // pause ends the thread.
                        Thread.sleep(100);
                    } catch (IOException e) {
                        AppLog.e(TAG, "write data failed");
                        e.printStackTrace();
                        // A failed write reaches the listener as the text amba_send_failed, with
                        // the packet's message id as the type. The packet is not retried.
                        listener.onResult("amba_send_failed", lastMsgId);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }
                }
            }
        }
    }
}
