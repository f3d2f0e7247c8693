package com.amazon.mShop.startup;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.amazon.mShop.FirstScreen;
import com.amazon.mShop.MShopApplication;
import com.amazon.mShop.minerva.MinervaWrapperMAPClient;
import com.amazon.mShop.minerva.MinervaWrapperUserListener;
import com.amazon.mShop.model.auth.User;
import com.amazon.platform.extension.RegistryFactory;
import com.amazon.platform.extension.core.AppStartListener;
import com.amazon.platform.extension.core.AppStartListenerInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The app start listener that reads the user listener extension point adds its listeners to the
 * customer's sign-in events.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MShopApplication.class)
public class UserListenersStartTest {

    @Test
    public void theRegisteredListenersHearTheCustomerSignOut() {
        final Application application = FirstScreen.start();
        // The reader as the start's second thread gets it (AppStartListenersGroup2RunTask), whose run
        // may stop at an earlier listener under Robolectric.
        final AppStartListenerInitializer initializer = (AppStartListenerInitializer) RegistryFactory.getRegistry()
                .getExtensionPointInitializer("com.amazon.shopkit2.AppStartListenerInitializerImpl");
        for (AppStartListener listener : initializer.getListenersForRunningOnThreadTwo()) {
            if (listener instanceof UserListeners) {
                listener.onAppStarting(application);
            }
        }
        // The Minerva wrapper's listener, now one of the customer's listeners, fetches the teen status
        // again when the customer signs out; with no account on the device it is false. The sign-out
        // runs through every listener, the secure storage's (over the host's keystore) among them.
        MinervaWrapperMAPClient.getInstance().setIsTeen(true);
        User.userSignedOut();
        assertEquals(Boolean.FALSE, MinervaWrapperMAPClient.getInstance().getIsTeen());
    }
}
