package com.amazon.mShop.mdcs;

/**
 * Told by the ConnectionManager what happens on the MDCS web socket.
 */
public interface ConnectionDelegate {
    void onConnected();

    void onDisconnected();

    void onError();

    void onMessage(String inboundMessage);
}
