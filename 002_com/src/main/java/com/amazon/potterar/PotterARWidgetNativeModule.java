/*
 * Bridges two calls from React Native JavaScript to native code, each settled through a Promise.
 * triggerSnapshot queues a UI block that resolves a view tag to an ARView and starts its PixelCopy
 * snapshot. getFootlooseVersion builds a Footloose instance and returns the native library version
 * as a [major, minor] array.
 */
package com.amazon.potterar;

import android.util.Log;

import com.amazon.potterar.models.FootlooseVersion;
import com.amazon.potterar.views.ARView;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.uimanager.UIManagerModule;

public class PotterARWidgetNativeModule extends ReactContextBaseJavaModule {

    private static final String TAG = "PotterARWidgetNativeModule";
    private static final String REACT_CLASS = "PotterARWidgetNativeModule";

    private UIManagerModule uiManagerModule;

    public PotterARWidgetNativeModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @ReactMethod
    public void triggerSnapshot(int tag, Promise promise){
        // The UIManagerModule is looked up once and then cached in the field for later calls.
        if(this.uiManagerModule == null){
            this.uiManagerModule = this.getReactApplicationContext().getNativeModule(UIManagerModule.class);
        }

        if(this.uiManagerModule != null){
            // addUIBlock runs the lambda later on the UI thread, where view tags can be resolved;
            // the promise is settled there, not in this method.
            this.uiManagerModule.addUIBlock(nativeViewHierarchyManager -> {
                try {
                    // If the tag names a view of another type, the cast throws ClassCastException,
                    // which the catch below turns into a rejection.
                    ARView view = (ARView)nativeViewHierarchyManager.resolveView(tag);

                    if(view != null){
                        view.triggerPixelCopySnapshot();
                        // The promise resolves true as soon as triggerPixelCopySnapshot returns.
                        promise.resolve(true);
                    } else {
                        Log.e(TAG, "SNAPSHOT: ARView was null when fetching snapshot");
                        promise.reject(new Throwable("SNAPSHOT: ARView was null when fetching snapshot"));
                    }
                } catch (Exception exceptionInternal) {
                    Log.e(TAG, "Error with triggering pixelCopy snapshot for social share: ", exceptionInternal);
                    promise.reject(new Throwable("Error with triggering pixelCopy snapshot for social share: " + exceptionInternal.getMessage()));
                }
            });
        }
    }

    @ReactMethod
    public void getFootlooseVersion(Promise promise) {
        try {
            // Creating a Footloose runs its static library load; if that load failed, the native
            // getVersion call throws UnsatisfiedLinkError.
            Footloose footloose = new Footloose();
            FootlooseVersion version = footloose.getVersion();

            WritableNativeArray data = new WritableNativeArray();
            // Major is pushed first, so version 2.5 reaches JavaScript as [2, 5].
            data.pushInt(version.getMajor());
            data.pushInt(version.getMinor());
            Log.d(TAG, String.format("getFootlooseVersion resolve: %s", data.toString()));

            promise.resolve(data);
        } catch (Exception | LinkageError ex) {
            Log.d(TAG, String.format("getFootlooseVersion reject: %s", ex.getMessage()));

            promise.reject("Create Event Error", ex);
        }
    }
}
