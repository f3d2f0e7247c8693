package com.amazon.mShop.chrome.pagetag;

import android.content.Context;

import java.util.Collection;

import javax.annotation.Nonnull;

/**
 * This is an interface for page tag service.
 * Can be used by components to retrieve page tags for a context.
 */
public interface PageTagService {

    /**
     * Returns {@link PageTagContext} instance, which will have a method to get page tags for
     * the specified platform context
     */
    PageTagContext getPageTagContext(@Nonnull Context context);

    /**
     * Interface for page tag listener, whose callback will get invoked when page tag events occur.
     */
    interface PageTagListener {
        /**
         * This method will be called whenever there is a page tag change event for any context.
         */
        void onPageTagChanged(Collection<String> tags, Context context);
    }
}
