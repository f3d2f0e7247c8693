package com.amazon.mShop.gno;

/** GNO drawer interface. */
public interface GNODrawer {
    /** Listener for drawer events. */
    public interface GNODrawerListener {
    }


    /**
     * Adds a listener.
     *
     * @param listener drawer listener to add
     */
    public void addListener(GNODrawerListener listener);

    /** Returns true if drawer is currently unlocked. Otherwise returns false. */
    public boolean isUnlocked();

    /**
     * Locks the drawer.
     *
     * @param lock lock flag
     */
    public void lock(boolean lock);

    /**
     * Removes a listener.
     *
     * @param listener drawer listener to remove
     */
    public void removeListener(GNODrawerListener listener);

    /** Opens or closes the drawer based on its current state. */
    public void toggle();

    /** Unlocks the drawer. */
    public void unlock();
}
