package com.amazon.KiangService;

/**
 * The states of the app's notifications in the OS settings that the device registration service
 * accepts.
 */
public final class OSNotificationState {
    public static final String ACTIVE = "ACTIVE";
    public static final String CHANNEL_INACTIVE = "CHANNEL_INACTIVE";
    public static final String INACTIVE = "INACTIVE";

    private OSNotificationState() {
    }

    public static String[] values() {
        return new String[] {ACTIVE, CHANNEL_INACTIVE, INACTIVE};
    }
}
