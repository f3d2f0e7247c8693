package com.amazon.mShop.web;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells what shows the cart count (the cart icon, previews) that the web pages changed the cart.
 */
public final class MShopWebViewNotification {

    public interface WebCartSubscriber {
        void onCartCountChanged(int cartCount);
    }

    private static final CopyOnWriteArrayList<WebCartSubscriber> sCartSubscribers = new CopyOnWriteArrayList<>();

    private MShopWebViewNotification() {
    }

    public static void addWebCartSubscriber(WebCartSubscriber subscriber) {
        sCartSubscribers.addIfAbsent(subscriber);
    }

    public static void removeWebCartSubscriber(WebCartSubscriber subscriber) {
        sCartSubscribers.remove(subscriber);
    }

    public static void notifyCartCountChanged(int cartCount) {
        for (WebCartSubscriber subscriber : sCartSubscribers) {
            subscriber.onCartCountChanged(cartCount);
        }
    }
}
