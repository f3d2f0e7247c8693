package com.amazon.venezia.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.amazon.mas.bamberg.settings.R;
import com.amazon.mas.bamberg.settings.SettingsFragment;
import com.amazon.mas.bamberg.settings.util.OnSettingSelectedListener;

/**
 * The app store's settings: the list of settings groups, and a group's details once it is chosen (or
 * at once for the group that the "settingsGroup" extra names).
 */
public class SettingsActivity extends FragmentActivity implements OnSettingSelectedListener {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, new SettingsFragment()).commit();
        }
    }

    @Override
    public void onSettingSelected(final Fragment detail, final String key, final String heading) {
        if (detail != null) {
            setTitle(heading);
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, detail, key)
                    .addToBackStack(key).commit();
        }
    }

    @Override
    public void onGroupFragmentVisible(final String groupName) {
        setTitle(groupName);
    }
}
