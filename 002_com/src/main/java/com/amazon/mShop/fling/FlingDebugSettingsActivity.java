/*
 * Debug screen that inflates a layout, fills its three labels with localized strings, pushes it as
 * the activity's content and wires two buttons to actions. One button wipes the tray and tutorial
 * state held by the shared FlingStateManager singleton. The other looks up the FlingFragment
 * hosted in this activity and asks that fragment's FlingManager to show the tray. Injection has to
 * run in onCreate before the labels are set, because the labels are read from the injected
 * mMarketplaceResources.
 */
package com.amazon.mShop.fling;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.R;
import com.amazon.windowshop.fling.fling.FlingManager;
import com.amazon.windowshop.fling.fling.FlingStateManager;
import com.amazon.windowshop.fling.wishlist.WishListServiceWrapper;
import com.amazon.shopkit.service.marketplaceresources.MarketplaceResources;

import javax.inject.Inject;

/**
 * A simple, custom debug menu element which will wipe the tutorial state and show the tray.
 */
public class FlingDebugSettingsActivity extends AmazonActivity {

    /**
     * Filled only when the show-tray button finds a fragment that has a manager; until then it
     * stays null.
     */
    private FlingManager mFlingManager;

    @Inject
    MarketplaceResources mMarketplaceResources;

    private WishListServiceWrapper mWishListServiceWrapper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This must come before the setText calls below, since they dereference
        // mMarketplaceResources, which only this injection fills.
        FlingShopKitModule.getSubcomponent().inject(this);

        final LayoutInflater inflater = LayoutInflater.from(this);

        // The view is inflated with no parent; pushView below is what attaches it to the screen.
        final View flingDebugView = inflater.inflate(
                R.layout.fling_debug_settings,
                null);

        // set the text.
        ((TextView) flingDebugView.findViewById(R.id.fling_debug))
            .setText(mMarketplaceResources.getString("com.amazon.mShop:string/fling_debug_tutorial_header"));
        ((TextView) flingDebugView.findViewById(R.id.fling_reset_tutorial))
            .setText(mMarketplaceResources.getString("com.amazon.mShop:string/fling_debug_reset_tutorial"));
        ((TextView) flingDebugView.findViewById(R.id.fling_show_tray_button)).setText(
                mMarketplaceResources.getString("com.amazon.mShop:string/fling_show_tray"));

        pushView(flingDebugView);
        final Button btn = (Button) flingDebugView.findViewById(R.id.fling_reset_tutorial);
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                clearAllStates();
            }
        });
        final Button fbutton = (Button) flingDebugView.findViewById(R.id.fling_show_tray_button);
        fbutton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                processShowFlingTray();
            }
        });

        mWishListServiceWrapper = new WishListServiceWrapper();
    }

    @Override
    public String getContentType() {
        return "debug";
    }

    /**
     * The state is cleared on the process-wide singleton, so any fling view that reads the same
     * state is reset, not only this screen.
     */
    private void clearAllStates() {
        FlingStateManager.getInstance().clearTrayState();
        FlingStateManager.getInstance().clearTutorialState();
    }

    private void processShowFlingTray() {
        // The fragment is looked up through this activity's support fragment manager. If no
        // FlingFragment sits under R.id.fling_fragment, or its manager has not been built yet (the
        // fragment builds it in onCreateView), the tap does nothing.
        final FlingFragment fragment = (FlingFragment) getSupportFragmentManager().findFragmentById(R.id.fling_fragment);
        if (fragment != null && fragment.getFlingManager() != null) {
            mFlingManager = fragment.getFlingManager();
            mFlingManager.show();
        }
    }

}
