package com.amazon.platform.extension.core;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.amazon.mShop.FirstScreen;
import com.amazon.mShop.MShopApplication;
import com.amazon.mShop.util.ActivityChaser;
import com.amazon.platform.extension.RegistryFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The app start listener that reads the activity lifecycle events extension point registers its
 * listeners with the application, so they hear every activity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MShopApplication.class)
public class LifecycleListenersStartTest {

    @Test
    public void theRegisteredListenersHearTheActivities() {
        final Application application = FirstScreen.start();
        // The reader as the start's second thread gets it (AppStartListenersGroup2RunTask), whose run
        // stops at an earlier listener under Robolectric.
        final AppStartListenerInitializer initializer = (AppStartListenerInitializer) RegistryFactory.getRegistry()
                .getExtensionPointInitializer("com.amazon.shopkit2.AppStartListenerInitializerImpl");
        for (AppStartListener listener : initializer.getListenersForRunningOnThreadTwo()) {
            if (listener instanceof LifecycleListeners.AppStartHandler) {
                listener.onAppStarting(application);
            }
        }
        final AtomicBoolean ran = new AtomicBoolean();
        // The activity chaser's registered listener runs the blocks waiting for an activity when
        // that activity starts.
        ActivityChaser.getInstance().runForActivity(
                activity -> activity.getClass() == Activity.class, false, activity -> ran.set(true));
        Robolectric.buildActivity(Activity.class).create().start();
        assertTrue(ran.get());
    }
}
