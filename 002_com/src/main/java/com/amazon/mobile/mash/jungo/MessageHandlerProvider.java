package com.amazon.mobile.mash.jungo;

/**
 * Provides handler for handling messages from the web.
 */
interface MessageHandlerProvider {
    /**
     * Allows the provider to supply a message handler.
     * @return handler Message handler.
     */
    MessageHandler getHandler();
}
