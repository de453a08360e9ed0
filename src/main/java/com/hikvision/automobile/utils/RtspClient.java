/*
 * Keeps one non-blocking TCP connection, reading on this thread and writing from an inner
 * SendThread. The constructor opens a selector, binds the channel and starts connecting it,
 * registers this object as the key attachment and starts SendThread; start() then runs the select
 * loop, which dispatches connect and read events to onConnect and onRead. Received bytes go to the
 * ResultCallback as UTF-8 text, while sendData queues bytes that SendThread writes through a
 * shared direct buffer. A read-write lock lets reads, connection checks and connection completion
 * overlap, but makes closeRtsp wait for them and then hold the channel exclusively.
 */
package com.hikvision.automobile.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.hikvision.automobile.model.RTSPDataModel;
import com.hikvision.automobile.model.RTSPDataQueue;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import com.calverel.library.util.ResultCallback;
import com.calverel.library.util.SocketEventListener;

public class RtspClient extends Thread implements SocketEventListener {

    /**
     * Both direct buffers have this fixed capacity, so one receiveData call returns at most 8192
     * bytes and SendThread skips any message longer than that.
     */
    private static final int BUFFER_SIZE = 8192;
    /**
     * 已连接时可忽略的连接事件次数
     */
    private static final int SELECT_TIMEOUT_MS = 10;
    /**
     * 已忽略的连接事件次数
     */
    private int connectRetryCount = 0;

    private static final String TAG = RtspClient.class.getSimpleName();

    private final InetSocketAddress remoteAddress;
    private final InetSocketAddress localAddress;

    /**
     * Created and started by the constructor; closeRtsp interrupts it, which also clears its
     * running flag.
     */
    private final SendThread sendThread;
    /**
     * sendBuffer is filled by SendThread and drained by write(); receiveBuffer is guarded by
     * synchronizing on itself in receiveData.
     */
    private final ByteBuffer sendBuffer;
    private final ByteBuffer receiveBuffer;
    private Selector selector;
    private SocketChannel socketChannel;
    /**
     * Set to true by closeRtsp and checked by run() before each select pass, so closing ends the
     * loop after the current pass.
     */
    private final AtomicBoolean stopped;
    /**
     * 要保证RTSPClient读线程时，RTSP关闭任务不会被执行，所以使用读写锁
     */
    private final ReadWriteLock rwLock = new ReentrantReadWriteLock();
    /**
     * 结果回调
     */
    private ResultCallback listener = null;

    public RtspClient(InetSocketAddress remoteAddress, InetSocketAddress localAddress) {
        this.remoteAddress = remoteAddress;
        this.localAddress = localAddress;
        this.sendThread = new SendThread();

        this.sendBuffer = ByteBuffer.allocateDirect(BUFFER_SIZE);
        this.receiveBuffer = ByteBuffer.allocateDirect(BUFFER_SIZE);

        // If opening fails, the field stays null and selectEvents returns immediately on each
        // pass.
        if (this.selector == null) {
            try {
                this.selector = Selector.open();
            } catch (IOException e) {
                LogUtils.logError(TAG, "IOException : " + e.toString());
            }
        }

        // Connecting begins in the constructor, before start(), so the connect event may already
        // be pending when the select loop first runs.
        openSocket();

        this.sendThread.start();

        this.stopped = new AtomicBoolean(false);
    }

