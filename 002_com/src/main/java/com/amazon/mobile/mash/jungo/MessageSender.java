package com.amazon.mobile.mash.jungo;

/**
 * Sends messages to the other side of a bridge, such as the page of a web view.
 */
public interface MessageSender {
    void send(MessageEvent event);
}
