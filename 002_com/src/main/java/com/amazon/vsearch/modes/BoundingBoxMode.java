package com.amazon.vsearch.modes;

import android.view.View;

/**
 * Modes that display box around the scanned items "implement" this interface
 * and provide their own view to do so.
 *
 */

public interface BoundingBoxMode {
    /**
     *
     * @return Some View that will respond to bounding box events
     */
    View getBoundingBoxView();
}
