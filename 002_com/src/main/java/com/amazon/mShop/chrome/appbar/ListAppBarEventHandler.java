package com.amazon.mShop.chrome.appbar;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.amazon.mShop.chrome.appbar.providers.ListAppBarProvider;
import com.amazon.mobile.mash.event.AmazonMASHNotificationReceiver;

/**
 * Hides and shows the current list app bar when a page asks to hide or show the app's overlays
 * ("appOverlays.Hide" and "appOverlays.Show" MASH events), as the other bars of the chrome do.
 */
public class ListAppBarEventHandler extends AmazonMASHNotificationReceiver {
    static final String HIDE_OVERLAYS = "appOverlays.Hide";
    static final String SHOW_OVERLAYS = "appOverlays.Show";

    @Override
    public void onReceive(Context context, Intent intent) {
        ListAppBar listAppBar = ListAppBarProvider.getListAppBar();
        if (listAppBar == null) {
            return;
        }
        String type = intent.getStringExtra(EXTRA_TYPE);
        if (HIDE_OVERLAYS.equals(type)) {
            listAppBar.getView().setVisibility(View.GONE);
        } else if (SHOW_OVERLAYS.equals(type)) {
            listAppBar.getView().setVisibility(View.VISIBLE);
        }
    }
}
