/*
 * Maps each scanner outcome or user action to the metric name string that GiftCardMetricsRecorder
 * counts. The recorder appends ":Portrait" or ":Landscape" to these names, so one constant
 * produces two counters. The timeout constants pair a PROMPT entry, counted when a dialog appears,
 * with entries for the choice the user made in it.
 */
package com.lorrerex.giftcard.metrics;

public enum GiftCardMetricsEvent {
    SESSION("AMIGiftCardScanner:Session"),
    PROMISING("AMIGiftCardScanner:Promising"),
    SUCCESS_CLAIMCODE("AMIGiftCardScanner:ClaimCodeSuccess"),
    SUCCESS_QRCODE("AMIGiftCardScanner:QRCodeSuccess"),
    USER_EXIT("AMIGiftCardScanner:UserExit"),
    RESCAN_TIMEOUT_PROMPT("AMIGiftCardScanner:RescanTimeoutPrompt"),
    RESCAN_TIMEOUT_RESCAN("AMIGiftCardScanner:RescanTimeoutRescan"),
    RESCAN_TIMEOUT_TYPEITIN("AMIGiftCardScanner:RescanTimeoutTypeItIn"),
    FINAL_TIMEOUT_PROMPT("AMIGiftCardScanner:FinalTimeoutPrompt"),
    FINAL_TIMEOUT_HELP("AMIGiftCardScanner:FinalTimeoutHelp"),
    FINAL_TIMEOUT_TYPEITIN("AMIGiftCardScanner:FinalTimeoutTypeItIn"),
    FINAL_TIMEOUT_CANCEL("AMIGiftCardScanner:FinalTimeoutCancel"),
    EXIT_TIMEOUT_PROMPT("AMIGiftCardScanner:ExitTimeoutPrompt"),
    EXIT_TIMEOUT_DISMISS("AMIGiftCardScanner:ExitTimeoutDismiss"),
    SCREEN_HELP("AMIGiftCardScanner:ScreenHelp"),
    LOW_LIGHT("AMIGiftCardScanner:LowLight"),
    FLASH_ON("AMIGiftCardScanner:FlashOn"),
    BLACK_SCREEN("AMIGiftCardScanner:BlackScreen"),
    FAILURE_CAMERA_ERROR("AMIGiftCardScanner:Failure:CameraError"),
    FAILURE_INIT_ERROR("AMIGiftCardScanner:Failure:InitError"),
    /**
     * The four LevelN names are picked by recordHighestLevel from the matching ClaimCodeLevel, and
     * any unmatched level falls back to Level1.
     */
    NO_RESULT_NO_CHARACTER_BLOBS_DETECTED("AMIGiftCardScanner:Level1"),
    NO_RESULT_CHARACTER_BLOBS_DETECTED_NO_CLASSIFIED_GROUPS("AMIGiftCardScanner:Level2"),
    NO_RESULT_CHARACTER_GROUPS_DETECTED_AND_CLASSIFIED("AMIGiftCardScanner:Level3"),
    SUCCESSFUL_RESULT_CLAIM_CODE_DECODED("AMIGiftCardScanner:Level4");

    /**
     * Set once by the constructor and only read afterwards.
     */
    private String mEvent;

    GiftCardMetricsEvent(String event) {
        mEvent = event;
    }

    public String getMetricName() {
        return mEvent;
    }

}
