package com.amazon.mShop.routingService.api.component;

import android.os.Bundle;

/**
 * Use this class to get the result of a request to the {@link ComponentRoutingService}
 */
public class ComponentRoutingResult {

    private boolean handled;
    private String message;
    private Bundle mBundle;

    /**
     * The message stays null unless setMessage is called; only the handled flag is required.
     */
    public ComponentRoutingResult(final boolean handled) {
        this.handled = handled;
    }

    public boolean isHandled() {
        return handled;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(final String message) {
        this.message = message;
    }

    public void setBundle(final Bundle bundle) { mBundle = bundle; }

    public Bundle getBundle() {
        return mBundle;
    }
}
