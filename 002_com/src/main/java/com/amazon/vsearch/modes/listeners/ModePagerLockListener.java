/*
 * Locks or unlocks the mode pager, as shouldLock says.
 */
package com.amazon.vsearch.modes.listeners;

public interface ModePagerLockListener {
    void lockPager(boolean shouldLock);
}
