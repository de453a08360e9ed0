/*
 * Callbacks that RtspClient's selector loop reaches through each key's attachment: onConnect for a
 * connectable key, onRead for a readable one, and onError when either of them throws.
 */
package com.calverel.library.util;

import java.io.IOException;
import java.nio.channels.SelectionKey;

/**
 * Selector select事件回调
 */
public interface SocketEventListener {

    void onError(Exception e);

    void write() throws IOException;

    void onRead(SelectionKey selectionKey) throws IOException;

    void onConnect(SelectionKey selectionKey) throws IOException;
}
