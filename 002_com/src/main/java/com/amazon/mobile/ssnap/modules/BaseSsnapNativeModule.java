package com.amazon.mobile.ssnap.modules;

import com.amazon.mobile.ssnap.internal.core.Core;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

import java.lang.ref.WeakReference;

import javax.annotation.Nullable;

/**
 * Base class for all native modules within Ssnap core.
 */
public abstract class BaseSsnapNativeModule extends ReactContextBaseJavaModule {

    // A weakly-referenced Core
    private WeakReference<Core> mCoreWeak;

    public BaseSsnapNativeModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * Only a weak reference is kept, so the module never keeps a Core alive. Until this is called,
     * getCore() returns null.
     */
    public void setCore(Core core) {
        mCoreWeak = new WeakReference<>(core);
    }

    /**
     * Returns a {@link Core} that is weakly referenced from this {@link BaseSsnapNativeModule}.
     *
     * @return null if the {@link Core} gets GCed
     */
    @Nullable
    public Core getCore() {
        return mCoreWeak != null ? mCoreWeak.get() : null;
    }

    /**
     * Called before CatalystApplicationInstance has been destroyed. When this method is called the
     * React context bridge is considered invalid and modules can no longer do any Javascript calls.
     */
    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();
        // This drops the reference once the bridge is invalid. After that, getCore() returns null
        // until setCore() is called again.
        mCoreWeak = null;
    }
}
