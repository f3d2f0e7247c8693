package com.amazon.mShop.chrome.extensions;

/**
 * A chrome extension that receives the events web pages broadcast through MASH.
 */
public interface MashEventBroadcastReceiverExtension {
    void onReceiveMashEvent(String eventName, String jsonPayload);
}
