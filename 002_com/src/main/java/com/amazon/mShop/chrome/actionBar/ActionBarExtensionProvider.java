package com.amazon.mShop.chrome.actionbar;

import androidx.annotation.Keep;

import com.amazon.mShop.chrome.extensions.ChromeExtensionProvider;

import java.util.HashSet;
import java.util.Set;

/**
 * Provides the action bar chrome extension and the controllers of its items. The manager creates
 * providers by class name, so this class keeps its name and a no-argument constructor.
 */
@Keep
public class ActionBarExtensionProvider implements ChromeExtensionProvider {

    /**
     * Each call builds new controllers.
     */
    @Override
    public Set<Object> provideChromeExtensions() {
        final Set<Object> extensions = new HashSet<>();
        extensions.add(new ActionBarViewController());
        extensions.add(new HomeLogoViewController());
        extensions.add(new HamburgerViewController());
        extensions.add(new SearchItemViewController());
        extensions.add(new SearchBarItemViewController());
        extensions.add(new VoiceButtonItemViewController());
        extensions.add(new CartViewController());
        extensions.add(new NotificationBadgeViewController());
        return extensions;
    }
}
