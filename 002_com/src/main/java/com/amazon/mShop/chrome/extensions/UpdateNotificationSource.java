package com.amazon.mShop.chrome.extensions;

/**
 * A chrome extension that tells others when it has changed, through the publisher it is given.
 */
public interface UpdateNotificationSource {
    void setPublisher(Publisher publisher);

    /**
     * Passes the update of a source on to its listeners.
     */
    interface Publisher {
        void notifyUpdated();
    }
}
