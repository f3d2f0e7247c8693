package com.amazon.fog.api;

import com.amazon.gamestreaming.api.StreamingEvent;
import com.amazon.gamestreaming.api.StreamingState;

/**
 * Simple interface to abstract the GameStreamClient from the
 * setEvent/setState calls.
 */
public interface StateEventHandler {
    /**
     * @param state - Sets the state of the library and notifies any listeners that the
     * state has changed.
     */
    public void setState(StreamingState state);

    /**
     * Sends a library event to any listeners.
     */
    public void setEvent(StreamingEvent event);
}
