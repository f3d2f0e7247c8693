package com.amazon.mobile.mash.navigate;

/**
 * How a screen shows the action bar: the normal bar, the bar of a modal screen, or none.
 */
public enum ActionBarMode {
    DEFAULT, MODAL, HIDDEN;

    /**
     * The mode as a saved navigation stack keeps it.
     */
    public String getValue() {
        return name();
    }

    /**
     * The mode that {@link #getValue()} gave; DEFAULT for none or an unknown one.
     */
    public static ActionBarMode getActionBarMode(String value) {
        for (ActionBarMode mode : values()) {
            if (mode.name().equals(value)) {
                return mode;
            }
        }
        return DEFAULT;
    }
}
