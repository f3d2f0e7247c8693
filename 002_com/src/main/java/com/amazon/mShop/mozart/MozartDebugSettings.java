/*
 * Names each debug setting and holds the SharedPreferences key it is stored under. toString
 * returns that key, so renaming a constant keeps saved values, but changing its text orphans them.
 */
package com.amazon.mShop.mozart;

public enum MozartDebugSettings {

    /**
     * The value stored under this key is an EndpointTypes ordinal, not text.
     */
    EndpointType("MOZART_DEBUG_SETTINGS_ENDPOINT"),
    EndpointValue("MOZART_DEBUG_SETTINGS_ENDPOINT_VALUE"),
    Country("MOZART_DEBUG_SETTINGS_COUNTRY"),
    Language("MOZART_DEBUG_SETTINGS_LANGUAGE"),
    SHOW_PREFS_BEFORE_GW("MOZART_DEBUG_SETTINGS_SHOW_PREFS_BEFORE_GW"),
    SHOW_SIGNIN_BEFORE_SAVE_COP("MOZART_DEBUG_SETTINGS_SHOW_SIGNIN_BEFORE_SAVE"),
    LOPR_METRICS_DURATION("I18N_LOPR_METRICS_DURATION"),
    LOPR_METRICS_AMOUNT("I18N_LOPR_METRICS_AMOUNT"),
    LOPR_METRICS_AGGREGATION_CAPACITY("I18N_LOPR_METRICS_AGGREGATION_CAPACITY"),
    OLD_SCHOOL_LOCALES("OLD_SCHOOL_LOCALES"),
    START_TYPE("MOZART_DEBUG_SETTINGS_START_TYPE");

    private final String text;

    private MozartDebugSettings(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
