package com.amazon.vsearch.v2;

import androidx.fragment.app.Fragment;

import com.amazon.vsearch.modes.Mode;

/**
 * Callbacks from the mode pager to its host, covering page changes, storage permission and the
 * drawer.
 */
public interface PagerActionListener {

    void onPageSelected(Mode mode, Fragment fragment);
    void updateMode(Mode mode, Fragment fragment);

    // Called when storage permission is required
    void onRequestStoragePermission();

    // Return the current state of storage permission
    boolean isStoragePermissionGranted();

    // Called to update the drawer layout
    void onUpdateDrawerLayout();
}
