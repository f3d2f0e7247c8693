/*
 * Builds a pantry widget in four steps. init runs the config task, inflates the layout, picks the
 * icon by marketplace, makes the icon open a flyout menu, and then fills the right column. The
 * right column shows either the savings view or the box view, chosen by a feature flag read once
 * per instance. For the chosen one, the view registers itself as a callback on the matching
 * singleton model. It then either starts a request or, if the model is already initialized,
 * renders at once; onSuccess later goes through the same updateUI path.
 */
package com.amazon.pantry.ui;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.amazon.mShop.module.shopkit.PhoneLibShopKitModule;
import com.amazon.mShop.util.LocaleUtils;
import com.amazon.mShop.util.WebUtils;
import com.amazon.pantry.HttpRequestCallback;
import com.amazon.pantry.R;
import com.amazon.pantry.boxinfo.PantryBoxInfoModel;
import com.amazon.pantry.boxinfo.PantryBoxInfoRequest;
import com.amazon.pantry.config.PantryConfigModel;
import com.amazon.pantry.config.RequestConfigTask;
import com.amazon.pantry.flyout.SearchWidgetFlyout;
import com.amazon.pantry.savinginfo.PantrySavingInfoModel;
import com.amazon.pantry.savinginfo.PantrySavingInfoRequest;
import com.amazon.pantry.util.FeatureUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is used to display wayfinder widget.
 */
public class PantryWayfinderWidgetView extends RelativeLayout implements HttpRequestCallback {

    private static final String TAG = PantryWayfinderWidgetView.class.getSimpleName();

    private ViewGroup mPantryIconContainer;
    private ImageView mPantryIcon;
    private PantryBoxView mPantryBox;
    private PantrySavingView mPantrySaving;
    /**
     * Both renderWayfinderRightColumn and updateUI branch on this final value, so for a given
     * instance only one of mPantrySaving and mPantryBox is ever assigned and touched.
     */
    private final boolean isPantrySavingEnabled = FeatureUtil.isPantrySavingEnabled();


    public PantryWayfinderWidgetView(Context context) {
        super(context);
        init();
    }

