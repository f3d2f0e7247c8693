// Stand-in for Apache Cordova's SystemWebChromeClient (README: Stand-ins): no registry here serves Cordova's Android
// framework; this holds the members that the program calls.
package org.apache.cordova.engine;

import android.webkit.WebChromeClient;

/** The chrome client of a system web view engine. */
public class SystemWebChromeClient extends WebChromeClient {
    protected final SystemWebViewEngine parentEngine;

    public SystemWebChromeClient(SystemWebViewEngine parentEngine) {
        this.parentEngine = parentEngine;
    }
}
