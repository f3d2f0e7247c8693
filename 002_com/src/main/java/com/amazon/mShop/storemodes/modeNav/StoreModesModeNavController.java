/*
 * Builds the open store's top bar and keeps it current. updateUI runs on each navigation: it sets
 * visibility and rebuilds the set of the store's pages from the stack the navigation ended on.
 * updateUIOnRemoveEvent trims that set when locations are dropped, and refresh repaints the
 * single, lazily inflated view from the current store config. The back button's visibility depends
 * on the page count, so the set is always updated before refresh runs. The close button uses the
 * ChromeExtensionManager passed to setChromeExtensionManager, which must be set before the button
 * is tapped.
 */
package com.amazon.mShop.storemodes.modeNav;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.amazon.mShop.chrome.extensions.ChromeExtensionManager;
import com.amazon.mShop.rendering.NoOpUiGenerator;
import com.amazon.mShop.storemodes.R;
import com.amazon.mShop.storemodes.StoreModesTopBarController;
import com.amazon.mShop.storemodes.action.StoreModesCloseAction;
import com.amazon.mShop.storemodes.config.StoreModesConfigManager;
import com.amazon.mShop.storemodes.configurations.StoreConfig;
import com.amazon.mShop.storemodes.utils.StoreConfigUtils;
import com.amazon.platform.navigation.api.state.NavigationLocation;
import com.amazon.platform.navigation.api.state.NavigationLocationsRemovedEvent;
import com.amazon.platform.navigation.api.state.NavigationStateChangeEvent;

import java.util.Deque;
import java.util.HashSet;
import java.util.Set;

/**
 * The store's mode nav, the bar at the top of a store's pages: the store's logo, a back button
 * while the store has more than one page open, and the close button, which performs the store's
 * close action; all in the store's colours ("modeNavBackgroundColor", "modeNavLogoImage",
 * "modeNavLogoHighlightColor", "modeNavBackIconColor", "modeNavCloseIconColor"). On a modal page
 * the modal mode nav shows instead.
 */
@Keep
public class StoreModesModeNavController extends StoreModesTopBarController
        implements ChromeExtensionManager.ChromeExtensionManagerAware {

    /**
     * Inflated by the first getView and reused after that; refresh does nothing until then.
     */
    private View mView;

    /**
     * Used only when the close button is tapped, to look up the store's close action.
     */
    private ChromeExtensionManager mChromeExtensionManager;

    /** The store's pages on its stack, below the page shown included. */
    private final Set<NavigationLocation> mPages = new HashSet<>();

    @Override
    public void updateUI(final NavigationStateChangeEvent event) {
        final NavigationLocation location = event.getFinalNavigationState().getLocation();
        // Hidden when no store is open and on modal pages, where the modal mode nav shows instead.
        setVisible(StoreModesConfigManager.getInstance().getCurrentStoreConfig() != null
                && !StoreModesModalModeNavController.isModalPage(location.getNavigable()));
        // Rebuilt from scratch on each navigation, so pages that were popped or replaced since the
        // last event are no longer counted.
        mPages.clear();
        // Only the stack that the navigation ended on counts; a stack missing from the snapshot
        // leaves the set empty, which hides the back button.
        final Deque<NavigationLocation> stack = event.getStateSnapshot().get(event.getFinalNavigationState().getStackName());
        if (stack != null) {
            for (final NavigationLocation page : stack) {
                // NoOpUiGenerator locations are not counted as pages. For example, a stack of one
                // NoOp location and two store pages counts 2, which shows the back button.
                if (!(page.getNavigable() instanceof NoOpUiGenerator)) {
                    mPages.add(page);
                }
            }
        }
        refresh();
        notifyUpdated();
    }

    /** Forgets the pages that the store's stack no longer holds. */
    public void updateUIOnRemoveEvent(final NavigationLocationsRemovedEvent event) {
        // Removal events do not pass through updateUI, so the set is trimmed here and the back
        // button repainted; visibility is left as it was and listeners are not notified.
        mPages.removeAll(event.getRemovedLocations());
        refresh();
    }

    @Override
    public View getView(final Context context) {
        if (mView == null) {
            mView = LayoutInflater.from(context).inflate(R.layout.store_modes_mode_nav, null);
            mView.findViewById(R.id.store_modes_mode_nav_back).setOnClickListener(
                    button -> ((Activity) button.getContext()).onBackPressed());
            mView.findViewById(R.id.store_modes_mode_nav_close).setOnClickListener(button -> {
                // The action is looked up on each tap; when none is registered, the tap does
                // nothing.
                final StoreModesCloseAction close = mChromeExtensionManager.getExtension(StoreModesCloseAction.class);
                if (close != null) {
                    close.execute();
                }
            });
        }
        // Repainted on every request, because the open store may have changed since the view was
        // inflated.
        refresh();
        return mView;
    }

    private void refresh() {
        final StoreConfig store = StoreModesConfigManager.getInstance().getCurrentStoreConfig();
        // With no view or no open store there is nothing to paint, and the view keeps its previous
        // look.
        if (mView == null || store == null) {
            return;
        }
        mView.setBackgroundColor(StoreConfigUtils.getColorForKey("modeNavBackgroundColor", store, Color.WHITE));
        final TextView back = mView.findViewById(R.id.store_modes_mode_nav_back);
        back.setTextColor(StoreConfigUtils.getColorForKey("modeNavBackIconColor", store, Color.BLACK));
        // The button shows only with two or more pages, such as the front page and one product
        // page. INVISIBLE rather than GONE keeps the button's space in the layout.
        back.setVisibility(mPages.size() > 1 ? View.VISIBLE : View.INVISIBLE);
        ((TextView) mView.findViewById(R.id.store_modes_mode_nav_close))
                .setTextColor(StoreConfigUtils.getColorForKey("modeNavCloseIconColor", store, Color.BLACK));
        final ImageView logo = mView.findViewById(R.id.store_modes_mode_nav_logo);
        final Context context = mView.getContext();
        // The config names a drawable, which is resolved by name in the app's package; 0 means
        // there is no such drawable. A missing key becomes the string "null" through
        // String.valueOf.
        final int image = context.getResources().getIdentifier(
                String.valueOf(store.getValue("modeNavLogoImage")), "drawable", context.getPackageName());
        // An unknown name leaves whatever image the logo already had.
        if (image != 0) {
            logo.setImageResource(image);
        }
        logo.setColorFilter(StoreConfigUtils.getColorForKey("modeNavLogoHighlightColor", store, Color.BLACK));
        // Accessibility services read this in place of the image; it is "null" when the store has
        // no name.
        logo.setContentDescription(String.valueOf(store.getValue("storeName")));
    }

    @Override
    public int getContentAffinity() {
        // Returns the same value as the modal bar that this bar alternates with.
        return 2;
    }

    @Override
    public void setChromeExtensionManager(final ChromeExtensionManager chromeExtensionManager) {
        mChromeExtensionManager = chromeExtensionManager;
    }
}
