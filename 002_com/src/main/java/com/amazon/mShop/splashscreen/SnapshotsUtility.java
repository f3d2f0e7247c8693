package com.amazon.mShop.splashscreen;

import android.os.Bundle;

/**
 * An activity that keeps snapshots of values, such as the session id, across its recreation and
 * acts when they change.
 */
public interface SnapshotsUtility {

    /**
     * Acts on the snapshots whose values changed since they were taken.
     */
    void checkSnapshots();

    /**
     * Restores the snapshots saved with the activity's state.
     * @param savedInstanceState The saved state, or null.
     */
    void restoreSnapshots(Bundle savedInstanceState);
}
