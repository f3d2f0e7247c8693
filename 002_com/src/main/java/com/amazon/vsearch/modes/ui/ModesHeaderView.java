package com.amazon.vsearch.modes.ui;

import android.view.View;
import android.widget.LinearLayout;

import com.amazon.vsearch.modes.cameraflash.LowLightNotification;

/**
 * Defines the options for mode header.
 */
public interface ModesHeaderView {

    /**
     * This is view for back button.
     */
    View getExitImageView();

    /**
     * This is for Flash button
     */
    View getFlashImageView();

    /**
     * This is for Flash Message
     */
    LowLightNotification getFlashLowLightMessageView();

    /**
     * This is for help button
     */
    View getHelpImageView();

    /**
     * This is for mode title
     */
    View getModeTitleView();

    /**
     * Returns whether the header's X button is clicked.
     */
    boolean getXClicked();

    /**
     * Sets whether the header's X button is clicked.
     */
    void setXClicked(boolean isXClicked);

    /**
     * This is for headers to add any view if those are needed right below the headers
     */
    LinearLayout getViewBelowHeader();

    /**
     * @return viewgroup containing back button, mode title, help button etc
     */
    View getHeaderIconsView();

    /**
     * @return the view that boxes what the current mode found, or null when the mode draws none
     */
    View getBoundingBoxView();
}
