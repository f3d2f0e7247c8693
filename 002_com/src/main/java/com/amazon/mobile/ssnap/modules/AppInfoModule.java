/*
 * Gives React Native JavaScript, under the module name "AppInfo", a fixed map of platform, app,
 * SSNAP and React Native version values plus the SSNAP handler and prop names. It also has one
 * async bridge method that returns the install ID held by the NotificationsModule registered in
 * the same React context. The constructor must inject mSsnapPlatform through the SSNAP component
 * first, because getConstants reads two versions from it.
 */
package com.amazon.mobile.ssnap.modules;

import android.os.Build;

import com.amazon.core.services.applicationinformation.ApplicationInformation;
import com.amazon.mShop.platform.AndroidPlatform;
import com.amazon.mobile.ssnap.dagger.SsnapComponentProvider;
import com.amazon.mobile.ssnap.util.SsnapPlatform;
import com.amazon.platform.service.ShopKitProvider;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

/**
 * Application info native module.
 */
public class AppInfoModule extends BaseSsnapNativeModule {

    /**
     * Both static values are read once, when the class is first loaded, not on each getConstants
     * call; APP_VERSION calls AndroidPlatform.getInstance() at that moment.
     */
    public static final String OS_VERSION = Build.VERSION.RELEASE;
    public static final String APP_VERSION = AndroidPlatform.getInstance().getApplicationVersion();

    // Keys for constants
    private static final String CONSTANT_OS = "OS";
    /**
     * These strings are the keys JavaScript reads from the constants map, so renaming one changes
     * the JS-visible name.
     */
    private static final String CONSTANT_OS_VERSION = "OS_VERSION";
    private static final String CONSTANT_APP_VERSION = "APP_VERSION";
    private static final String CONSTANT_BRAZIL_REVISION_NUMBER = "BRAZIL_REVISION_NUMBER";
    private static final String CONSTANT_SSNAP_VERSION = "SSNAP_VERSION";
    private static final String CONSTANT_REACT_NATIVE_VERSION = "REACT_NATIVE_VERSION";
    private static final String CONSTANT_SSNAP_URL_INTERCEPTION_HANDLER = "SSNAP_URL_INTERCEPTION_HANDLER";
    private static final String CONSTANT_SSNAP_URL_PROP = "SSNAP_URL_PROP";
    private static final String CONSTANT_SSNAP_ROOT_VIEW_ID = "SSNAP_ROOT_VIEW_ID";

    // Exposed SSNAP constants for mobile.
    private static final String CONSTANT_SSNAP_DEEPLINK_HANDLER = "SSNAP_DEEPLINK_HANDLER";
    /**
     * These values are the strings handed to JavaScript under the SSNAP handler and prop keys, for
     * example SSNAP_URL_PROP maps to "url".
     */
    private static final String SSNAP_DEEPLINK_HANDLER = "SSNAPDeepLinking";
    private static final String SSNAP_URL_INTERCEPTION_HANDLER = "SSNAPUrlInterception";
    private static final String SSNAP_URL_PROP = "url";
    // the view ID of the root SSNAP view
    private static final String SSNAP_ROOT_VIEW_ID = "SSNAP_ROOT_VIEW_ID";

    /**
     * Filled by the SSNAP component in the constructor; it stays null until that inject call
     * returns.
     */
    @Inject
    public SsnapPlatform mSsnapPlatform;

    public AppInfoModule(ReactApplicationContext reactContext) {
        super(reactContext);
        // Injection happens here, before the bridge can call getConstants, which dereferences
        // mSsnapPlatform.
        SsnapComponentProvider.create().getComponent().inject(this);
    }

    @Override
    public Map<String, Object> getConstants() {
        // A new map is built on every call, so changes a caller makes to one result never reach a
        // later one.
        Map<String, Object> constants = new HashMap<>();
        constants.put(CONSTANT_OS, "android");
        constants.put(CONSTANT_OS_VERSION, OS_VERSION);
        constants.put(CONSTANT_APP_VERSION, APP_VERSION);
        // The revision number is fetched from the ShopKit ApplicationInformation service on each
        // call rather than cached in a field.
        constants.put(CONSTANT_BRAZIL_REVISION_NUMBER,
                ShopKitProvider.getService(ApplicationInformation.class).getBrazilRevisionNumber());
        constants.put(CONSTANT_SSNAP_VERSION, mSsnapPlatform.getSsnapVersion());
        constants.put(CONSTANT_REACT_NATIVE_VERSION, mSsnapPlatform.getReactNativeVersion());
        constants.put(CONSTANT_SSNAP_DEEPLINK_HANDLER, SSNAP_DEEPLINK_HANDLER);
        constants.put(CONSTANT_SSNAP_URL_INTERCEPTION_HANDLER, SSNAP_URL_INTERCEPTION_HANDLER);
        constants.put(CONSTANT_SSNAP_URL_PROP, SSNAP_URL_PROP);
        constants.put(CONSTANT_SSNAP_ROOT_VIEW_ID, SSNAP_ROOT_VIEW_ID);
        return constants;
    }

    @Override
    public String getName() {
        // JavaScript reaches this module by this name.
        return "AppInfo";
    }

    @ReactMethod
    public void getApplicationInstallIdAsync(Promise promise) {
        // The install ID is owned by the sibling NotificationsModule, found by class in the same
        // React context; the promise is resolved with whatever it returns.
        NotificationsModule notificationsModule = getReactApplicationContext()
                .getNativeModule(NotificationsModule.class);
        promise.resolve(notificationsModule.getApplicationInstallID());
    }
}
