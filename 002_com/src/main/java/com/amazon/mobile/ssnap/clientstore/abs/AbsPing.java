package com.amazon.mobile.ssnap.clientstore.abs;

import com.amazon.mobile.ssnap.clientstore.delegate.WeblabDelegate;

import javax.inject.Inject;

/**
 * Pings the ABS domain ahead of the fetches of the ABS feature fetchers.
 */
public class AbsPing {

    @Inject
    public AbsPing(final WeblabDelegate weblabDelegate) {
    }
}
