/*
 * Builds the container in onCreate from the request metrics extra and a new metric recorder. The
 * container takes back presses first, and onDestroy tears it down together with the thread pool.
 * As the CordovaInterface, the activity routes results to plug-ins: one waiting plug-in at a time
 * for activity results, and one plug-in per request code for permission results. Each plug-in is
 * forgotten once its result is delivered.
 */
package com.amazon.mobile.mash.embeddedbrowser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.SparseArray;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.LOG;
import org.json.JSONException;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows a third-party page inside the app, in an {@link EmbeddedBrowserContainer}, and serves as
 * the Cordova host of the container's web view. The page comes as the "params" extra, the
 * request's metrics as the optional "request_params" extra.
 */
public class EmbeddedBrowserActivity extends Activity implements CordovaInterface {
    private static final String TAG = EmbeddedBrowserActivity.class.getSimpleName();

    /**
     * A cached pool serves plug-ins' background work. It is shut down in onDestroy, so it accepts
     * no new tasks after the activity ends.
     */
    private final ExecutorService mThreadPool = Executors.newCachedThreadPool();
    /**
     * Keyed by request code, so a second request with the same code replaces the first plug-in.
     */
    private final SparseArray<CordovaPlugin> mPermissionRequesters = new SparseArray<>();
    /**
     * Only one plug-in can wait for an activity result; setting another one drops the earlier one.
     */
    private CordovaPlugin mActivityResultCallback;
    private EmbeddedBrowserContainer mContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InAppBrowserRequestParameters requestParameters = getIntent().getParcelableExtra("request_params");
        mContainer = new EmbeddedBrowserContainer(this, requestParameters, new EmbeddedBrowserMetricRecorder());
        setContentView(mContainer);
    }

    @Override
    public void onBackPressed() {
        // When goBack returns false, the container has no history left and the activity handles
        // the key as usual.
        if (!mContainer.goBack()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        mContainer.destroy();
        mThreadPool.shutdown();
        super.onDestroy();
    }

    @Override
    public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
        setActivityResultCallback(command);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void setActivityResultCallback(CordovaPlugin plugin) {
        mActivityResultCallback = plugin;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The field is cleared before the call, so a plug-in that starts another activity from its
        // handler can register again without being erased.
        CordovaPlugin callback = mActivityResultCallback;
        mActivityResultCallback = null;
        if (callback != null) {
            callback.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * The embedded browser answers no messages.
     */
    @Override
    public Object onMessage(String id, Object data) {
        return null;
    }

    @Override
    public ExecutorService getThreadPool() {
        return mThreadPool;
    }

    @Override
    public void requestPermission(CordovaPlugin plugin, int requestCode, String permission) {
        requestPermissions(plugin, requestCode, new String[] {permission});
    }

    @Override
    public void requestPermissions(CordovaPlugin plugin, int requestCode, String[] permissions) {
        mPermissionRequesters.put(requestCode, plugin);
        requestPermissions(permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        CordovaPlugin plugin = mPermissionRequesters.get(requestCode);
        // Removed before delivery, so each request code is answered once.
        mPermissionRequesters.remove(requestCode);
        if (plugin != null) {
            try {
                plugin.onRequestPermissionResult(requestCode, permissions, grantResults);
            } catch (JSONException e) {
                // A plug-in's JSON failure is logged rather than thrown out of the permission
                // callback.
                LOG.e(TAG, "Plug-in failed on its permission result", e);
            }
        }
    }

    @Override
    public boolean hasPermission(String permission) {
        // checkSelfPermission and requestPermissions are Activity methods from API level 23
        // onward.
        return checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
