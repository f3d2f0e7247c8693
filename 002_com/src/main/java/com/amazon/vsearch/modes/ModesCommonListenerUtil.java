package com.amazon.vsearch.modes;

import com.amazon.vsearch.modes.listeners.ModesCommonListeners;

/**
 * Holds the camera search screen that shows, for helpers that have no reference to it.
 */
public class ModesCommonListenerUtil {

    private static ModesCommonListenerUtil sInstance;

    private ModesCommonListeners mModesCommonListeners;

    public static synchronized ModesCommonListenerUtil getInstance() {
        if (sInstance == null) {
            sInstance = new ModesCommonListenerUtil();
        }
        return sInstance;
    }

    public ModesCommonListeners getModesCommonListeners() {
        return mModesCommonListeners;
    }

    public void setModesCommonListeners(ModesCommonListeners modesCommonListeners) {
        mModesCommonListeners = modesCommonListeners;
    }
}
