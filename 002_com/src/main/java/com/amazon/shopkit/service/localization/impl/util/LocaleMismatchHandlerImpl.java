package com.amazon.shopkit.service.localization.impl.util;

import androidx.annotation.Keep;

import com.amazon.shopkit.service.localization.util.LocaleMismatchHandler;

/**
 * The locale mismatch handler that the service registry hands to the app's web clients.
 */
@Keep
public class LocaleMismatchHandlerImpl implements LocaleMismatchHandler {

    public LocaleMismatchHandlerImpl() {
    }
}
