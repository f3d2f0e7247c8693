/*
 * Lists the messages the AR screen can show or hide. Each message carries a priority and may also
 * carry string resource IDs for a header and body, a local web asset URL for an animated page, and
 * four visibility flags. The constructor chosen for an entry decides which fields it fills; the
 * others keep Java defaults. Show and hide entries for the same element share a priority value, as
 * SHOW_FAST_MOTION_NOTIFICATION and HIDE_FAST_MOTION both use 400.
 */
package com.a9.fez;

public enum ARViewMessage {

    MODAL_DISMISSED(100),
    MODAL_TRIGGERED(100),
    HIDE_LOW_LIGHT(300),
    SHOW_LOW_LIGHT_NOTIFICATION(300, R.string.ARKitTooDarkTitle, R.string.ARKitTooDarkBody),
    HIDE_FAST_MOTION(400),
    SHOW_FAST_MOTION_NOTIFICATION(400, R.string.ARKitTooFastTitle, R.string.ARKitTooFastBody),
    HIDE_SCAN_SURFACE_GUIDANCE(500),
    /**
     * Only the three guidance entries built with the eight-argument constructor get an asset URL
     * and visibility flags. Here the text layout and body are visible and both buttons are hidden.
     */
    SHOW_SCANNING_SURFACE_GUIDANCE(500, "file:///android_asset/onboarding_web.html", R.string.ARKitScanYourFloorTitle, R.string.ARKitScanYourFloorBody, true, true, false, false),
    HIDE_ROTATE_PHONE_T0_LANDSCAPE_GUIDANCE(500),
    SHOW_ROTATE_PHONE_T0_LANDSCAPE_GUIDANCE(500, "file:///android_asset/rotate_phone_to_landscape_web.html", R.string.ARKitRotatePhoneGuidanceTitle, R.string.ARKitRotatePhoneGuidanceTitle, true, false, false, true),
    SHOW_DRAG_AND_ROTATE_GUIDANCE(200, "file:///android_asset/furniture_drag_and_rotate_web.html", R.string.ARKitDragAndRotate, R.string.ARKitMoveProductAroundRoom, true, true, true, false),
    SHOW_SCANNING_SURFACE_NOTIFICATION(600, R.string.ARKitScanYourFloor2Title, R.string.ARKitScanYourFloor2Body),
    SHOW_DRAG_AND_ROTATE_ALERT(700, R.string.ARKitDragAndRotate, R.string.ARKitMoveProductAroundRoom),
    HIDE_DRAG_AND_ROTATE_ALERT(700),
    SHOW_SYR_CAPTURE_GUIDANCE_ALERT(700, R.string.ARKitDYRCaptureGuidance),
    HIDE_SYR_CAPTURE_GUIDANCE_ALERT(700),
    HIDE_PROGRESS_BAR(800),
    SHOW_PROGRESS_BAR(800, R.string.ARKitLoadingModelText2),
    HIDE_TOOL_TIP(900),
    EXTEND_ADD_PRODUCTS_TOOL_TIP_TIMER(900),
    SHOW_ADD_PRODUCTS_TOOL_TIP(900, R.string.ARKitAddMoreProducts),
    SHOW_SAVE_ROOM_TOOL_TIP(900, R.string.ARKitSaveMyRoomTooltip);

    private final int priority;
    /**
     * Header and body stay 0 when an entry never sets them. Android never assigns 0 as a resource
     * ID, so 0 here means there is no text.
     */
    private int header;
    private int body;
    /**
     * This stays null for every entry that is not built with the eight-argument constructor.
     */
    private String gifUrl;
    private boolean textLayoutVisibility;
    private boolean textBodyVisibility;
    private boolean continueButtonVisibility;
    private boolean cancelButtonVisibility;

    /**
     * Used for hide, dismiss and timer entries that carry nothing but a priority.
     */
    ARViewMessage(int msgPriority){
        this.priority = msgPriority;
    }

    ARViewMessage(int msgPriority, int header, int body) {
        this.priority = msgPriority;
        this.header = header;
        this.body = body;
    }

    /**
     * Single-text entries such as SHOW_PROGRESS_BAR set only the header, so their body stays 0.
     */
    ARViewMessage(int msgPriority, int header) {
        this.priority = msgPriority;
        this.header = header;
    }

    ARViewMessage(int msgPriority, String gifUrl, int header, int body, boolean textLayoutVisibility,
                  boolean textBodyVisibility, boolean continueButtonVisibility, boolean cancelButtonVisibility) {
        this.priority = msgPriority;
        this.gifUrl = gifUrl;
        this.header = header;
        this.body = body;
        this.textLayoutVisibility = textLayoutVisibility;
        this.textBodyVisibility = textBodyVisibility;
        this.continueButtonVisibility = continueButtonVisibility;
        this.cancelButtonVisibility = cancelButtonVisibility;
    }

    public String getGifUrl() {
        return gifUrl;
    }

    public boolean getTextLayoutVisibility() {
        return textLayoutVisibility;
    }

    public boolean getContinueButtonVisibility() {
        return continueButtonVisibility;
    }

    public int getHeader(){
        return header;
    }

    public int getBody(){
        return body;
    }

    public int getPriority() {
        return priority;
    }

    public boolean getTextBodyVisibility() {
        return textBodyVisibility;
    }

    public boolean getCancelButtonVisibility() {
        return cancelButtonVisibility;
    }
}
