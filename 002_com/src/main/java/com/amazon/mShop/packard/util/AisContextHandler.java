package com.amazon.mShop.packard.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Locale;

/**
 * Keeps the international shopping (AIS) context that the export experience resolver announces
 * with its DEXPACKARD_UPDATE_AIS_CONTEXT_NOTIFICATION intent: the transition state ("IN" or
 * "OUT") and the locale that the customer asked for. One instance for the process.
 */
public class AisContextHandler extends BroadcastReceiver {

    private static final AisContextHandler INSTANCE = new AisContextHandler();

    private volatile String mAisTransitionState;
    private volatile Locale mAisRequestedLoP;

    public static AisContextHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        mAisTransitionState = intent.getStringExtra("aisTransitionState");
        mAisRequestedLoP = (Locale) intent.getSerializableExtra("requestedLocale");
    }

    public String getAisTransitionState() {
        return mAisTransitionState;
    }

    public Locale getAisRequestedLoP() {
        return mAisRequestedLoP;
    }

    /**
     * The toaster of an ineligible locale has told the customer of the transition: it is done,
     * so later requests carry no transition.
     */
    public void updateAisContext() {
        mAisTransitionState = null;
        mAisRequestedLoP = null;
    }
}
