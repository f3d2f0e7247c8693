/*
 * Shows a close bar above the open store's modal pages. On each navigation, updateUI decides from
 * the current store and the final location's style whether the bar shows, then repaints it and
 * notifies. getView inflates a single view on its first call and repaints it from the current
 * store config on every call, so a change of store restyles it without inflating it again.
 */
package com.amazon.mShop.storemodes.modeNav;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.amazon.mShop.rendering.api.UiContentStyle;
import com.amazon.mShop.rendering.api.UiGenerator;
import com.amazon.mShop.rendering.api.UiParams;
import com.amazon.mShop.storemodes.R;
import com.amazon.mShop.storemodes.StoreModesTopBarController;
import com.amazon.mShop.storemodes.config.StoreModesConfigManager;
import com.amazon.mShop.storemodes.configurations.StoreConfig;
import com.amazon.mShop.storemodes.utils.StoreConfigUtils;
import com.amazon.platform.navigation.api.state.Navigable;
import com.amazon.platform.navigation.api.state.NavigationStateChangeEvent;

/**
 * The store's bar over a modal page, in place of the mode nav: a button that closes the modal page,
 * in the store's modal colours ("modalBackgroundColor", "modalButtonIconColor").
 */
@Keep
public class StoreModesModalModeNavController extends StoreModesTopBarController {

    /**
     * Inflated by the first getView and reused after that; until then it is null and refresh does
     * nothing.
     */
    private View mView;

    /** @return whether the navigable shows its page as a modal */
    static boolean isModalPage(final Navigable navigable) {
        // A navigable that is not a UiGenerator never counts as modal; otherwise the style in its
        // parameters, with PAGE passed as the fallback, must be MODAL. The mode nav uses the same
        // test in reverse, so while a store is open either this bar or the mode nav is visible.
        return navigable instanceof UiGenerator && UiParams.getStyle(((UiGenerator) navigable).getParameters(),
                UiContentStyle.PAGE) == UiContentStyle.MODAL;
    }

    @Override
    public void updateUI(final NavigationStateChangeEvent event) {
        setVisible(StoreModesConfigManager.getInstance().getCurrentStoreConfig() != null
                && isModalPage(event.getFinalNavigationState().getLocation().getNavigable()));
        // Colours are applied before notifyUpdated, so listeners get the view in the current
        // store's colours.
        refresh();
        notifyUpdated();
    }

    @Override
    public View getView(final Context context) {
        if (mView == null) {
            mView = LayoutInflater.from(context).inflate(R.layout.store_modes_modal_mode_nav, null);
            // Closing acts as the system back key of the hosting activity; the button's context
            // must be an Activity or the cast throws.
            mView.findViewById(R.id.store_modes_modal_mode_nav_close).setOnClickListener(
                    button -> ((Activity) button.getContext()).onBackPressed());
        }
        refresh();
        return mView;
    }

    private void refresh() {
        final StoreConfig store = StoreModesConfigManager.getInstance().getCurrentStoreConfig();
        if (mView != null && store != null) {
            // White and black are the defaults passed for a colour that the store config does not
            // supply.
            mView.setBackgroundColor(StoreConfigUtils.getColorForKey("modalBackgroundColor", store, Color.WHITE));
            ((TextView) mView.findViewById(R.id.store_modes_modal_mode_nav_close))
                    .setTextColor(StoreConfigUtils.getColorForKey("modalButtonIconColor", store, Color.BLACK));
        }
    }

    @Override
    public int getContentAffinity() {
        // Returns the same value as the mode nav, which this bar replaces on modal pages; the
        // search bar returns 1 and the sub nav 0.
        return 2;
    }
}
