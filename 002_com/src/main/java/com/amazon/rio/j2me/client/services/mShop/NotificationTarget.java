package com.amazon.rio.j2me.client.services.mShop;

/**
 * The device and app that push notifications of a subscription are sent to, as the service knows
 * them.
 */
public class NotificationTarget {
    private final String application;
    private final int platform;
    private final String destination;

    /**
     * @param application the app that gets the notifications, as the service names it
     * @param platform the push platform that delivers them, by the service's number
     * @param destination the app's registration id on that platform
     */
    public NotificationTarget(final String application, final int platform, final String destination) {
        this.application = application;
        this.platform = platform;
        this.destination = destination;
    }
}
