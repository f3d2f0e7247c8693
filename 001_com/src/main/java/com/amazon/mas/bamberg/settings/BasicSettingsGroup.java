package com.amazon.mas.bamberg.settings;

import android.support.v4.app.Fragment;

import com.amazon.mcc.resources.ResourceCache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * A settings group's defaults: no detail fragment, its class's simple name as its tag, no third-party
 * app setting, available, and a subheading that needs no waiting.
 */
public abstract class BasicSettingsGroup implements SettingsGroup {

    @Override
    public Fragment createDetailFragment() {
        return null;
    }

    @Override
    public String getTag() {
        return getClass().getSimpleName();
    }

    @Override
    public boolean is3PAppSetting() {
        return false;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public Future<String> getSubheading(final ExecutorService threadPool) {
        return null;
    }

    /**
     * @return the text of a setting that is on or off
     */
    protected static String onOff(final ResourceCache resourceCache, final boolean on) {
        return resourceCache.getText(on ? "Settings_label_enabled_text" : "Settings_label_disabled_text").toString();
    }
}
