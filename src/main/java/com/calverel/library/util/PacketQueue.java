/*
 * Thread-safe stack of packets that SendThread in RtspClient2 drains, newest first. Every method
 * holds the same lock object, so add can call isSameAsTop while already holding the lock, because
 * Java monitors are reentrant. add drops null packets and drops a packet whose id matches the
 * current top. A capacity of zero or less means no limit.
 */
package com.calverel.library.util;

import java.util.Stack;

public class PacketQueue {
    private final Stack<Packet> packets;
    private final Object lock = new Object();
    private static final int DEFAULT_CAPACITY = 10;
    private final int capacity;


    PacketQueue() {
        packets = new Stack<>();
        this.capacity = DEFAULT_CAPACITY;
    }


    PacketQueue(int capacity) {
        packets = new Stack<>();
        this.capacity = capacity;
    }

    public void clear() {
        synchronized (lock) {
            packets.clear();
        }
    }


    /**
     * Compares only ids, so two packets with the same id but different bytes count as the same;
     * packet must not be null when the stack is non-empty.
     */
    public boolean isSameAsTop(Packet packet) {
        synchronized (lock) {
            if (!packets.empty()) {
                if (packets.peek().getId() == packet.getId()) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Stack.pop throws EmptyStackException on an empty stack, so callers check hasPackets first,
     * as SendThread does.
     */
    public Packet pop() {
        synchronized (lock) {
            return packets.pop();
        }
    }

    public boolean hasPackets() {
        synchronized (lock) {
            return packets.size() != 0;
        }
    }

    public void add(Packet packet) {
        synchronized (lock) {
            if (packet != null) {
                if (isSameAsTop(packet)) {
                    return;
                }
                //超出容量时移除末尾元素
                if (capacity > 0 && packets.size() >= capacity) {
                    // Stack.lastElement is the top of the stack, so with capacity 10 and 10 stored
                    // packets the most recently added one is removed and replaced by the new
                    // packet, and the size stays 10.
                    packets.remove(packets.lastElement());
                }
                packets.push(packet);
            }
        }
    }


    public int size() {
        synchronized (lock) {
            return packets.size();
        }
    }

}
