package com.amazon.mobile.mash.jungo;

/**
 * Interface for dispatching events from the native side to the web client.
 */
public interface MessageDispatcher {

    /**
     * Dispatch message to web.
     */
    void dispatch (MessageSender messageSender, MessageEvent event);
}
