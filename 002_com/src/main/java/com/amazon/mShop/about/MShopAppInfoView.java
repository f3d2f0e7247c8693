package com.amazon.mShop.about;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.core.services.applicationinformation.ApplicationInformation;
import com.amazon.mShop.LinkButton;
import com.amazon.mShop.StandardView;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.debug.DebugSettings;
import com.amazon.mShop.platform.AndroidPlatform;
import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.sso.SSOUtil;
import com.amazon.mShop.util.AppUtils;
import com.amazon.mShop.util.ConfigUtils;
import com.amazon.mShop.util.ResourcesUtils;
import com.amazon.mShop.util.Util;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.marketplaceresources.MarketplaceResources;

/**
 * Application information view
 */
public class MShopAppInfoView extends StandardView {

    /**
     * String tag for logging.
     */
    private static final String TAG = MShopAppInfoView.class.getSimpleName();

    /**
     * The number of times the "About" text is clicked.
     */
    private int mClickTimes = 0;

    /**
     * Constructor
     */
    public MShopAppInfoView(final Context context, final String titleResource, final Boolean showApplicationId) {
        super(context, titleResource);

        // Inflating with this view as root attaches app_info's children here. That is why the
        // later findViewById calls on this view find help_more_amazon_apps_group and
        // help_more_amazon_apps.
        View mainView = View.inflate(context, R.layout.app_info, this);
        View clickableImage = mainView.findViewById(R.id.about_app_info);
        final TextView appIdTextView = (TextView) mainView.findViewById(R.id.about_app_id);

        // attach click listener for displaying the application id after five clicks
        clickableImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mClickTimes++;
                // The counter resets on the fifth tap, so the id is shown again on taps 5, 10, 15
                // and so on. Each time, showEasterEgg rewrites the same TextView.
                if (mClickTimes == 5) {
                    mClickTimes = 0;
                    showEasterEgg(context, appIdTextView);
                }
            }
        });

        // When the caller requests it, the id is shown right away without waiting for taps.
        if (showApplicationId) {
            showEasterEgg(context, appIdTextView);
        }

        // Get a handle to the TextView with version information
        TextView appVersion = (TextView) mainView.findViewById(R.id.about_version);
        appVersion.setText(AppInfoUtil.getVersionInfo(context));

        // Get the text view that holds the description
        TextView descriptionText = (TextView) mainView.findViewById(R.id.about_description);
        descriptionText.setText(ResourcesUtils
                .getMarketplaceSpecificString("com.amazon.mShop.android.lib:string/about_description"));

        if (DebugSettings.DEBUG_ENABLED) {
            Log.d(TAG, "Show Normal About Text");
        }

        // Get a handle to the text view that holds build info
        TextView buildText = (TextView) mainView.findViewById(R.id.about_build);
        buildText.setText(AppInfoUtil.getBuildInfo(context));

        // Display the copyright line
        setCopyrightText(mainView);

        // Get the legal info button
        LinkButton legalInfoButton = (LinkButton) mainView.findViewById(R.id.about_legal_information_button);
        legalInfoButton.setText(
                ResourcesUtils.getMarketplaceSpecificString("com.amazon.mShop.android.lib:string/legal_info_text"));
        // The title and URL are passed as resource-name strings, not numeric resource ids.
        legalInfoButton.setTitleResourceId("com.amazon.mShop.android.lib:string/legal_info_text");
        legalInfoButton.setUrlContentId("com.amazon.mShop.android.lib:string/legal_info_url_android");

        // This branch sets the final URL: lite builds point to the lite legal page, all others to
        // the standard one.
        if (AppUtils.isLiteVersion()) {
            legalInfoButton.setUrlContentId("com.amazon.mShop.android.lib:string/legal_info_url_android_lite");
        } else {
            legalInfoButton.setUrlContentId("com.amazon.mShop.android.lib:string/legal_info_url_android");
        }

        // Get "Get More Amazon Apps on Android" button
        LinearLayout moreAmazonAppsButtonGroup = (LinearLayout) findViewById(R.id.help_more_amazon_apps_group);
        LinkButton moreAmazonAppsButton = (LinkButton) findViewById(R.id.help_more_amazon_apps);
        moreAmazonAppsButton.setText(ResourcesUtils
                .getMarketplaceSpecificString("com.amazon.mShop.android.lib:string/more_get_amazon_android_apps"));
        moreAmazonAppsButton.setUrlContentId("com.amazon.mShop.android.lib:string/more_get_amazon_android_apps_url");

        // Show/Hide the "More Amazon Apps" Button as necessary
        if (ConfigUtils.isEnabled(context, R.string.config_hasMoreAmazonAppsMenu) && !AppUtils.isLiteVersion()) {
            moreAmazonAppsButtonGroup.setVisibility(View.VISIBLE);
        } else {
            moreAmazonAppsButtonGroup.setVisibility(View.GONE);
        }

    }

    /**
     * Constructor
     */
    public MShopAppInfoView(final Context context, final boolean showApplicationId) {
        // Convenience constructor that uses the more_about_button string as the title; the
        // primitive boolean is boxed into the Boolean parameter.
        this(context, "com.amazon.mShop.android.lib:string/more_about_button", showApplicationId);
    }

    /**
     * Sets the text for the copyright view.
     *
     * @param view The mainView that contains the copyright view.
     */
    private void setCopyrightText(final View view) {
        // Display the copyright line
        TextView copyrightText = (TextView) view.findViewById(R.id.about_copyright);
        String marketplaceSpecificString = ShopKitProvider.getService(MarketplaceResources.class).getString(
                "com.amazon.mShop.android.lib:string/about_copyright", "2023");
        copyrightText.setText(marketplaceSpecificString);
    }

    /**
     * shows easter egg on top of the about screen
     */
    private void showEasterEgg(final Context context, final TextView appIdTextView) {
        String appId = Platform.Factory.getInstance().getApplicationId();
        // Nothing is shown when the application id is empty; the TextView keeps the visibility the
        // layout gave it.
        if (!Util.isEmpty(appId)) {
            // Semicolons become line breaks, e.g. "a=1;b=2" displays as two lines.
            String appIdFinal = appId.replace(";", "\n");

            ApplicationInformation appInformation = ShopKitProvider.getService(ApplicationInformation.class);
            boolean isBetaVersion = appInformation.isBetaVersion();
            // The account's directed id is appended only on debug-enabled or beta builds, and only
            // when it is non-empty.
            if (DebugSettings.DEBUG_ENABLED || isBetaVersion) {
                String directedId = SSOUtil.getCurrentAccount(AndroidPlatform.getInstance().getApplicationContext());
                if (!directedId.isEmpty()) {
                    appIdFinal += "directedId=" + directedId + "\n";
                }
            }

            appIdTextView.setText(appIdFinal);
            appIdTextView.setVisibility(View.VISIBLE);
        }
    }
}
