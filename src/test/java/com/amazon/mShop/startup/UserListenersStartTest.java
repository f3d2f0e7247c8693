package com.amazon.mShop.startup;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.amazon.mShop.FirstScreen;
import com.amazon.mShop.MShopApplication;
import com.amazon.mShop.mdcs.MDCSUserListener;
import com.amazon.mShop.model.auth.User;
import com.amazon.platform.extension.RegistryFactory;
import com.amazon.platform.extension.core.AppStartListener;
import com.amazon.platform.extension.core.AppStartListenerInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.List;

/**
 * The app start listener that reads the user listener extension point adds its listeners to the
 * customer's sign-in events.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MShopApplication.class)
public class UserListenersStartTest {

    @Test
    public void theRegisteredListenersHearTheCustomer() throws Exception {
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
        final Field field = User.class.getDeclaredField("sListeners");
        field.setAccessible(true);
        final List<?> listeners = (List<?>) field.get(null);
        assertTrue(listeners.stream().anyMatch(listener -> listener instanceof MDCSUserListener));
    }
}
