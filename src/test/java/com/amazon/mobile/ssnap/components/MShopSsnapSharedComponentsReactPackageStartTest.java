/*
 * Starts the app registries and the extension registry, then collects every shared-component
 * extension whose class lies in this test's package and builds a React instance manager from those
 * packages. After the React context is created and the main looper has run, it checks that the
 * context's native modules include each listed name. The registries are started and the registry
 * factory initialized before the registry is read, and the context is read only after the looper
 * has idled.
 */
package com.amazon.mobile.ssnap.components;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.amazon.mShop.startup.latency.StartupLatencyLogger;
import com.amazon.platform.extension.ConfigurationElement;
import com.amazon.platform.extension.RegistryFactory;
import com.amazon.platform.service.AppRegistries;
import com.amazon.shopkit2.ExtensionInitializerImpl;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.common.LifecycleState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MShopSsnapSharedComponentsReactPackageStartTest {

    @Test
    public void theRegisteredSharedComponentsHandTheirModulesToTheReactInstance() throws Exception {
        final Application application = RuntimeEnvironment.getApplication();
        AppRegistries.startApp(application);
        // Initializes the extension registry with the startup latency logger and an extension
        // initializer that uses the same logger.
        RegistryFactory.initialize(application, StartupLatencyLogger.getInstance(),
                new ExtensionInitializerImpl(StartupLatencyLogger.getInstance()));
        // As ssnap's ReactInstanceManagerFactory collects the shared-component packages.
        final List<ReactPackage> packages = new ArrayList<>();
        for (final ConfigurationElement element : RegistryFactory.getRegistry()
                .getConfigurationElementsFor("com.amazon.mobile.ssnap.components.api.shared-component")) {
            // Keeps only extensions whose class name starts with this test's own package name,
            // leaving out shared components from elsewhere.
            if (element.getAttribute("class").startsWith(getClass().getPackage().getName())) {
                // createExecutableExtension instantiates the class named by the element's "class"
                // attribute; each result is cast to ReactPackage.
                packages.add((ReactPackage) element.createExecutableExtension("class"));
            }
        }
        // Loads the bundle from the assets and starts in BEFORE_CREATE, so no activity is needed
        // for the context to be made.
        final ReactInstanceManager manager = ReactInstanceManager.builder().setApplication(application)
                .addPackages(packages).setJSBundleFile("assets://index.android.bundle")
                .setInitialLifecycleState(LifecycleState.BEFORE_CREATE).build();
        // Context creation starts in the background; idling the main looper below runs the work
        // posted to it, after which getCurrentReactContext is read.
        manager.createReactContextInBackground();
        shadowOf(Looper.getMainLooper()).idle();

        final Set<String> names = new HashSet<>();
        // Collects the registered names of every native module the context holds.
        for (final NativeModule module : manager.getCurrentReactContext().getCatalystInstance().getNativeModules()) {
            names.add(module.getName());
        }
        for (final String name : new String[] {"Localization", "ShareAndroidModule", "FileUploadModule", "SearchScopeOverrider",
                "AXFPushNotificationModule", "AXFConsultAFriendModule", "PotterARWidgetNativeModule"}) {
            // The module name is the failure message, so a failing run says which one is missing.
            assertTrue(name, names.contains(name));
        }
    }
}
