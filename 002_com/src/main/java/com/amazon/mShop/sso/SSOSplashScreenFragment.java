package com.amazon.mShop.sso;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.mShop.rendering.MShopBaseFragment;

/**
 * Fragment that shows the SSO splash screen view.
 */
public class SSOSplashScreenFragment extends MShopBaseFragment {

    /**
     * Set once the customer continued with the device's account in this process.
     */
    private static boolean sSSOTriggered;

    public static SSOSplashScreenFragment newInstance() {
        return new SSOSplashScreenFragment();
    }

    /**
     * @return whether the customer signed in through the SSO splash screen in this process
     */
    public static boolean didSSOTrigger() {
        return sSSOTriggered;
    }

    static void setSSOTriggered() {
        sSSOTriggered = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new SSOSplashScreenMigrationView(this);
    }
}
