/*
 * Fills ToggleSettingFragment with the personalization screen's layout and view ids, its label and
 * description texts, and the reading and writing of the app usage setting through
 * PersonalizationSettings.
 */
package com.amazon.mas.bamberg.settings.personalization;

import com.amazon.mas.bamberg.settings.ToggleSettingFragment;
import com.amazon.mas.bamberg.settings.R;

/**
 * Turns the collection of app usage on and off.
 */
public class PersonalizationSettingsFragment extends ToggleSettingFragment {

    private final PersonalizationSettings settings = new PersonalizationSettings();

    @Override
    protected int[] getViews() {
        return new int[] {R.layout.personalization_settings_fragment, R.id.personalization_enabled,
                R.id.personalization_label, R.id.personalization_description};
    }

    @Override
    protected CharSequence[] getTexts() {
        // Texts in the same order as the label and description ids in getViews.
        return new CharSequence[] {getString(R.string.personalization_label),
                getString(R.string.personalization_description)};
    }

    @Override
    protected boolean isSet() {
        return settings.isEnabled();
    }

    @Override
    protected void set(final boolean value) {
        settings.setEnabled(value);
    }
}
