package com.amazon.windowshop.fling.tray;

/**
 * Told that an operation on the tray's list failed; the failure waits in the data source's error
 * queue.
 */
public interface TrayListViewOperationErrorListener {

    void onError();
}
