package com.amazon.platform.pubsub;

/**
 *  A message channel where messages can be subscribed and consumed.
 */
public interface Channel<S,T> {

    /**
     * Receives a message together with the object that sent it.
     */
    void onMessageReceived(S sender, Message<T> message);

}
