package com.amazon.windowshop.fling.binding;

/**
 * Resources of the platform that fling uses.
 */
public interface BindingResources {

    /** @return the id of the layout that intercepts touches for fling */
    int getResourceIdSharedInterceptLayout();
}
