/*
 * Defines the guidance screens. Each one bundles an asset page URL, string resource ids for a
 * header and a body, and four flags that say which parts of the guidance layout are shown. The
 * getters expose these values read-only.
 */
package com.a9.fez.ui;

import com.a9.fez.R;

public enum GuidanceLayoutType {
    /**
     * The booleans follow the constructor's parameter order: text layout, text body, continue
     * button, cancel button. So ROTATE_SCREEN shows the text layout and the cancel button but
     * hides the body and the continue button.
     */
    ROTATE_SCREEN("file:///android_asset/rotate_phone_to_landscape_web.html", R.string.ARKitRotatePhoneGuidanceTitle, R.string.ARKitScanYourFloorBody, true, false, false, true),
    FURNITURE_SCANNING_SURFACE("file:///android_asset/onboarding_web.html", R.string.ARKitScanYourFloorTitle, R.string.ARKitScanYourFloorBody, true, true, false, false),
    TV_SCANNING_SURFACE("file:///android_asset/onboarding_web.html", R.string.ARKitScanYourFloorTitle, R.string.ARKitScanYourFloorBody, true, true, false, false),
    TV_MOVE_THE_ANCHOR("file:///android_asset/tv_guidance3_web.html", R.string.ARKitGuidanceAlignAnchorTitle, R.string.ARKitGuidanceAlignAnchorBody, true, true, true, false),
    TV_ALIGN_TV_TO_WALL("file:///android_asset/tv_guidance3_web.html", R.string.ARKitGuidanceAlignAnchorTitle2, R.string.ARKitGuidanceAlignAnchorBody2, true, true, true, false),
    TV_DRAG("file:///android_asset/tv_guidance4_web.html", R.string.ARKitGuidancePositionTVTitle, R.string.ARKitGuidancePositionTVBody, true, true, false, false);

    private final String gifUrl;
    private final int headerText;
    private final int bodyText;
    private final boolean textLayoutVisibility;
    private final boolean continueButtonVisibility;
    private final boolean textBodyVisibility;
    private final boolean cancelButtonVisibility;

    /**
     * Parameters arrive in a different order from the field declarations, but each is assigned by
     * name. Reordering the fields is harmless; reordering these parameters silently changes every
     * constant above.
     */
    GuidanceLayoutType(String gifUrl, int headerText, int bodyText, boolean textLayoutVisibility, boolean textBodyVisibility, boolean continueButtonVisibility, boolean cancelButtonVisibility) {
        this.gifUrl = gifUrl;
        this.headerText = headerText;
        this.bodyText = bodyText;
        this.textLayoutVisibility = textLayoutVisibility;
        this.continueButtonVisibility = continueButtonVisibility;
        this.textBodyVisibility = textBodyVisibility;
        this.cancelButtonVisibility = cancelButtonVisibility;
    }

    public String getGifUrl() {
        return gifUrl;
    }

    /**
     * Returns a string resource id, not text, so callers must resolve it through resources; the
     * same holds for getBodyText.
     */
    public int getHeaderText() {
        return headerText;
    }

    public int getBodyText() {
        return bodyText;
    }

    public boolean getTextLayoutVisibility() {
        return textLayoutVisibility;
    }

    public boolean getContinueButtonVisibility() {
        return continueButtonVisibility;
    }

    public boolean getTextBodyVisibility() {
        return textBodyVisibility;
    }

    public boolean getCancelButtonVisibility() {
        return cancelButtonVisibility;
    }
}
