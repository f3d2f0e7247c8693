package com.amazon.windowshop.fling.datasource;

import com.amazon.windowshop.fling.tray.TrayListViewOperationErrorEntry;
import com.amazon.windowshop.fling.tray.TrayListViewOperationErrorListener;
import com.amazon.windowshop.fling.tray.TrayListViewUpdateListener;
import com.amazon.windowshop.fling.tray.item.TrayItem;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Where the tray's items come from and go to. A source relays each change of its items to its tray
 * update listeners, and each failed operation to its error listeners, after putting the failure in
 * its error queue.
 */
public abstract class DataSource implements TrayListViewUpdateListener, TrayListViewOperationErrorListener {

    /** Filled by the subclass, which creates the list. */
    protected List<TrayListViewUpdateListener> mTrayListViewUpdateListeners;

    /** Filled by the subclass, which creates the list. */
    protected List<TrayListViewOperationErrorListener> mTrayListViewOperationErrorListeners;

    /** The failed operations, oldest first. */
    protected final Queue<TrayListViewOperationErrorEntry> mErrorQueue = new ConcurrentLinkedQueue<>();

    public abstract void addTrayUpdateListener(TrayListViewUpdateListener trayListViewUpdateListener);

    /** The tray shows {@code visibleItemCount} items from {@code firstVisibleItem} on. */
    public abstract void notifyScroll(int firstVisibleItem, int visibleItemCount);

    public abstract void addItem(TrayItem item);

    public abstract void removeItem(TrayItem item);

    /** Removes the item from the tray only, leaving the remote list as it is. */
    public abstract void removeLocalItem(TrayItem item);

    public abstract void removeAllItems();

    public abstract List<TrayItem> getItems();

    public abstract void setItems(List<TrayItem> items);

    /** @return the number of items of the whole list, loaded or not */
    public abstract int getTotalItemCount();
}
