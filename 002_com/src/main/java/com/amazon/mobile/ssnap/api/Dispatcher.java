package com.amazon.mobile.ssnap.api;

import org.json.JSONObject;

/**
 * Passes named events between native code and SSNAP features.
 */
public interface Dispatcher {

    /**
     * An event: a name and its data.
     */
    interface Event {
        String getName();

        JSONObject getData();
    }

    /**
     * Receives the events of the names it is subscribed to.
     */
    interface Listener {
        void onDispatchEvent(Event event);
    }

    /**
     * Sends the event to every listener of its name, and to the features that subscribed to it.
     */
    void dispatchEvent(Event event);

    /**
     * Subscribes the listener to the events of the given name.
     */
    void subscribeToEvent(String eventName, Listener listener);

    /**
     * Removes the listener from the events of the given name.
     */
    void unsubscribeFromEvent(String eventName, Listener listener);

    /**
     * Removes the listener from the events of every name.
     */
    void unsubscribeFromAll(Listener listener);
}
