// Stand-in for React Native's ReactNativeVersion: no JavaScript engine or renderer runs here (README: Stand-ins);
// it holds the members that the program calls.
package com.facebook.react.modules.systeminfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** The React Native version that the program's bundles are built for. */
public class ReactNativeVersion {
    public static final Map<String, Object> VERSION;

    static {
        Map<String, Object> version = new HashMap<>();
        version.put("major", 0);
        version.put("minor", 55);
        version.put("patch", 3);
        version.put("prerelease", null);
        VERSION = Collections.unmodifiableMap(version);
    }
}
