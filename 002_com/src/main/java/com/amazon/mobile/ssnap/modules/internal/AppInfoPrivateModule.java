/*
 * Exposes a fixed set of string constants (a shell module name, launch option keys, event names
 * and a root view id) to JavaScript through a React Native native module registered as
 * "AppInfoPrivate".
 */
package com.amazon.mobile.ssnap.modules.internal;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

import java.util.HashMap;
import java.util.Map;

public class AppInfoPrivateModule extends ReactContextBaseJavaModule {
    public static final String SHELL_MODULE_NAME = "ssnap-shell";
    public static final String SSNAP_DEBUG_MENU_FEATURE_NAME = "ssnap-debug-menu";
    public static final String SSNAP_DEBUG_MENU_LAUNCH_POINT = "SsnapDebugMenu";
    public static final String LOW_MEMORY_EVENT_NAME = "memoryWarning";
    public static final String SSNAP_ROOT_VIEW_ID = "SSNAP_ROOT_VIEW_ID";
    public static final String VIEW_ON_NAVIGATE_IN_EVENT_NAME = "SSNAP_ON_NAVIGATE_IN";
    public static final String VIEW_ON_NAVIGATE_OUT_EVENT_NAME = "SSNAP_ON_NAVIGATE_OUT";
    public static final String LAUNCH_OPT_LAUNCH_FEATURE = "launchFeature";
    public static final String LAUNCH_OPT_LAUNCH_POINT = "launchPoint";

    public AppInfoPrivateModule(ReactApplicationContext context) {
        super(context);
    }

    @Override
    public String getName() {
        // React Native registers the module under this name, so JavaScript has to look it up as
        // "AppInfoPrivate" and not by the Java class name.
        return "AppInfoPrivate";
    }

    @Override
    public Map<String, Object> getConstants() {
        // React reads this map once when it sets up the module. Seven of the nine public constants
        // are exported, and SHELL_MODULE_NAME is exported under the key SSNAP_SHELL_MODULE_NAME.
        // The two debug-menu constants are not in the map.
        final Map<String, Object> constants = new HashMap<>();
        constants.put("SSNAP_SHELL_MODULE_NAME", SHELL_MODULE_NAME);
        constants.put("LAUNCH_OPT_LAUNCH_FEATURE", LAUNCH_OPT_LAUNCH_FEATURE);
        constants.put("LAUNCH_OPT_LAUNCH_POINT", LAUNCH_OPT_LAUNCH_POINT);
        constants.put("LOW_MEMORY_EVENT_NAME", LOW_MEMORY_EVENT_NAME);
        constants.put("SSNAP_ROOT_VIEW_ID", SSNAP_ROOT_VIEW_ID);
        constants.put("VIEW_ON_NAVIGATE_IN_EVENT_NAME", VIEW_ON_NAVIGATE_IN_EVENT_NAME);
        constants.put("VIEW_ON_NAVIGATE_OUT_EVENT_NAME", VIEW_ON_NAVIGATE_OUT_EVENT_NAME);
        return constants;
    }

}
