/*
 * Tablet drawer that inflates the gelfling drawer layout and places a tablet fragment from
 * NavMenuUtils into its menu container. initMenuUI stores the fragment, defers the fragment
 * transaction through the platform's invokeLater, and registers a listener so that each drawer
 * close resets the fragment's position. resetPosition forwards to the stored fragment, so it needs
 * initMenuUI to have run first.
 */
package com.amazon.mShop.gno;

import android.os.Bundle;
import android.view.LayoutInflater;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.util.LocaleUtils;

/**
 * Represents a GNODrawer that uses a Fragment inside a container view.
 */
public class GNOTabletDrawer extends LegacyGNODrawer {
    /**
     * Fragment that contains the menu. It is set in initMenuUI().
     */
    private AbstractGNOFragment mFragment;

    /**
     * Constructor.
     */
    public GNOTabletDrawer(AmazonActivity activity) {
        super(activity);
    }

    @Override
    protected void initDrawer(final AmazonActivity amazonActivity) {
        mDrawer = (AmazonDrawerLayout) LayoutInflater.from(amazonActivity).inflate(
                R.layout.gno_gelfling_drawer, null);
    }

    @Override
    protected void initMenuUI(final AmazonActivity amazonActivity) {
        mFragment = (AbstractGNOFragment) NavMenuUtils.getTabletGNOFragment().get();

        Platform.Factory.getInstance().invokeLater(new Runnable() {
            @Override
            public void run() {
                int replaceId = R.id.gno_menu_container;
                // The transaction runs only when the container exists in the activity's current
                // layout; otherwise the fragment stays unattached.
                if (amazonActivity.findViewById(replaceId) != null) {
                    mFragment.setArguments(Bundle.EMPTY);
                    amazonActivity.getSupportFragmentManager().beginTransaction()
                            .replace(replaceId, mFragment).commit();
                }
            }
        });

        addListener(new SimpleGNODrawerListener() {
            @Override
            public void onDrawerClosed(final GNODrawer drawer) {
                resetPosition();
            }
        });
    }

    @Override
    public void resetPosition() {
        mFragment.resetPosition();
    }

    @Override
    public void destroy() {
        // Clearing the listeners also drops the close listener that initMenuUI added, so later
        // closes no longer reset the fragment.
        mListeners.clear();
        LocaleUtils.removeLocaleSwitchListener(this);
    }

}
