/*
 * Builds a horizontal strip of equal-width text buttons, one for each menu Item, at the subnav
 * height; tapping a button hands that item's URI and data to the NavigationService. isVisible
 * reports whether any button was made, and a static weblab check picks the experiment that gates
 * the bar according to the build type.
 */
package com.amazon.mShop.chrome.appbar;

import android.content.Context;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.core.services.applicationinformation.ApplicationInformation;
import com.amazon.mShop.chrome.R;
import com.amazon.mShop.menu.rdc.model.Item;
import com.amazon.mShop.navigation.NavigationService;
import com.amazon.mShop.weblab.Weblab;
import com.amazon.platform.service.ShopKitProvider;

import java.util.List;

/**
 * The bar of list buttons that list pages show under the action bar: one button for each item of
 * the list menu, which opens the item's page.
 */
public class ListAppBar implements AppBar {
    /**
     * Only this treatment string turns the bar on; control and every other treatment leave it off.
     */
    static final String TREATMENT_ON = "T1";

    private final LinearLayout mView;
    private final NavigationService mNavigationService;

    public ListAppBar(final Context context, List<Item> items, NavigationService navigationService) {
        mNavigationService = navigationService;
        mView = new LinearLayout(context);
        mView.setOrientation(LinearLayout.HORIZONTAL);
        // LinearLayoutCompat parameters give the strip the full width and the subnav_height
        // dimension, the same size SubnavViewAppBar gives its views.
        mView.setLayoutParams(new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                context.getResources().getDimensionPixelSize(R.dimen.subnav_height)));
        for (final Item item : items) {
            TextView button = new TextView(context);
            button.setText(item.getText());
            button.setGravity(Gravity.CENTER);
            // Zero width with weight 1 splits the row evenly: with 4 items, each button gets a
            // quarter of the width.
            button.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The item is captured through the loop's final variable, so each listener
                    // opens its own item.
                    mNavigationService.navigateByUrl(context, item.getUri(), item.getData());
                }
            });
            mView.addView(button);
        }
    }

    /**
     * @return true when the list action bar weblab, the beta one in beta builds, is on ("T1")
     */
    public static boolean listAppBarWeblabActive() {
        boolean beta = ShopKitProvider.getService(ApplicationInformation.class).isBetaVersion();
        Weblab weblab = beta ? Weblab.LIST_ACTION_BAR_BETA : Weblab.LIST_ACTION_BAR;
        return TREATMENT_ON.equals(weblab.getWeblab().getTreatmentAndRecordTrigger().getTreatment());
    }

    @Override
    public View getView() {
        return mView;
    }

    @Override
    public boolean isVisible() {
        return mView.getChildCount() > 0;
    }
}
