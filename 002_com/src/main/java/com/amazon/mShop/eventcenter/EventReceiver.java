package com.amazon.mShop.eventcenter;

/**
 * An individual receiver of {@link Event}'s sent by the {@link EventCenter}.
 */
public interface EventReceiver {
    /**
     * EventCenterImpl passes each call its own copy of the payload.
     */
    void onEventReceived(Event event);
}
