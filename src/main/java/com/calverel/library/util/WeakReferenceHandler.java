/*
 * Android Handler that forwards each message to a callback held only through a WeakReference, so
 * pending messages do not keep the callback reachable. Once the callback has been collected,
 * messages are logged and dropped.
 */
package com.calverel.library.util;

import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

public class WeakReferenceHandler<C extends WeakReferenceHandler.HandlerCallback>
        extends Handler {

    private final WeakReference<C> reference;

    public WeakReferenceHandler(@NonNull C callback) {
        this.reference = new WeakReference<>(callback);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Fetched again for every message, because the garbage collector can clear the reference
        // between messages.
        C callback = reference.get();
        if (callback != null) {
            callback.handleMessage(msg);
        } else {
            AppLog.e("WeakReferenceHandler", "WeakReferenceHandler callback is null");
        }
    }

    /**
     * Implemented by the owner that actually handles messages, which must keep its own strong
     * reference alive.
     */
    public interface HandlerCallback {
        /**
         * 处理 message 消息
         *
         * @param message 消息
         */
        void handleMessage(@NonNull Message message);
    }
}
