package com.amazon.mShop.eventcenter;

import javax.annotation.Nullable;

/**
 * The event center where {@link Event}'s are forwarded for {@link EventReceiver}'s to process.
 */
public interface EventCenter {
    /**
     * Registers an {@link EventReceiver} with the event center to receive events.
     *
     * @param eventReceiver The event receiver to register.
     * @return <code>true</code> if it was successfully registered. Registering the same event
     * receiver again will return <code>false</code>.
     */
    boolean register(EventReceiver eventReceiver);

    /**
     * Forwards the specified {@link Event} to all registered {@link EventReceiver}'s.
     *
     * @param event The event object to forward.
     * @param originalReceiver The {@link EventReceiver} that originally sent this event; it is
     *                         not sent the forwarded event.
     */
    void forward(Event event, @Nullable EventReceiver originalReceiver);
}
