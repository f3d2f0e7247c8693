/*
 * Non-displayed activity that, in onCreate, reads the deep link URI from its launching intent and
 * hands it, with the referrer, to a new SecureDeepLinkHandler. The handler's services come from a
 * DeepLinkScope built around this activity. It reports its launch type as deep-link.
 */
package com.amazon.mShop.httpUrlDeepLink;

import android.net.Uri;
import android.os.Bundle;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.httpUrlDeepLink.scope.DeepLinkDependencies;
import com.amazon.mShop.httpUrlDeepLink.scope.DeepLinkScope;
import com.amazon.mShop.scope.app.ActivityDependencies;
import com.amazon.mShop.util.NonDisplayed;
import com.amazon.platform.navigation.util.useraction.LaunchTypeProvider;

/**
 * Non-displayed activity that receives a deep link and hands it to the SecureDeepLinkHandler.
 */
public class SecureDeepLinkingActivity extends AmazonActivity implements NonDisplayed, LaunchTypeProvider {

    private static final String LAUNCH_TYPE = "deep-link";


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Uri deepLinkUri = getIntent().getData();
        // A new handler and scope are built on every launch. getIntent().getData() is null when
        // the intent carries no data.
        new SecureDeepLinkHandler(getDeepLinkScope()).handleDeepLink(deepLinkUri, getReferrer(), this);
    }

    // builds the deep link scope from the application's activity dependencies
    private DeepLinkScope getDeepLinkScope() {
        // The cast requires the Application to implement ActivityDependencies.Fetcher; if it does
        // not, a ClassCastException is thrown here.
        final ActivityDependencies activityDeps = ((ActivityDependencies.Fetcher)getApplication()).activityDependencies();
        return new DeepLinkScope(this, new DeepLinkDependencies(activityDeps));
    }

    @Override
    public String getLaunchType() {
        return LAUNCH_TYPE;
    }
}
