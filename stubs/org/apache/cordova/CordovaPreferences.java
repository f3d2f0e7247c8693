// Stand-in for Apache Cordova's CordovaPreferences (README: Stand-ins): no registry here serves Cordova's Android
// framework; this holds the members that the program calls.
package org.apache.cordova;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/** The web view's preferences, by lower-case name. */
public class CordovaPreferences {
    private final Map<String, String> mPrefs = new HashMap<>();

    public void set(String name, String value) {
        mPrefs.put(name.toLowerCase(Locale.ENGLISH), value);
    }

    public boolean getBoolean(String name, boolean defaultValue) {
        String value = mPrefs.get(name.toLowerCase(Locale.ENGLISH));
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }

    public String getString(String name, String defaultValue) {
        String value = mPrefs.get(name.toLowerCase(Locale.ENGLISH));
        return value == null ? defaultValue : value;
    }
}
