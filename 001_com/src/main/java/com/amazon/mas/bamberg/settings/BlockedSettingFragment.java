package com.amazon.mas.bamberg.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.mcc.resources.ResourceCache;

import javax.inject.Inject;

/**
 * Shown in place of a third-party app setting while a non-syncing app store is installed: the setting
 * is changed there.
 */
public class BlockedSettingFragment extends Fragment {

    @Inject
    ResourceCache resourceCache;

    public BlockedSettingFragment() {
        DaggerAndroid.inject(this);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.settings_blocked_fragment, container, false);
        ((TextView) view.findViewById(R.id.blocked_message)).setText(
                resourceCache.getText("sync_settings_appstore_update_required"));
        return view;
    }
}
