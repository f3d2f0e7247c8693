package com.amazon.mobile.mash.jungo;

/**
 * Responsible for notifying current frontmost web client of one or more messages.
 */
public interface MessageNotifier {

    /**
     * Notify the web layer of pending {@link MessageEvent} messages.
     */
    void notifyMessages();

}
