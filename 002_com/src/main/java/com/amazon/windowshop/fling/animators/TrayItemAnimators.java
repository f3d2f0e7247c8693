package com.amazon.windowshop.fling.animators;

import com.amazon.windowshop.fling.tray.TrayManager;

/**
 * The animations of single items in the tray, which belong to one tray manager.
 */
public class TrayItemAnimators {

    private TrayManager mTrayManager;

    public TrayItemAnimators(final TrayManager trayManager) {
        mTrayManager = trayManager;
    }

    /**
     * Lets go of the tray manager; the tray is being destroyed.
     */
    public void destroy() {
        mTrayManager = null;
    }
}
