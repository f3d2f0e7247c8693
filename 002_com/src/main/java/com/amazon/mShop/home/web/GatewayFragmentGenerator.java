/*
 * Supplies the fragments for the gateway tab through a process-wide singleton that callers can
 * replace. New fragments get whichever navigation parameters are current. Setting new parameters
 * marks a reset as pending, and the next activation applies it to the returned fragment, if that
 * fragment is a GatewayMigrationFragment, then clears the mark. The class also holds a
 * source-of-origin string for other code to read.
 */
package com.amazon.mShop.home.web;

import android.content.Context;
import androidx.fragment.app.Fragment;

import com.amazon.mShop.rendering.FragmentGenerator;
import com.amazon.mShop.rendering.SwitchTransaction;
import com.amazon.mShop.rendering.api.ContentTypeProvider;
import com.amazon.mShop.util.ActivityUtils;
import com.amazon.mobile.mash.api.NavigationParameters;
import com.amazon.mobile.mash.navigate.FragmentStateHandler;
import com.amazon.mobile.mash.navigate.FragmentStateHandlerProvider;
import com.amazon.platform.navigation.api.state.NavigationLocation;

import java.util.UUID;

/**
 * The FragmentGenerator for the gateway tab.
 */
public class GatewayFragmentGenerator extends FragmentGenerator implements ContentTypeProvider, FragmentStateHandlerProvider {

    /**
     * Generated once when the class loads, so every instance in a process shares one tag, but the
     * tag differs between runs.
     */
    private static final String GATEWAY_TAG = UUID.randomUUID().toString();

    private static GatewayFragmentGenerator sInstance = new GatewayFragmentGenerator();

    /**
     * Starts from the gateway URL looked up with a null argument, until setNavigationParameters
     * replaces it.
     */
    private NavigationParameters parameters = NavigationParameters.get(ActivityUtils.getHTMLGatewayUrl(null));

    private boolean shouldResetGateway;

    /**
     * The SOURCE_OF_ORIGIN extra of the intent that opened the gateway activity, or null.
     */
    private String sourceOfOrigin;

    @Override
    public GatewayMigrationFragment newInstance() {
        GatewayMigrationFragment fragment = new GatewayMigrationFragment();
        // Each fragment takes the parameters that are current when it is created.
        fragment.setArguments(parameters);
        return fragment;
    }

    @Override
    public String getFragmentTag() {
        return GATEWAY_TAG;
    }

    @Override
    public Fragment activate(Context context, SwitchTransaction transaction, NavigationLocation location) {
        Fragment fragment =  super.activate(context, transaction, location);

        // If the returned fragment is of another type, the pending reset stays set for a later
        // activation.
        if (fragment instanceof GatewayMigrationFragment) {
            if (shouldResetGateway) {
                GatewayMigrationFragment gatewayFragment = (GatewayMigrationFragment) fragment;
                gatewayFragment.reset();
                // Clearing the mark here means several parameter changes before one activation
                // lead to a single reset.
                shouldResetGateway = false;
            }
        }
        return fragment;
    }

    public void setNavigationParameters(NavigationParameters parameters){
        this.parameters = parameters;
        // should reset gateway the next time it is activated to avoid
        // doing unnecessary reset when gateway is not currently active.
        this.shouldResetGateway = true;
    }

    public NavigationParameters getNavigationParameters(){
        return parameters;
    }

    /**
     * Code that already fetched the previous instance keeps using it.
     */
    public static void setInstance(GatewayFragmentGenerator gatewayFragmentGenerator) {
        sInstance = gatewayFragmentGenerator;
    }

    public static GatewayFragmentGenerator getInstance() {
        return sInstance;
    }

    @Override
    public String getContentType() {
        return "gateway";
    }

    @Override
    public FragmentStateHandler get() {
        // Builds a new fragment on each call, using the current parameters.
        return newInstance();
    }

    public void setSourceOfOrigin(String sourceOfOrigin) {
        this.sourceOfOrigin = sourceOfOrigin;
    }

    public String getSourceOfOrigin() {
        return sourceOfOrigin;
    }
}
