/*
 * Holds a pair of integer codes, a message type and an event type, set either through the
 * two-argument constructor or through the setters after the no-argument one.
 */
package com.hikvision.automobile.model.event;

public class MessagePushEvent {

    private int messageType;
    private int eventType;


    public MessagePushEvent() {
    }

    public int getEventType() {
        return eventType;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public MessagePushEvent(int messageType, int eventType) {
        this.messageType = messageType;
        this.eventType = eventType;
    }
}
