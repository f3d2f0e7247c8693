package com.amazon.mobile.ssnap.modules;

import bolts.Task;

import com.amazon.mShop.web.MShopWebViewNotification;
import com.amazon.mShop.web.NativeAppNotification;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

/**
 * A react native module that exports functions related to the native shopping cart.
 */
public class CartModule extends BaseSsnapNativeModule {

    public static final String MODULE_NAME = "Cart";

    /**
     * Not final, so it can be replaced before calls are made. Every cart notification and promise
     * resolution in this module runs on this executor.
     */
    static Executor sUIThreadExecutor = Task.UI_THREAD_EXECUTOR;

    public CartModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    /**
     * Informs UI clients as to the number of active items in the native shopping cart.
     * See {@link MShopWebViewNotification#notifyCartCountChanged(int)}.
     *
     * @param newCartCountHint the number of items in the cart.
     */
    @ReactMethod
    public void updateCartCountAsync(final int newCartCountHint, final Promise promise) {
        // Both notifications run on the UI thread executor. The promise resolves only after both
        // return. If either one throws, the task faults and this method never settles the promise.
        Task.call(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                MShopWebViewNotification.notifyCartCountChanged(newCartCountHint);
                NativeAppNotification.notifyNativeCartChanged(newCartCountHint);
                promise.resolve(null);
                return null;
            }
        }, sUIThreadExecutor);
    }
}