    /**
     * 轮询检测通道的连接或读状态
     */
    private void selectEvents() {
        int connected = 0;
        try {
            if (this.selector == null) {
                return;
            }
            // 阻塞等待，最长1秒
            connected = this.selector.select(1000L);
        } catch (Exception e) {
            LogUtils.logError(TAG, "Exception : " + e.toString());
        }
        // connected is the count of ready keys, not a connection flag; if select threw, for
        // example after closeRtsp closed the selector, it stays 0 and the pass handles nothing.
        if (connected > 0) {
            Iterator<SelectionKey> iterator = this.selector.selectedKeys().iterator();
            while (iterator.hasNext()) {
                SelectionKey key = iterator.next();
                // Removing the key from the selected set is required because the selector never
                // clears it; without this, the same event would be handled again.
                iterator.remove();
                if (!key.isValid()) {
                    continue;
                }
                SocketEventListener socket = (SocketEventListener) key.attachment();
                try {
                    if (key.isConnectable()) {
                        socket.onConnect(key);
                        // A connect event ends handling of that key for this pass; a read that is
                        // ready at the same time is picked up by a later select.
                        continue;
                    }
                    if (key.isReadable()) {
                        socket.onRead(key);
                    }
                } catch (Exception ex) {
                    // Any failure in a handler is logged through onError and the key is cancelled,
                    // so the channel gets no further events from this selector.
                    socket.onError(ex);
                    key.cancel();
                }
            }
        }
    }

    /**
     * 开启RTSP连接，并注册连接、读、写事件于Selector中
     */
    private void openSocket() {
        LogUtils.logInfo(TAG, "startup");
        try {
            socketChannel = SocketChannel.open();
            socketChannel.socket().setSoTimeout(9000);
            // 设置非阻塞
            socketChannel.configureBlocking(false);
            // Binding to localAddress fixes the client's source address and port; SO_REUSEADDR is
            // set before the bind so that a recently closed socket on that port does not block it.
            socketChannel.socket().setReuseAddress(true);
            // 设置通道绑定地址和端口
            socketChannel.socket().bind(localAddress);
            // In non-blocking mode this usually returns false, and the connection is completed
            // later in onConnect.
            if(socketChannel.connect(remoteAddress)) {
                LogUtils.logInfo(TAG, "success connect to : " + remoteAddress);
            } else {
                LogUtils.logInfo(TAG, "try to connect : " + remoteAddress);
            }
            // 在通道上注册需要选择的事件：连接、可读、可写
            int interestSet = SelectionKey.OP_CONNECT
                    | SelectionKey.OP_WRITE
                    | SelectionKey.OP_READ;
            //注册RTSPClient到轮询器
            socketChannel.register(selector, interestSet, this);
            LogUtils.logInfo(TAG, "socket open success");
        } catch (IOException e) {
            // Any failure in opening, binding or connecting is only logged, leaving the object
            // constructed but not connected; isConnected then reports false.
            LogUtils.logError(TAG, "IOException : " + e.toString());
        }
    }

    @Override
    public void onError(Exception socket) {
        LogUtils.logError(TAG, "error() " + socket.toString());
    }

    @Override
    public void write() throws IOException {
        LogUtils.logInfo(TAG, "write");
        // A single non-blocking write may send fewer bytes than remain in sendBuffer, so it is
        // repeated until the buffer is empty.
        SocketChannel channel = this.socketChannel;
        // isConnected takes the read lock, so a concurrent closeRtsp either completes first,
        // making this throw, or waits until the check is done.
        if (channel != null && isConnected()) {
            // 将内存中发送缓存数据发送至网络
            while (this.sendBuffer.hasRemaining()) {
                int ret = channel.write(this.sendBuffer);
                LogUtils.logInfo(TAG, "write ret : " + ret);
            }
        } else {
            LogUtils.logError(TAG, "socket is null or device not connected");
            // Thrown to SendThread, which turns it into an amba_send_failed result for the message
            // being sent.
            throw new IOException("socket is null or device not connected");
        }
    }

    @Override
    public void onRead(SelectionKey key) {
        // Any readable event counts as proof of a live connection and resets the skip counter that
        // onConnect uses.
        connectRetryCount = 0;
        // 读取网络数据
        byte[] data = receiveData();
        // null means nothing was read, including end of stream or a closed channel, so the key is
        // cancelled and this channel stops receiving events.
        if (data != null) {
            String msg = new String(data, StandardCharsets.UTF_8);
            // The listener is called without a null check, so setListener has to come before the
            // first incoming data.
            listener.onResult(msg, 0);
        } else {
            // 取消此key
            key.cancel();
        }
    }

