// Stand-in for the org.apache.cordova.api package of Cordova 2 (README: Stand-ins): no registry here
// serves it; this holds the members that the program calls.
package org.apache.cordova.api;

import android.app.Activity;
import android.content.Intent;

import java.util.concurrent.ExecutorService;

/** What Cordova 2's plugins need from the activity that hosts the web view. */
public interface CordovaInterface {
    void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode);

    void setActivityResultCallback(CordovaPlugin plugin);

    Activity getActivity();

    Object onMessage(String id, Object data);

    ExecutorService getThreadPool();
}
