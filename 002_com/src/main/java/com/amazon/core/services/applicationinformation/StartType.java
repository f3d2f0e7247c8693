package com.amazon.core.services.applicationinformation;

/**
 * How the app was started: the first time after install, the first time after an upgrade, or any
 * later time.
 */
public enum StartType {
    FIRST,
    UPGRADE,
    SUBSEQUENT;

    /**
     * @param name The name of a start type, in any case.
     * @return The start type of that name, or null if there is none.
     */
    public static StartType getEnum(String name) {
        for (StartType startType : values()) {
            if (startType.name().equalsIgnoreCase(name)) {
                return startType;
            }
        }
        return null;
    }
}
