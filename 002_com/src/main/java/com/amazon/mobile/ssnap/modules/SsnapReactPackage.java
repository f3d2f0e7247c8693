/*
 * Supplies the native modules and the view managers that React Native registers for a React
 * instance. createNativeModules always returns the same eighteen modules. When the injected
 * Debuggability reports a debug build, it also adds SsnapDebugModule and PerformanceLoggerModule.
 * The constructor injects Debuggability, so the field is set before createNativeModules can read
 * it.
 */
package com.amazon.mobile.ssnap.modules;

import com.amazon.mShop.menu.platform.AppXHubSsnapModule;
import com.amazon.mShop.securestorage.ssnap.SecureStorageSSNAPModule;
import com.amazon.mobile.ssnap.debug.Debuggability;
import com.amazon.mobile.ssnap.modules.fling.FlingModule;
import com.amazon.mobile.ssnap.modules.fling.FlingRegionManager;
import com.amazon.mobile.ssnap.modules.internal.AppInfoPrivateModule;
import com.amazon.mobile.ssnap.shopkit.SsnapShopKitModule;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactInstancePackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

/**
 * SsnapReactPackage includes all the NativeModules that are used by the overall
 * SSNAP framework.
 */
public class SsnapReactPackage extends ReactInstancePackage {
    @Inject Debuggability mDebuggability;

    public SsnapReactPackage() {
        SsnapShopKitModule.getSubcomponent().inject(this);
    }

    @Override
    public List<NativeModule> createNativeModules(
            final ReactApplicationContext reactApplicationContext, final ReactInstanceManager reactInstanceManager) {
        // Arrays.asList gives a fixed-size list, so adding to it directly would throw
        // UnsupportedOperationException. SSNAPExceptionsManagerModule is the only module built
        // from the instance manager instead of the context.
        List<NativeModule> modules = Arrays.<NativeModule>asList(
                new AppInfoModule(reactApplicationContext),
                new AppInfoPrivateModule(reactApplicationContext),
                new AppNavigationModule(reactApplicationContext),
                new AppXHubSsnapModule(reactApplicationContext),
                new AuthModule(reactApplicationContext),
                new CartModule(reactApplicationContext),
                new DispatcherModule(reactApplicationContext),
                new EnvironmentModule(reactApplicationContext),
                new FeatureStoreModule(reactApplicationContext),
                new FlingModule(reactApplicationContext),
                new MetricLoggerModule(reactApplicationContext),
                new MetricModule(reactApplicationContext),
                new NotificationsModule(reactApplicationContext),
                new SSNAPExceptionsManagerModule(reactInstanceManager),
                new SecureModule(reactApplicationContext),
                new SecureStorageSSNAPModule(reactApplicationContext),
                new WeblabModule(reactApplicationContext),
                new WebViewCompatibilityUtils(reactApplicationContext)
        );

        if (mDebuggability.isDebugBuild()) {
            // Copying into an ArrayList makes the list growable so the two debug-only modules can
            // be appended.
            modules = new ArrayList<>(modules);
            modules.add(new SsnapDebugModule(reactApplicationContext));
            modules.add(new PerformanceLoggerModule(reactApplicationContext));
        }

        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactApplicationContext) {
        // FlingRegionManager is the only view manager, and it is returned in a fixed-size list.
        return Arrays.<ViewManager>asList(new FlingRegionManager());
    }
}
