/*
 * Handles broadcasts whose "type" extra names a web-app event. A wish-list update is forwarded to
 * the wish-list listener. The overlay hide and show events slide the fling views off or back on
 * through the FlingManager. Any other type, including a missing one, is ignored.
 */
package com.amazon.windowshop.fling;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.amazon.windowshop.fling.fling.FlingManager;
import com.amazon.windowshop.fling.fling.FlingStateManager;
import com.amazon.windowshop.fling.wishlist.WishListUpdateListener;

/**
 * Event-handler for webview system messages.
 */
public class FlingWebViewEventHandler extends BroadcastReceiver {

  /**
   * Optional; while it is null, wish-list updates are dropped.
   */
  private WishListUpdateListener mWishListUpdateListener;

  // Webapp notification types
  private final String WISHLIST_LIST_UPDATED = "wishlist.ListUpdated";
  private final String APP_OVERLAYS_HIDE = "appOverlays.Hide";
  private final String APP_OVERLAYS_SHOW = "appOverlays.Show";

  private FlingManager mFlingManager;

  /**
   * Constructor.
   *
   * @param flingManager manager whose fling views get hidden or restored
   */
  public FlingWebViewEventHandler(FlingManager flingManager) {
    // May be null, in which case hide and show events have no effect.
    mFlingManager = flingManager;
  }

  /**
   * Set the wish list listener.
   *
   * @param listener callback
   */
  public void setWishListUpdateListener(WishListUpdateListener listener) {
    mWishListUpdateListener = listener;
  }

  @Override
  public void onReceive(final Context context, Intent intent) {
      // The event name comes only from this string extra; the rest of the intent is not read.
      final String eventType = intent.getStringExtra("type");

    // Switching on a String compares with equals, and the fields are usable as case labels because
    // they are final and set from literals, making them compile-time constants.
    switch (eventType) {
        case WISHLIST_LIST_UPDATED:
          triggerRefresh();
          break;
        case APP_OVERLAYS_HIDE:
          hideFlingComponents();
          break;
        case APP_OVERLAYS_SHOW:
          restoreFlingComponents();
          break;
        default:
          break;
    }
  }

  private void triggerRefresh() {
    // A refresh happens only once the state manager reports migration to wish lists and a listener
    // is set; otherwise the event is dropped, not queued.
    if (FlingStateManager.getInstance().isMigratedToWishLists() && mWishListUpdateListener != null) {
      mWishListUpdateListener.onWishListUpdated();
    }
  }

  private void hideFlingComponents() {
    if (mFlingManager != null) {
      // Hide and restore both pass true for the second argument; only the slide direction differs.
      mFlingManager.toggleFlingViews(FlingManager.TraySlide.SLIDE_OFF, true);
    }
  }

  private void restoreFlingComponents() {
    if (mFlingManager != null) {
      mFlingManager.toggleFlingViews(FlingManager.TraySlide.SLIDE_ON, true);
    }
  }
}
