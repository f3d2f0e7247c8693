package com.amazon.mas.bamberg.settings.util;

import android.support.v4.app.Fragment;

/**
 * Implemented by the main activity to handle settings.
 */
public interface OnSettingSelectedListener {
    /**
     * Receives the fragment that raised the selection, the setting key and its values.
     */
    public void onSettingSelected(Fragment self, String key, String values);

    public void onGroupFragmentVisible(String groupName);
}
