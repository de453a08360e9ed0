/*
 * Runs a one-time wait on a background thread. startListening stores the activity and listener and
 * starts the thread. run binds a reusable UDP socket on port 7900 and reads datagrams until one
 * parses to a JSON object holding the key, or the 3 s deadline passes. It then posts exactly one
 * callback to the activity's UI thread. A Thread starts only once, so each wait needs a new
 * instance.
 */
package com.hikvision.automobile.utils;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Waits on its own thread for the camera's UDP datagram (port 7900, where the camera announces
 * itself) that carries the given key, and reports on the main thread: the key's boolean value, or
 * a timeout when no such datagram came within 3 s.
 */
public class UdpReceiverThread extends Thread {
    private static final String TAG = "UdpReceiverThread";
    private static final int PORT = 7900;
    private static final int TIMEOUT_MS = 3000;

    private final String key;
    private Activity activity;
    private ResultListener listener;

    public UdpReceiverThread(String key) {
        super("udp-" + key);
        this.key = key;
    }

    /**
     * The fields are set before start(), so run sees them. A second call makes start() throw
     * IllegalThreadStateException.
     */
    public void startListening(Activity activity, ResultListener listener) {
        this.activity = activity;
        this.listener = listener;
        start();
    }

    @Override
    public void run() {
        Boolean verified = null;
        // The socket is created unbound so that address reuse can be switched on before bind,
        // which lets the port be bound while another socket holds it.
        try (DatagramSocket socket = new DatagramSocket(null)) {
            socket.setReuseAddress(true);
            socket.setSoTimeout(TIMEOUT_MS);
            socket.bind(new InetSocketAddress(PORT));
            // One deadline covers the whole wait, and each receive gets only the time left. For
            // example, a datagram without the key arriving at 1200 ms leaves the next receive 1800
            // ms.
            long deadline = System.nanoTime() + TIMEOUT_MS * 1_000_000L;
            while (verified == null) {
                int remaining = (int) ((deadline - System.nanoTime()) / 1_000_000L);
                if (remaining <= 0) {
                    break;
                }
                socket.setSoTimeout(remaining);
                // A datagram longer than 1024 bytes is cut off and will most likely fail to parse.
                DatagramPacket packet = new DatagramPacket(new byte[1024], 1024);
                socket.receive(packet);
                // A receive timeout, or text that does not parse as a JSON object, throws and ends
                // the loop, and this is reported as a timeout.
                JSONObject json = JSON.parseObject(new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8));
                if (json != null && json.containsKey(key)) {
                    // getBooleanValue gives false when the key is present but holds null.
                    verified = json.getBooleanValue(key);
                }
            }
        } catch (Exception e) {
            LogUtils.logInfo(TAG, key + " no answer: " + e.getMessage());
        }
        final Boolean result = verified;
        // This runs after any exception too, so the listener always hears exactly one outcome.
        activity.runOnUiThread(() -> {
            if (result == null) {
                listener.onReceiveTimeout();
            } else {
                listener.onVerifyResult(result);
            }
        });
    }

    public interface ResultListener {
        void onReceiveTimeout();

        void onVerifyResult(boolean isVerified);
    }
}