    @Override
    public void onConnect(SelectionKey key) throws IOException {
        // While already connected, 10 connect events in a row are ignored and the 11th reaches
        // finishConnect; the counter then resets, and it also resets on any read.
        LogUtils.logInfo(TAG, "connect");
        // 是否已经连接
        boolean connected = isConnected();
        // 已连接时，忽略前 SELECT_TIMEOUT_MS 次连接事件
        if (connected && connectRetryCount++ < SELECT_TIMEOUT_MS) return;

        // 重置计数
        connectRetryCount = 0;
        // 设置为读锁，防止其他线程修改
        LogUtils.logInfo(TAG, "connect() rwl.readLock().lock()");
        // The read lock keeps closeRtsp from closing the channel during finishConnect. It is
        // released even if finishConnect throws.
        rwLock.readLock().lock();
        try {
            // 连接完成
            socketChannel.finishConnect();
        } finally {
            // 释放读锁
            LogUtils.logInfo(TAG, "connect() rwl.readLock().unlock()");
            rwLock.readLock().unlock();
        }

        // 等待连接完成
        while (!this.socketChannel.isConnected()) {
            // A non-blocking finishConnect may return before the handshake completes, so this
            // polls it every 300 ms, logging an interruption and continuing; a refused connection
            // throws from finishConnect and is handled by selectEvents.
            try {
                Thread.sleep(300L);
            } catch (InterruptedException e) {
                LogUtils.logError(TAG, "connect() InterruptedException : " + e.toString());
            }
            // 完成通道与服务端的连接
            this.socketChannel.finishConnect();
        }
    }

    /**
     * 供外界调用，将要发送的数据放入发送线程的队列中
     *
     * @param data 待发送数据字节数组
     */
    public void sendData(byte[] data) {
        // Null or empty data is dropped with a log entry, and nothing is queued.
        if (data == null || data.length < 1) {
            LogUtils.logError(TAG, "addSendData null");
            return;
        }
        RTSPDataModel rtspDataModel = new RTSPDataModel();
        rtspDataModel.setData(data);
        try {
            // The payload is parsed only to pick up an integer msg_id; data that is not JSON is
            // still queued, just without an id taken from it.
            String msgString = new String(data, StandardCharsets.UTF_8);
            JSONObject msgJson = JSON.parseObject(msgString);
            if (msgJson != null && msgJson.containsKey("msg_id")) {
                int msgId = msgJson.getIntValue("msg_id");
                rtspDataModel.setMsgId(msgId);
            }
        } catch (JSONException e) {
            LogUtils.logError(TAG, "JSONException : " + e.toString());
        }
        sendThread.enqueue(rtspDataModel);
    }

    /**
     * 清空请求队列
     */
    public void clearSendData() {
        // Drops queued messages that SendThread has not taken yet; a message already being written
        // is not affected.
        sendThread.clearQueue();
    }

