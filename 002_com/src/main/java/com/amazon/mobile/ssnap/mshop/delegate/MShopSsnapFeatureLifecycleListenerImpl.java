/*
 * Supplies the default loading and failure views for a launching feature. On launch start it
 * returns an inflated loading layout, or null when the launch attributes turn it off. The sorry
 * screen is an error box whose strings come from the marketplace resources service, with one
 * button that opens the home activity and finishes the fragment. Debug builds with a known
 * exception also get the stack trace in a scrollable, selectable text view below the box.
 */
package com.amazon.mobile.ssnap.mshop.delegate;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amazon.mShop.error.AmazonErrorBox;
import com.amazon.mShop.util.ActivityUtils;
import com.amazon.mobile.ssnap.R;
import com.amazon.mobile.ssnap.api.FeatureLaunchParameters;
import com.amazon.mobile.ssnap.api.SsnapFeatureLifecycleListener;
import com.amazon.mobile.ssnap.api.SsnapFragment;
import com.amazon.mobile.ssnap.debug.Debuggability;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.marketplaceresources.MarketplaceResources;

import javax.annotation.Nullable;

/**
 * The lifecycle listener of the features that bring none: a progress bar while the feature loads
 * (unless its launch turned it off), and a sorry screen that takes the user home when it fails;
 * debug builds add the failure's stack trace below it.
 */
public class MShopSsnapFeatureLifecycleListenerImpl implements SsnapFeatureLifecycleListener {
    /**
     * Launch attribute key; it defaults to false, so the progress view appears unless a launch
     * sets it to true.
     */
    static final String DISABLE_PROGRESS_BAR = "disableProgressBar";
    /**
     * Both strings are looked up by full resource name through MarketplaceResources at the moment
     * the sorry screen is built.
     */
    static final String SORRY_MESSAGE = "com.amazon.mShop.android.lib:string/error_something_wrong_will_fix_message";
    static final String GO_HOME = "com.amazon.mShop.android.lib:string/go_to_amazon_home";

    private final Debuggability mDebuggability;
    private final MarketplaceResources mMarketplaceResources;

    /**
     * A listener that reads its strings through the app's MarketplaceResources service.
     */
    public MShopSsnapFeatureLifecycleListenerImpl(Debuggability debuggability) {
        // Gets the service from ShopKitProvider when the listener is built; the second constructor
        // lets the caller pass it in.
        this(debuggability, ShopKitProvider.getService(MarketplaceResources.class));
    }

    public MShopSsnapFeatureLifecycleListenerImpl(Debuggability debuggability, MarketplaceResources marketplaceResources) {
        mDebuggability = debuggability;
        mMarketplaceResources = marketplaceResources;
    }

    @Nullable
    @Override
    public View onFeatureLaunchStart(Context context, FeatureLaunchParameters parameters, SsnapFragment fragment) {
        if (parameters.getLaunchAttributes().getBoolean(DISABLE_PROGRESS_BAR, false)) {
            return null;
        }
        // Inflated with no parent, so the caller attaches the returned view itself.
        return View.inflate(context, R.layout.ssnap_loading_screen, null);
    }

    @Override
    public void onFeatureLaunchComplete(Context context, FeatureLaunchParameters parameters, SsnapFragment fragment) {
        // The feature's own view replaces the progress bar; nothing else to do.
    }

    @Override
    public View onSorryScreen(final Context context, FeatureLaunchParameters parameters, final SsnapFragment fragment,
                              @Nullable Exception exception) {
        final AmazonErrorBox errorBox = new AmazonErrorBox(context);
        errorBox.setMessage(mMarketplaceResources.getString(SORRY_MESSAGE));
        // Index 1 is the button slot used for both the label and its click handler below.
        errorBox.setButtonText(1, mMarketplaceResources.getString(GO_HOME));
        errorBox.setButtonOnClick(1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens home before finishing the fragment, so the user leaves the failed feature
                // for the home screen.
                ActivityUtils.startHomeActivity(context);
                fragment.finish();
            }
        });
        // Release builds, and failures that carry no exception, get only the error box.
        if (exception == null || !mDebuggability.isDebugBuild()) {
            return errorBox;
        }
        // Vertical layout: the error box sits on top and the scrollable trace below it.
        final LinearLayout withDetails = new LinearLayout(context);
        withDetails.setOrientation(LinearLayout.VERTICAL);
        withDetails.addView(errorBox);
        final TextView details = new TextView(context);
        // android.util.Log returns an empty string when an UnknownHostException is anywhere in the
        // cause chain, so such failures show no trace.
        details.setText(Log.getStackTraceString(exception));
        details.setTextIsSelectable(true);
        final ScrollView scroller = new ScrollView(context);
        scroller.addView(details);
        withDetails.addView(scroller);
        return withDetails;
    }
}
