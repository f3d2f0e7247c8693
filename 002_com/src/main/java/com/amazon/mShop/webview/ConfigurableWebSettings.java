package com.amazon.mShop.webview;

import android.webkit.WebSettings;

import com.amazon.core.services.applicationinformation.AppInfoNotFoundException;
import com.amazon.core.services.applicationinformation.ApplicationInformation;

/**
 * The settings a configurable web view starts with: the app's user agent and a cache mode.
 */
public class ConfigurableWebSettings {

    public interface Dependency {
        ApplicationInformation applicationInformation();
    }

    private final String userAgent;
    private final int cacheMode;

    ConfigurableWebSettings(String userAgent, int cacheMode) {
        this.userAgent = userAgent;
        this.cacheMode = cacheMode;
    }

    /**
     * Applies these settings to a web view's settings.
     */
    void applyTo(WebSettings settings) {
        settings.setUserAgentString(userAgent);
        settings.setCacheMode(cacheMode);
    }

    public static class ConfigurableWebSettingsBuilder {
        private final Dependency dependency;
        private int cacheMode = WebSettings.LOAD_DEFAULT;

        public ConfigurableWebSettingsBuilder(Dependency dependency) {
            this.dependency = dependency;
        }

        public ConfigurableWebSettingsBuilder setCacheMode(int cacheMode) {
            this.cacheMode = cacheMode;
            return this;
        }

        /**
         * Without the app's user agent, the web view keeps its default one.
         */
        public ConfigurableWebSettings build() {
            String userAgent;
            try {
                userAgent = dependency.applicationInformation().getUserAgent();
            } catch (AppInfoNotFoundException e) {
                userAgent = null;
            }
            return new ConfigurableWebSettings(userAgent, cacheMode);
        }
    }
}
