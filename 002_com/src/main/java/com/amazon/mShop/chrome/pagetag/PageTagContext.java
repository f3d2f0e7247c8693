package com.amazon.mShop.chrome.pagetag;

import java.util.Collection;

/**
 * This is the interface, which exposes methods to get page tags of the window.
 */
public interface PageTagContext {

    /**
     * This method returns an immutable collection of page tags for the context.
     */
    Collection<String> getTags();

}
