package com.amazon.mShop.startup;

import android.app.Application;

import com.amazon.mShop.model.auth.User;
import com.amazon.mShop.model.auth.UserListener;
import com.amazon.platform.extension.ExecutableFactory;
import com.amazon.platform.extension.RegistryFactory;
import com.amazon.platform.extension.core.AppStartListener;

/**
 * Registered at the app start extension point: creates the listeners contributed to the
 * {@link #EXTENSION_POINT} extension point and adds each to {@link User}, so they hear the
 * customer sign in, sign out and change.
 */
public class UserListeners implements AppStartListener {

    static final String EXTENSION_POINT = "com.amazon.mShop.android.user-listener";

    @Override
    public void onAppStarting(final Application application) {
        for (UserListener listener : new ExecutableFactory<UserListener>(EXTENSION_POINT, "class")
                .getExecutables(RegistryFactory.getRegistry())) {
            User.addUserListener(listener);
        }
    }
}
