/*
 * Sets up the sign-in prompt view's language menu and reports when that menu is torn down. Both
 * public entry points return early while the config flag is off. Beta builds then call every
 * NativeLanguageMenu registered under the extension point, and other builds hand off to
 * LanguageMenuSPVLegacy. The extension path looks up the registered executables again on each
 * call.
 */
package com.amazon.mShop.sso.langpicker;

import android.content.Context;
import android.view.ViewGroup;

import com.amazon.core.services.applicationinformation.ApplicationInformation;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.sso.langpicker.extension.NativeLanguageMenu;
import com.amazon.mShop.util.ConfigUtils;
import com.amazon.platform.extension.ConfigurationException;
import com.amazon.platform.extension.ExecutableFactory;
import com.amazon.platform.extension.RegistryFactory;
import com.amazon.platform.service.ShopKitProvider;

/**
 * Sign in prompt view language menu: beta apps use the registered
 * com.amazon.mShop.native.languageMenu extensions, others the legacy menu.
 */
public class LanguageMenuSPV {
    /**
     * Both constants go to ExecutableFactory to choose which registered extensions are built.
     */
    static final String EXTENSION_POINT = "com.amazon.mShop.native.languageMenu";
    static final String CLASS_NAME = "class";

    private LanguageMenuSPV() {
    }

    public static void languageChangeLinkOnSignInPromptView(final Context context, final ViewGroup signInView) {
        if (!isEnabled(context)) {
            return;
        }
        if (isBetaApp()) {
            injectMenu(context, signInView);
        } else {
            LanguageMenuSPVLegacy.languageChangeLinkOnSignInPromptView(context, signInView);
        }
    }

    /**
     * On the beta path nothing is logged here: the call becomes a teardown notice sent to each
     * extension menu.
     */
    public static void logLocaleMetric(final Context context) {
        if (!isEnabled(context)) {
            return;
        }
        if (isBetaApp()) {
            onViewGroupDestroyedByUserAction();
        } else {
            LanguageMenuSPVLegacy.logLocaleMetric(context);
        }
    }

    public static void injectMenu(final Context context, final ViewGroup signInView) {
        final ExecutableFactory<NativeLanguageMenu> executableFactory = new ExecutableFactory<NativeLanguageMenu>(EXTENSION_POINT, CLASS_NAME);
        final Iterable<NativeLanguageMenu> languageMenuCodes = executableFactory.getExecutables(RegistryFactory.getRegistry());
        // If no extension is registered, the loop runs zero times and the view gets no menu. The
        // legacy menu is not used in its place.
        for (final NativeLanguageMenu languageMenu : languageMenuCodes) {
            languageMenu.injectMenu(context, signInView);
        }
    }

    public static void onViewGroupDestroyedByUserAction() {
        final ExecutableFactory<NativeLanguageMenu> executableFactory = new ExecutableFactory<NativeLanguageMenu>(EXTENSION_POINT, CLASS_NAME);
        final Iterable<NativeLanguageMenu> languageMenuCodes = executableFactory.getExecutables(RegistryFactory.getRegistry());
        for (final NativeLanguageMenu languageMenu : languageMenuCodes) {
            languageMenu.onViewGroupDestroyedByUserAction();
        }
    }

    /**
     * A ConfigurationException from the service lookup counts as non-beta, which sends callers
     * down the legacy path.
     */
    private static boolean isBetaApp() {
        try {
            ApplicationInformation appInfo = ShopKitProvider.getService(ApplicationInformation.class);
            return appInfo.isBetaVersion();
        } catch (final ConfigurationException e) {
            return false;
        }
    }

    /**
     * LanguageMenuSPVLegacy checks this same string resource again in its own entry points.
     */
    static boolean isEnabled(final Context context) {
        return ConfigUtils.isEnabled(context, R.string.config_lang_picker_on_spv);
    }
}
