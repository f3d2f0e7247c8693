package com.amazon.lakitu.app.controls.widgets;

import com.amazon.fow.events.encoded.out.EncodedEventOut;

/**
 * Receives the input events that an on-screen control widget makes from the player's touches.
 */
public interface ControlWidgetListener {
    /**
     * @param timestamp the event time of the touch that made the event
     * @param event the encoded event to send to the stream
     * @param flush whether to send the queued events at once
     */
    void onControlWidgetInputEvent(long timestamp, EncodedEventOut event, boolean flush);
}
