// Stand-in for React Native's ReactContext: no JavaScript engine or renderer runs here (README: Stand-ins);
// it holds the members that the program calls.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.lang.reflect.Proxy;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The context that native modules and views share: it reaches the catalyst instance, the host
 * activity and the lifecycle listeners. Events sent to JavaScript modules are dropped, as no
 * JavaScript runs.
 */
public class ReactContext extends ContextWrapper {
    private final Set<LifecycleEventListener> mLifecycleEventListeners = new CopyOnWriteArraySet<>();
    private final Set<ActivityEventListener> mActivityEventListeners = new CopyOnWriteArraySet<>();
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());
    private CatalystInstanceImpl mCatalystInstance;
    private NativeModuleCallExceptionHandler mExceptionHandler;
    private ExecutorService mNativeModulesQueue;
    private WeakReference<Activity> mCurrentActivity;

    public ReactContext(Context base) {
        super(base);
    }

    public void initializeWithInstance(CatalystInstanceImpl catalystInstance,
            NativeModuleCallExceptionHandler exceptionHandler) {
        mCatalystInstance = catalystInstance;
        mExceptionHandler = exceptionHandler;
        // The native modules' queue is a new single-thread executor made here, while React Native
        // takes its queue threads from the catalyst instance's queue configuration.
        mNativeModulesQueue = Executors.newSingleThreadExecutor();
    }

    public CatalystInstanceImpl getCatalystInstance() {
        return mCatalystInstance;
    }

    public boolean hasActiveCatalystInstance() {
        return mCatalystInstance != null && !mCatalystInstance.isDestroyed();
    }

    public <T extends NativeModule> T getNativeModule(Class<T> nativeModuleInterface) {
        if (mCatalystInstance == null) {
            throw new IllegalStateException("Trying to call native module before CatalystInstance has been set!");
        }
        return mCatalystInstance.getNativeModule(nativeModuleInterface);
    }

    /** A JavaScript module whose calls do nothing: there is no JavaScript to receive them. */
    public <T> T getJSModule(Class<T> jsInterface) {
        return jsInterface.cast(Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[] {jsInterface},
                (proxy, method, args) -> method.getDeclaringClass() == Object.class
                        ? objectMethod(proxy, method.getName(), args, jsInterface) : null));
    }

    private static Object objectMethod(Object proxy, String name, Object[] args, Class<?> jsInterface) {
        if ("equals".equals(name)) {
            return proxy == args[0];
        }
        return "hashCode".equals(name) ? (Object) System.identityHashCode(proxy) : jsInterface.getName();
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity == null ? null : mCurrentActivity.get();
    }

    public void addLifecycleEventListener(LifecycleEventListener listener) {
        // A listener added while the host is already resumed is not told onHostResume until the
        // next resume here, while React Native calls it at once.
        mLifecycleEventListeners.add(listener);
    }

    public void removeLifecycleEventListener(LifecycleEventListener listener) {
        mLifecycleEventListeners.remove(listener);
    }

    public void addActivityEventListener(ActivityEventListener listener) {
        mActivityEventListeners.add(listener);
    }

    public void runOnUiQueueThread(Runnable runnable) {
        // On the main thread the work runs at once, before this method returns, while React Native
        // posts it to its UI queue.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mUiHandler.post(runnable);
        }
    }

    /** Runs the work on the native modules' own thread; an exception goes to the exception handler. */
    public void runOnNativeModulesQueueThread(final Runnable runnable) {
        mNativeModulesQueue.execute(() -> {
            try {
                runnable.run();
            } catch (RuntimeException e) {
                if (mExceptionHandler == null) {
                    throw e;
                }
                mExceptionHandler.handleException(e);
            }
        });
    }

    public void onHostResume(Activity activity) {
        mCurrentActivity = new WeakReference<>(activity);
        for (LifecycleEventListener listener : mLifecycleEventListeners) {
            listener.onHostResume();
        }
    }

    public void onHostPause() {
        for (LifecycleEventListener listener : mLifecycleEventListeners) {
            listener.onHostPause();
        }
    }

    public void onHostDestroy() {
        for (LifecycleEventListener listener : mLifecycleEventListeners) {
            listener.onHostDestroy();
        }
        mCurrentActivity = null;
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (ActivityEventListener listener : mActivityEventListeners) {
            listener.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void destroy() {
        onHostDestroy();
        if (mCatalystInstance != null) {
            mCatalystInstance.destroy();
        }
        if (mNativeModulesQueue != null) {
            mNativeModulesQueue.shutdown();
        }
    }
}
