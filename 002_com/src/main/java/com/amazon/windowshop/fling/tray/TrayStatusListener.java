package com.amazon.windowshop.fling.tray;

/**
 * Called by TrayStatusHandler only when the view goes from visible to hidden.
 */
public interface TrayStatusListener {
    /**
     * Called whenever the tray's single item view is hidden
     */
    public void onSingleItemViewHidden();
}
