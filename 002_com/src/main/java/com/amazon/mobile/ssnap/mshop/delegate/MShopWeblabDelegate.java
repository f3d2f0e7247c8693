/*
 * Builds weblab snapshots by name. A blank fallback treatment becomes control, and if the
 * controller rejects the lookup, a local snapshot built from the name and fallback is returned
 * instead of an error.
 */
package com.amazon.mobile.ssnap.mshop.delegate;

import com.amazon.mShop.weblab.RedstoneWeblabController;
import com.amazon.mobile.ssnap.clientstore.delegate.WeblabDelegate;
import com.amazon.mobile.ssnap.clientstore.delegate.WeblabSnapshot;
import com.amazon.mobile.ssnap.util.Log;
import com.amazon.weblab.mobile.IMobileWeblab;
import com.google.common.base.Strings;

/**
 * Implementation of the {@link WeblabDelegate} interface backed by the
 * {@link RedstoneWeblabController}.
 */
public class MShopWeblabDelegate implements WeblabDelegate {

    private final static String TAG = MShopWeblabDelegate.class.getSimpleName();

    private final RedstoneWeblabController mWeblabController;

    /**
     * Uses the controller singleton. The package-private constructor below accepts any controller
     * instance.
     */
    public MShopWeblabDelegate() {
        this(RedstoneWeblabController.getInstance());
    }

    MShopWeblabDelegate(RedstoneWeblabController weblabController) {
        mWeblabController = weblabController;
    }

    @Override
    public WeblabSnapshot getSnapshot(final String weblabName, final String fallbackTreatment) {
        // For example, a null or "" fallback becomes "C", while "T1" is kept as given.
        final String newFallbackTreatment = Strings.isNullOrEmpty(fallbackTreatment) ?
                MShopWeblabSnapshot.CONTROL_TREATMENT : fallbackTreatment;
        // Both null and empty names are rejected.
        if (Strings.isNullOrEmpty(weblabName)) {
            throw new IllegalArgumentException("Weblab name cannot be null");
        }

        MShopWeblabSnapshot snapshot;

        try {
            final IMobileWeblab weblab = mWeblabController.getWeblab(weblabName, newFallbackTreatment);
            snapshot = new MShopWeblabSnapshot(weblab);
        } catch (final IllegalArgumentException | IllegalStateException e) {
            Log.e(
                    TAG,
                    "Error getting snapshot since weblab " + weblabName + " is not registered yet!",
                    e
            );

            // create fallback snapshot for this weblab
            snapshot = new MShopWeblabSnapshot(weblabName, newFallbackTreatment);
        }

        return snapshot;
    }
}
