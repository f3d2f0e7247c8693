package com.amazon.mShop.chrome;

import android.content.Context;

import com.amazon.mShop.gno.GNODrawer;

/**
 * Pluggable service that would provide a GoNativeDrawer.
 */
public interface NavigationDrawerService {

    /**
     * Provides a drawer for the current activity
     *
     * @param context the current visible activity.
     * @return a GoNativeDrawer.
     */
    GNODrawer getDrawer(Context context);
}
