package com.amazon.mShop.sso;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.mShop.rendering.MShopBaseFragment;

/**
 * Fragment that shows the bootstrap SSO screen view.
 */
public class SSOBootstrapScreenFragment extends MShopBaseFragment {

    /**
     * @param arguments the fragment's arguments (the starting intent's extras)
     */
    public static SSOBootstrapScreenFragment newInstance(Bundle arguments) {
        final SSOBootstrapScreenFragment fragment = new SSOBootstrapScreenFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new SSOBootstrapScreenMigrationView(this);
    }
}
