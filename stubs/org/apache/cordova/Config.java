// Stand-in for Apache Cordova's Config (README: Stand-ins): no registry here serves Cordova's Android
// framework; this holds the members that the program calls.
package org.apache.cordova;

import android.app.Activity;
import android.net.Uri;

/** Cordova's start-up settings of an activity. */
public class Config {
    private static String sStartUrl;

    /** Reads the start page from the activity's intent, where the program passes it. */
    public static void init(Activity action) {
        Uri data = action.getIntent() == null ? null : action.getIntent().getData();
        sStartUrl = data == null ? null : data.toString();
    }

    public static String getStartUrl() {
        return sStartUrl;
    }
}