    /**
     * 关闭RTSPClient线程
     */
    public void closeRtsp() {
        // 设置为写锁，防止其他线程读写
        LogUtils.logInfo(TAG, "closeRtsp() rwl.readLock().lock()");
        // The write lock waits until no thread holds the read lock, so an isConnected check or a
        // read in progress completes before the selector and channel are closed.
        rwLock.writeLock().lock();

        LogUtils.logInfo(TAG, "closeRtsp");
        // Interrupting SendThread clears its running flag and wakes it from wait or sleep, ending
        // its loop.
        sendThread.interrupt();

        stopped.set(true);
        if (this.selector != null) {
            try {
                this.selector.close();
            } catch (IOException e) {
                LogUtils.logError(TAG, "IOException : " + e.toString());
            }
        }
        // closeRtsp also runs at the end of run(), so it can execute twice; the second time the
        // channel is already null and this branch returns early.
        if (this.socketChannel == null) {
            LogUtils.logInfo(TAG, "socketChannel is null");
            // 释放写锁
            LogUtils.logInfo(TAG, "closeRtsp() rwl.readLock().unlock()");
            rwLock.writeLock().unlock();
            return;
        }
        try {
            this.socketChannel.close();
            LogUtils.logInfo(TAG, "socket close success");
        } catch (IOException e) {
            LogUtils.logError(TAG, "IOException : " + e.toString());
        } finally {
            // Nulled even if close fails, so isConnected reports false afterwards.
            this.socketChannel = null;
            LogUtils.logInfo(TAG, "finish close socket");
            // 释放写锁
            LogUtils.logInfo(TAG, "closeRtsp() rwl.readLock().unlock()");
            rwLock.writeLock().unlock();
        }
    }

    /**
     * 判断是否处于连接状态
     *
     * @return true：是
     */
    public boolean isConnected() {
        boolean result = false;
        LogUtils.logInfo(TAG, "isConnected() rwl.readLock().lock()");
        rwLock.readLock().lock();
        // Both the null check and the connected check run under the read lock, so closeRtsp cannot
        // null the field between them.
        if (this.socketChannel == null) {
            LogUtils.logError(TAG, "socket channel is null");
        } else if (!this.socketChannel.isConnected()) {
            LogUtils.logError(TAG, "socket is not connected!");
        }
        if (this.socketChannel != null && this.socketChannel.isConnected()) {
            result = true;
        }
        LogUtils.logInfo(TAG, "isConnected() rwl.readLock().unlock()");
        rwLock.readLock().unlock();
        LogUtils.logInfo(TAG, "isConnected return " + result);
        return result;
    }

    /**
     * 读取网络数据
     *
     * @return 读取字节数据，或null
     */
    public byte[] receiveData() {
        LogUtils.logInfo(TAG, "receive");
        if (!isConnected()) {
            LogUtils.logError(TAG, "socket is null or device not connected");
            return null;
        }
        try {
            synchronized (this.receiveBuffer) {
                ((Buffer) this.receiveBuffer).clear();

                int totalLen = 0;
                //设置读锁，不可同时读取数据
                LogUtils.logInfo(TAG, "receive() rwl.readLock().lock()");
                // The read lock is reentrant, so the isConnected calls inside the loop can take it
                // again from this same thread.
                rwLock.readLock().lock();
                try {
                    // Reads until the channel has nothing more, reaches end of stream or fills the
                    // buffer, since read returns 0 or -1 in those cases. Example: chunks of 1200
                    // and 300 bytes followed by 0 give totalLen 1500.
                    while (isConnected()) {
                        int ret = this.socketChannel.read(this.receiveBuffer);
                        if (ret > 0) {
                            totalLen += ret;
                        } else {
                            break;
                        }
                    }
                    LogUtils.logInfo(TAG, "read size is " + totalLen);
                } finally {
                    LogUtils.logInfo(TAG, "receive() rwl.readLock().unlock()");
                    // 释放读锁，供写锁使用
                    rwLock.readLock().unlock();
                    ((Buffer) this.receiveBuffer).flip();
                }
                // The flip in the finally block sets position 0 and the limit to the bytes read,
                // so get copies exactly totalLen bytes.
                if (totalLen > 0) {
                    byte[] data = new byte[totalLen];
                    this.receiveBuffer.get(data);
                    return data;
                } else {
                    LogUtils.logError(TAG, "receiver buffer is empty");
                }
            }
        } catch (IOException e) {
            // An IOException, such as a reset connection, is logged and turned into a null return,
            // which makes onRead cancel the key.
            LogUtils.logError(TAG, "IOException : " + e.toString());
        }
        return null;
    }

