/*
 * Keeps RTSPDataModel items in a lock-guarded Stack, so dequeue hands back the most recently
 * queued item first. queue drops null items and any item whose message id equals that of the
 * current top, then trims to the size limit before pushing.
 */
package com.hikvision.automobile.model;

import java.util.Stack;

public class RTSPDataQueue {

    /**
     * Every public method synchronizes on this lock; queue calls contains while already holding
     * it, which works because Java monitors are reentrant.
     */
    private final Object mLock = new Object();
    private final int mTileStackSizeLimit;

    private final Stack<RTSPDataModel> mQueue = new Stack<>();
    private static final int MAX_SIZE = 10;

    public RTSPDataQueue() {
        this(MAX_SIZE);
    }

    public RTSPDataQueue(int tileStackSizeLimit) {
        mTileStackSizeLimit = tileStackSizeLimit;
    }

    public void clear() {
        synchronized (mLock) {
            mQueue.clear();
        }
    }

    public boolean contains(RTSPDataModel request) {
        synchronized (mLock) {
            if (!mQueue.empty()) {
                // Only the top item is compared: queuing ids 5, 6, 5 keeps all three, while 5, 5
                // keeps just one.
                if (mQueue.peek().getMsgId() == request.getMsgId()) {
                    return true;
                }
            }
            return false;
        }
    }

    public RTSPDataModel dequeue() {
        synchronized (mLock) {
            // Stack.pop removes and returns the newest item and throws EmptyStackException when
            // the stack is empty.
            return mQueue.pop();
        }
    }

    public boolean hasRequest() {
        synchronized (mLock) {
            return mQueue.size() != 0;
        }
    }

    public void queue(RTSPDataModel data) {
        synchronized (mLock) {
            if (data == null) {
                return;
            }
            if (!contains(data)) {
                // A limit of zero or less means no cap. The check runs before the push, so with
                // the default 10 the stack holds at most 10; at that size the top item is replaced.
                if (mTileStackSizeLimit > 0 && mQueue.size() >= mTileStackSizeLimit) {
                    mQueue.remove(mQueue.lastElement());

                }
                mQueue.push(data);
            }
        }
    }

    public int size() {
        synchronized (mLock) {
            return mQueue.size();
        }
    }
}
