package com.amazon.mShop.rendering.api;

import android.view.KeyEvent;

/**
 * Activity events that the hosting activity hands to the fragment on top. Each method returns true
 * when the fragment handled the event, false to let the activity handle it.
 */
public interface ActivityEventsHandler {

    boolean dispatchKeyEvent(KeyEvent event);

    boolean onBackPressed();

    boolean onKeyUp(int keyCode, KeyEvent event);

    boolean onSearchRequested();

    boolean onSearchRequested(String query, boolean executeImmediately);

    boolean onUserInteraction();

    boolean onWindowFocusChanged(boolean hasFocus);
}