    public PantryWayfinderWidgetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PantryWayfinderWidgetView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    protected void init() {
        (new RequestConfigTask()).run();
        LayoutInflater layoutInflator = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout inflatedWayfinderRoot = (RelativeLayout)
                layoutInflator.inflate(R.layout.pantry_wayfinder_widget, this);

        mPantryIcon = (ImageView) inflatedWayfinderRoot.findViewById(R.id.icon);
        mPantryIconContainer = (ViewGroup) inflatedWayfinderRoot.findViewById(R.id.pantry_icon_container);

        String locale = PhoneLibShopKitModule.getComponent().getLocalization().getCurrentMarketplace().getObfuscatedId();
        // Only an exact match with this one fixed id selects widget_prime_pantry_icon; every other
        // marketplace gets the other drawable.
        boolean showPrimePantryIcon = "ATVPDKIKX0DER".equals(locale);

        mPantryIcon.setImageResource(showPrimePantryIcon
                ? R.drawable.widget_prime_pantry_icon : R.drawable.widget_amazon_pantry_icon);
        // The flyout is rebuilt from the stored menu config on every tap; when no menu JSON is
        // stored or it fails to parse, getFlyoutMenu returns null and the tap does nothing.
        mPantryIconContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchWidgetFlyout flyout = getFlyoutMenu();
                if (flyout != null) {
                    flyout.show();
                }
            }
        });
        // Must run after inflation, since it looks up the savings or box child view in the
        // inflated root.
        renderWayfinderRightColumn(inflatedWayfinderRoot);
    }

    /**
     * Inflates the free-shipping bar only when the free-shipping experiment is on and the current
     * free-shipping quantity is above zero. An inflated ViewStub leaves the hierarchy, so later
     * calls find no stub and skip it.
     */
    private void inflateProgressBar() {
        final int freeShippingCurrentQuantity = PantryBoxInfoModel.getInstance().getFreeShippingCurrentQuantity();
        if (FeatureUtil.enableFreeShipping()) {
            final ViewStub freeShippingbar = (ViewStub) findViewById(R.id.stub_pantry_freeshipping_bar);
            if (null != freeShippingbar && freeShippingCurrentQuantity > 0) {
                freeShippingbar.inflate();
            }
        }

    }

    /**
     * Reached through the callback registered in renderWayfinderRightColumn; the JSON argument is
     * ignored, and updateUI reads the model singletons instead.
     */
    @Override
    public void onSuccess(JSONObject jsonArgs) {
        updateUI();
    }

    @Override
    public void onFailure(JSONObject jsonArgs) {
        //Does nothing when the request fails.
    }

    /**
     * call this method to update the UI.
     */
    private void updateUI() {
        // With savings on, the savings view is always made visible and given the model's saved
        // amount. Otherwise the box view is shown only when the box model has box info, and is set
        // to GONE so it takes no space.
        if (isPantrySavingEnabled) {
            mPantrySaving.setVisibility(View.VISIBLE);
            mPantrySaving.update(PantrySavingInfoModel.getInstance().getSavedAmount());
        } else {
            if (PantryBoxInfoModel.getInstance().hasBoxInfo()) {
                mPantryBox.setVisibility(View.VISIBLE);
                mPantryBox.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the current marketplace's pantry box page in a web view, passing
                        // the fixed tag string as the second argument.
                        WebUtils.openWebview(getContext(), LocaleUtils.getCurrentMarketplaceUrl()
                                        + "/gp/pantry/box/mobile", "pt_ap_wy_wdg_clk"
                        );
                    }
                });
                mPantryBox.update(PantryBoxInfoModel.getInstance().getBoxCount(),
                        PantryBoxInfoModel.getInstance().getPercentageFull());
                // Runs only after the box has info; inflateProgressBar then applies its own
                // experiment and quantity checks.
                inflateProgressBar();
            } else {
                mPantryBox.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Refreshes the config model first, then returns null instead of throwing when the menu JSON
     * is empty or malformed, so callers must check for null. The cast requires this view's context
     * to be an Activity.
     */
    protected SearchWidgetFlyout getFlyoutMenu() {
        SearchWidgetFlyout flyout = null;
        try {
            // Update the saved menu and render it.
            PantryConfigModel.getInstance().update();
            // The menu json may be empty or a valid menu json.
            if(!TextUtils.isEmpty(PantryConfigModel.getInstance().getMenuJson())){
                JSONArray jsonArray = new JSONArray(PantryConfigModel.getInstance().getMenuJson());
                Log.d(TAG, "menu data: " + jsonArray.toString());
                flyout = new SearchWidgetFlyout((Activity) getContext(), jsonArray);
                flyout.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                flyout.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            }
        } catch (JSONException ex) {
            Log.d(TAG, ex.toString());
        }
        return flyout;
    }

    private void renderWayfinderRightColumn(RelativeLayout inflatedWayfinderRoot)
    {
        if (isPantrySavingEnabled) {
            // Registering before starting the request lets onSuccess reach this view when the
            // request completes. An already initialized model is rendered at once instead of being
            // requested again.
            PantrySavingInfoModel.getInstance().addCallback(this);
            mPantrySaving = (PantrySavingView) inflatedWayfinderRoot.findViewById(R.id.pantry_saving_view);

            if (!PantrySavingInfoModel.getInstance().isInitialized()) {
                PantrySavingInfoRequest savingInfoRequest = new PantrySavingInfoRequest(getContext());
                savingInfoRequest.startRequest();
            } else {
                updateUI();
            }
        } else {
            // Same pattern for the box model: register, then either request or render the cached
            // data.
            PantryBoxInfoModel.getInstance().addCallback(this);
            mPantryBox = (PantryBoxView) inflatedWayfinderRoot.findViewById(R.id.pantry_box_view);

            if (!PantryBoxInfoModel.getInstance().isInitialized()) {
                PantryBoxInfoRequest boxInfoRequest = new PantryBoxInfoRequest(getContext());
                boxInfoRequest.startRequest();
            } else {
                updateUI();
            }
        }
    }

}
