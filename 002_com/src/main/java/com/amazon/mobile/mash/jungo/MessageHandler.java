package com.amazon.mobile.mash.jungo;

/**
 * Interface for handling {@link MessageEvent} objects.
 */
interface MessageHandler {
    /**
     * Handle a specific message.
     */
    void handleMessage(MessageSender client, MessageEvent message);
}
