package com.amazon.shopkit.service.localization.referrer;

/**
 * Where the marketplace the app was referred to came from: nothing yet, the install referrer
 * broadcast, or the page the customer loaded.
 */
public enum ReferrerState {
    EVENT_DEFAULT,
    EVENT_BROADCAST,
    EVENT_CX;

    /**
     * @param value A state's name, as toString gives it, or null.
     * @return The state of that name, or EVENT_DEFAULT for null or an unknown name.
     */
    public static ReferrerState fromString(String value) {
        for (ReferrerState state : values()) {
            if (state.name().equals(value)) {
                return state;
            }
        }
        return EVENT_DEFAULT;
    }
}
