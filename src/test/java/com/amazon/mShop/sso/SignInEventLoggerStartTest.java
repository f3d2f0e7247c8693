/*
 * Starts the app and runs, by hand, the UserListeners start listener that the second startup
 * thread would run. It then finds SignInEventLogger in User's static listener list by reflection
 * and signs a user in through it. The test passes when some "MLS" log line holds both the schema
 * name and SIGN_IN.
 */
package com.amazon.mShop.sso;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.amazon.mShop.FirstScreen;
import com.amazon.mShop.MShopApplication;
import com.amazon.mShop.model.auth.User;
import com.amazon.mShop.model.auth.UserListener;
import com.amazon.mShop.startup.UserListeners;
import com.amazon.platform.extension.RegistryFactory;
import com.amazon.platform.extension.core.AppStartListener;
import com.amazon.platform.extension.core.AppStartListenerInitializer;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * The sign in event logger that the user listener extension point names is one of the customer's listeners once
 * the program has started, and logs a sign in as a Nexus sign in event of its schema.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MShopApplication.class)
public class SignInEventLoggerStartTest {

    @Test
    @SuppressWarnings("unchecked")
    public void aSignInIsLoggedAsANexusSignInEvent() throws Exception {
        final Application application = FirstScreen.start();
        final AppStartListenerInitializer initializer = (AppStartListenerInitializer) RegistryFactory.getRegistry()
                .getExtensionPointInitializer("com.amazon.shopkit2.AppStartListenerInitializerImpl");
        // Only UserListeners is run; every other listener in the same list is skipped.
        for (AppStartListener listener : initializer.getListenersForRunningOnThreadTwo()) {
            if (listener instanceof UserListeners) {
                listener.onAppStarting(application);
            }
        }
        // sListeners is private and static, so reflection reads it with a null receiver.
        final Field field = User.class.getDeclaredField("sListeners");
        field.setAccessible(true);
        // Clearing the log first keeps lines written during start-up from satisfying the check.
        ShadowLog.clear();
        for (UserListener listener : (List<UserListener>) field.get(null)) {
            if (listener instanceof SignInEventLogger) {
                listener.userSignedIn(new User("Jane Doe"));
            }
        }
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MLS")) {
            // The OR builds up across lines, so a single line carrying both strings is enough.
            logged |= item.msg.contains("MShop.SignIn.4") && item.msg.contains("SIGN_IN");
        }
        assertTrue(logged);
    }
}
