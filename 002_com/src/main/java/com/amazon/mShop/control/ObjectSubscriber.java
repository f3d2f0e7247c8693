package com.amazon.mShop.control;

import com.amazon.rio.j2me.client.services.ServiceCall;

/**
 * Receives the objects of a paged service call as they arrive: the count available, each object
 * with its position, the end of each page and of the call, and its cancellation or failure. A
 * subscriber overrides only the callbacks it cares about; the others do nothing.
 */
public interface ObjectSubscriber extends GenericSubscriber {

    /**
     * The call reported how many objects it can deliver in all.
     */
    default void onAvailableCountReceived(int availableCount) {
    }

    /**
     * One object arrived, at {@code position} in the whole listing.
     */
    default void onObjectReceived(Object object, int position) {
    }

    /**
     * Every object of the current request arrived.
     */
    default void onObjectsReceived() {
    }

    /**
     * The call was cancelled before it completed.
     */
    default void onCancelled() {
    }

    /**
     * The current page is complete.
     */
    default void onPageComplete() {
    }

    @Override
    default void onError(Exception exception, ServiceCall sender) {
    }
}
