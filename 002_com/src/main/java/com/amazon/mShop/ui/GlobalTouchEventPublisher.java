package com.amazon.mShop.ui;

/**
 * An activity that hands every touch on its screen to its subscribers.
 */
public interface GlobalTouchEventPublisher {
    void addTouchEventSubscriber(GlobalTouchEventSubscriber subscriber);
}
