package com.amazon.mShop.autorefresh;

import android.app.Activity;
import android.app.Application;

import androidx.annotation.Keep;

import com.amazon.core.services.context.ContextService;
import com.amazon.mShop.autorefresh.api.AutoAppRefresher;
import com.amazon.mShop.web.AutoRefreshEventHandler;
import com.amazon.platform.extension.core.NoOpActivityLifecycleCallbacks;
import com.amazon.platform.service.ShopKitProvider;

/**
 * Refreshes the app after something has gone wrong: once an error is reported, the next screen that
 * the user is active on (the next one resumed) reloads its content, if it is a screen that can.
 * The provider reaches it through {@link #getInstance()}.
 */
@Keep
public final class AutoAppRefresherImpl implements AutoAppRefresher {

    private static final AutoAppRefresherImpl INSTANCE = new AutoAppRefresherImpl();

    private boolean mRefreshPending;
    private boolean mListenerSet;

    private AutoAppRefresherImpl() {
    }

    public static AutoAppRefresher getInstance() {
        return INSTANCE;
    }

    @Override
    public synchronized void setActivityLifecycleListener() {
        if (mListenerSet) {
            return;
        }
        mListenerSet = true;
        final Application application = (Application) ShopKitProvider.getService(ContextService.class)
                .getAppContext().getApplicationContext();
        application.registerActivityLifecycleCallbacks(new NoOpActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(final Activity activity) {
                onUserActive(activity);
            }
        });
    }

    @Override
    public synchronized void notifyError() {
        mRefreshPending = true;
    }

    /**
     * The user is active on the activity: a refresh that an error asked for is done there.
     */
    void onUserActive(final Activity activity) {
        synchronized (this) {
            if (!mRefreshPending || !(activity instanceof AutoRefreshEventHandler)) {
                return;
            }
            mRefreshPending = false;
        }
        ((AutoRefreshEventHandler) activity).refresh();
    }
}
