/*
 * Starts the app, builds the native modules of SsnapReactPackage and picks the one named AppXHub.
 * It then calls that module's menu tap logging as JavaScript would and waits for the ref marker to
 * show up in Robolectric's captured log.
 */
package com.amazon.mShop.menu.platform;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.amazon.mShop.FirstScreen;
import com.amazon.mShop.MShopApplication;
import com.amazon.mobile.ssnap.modules.SsnapReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(application = MShopApplication.class)
public class AppXHubSsnapModuleStartTest {

    /**
     * True when any captured log message contains the marker; null messages are skipped.
     */
    private static boolean recorded(final String refMarker) {
        for (final ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg != null && item.msg.contains(refMarker)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theSsnapCoresGetTheHubModuleAndItRecordsTheMenuTapsOfJavaScript() throws InterruptedException {
        final Application application = FirstScreen.start();
        AppXHubSsnapModule hub = null;
        for (final NativeModule module : new SsnapReactPackage().createNativeModules(
                new ReactApplicationContext(application), null)) {
            if ("AppXHub".equals(module.getName())) {
                hub = (AppXHubSsnapModule) module;
            }
        }
        assertNotNull(hub);

        // JavaScript reports a tap on a menu item; its ref marker is recorded with the click prefix.
        hub.logMenuItemClickMetric("hub_item");
        // Polls up to 200 times, 10 ms apart, about two seconds, since the marker may be logged
        // after the call returns. The ref marker hub_item is looked for as nav_m_hub_item.
        for (int i = 0; i < 200 && !recorded("nav_m_hub_item"); i++) {
            Thread.sleep(10);
        }
        assertTrue(recorded("nav_m_hub_item"));
    }
}
