/*
 * Drawer, network and delete-all callbacks raised by the scan layout, combined with the
 * history-item and tray-animation callbacks.
 */
package com.amazon.mShop.search.viewit.ui;

import com.amazon.mShop.search.viewit.history.HistoryItemListener;

public interface ScanItLayoutViewListener extends HistoryItemListener, AnimationToTrayListener {
    void onHistoryMaximized();
    void onHistoryMinimized();
    void onHistoryAnimate(boolean toOpen);
    void onNetworkError(Exception e);
    void onDeleteAllHistory();
}
