package com.amazon.mShop.web;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the native screens that show the cart or the wish list that the web pages changed them.
 */
public final class NativeAppNotification {

    /**
     * A screen that shows the cart.
     */
    public interface NativeCartSubscriber {
        void onCartChanged();
    }

    /**
     * A screen that shows the wish list.
     */
    public interface NativeWishListSubscriber {
    }

    private static final CopyOnWriteArrayList<NativeCartSubscriber> sCartSubscribers = new CopyOnWriteArrayList<>();
    private static final CopyOnWriteArrayList<NativeWishListSubscriber> sWishListSubscribers = new CopyOnWriteArrayList<>();

    private NativeAppNotification() {
    }

    public static void addNativeCartSubscriber(NativeCartSubscriber subscriber) {
        sCartSubscribers.addIfAbsent(subscriber);
    }

    public static void removeNativeCartSubscriber(NativeCartSubscriber subscriber) {
        sCartSubscribers.remove(subscriber);
    }

    /**
     * Tells every cart screen that the cart changed; the count is the new number of items.
     */
    public static void notifyNativeCartChanged(int cartCount) {
        for (NativeCartSubscriber subscriber : sCartSubscribers) {
            subscriber.onCartChanged();
        }
    }

    public static void addNativeWishListSubscriber(NativeWishListSubscriber subscriber) {
        sWishListSubscribers.addIfAbsent(subscriber);
    }

    public static void removeNativeWishListSubscriber(NativeWishListSubscriber subscriber) {
        sWishListSubscribers.remove(subscriber);
    }
}
