package com.amazon.mShop.chrome.actionbar;

import androidx.annotation.Keep;

import com.amazon.mShop.chrome.extensions.ChromeExtensionProvider;
import com.amazon.mShop.rendering.TopNavBarController;
import com.amazon.mShop.rendering.TopNavFixedController;

import java.util.HashSet;
import java.util.Set;

/**
 * Provides the top nav, the action bar fixed above the content, and the controllers of the action
 * bar's items. The manager creates providers by class
 * name, so this class keeps its name and a no-argument constructor.
 */
@Keep
public class ActionBarExtensionProvider implements ChromeExtensionProvider {

    /**
     * Each call builds new controllers.
     */
    @Override
    public Set<Object> provideChromeExtensions() {
        final Set<Object> extensions = new HashSet<>();
        final TopNavFixedController topNav = new TopNavFixedController();
        topNav.setTopNavBarController(new TopNavBarController());
        extensions.add(topNav);
        final HomeLogoViewController homeLogo = new HomeLogoViewController();
        final HamburgerViewController hamburger = new HamburgerViewController();
        extensions.add(homeLogo);
        extensions.add(hamburger);
        extensions.add(new SearchItemViewController());
        extensions.add(new SearchBarItemViewController(homeLogo, hamburger));
        extensions.add(new VoiceButtonItemViewController());
        extensions.add(new CartViewController());
        extensions.add(new NotificationBadgeViewController());
        return extensions;
    }
}
