/*
 * Starts the app registries and the platform, asks SsnapReactPackage for its native modules, and
 * checks that no two share a name, that there are 18 distinct names, and that Fling and Secure are
 * among them.
 */
package com.amazon.mobile.ssnap.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.amazon.mShop.platform.AndroidPlatform;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.amazon.platform.service.AppRegistries;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SsnapReactPackageTest {

    @Test
    public void thePackageMakesEveryNativeModuleOnceUnderItsOwnName() {
        AppRegistries.startApp(RuntimeEnvironment.getApplication());
        // Both setups run before the package is asked for its modules.
        AndroidPlatform.setUp(RuntimeEnvironment.getApplication());

        // The second argument is passed as null.
        final List<NativeModule> modules = new SsnapReactPackage().createNativeModules(
                new ReactApplicationContext(RuntimeEnvironment.getApplication()), null);

        // JavaScript finds each module by its name, so no two may share one.
        final Set<String> names = new HashSet<>();
        for (final NativeModule module : modules) {
            // Set.add returns false for a name already present, so a duplicate fails with that
            // name as the message.
            assertTrue(module.getName(), names.add(module.getName()));
        }
        // Since every add succeeded, 18 names also means exactly 18 modules.
        assertEquals(18, names.size());
        assertTrue(names.contains("Fling"));
        assertTrue(names.contains("Secure"));
    }
}