    /**
     * 设置结果回调
     *
     * @param listener 回调接口
     */
    public void setListener(ResultCallback listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // Each pass waits up to one second for events and then sleeps 50 ms; exceptions are logged
        // and the loop continues until stopped is set.
        while (!this.stopped.get()) {
            try {
                selectEvents();
                try {
                    Thread.sleep(50);
                } catch (Exception e) {
                    LogUtils.logError(TAG, "run() " + e.toString());
                }
            } catch (Exception e) {
                LogUtils.logError(TAG, "run() " + e.toString());
            }
        }
        LogUtils.logInfo(TAG, "close rtsp in RTSPClient thread");
        // 关闭RTSP连接
        closeRtsp();
    }

    /**
     * 内部类，发送消息线程
     */
    private class SendThread extends Thread {

        private final Object lock = new Object();

        /**
         * Fed by sendData from any thread and drained by this thread.
         */
        private final RTSPDataQueue queue;
        private boolean running;

        private static final long DEFAULT_TIME = 0L;
        private int lastMsgId;
        private long lastSendTime;

        public SendThread() {
            this.queue = new RTSPDataQueue();
            this.running = true;
            this.lastMsgId = -1;
            this.lastSendTime = DEFAULT_TIME;
        }

        public void enqueue(RTSPDataModel model) {
            this.queue.queue(model);
            // Notifying under the same monitor that run() waits on wakes the sender when it is
            // idle on an empty queue.
            synchronized (this.lock) {
                this.lock.notify();
            }
        }

        public void clearQueue() {
            this.queue.clear();
        }

        @Override
        public void interrupt() {
            this.running = false;
            super.interrupt();
        }

        @Override
        public void run() {
            while (this.running) {
                try {
                    synchronized (this.lock) {
                        // Waits only when the queue is empty; after waking, the queue is checked
                        // again before dequeuing because clearQueue may have emptied it in
                        // between.
                        if (this.queue.size() == 0) {
                            this.lock.wait();
                        }
                    }
                } catch (InterruptedException e) {
                    LogUtils.logError(TAG, "run() " + e.toString());
                    // Interruption while idle ends the thread, which is how closeRtsp stops it.
                    break;
                }
                if (!this.queue.hasRequest()) {
                    continue;
                }
                RTSPDataModel model = this.queue.dequeue();
                if (model == null) {
                    continue;
                }
                LogUtils.logInfo(TAG, "send msg id is " + model.getMsgId());
                // 消息ID不同，或与上次发送的时间差不为负时才发送
                if (this.lastMsgId != model.getMsgId() || System.currentTimeMillis() - this.lastSendTime >= 0L) {
                    this.lastMsgId = model.getMsgId();
                    this.lastSendTime = System.currentTimeMillis();

                    byte[] data = model.getData();

                    /*
                    将要发送的内容放入直接内存空间ByteBuffer中
                    SocketChannel发数据时需要
                    */
                    ((Buffer) sendBuffer).clear();
                    // Data longer than the 8192-byte buffer is logged and skipped.
                    if (data.length > sendBuffer.capacity()) {
                        LogUtils.logError(TAG, "packet larger than buffer, skipped");
                        continue;
                    }
                    sendBuffer.put(data);
                    ((Buffer) sendBuffer).flip();
                    try {
                        write();
                        // Each successful write is followed by a 100 ms pause before the next
                        // message.
                        Thread.sleep(100L);
                    } catch (IOException e) {
                        LogUtils.logError(TAG, "write data failed IOException " + e.toString());
                        // A failed write reports the literal result amba_send_failed with the id
                        // of the failing message, and the thread moves on to the next one.
                        listener.onResult("amba_send_failed", this.lastMsgId);
                    } catch (InterruptedException e) {
                        LogUtils.logError(TAG, "write data failed InterruptedException " + e.toString());
                        // Interruption during the pause after a write also ends the thread.
                        break;
                    }
                }
            }
        }
    }
}
