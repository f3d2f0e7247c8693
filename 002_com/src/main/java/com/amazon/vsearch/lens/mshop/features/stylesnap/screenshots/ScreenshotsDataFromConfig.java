/*
 * Keeps the screenshots grid's card properties in a static field and exposes its row counts, cells
 * per row and image limit through static getters. The constructor, reached only through init, is
 * the one place that sets the field. Call init before any getter: until then the field is null, so
 * a getter call throws a NullPointerException.
 */
package com.amazon.vsearch.lens.mshop.features.stylesnap.screenshots;

import com.amazon.vsearch.lens.mshop.data.shopphoto.CardProperties;

/**
 * Class used for getting Screenshots views properties from configuration
 */
public class ScreenshotsDataFromConfig {

    private static ScreenshotsDataFromConfig sInstance = null;

    /**
     * Shared by every static getter, so all callers see whichever properties the last constructor
     * call stored.
     */
    private static CardProperties screenShotsProperties;

    private ScreenshotsDataFromConfig(CardProperties screenShotsProperties) {
        ScreenshotsDataFromConfig.screenShotsProperties = screenShotsProperties;
    }

    public static synchronized ScreenshotsDataFromConfig init(CardProperties screenShotsProperties) {
        if (sInstance == null) {
            return new ScreenshotsDataFromConfig(screenShotsProperties);
        }
        return sInstance;
    }

    public static int getDefaultDisplayRows() {
        return screenShotsProperties.getDefaultDisplayRows();
    }

    public static int getExpandDisplayRows() {
        return screenShotsProperties.getExpandDisplayRows();
    }

    public static int getNumCellsPerRows() {
        return screenShotsProperties.getNumCellsPerRow();
    }

    public static int getMaxImageCount() {
        return screenShotsProperties.getMaxImageCount();
    }

}
