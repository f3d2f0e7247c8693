// Stand-in for React Native's ReactInstanceManager: no JavaScript engine or renderer runs here (README: Stand-ins);
// it holds the members that the program calls.
package com.facebook.react;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.react.bridge.CatalystInstanceImpl;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.NativeModuleCallExceptionHandler;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactMarker;
import com.facebook.react.bridge.ReactMarkerConstants;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.devsupport.SsnapDevSettings;
import com.facebook.react.devsupport.interfaces.DevSupportManager;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Makes a React context from the packages, takes the host activity's lifecycle to it, and starts the
 * applications of the root views. The context holds the packages' native modules and view managers;
 * no JavaScript bundle runs, and back presses go straight to the default handler.
 */
public class ReactInstanceManager {
    /** Told once the React context is made. */
    public interface ReactInstanceEventListener {
        void onReactContextInitialized(ReactContext context);
    }

    private final Application mApplication;
    private final List<ReactPackage> mPackages;
    private final NativeModuleCallExceptionHandler mExceptionHandler;
    private final DevSupportManager mDevSupportManager;
    private final Set<ReactInstanceEventListener> mListeners = new CopyOnWriteArraySet<>();
    private final List<ReactRootView> mAttachedRootViews = new ArrayList<>();
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());
    private volatile ReactContext mCurrentReactContext;
    private volatile boolean mHasStartedCreatingInitialContext;
    private LifecycleState mLifecycleState;
    private DefaultHardwareBackBtnHandler mDefaultBackButtonImpl;
    private Activity mCurrentActivity;

    ReactInstanceManager(Application application, List<ReactPackage> packages, boolean useDeveloperSupport,
            LifecycleState initialLifecycleState, NativeModuleCallExceptionHandler exceptionHandler) {
        mApplication = application;
        mPackages = new ArrayList<>(packages);
        mLifecycleState = initialLifecycleState;
        mExceptionHandler = exceptionHandler;
        mDevSupportManager = new DevSupportManagerImpl(useDeveloperSupport, exceptionHandler);
    }

    public static ReactInstanceManagerBuilder builder() {
        return new ReactInstanceManagerBuilder();
    }

    public DevSupportManager getDevSupportManager() {
        return mDevSupportManager;
    }

    public void addReactInstanceEventListener(ReactInstanceEventListener listener) {
        mListeners.add(listener);
    }

    public void removeReactInstanceEventListener(ReactInstanceEventListener listener) {
        mListeners.remove(listener);
    }

    public boolean hasStartedCreatingInitialContext() {
        return mHasStartedCreatingInitialContext;
    }

    public ReactContext getCurrentReactContext() {
        return mCurrentReactContext;
    }

    public LifecycleState getLifecycleState() {
        return mLifecycleState;
    }

    /**
     * Makes the context with the packages' modules; the listeners are told on the main thread, unless
     * the developer settings block the context's start.
     */
    public void createReactContextInBackground() {
        // React Native makes the context on a background thread, but here the modules, the view
        // managers and the context are all made on the calling thread before this returns. Only
        // setupReactContext is posted to the main thread.
        mHasStartedCreatingInitialContext = true;
        ReactMarker.logMarker(ReactMarkerConstants.CREATE_REACT_CONTEXT_START, null, 0);
        final ReactApplicationContext reactContext = new ReactApplicationContext(mApplication);
        List<NativeModule> modules = new ArrayList<>();
        List<ViewManager> viewManagers = new ArrayList<>();
        for (ReactPackage reactPackage : mPackages) {
            modules.addAll(reactPackage instanceof ReactInstancePackage
                    ? ((ReactInstancePackage) reactPackage).createNativeModules(reactContext, this)
                    : reactPackage.createNativeModules(reactContext));
            viewManagers.addAll(reactPackage.createViewManagers(reactContext));
        }
        UIManagerModule uiManager = new UIManagerModule(reactContext, viewManagers);
        modules.add(uiManager);
        reactContext.initializeWithInstance(new CatalystInstanceImpl(modules), mExceptionHandler);
        ReactMarker.logMarker(ReactMarkerConstants.CREATE_REACT_CONTEXT_END, null, 0);
        if (mDevSupportManager.getSsnapDevSettings().isBlockReactContextInit()) {
            return;
        }
        mUiHandler.post(() -> setupReactContext(reactContext));
    }

    private synchronized void setupReactContext(ReactContext reactContext) {
        for (NativeModule module : reactContext.getCatalystInstance().getNativeModules()) {
            module.initialize();
        }
        mCurrentReactContext = reactContext;
        if (mLifecycleState == LifecycleState.RESUMED && mCurrentActivity != null) {
            reactContext.onHostResume(mCurrentActivity);
        }
        for (ReactRootView rootView : mAttachedRootViews) {
            attachRootViewToInstance(rootView);
        }
        for (ReactInstanceEventListener listener : mListeners) {
            listener.onReactContextInitialized(reactContext);
        }
    }

    synchronized void attachRootView(ReactRootView rootView) {
        mAttachedRootViews.add(rootView);
        if (mCurrentReactContext != null) {
            attachRootViewToInstance(rootView);
        }
    }

    synchronized void detachRootView(ReactRootView rootView) {
        mAttachedRootViews.remove(rootView);
        if (mCurrentReactContext != null) {
            mCurrentReactContext.getNativeModule(UIManagerModule.class).removeRootView(rootView);
        }
    }

    private void attachRootViewToInstance(ReactRootView rootView) {
        mCurrentReactContext.getNativeModule(UIManagerModule.class).addRootView(rootView);
        rootView.onAttachedToReactInstance();
    }

    /**
     * React Native's manager asserts that onHostResume and onHostPause run on the UI thread. This
     * stub makes no such check and takes the instance lock instead.
     */
    public synchronized void onHostResume(Activity activity, DefaultHardwareBackBtnHandler defaultBackButtonImpl) {
        mDefaultBackButtonImpl = defaultBackButtonImpl;
        mCurrentActivity = activity;
        mLifecycleState = LifecycleState.RESUMED;
        if (mCurrentReactContext != null) {
            mCurrentReactContext.onHostResume(activity);
        }
    }

    public synchronized void onHostPause() {
        mDefaultBackButtonImpl = null;
        mLifecycleState = LifecycleState.BEFORE_RESUME;
        if (mCurrentReactContext != null) {
            mCurrentReactContext.onHostPause();
        }
    }

    /** With no JavaScript to handle it, a back press goes to the default handler. */
    public void onBackPressed() {
        if (mDefaultBackButtonImpl != null) {
            mDefaultBackButtonImpl.invokeDefaultOnBackPressed();
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (mCurrentReactContext != null) {
            mCurrentReactContext.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    /** The developer menu is not part of this stand-in: nothing is shown. */
    public void showDevOptionsDialog() {
    }

    public synchronized void destroy() {
        mLifecycleState = LifecycleState.BEFORE_CREATE;
        mCurrentActivity = null;
        if (mCurrentReactContext != null) {
            mCurrentReactContext.destroy();
            mCurrentReactContext = null;
        }
        mHasStartedCreatingInitialContext = false;
    }

    private static class DevSupportManagerImpl implements DevSupportManager {
        private final SsnapDevSettings mSsnapDevSettings = new SsnapDevSettings();
        private final boolean mUseDeveloperSupport;
        private boolean mForceDisabled;
        private boolean mEnabled;
        private String mBundleURL;
        private final NativeModuleCallExceptionHandler mExceptionHandler;

        DevSupportManagerImpl(boolean useDeveloperSupport, NativeModuleCallExceptionHandler exceptionHandler) {
            mUseDeveloperSupport = useDeveloperSupport;
            mEnabled = useDeveloperSupport;
            mExceptionHandler = exceptionHandler;
        }

        /** Hands the exception to the instance's handler; without one, it is thrown. */
        @Override
        public void handleException(Exception e) {
            if (mExceptionHandler == null) {
                throw e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e);
            }
            mExceptionHandler.handleException(e);
        }

        @Override
        public void setDevSupportEnabled(boolean isDevSupportEnabled) {
            mEnabled = mUseDeveloperSupport && !mForceDisabled && isDevSupportEnabled;
        }

        @Override
        public void forceDisableDevSupport(boolean forceDisable) {
            mForceDisabled = forceDisable;
            if (forceDisable) {
                mEnabled = false;
            }
        }

        @Override
        public void setBundleURL(String bundleURL) {
            mBundleURL = bundleURL;
        }

        @Override
        public SsnapDevSettings getSsnapDevSettings() {
            return mSsnapDevSettings;
        }
    }
}
