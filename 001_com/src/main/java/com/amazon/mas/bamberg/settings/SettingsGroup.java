package com.amazon.mas.bamberg.settings;

import android.support.v4.app.Fragment;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * An interface for recording settings groups that will be displayed in the
 * main settings layout. Each definition records both the main settings view
 * data and the detail fragment for the group.
 *
 */
public interface SettingsGroup {

    /**
     * Create the detail fragment for this settings group.
     * 
     * @return the detail fragment of the settings group
     */
    public Fragment createDetailFragment();

    /**
     * Obtain the initial subheading text that will be shown in the main
     * settings page for the group.
     * 
     * @return the setting subheading.
     */
    public String createSubheading();

    /**
     * Returns the settings group heading to display.
     * 
     * @return the string representing the name of the settings group to display
     *         in the settings UI.
     */
    public String getHeading();

    /**
     * Returns the Position
     *
     * @return the int representing the position of the module in Settings page
     */
    public int getPosition();

    /**
     * Whether the settings group is to be displayed.
     * 
     * @return true if available, false if not
     */
    public boolean isAvailable();

    /**
     * Returns the settings group unique tag who will be used as settings fragment
     * main id.
     * 
     * @return the string representing the settings group tag.
     *
     */
    public String getTag();

    /**
     * @param threadPool
     *            the executor the subheading may be loaded on
     * @return the future subheading, may be null.
     */
    public Future<String> getSubheading(ExecutorService threadPool);

    /**
     * Returns true if this is a 3P App setting. False otherwise.
     * 
     * @return This method returns the state the 3P App setting
     */
    public boolean is3PAppSetting();
}
