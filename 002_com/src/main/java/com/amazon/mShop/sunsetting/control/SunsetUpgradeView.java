/*
 * Builds the scrolling upgrade prompt for the sunsetting flow. It inflates a fixed layout and
 * fills every label from MarketplaceResources, then changes the title, message and buttons
 * depending on whether the upgrade is forced and whether it is critical. A non-forced prompt lets
 * the user continue shopping by leaving the screen. A forced prompt turns that button into a
 * browser link to the marketplace's mobile site, or hides it when no app can open the link. Both
 * modes wire Update Now to UpgradeUtil and log clickstream metrics, debug builds add a dismiss
 * button, and the buttons that leave the screen set a flag that callers can read.
 */
package com.amazon.mShop.sunsetting.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amazon.internationalization.service.localization.locale.LanguageTag;
import com.amazon.internationalization.service.localizationconfiguration.Marketplace;
import com.amazon.mShop.debug.DebugSettings;
import com.amazon.mShop.sunsetting.R;
import com.amazon.mShop.sunsetting.SunsetShopKitModule;
import com.amazon.mShop.sunsetting.control.upgrade.UpgradeUtil;
import com.amazon.mShop.sunsetting.utils.OSBrowserHandler;
import com.amazon.mShop.sunsetting.utils.SunsettingMetricLogger;
import com.amazon.mShop.util.ActivityUtils;
import com.amazon.shopkit.service.marketplaceresources.MarketplaceResources;

import java.util.Locale;

public class SunsetUpgradeView extends ScrollView
{
    private ImageView mLogo;
    private TextView mUpgradeTitle;
    private TextView mUpgradeMessage;
    private Button mUpdateNow;
    private Button mContinueShopping;
    private Button mDismiss;
    private final Activity mActivity;
    private final MarketplaceResources mResources;
    /**
     * Null until a leaving button sets it to true; Update Now and the forced mobile-site button
     * never touch it.
     */
    private Boolean mButtonClickFlag;

    public Boolean getButtonClickFlag()
    {
        return mButtonClickFlag;
    }

    public void setButtonClickFlag(Boolean clickFlagValue)
    {
        mButtonClickFlag = clickFlagValue;
    }

    /**
     * Builds only the part shared by both modes, so it must be followed by setupUpgradeView, which
     * relies on the widget fields assigned here and overwrites some of their texts.
     */
    private SunsetUpgradeView(Activity activity)
    {
        super(activity);
        this.mActivity = activity;
        this.mResources = SunsetShopKitModule.getSubcomponent().getMarketplaceResources();
        // Inflated without a parent and then added as the single child of this ScrollView, so a
        // long message can scroll.
        ViewGroup content = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.activity_sunset_upgrade, null);
        initView(content);
        addView(content);
    }

    /**
     * Gives each widget its default text, so the non-forced title and the Dismiss label come only
     * from here; later setup may replace the title, message and continue-shopping text.
     */
    private void initView(ViewGroup content)
    {
        mLogo = (ImageView) content.findViewById(R.id.sunsetting_splash_logo);
        mLogo.setContentDescription(mResources.getString("com.amazon.mShop.sunsetting:string/amazon_logo"));
        mUpgradeTitle = (TextView)content.findViewById(R.id.upgrade_prompt_title);
        mUpgradeTitle.setText(mResources.getString("com.amazon.mShop.sunsetting:string/upgrade_prompt_title"));
        mUpgradeMessage = (TextView) content.findViewById(R.id.upgrade_message);
        mUpgradeMessage.setText(mResources.getString("com.amazon.mShop.sunsetting:string/upgrade_prompt_description"));
        mUpdateNow = (Button) content.findViewById(R.id.update_now);
        mUpdateNow.setText(mResources.getString("com.amazon.mShop.sunsetting:string/update_now"));
        mContinueShopping = (Button) content.findViewById(R.id.continue_shopping);
        mContinueShopping.setText(mResources.getString("com.amazon.mShop.sunsetting:string/continue_shopping"));
        mDismiss = (Button) content.findViewById(R.id.dismiss);
        mDismiss.setText(mResources.getString("com.amazon.mShop.sunsetting:string/dismiss"));
    }

    public SunsetUpgradeView(Activity activity, boolean isForced, boolean isCritical, Marketplace marketplace, Locale currentLocale)
    {
        this(activity); //construct empty view
        setupUpgradeView(activity, isForced, isCritical, marketplace, currentLocale);
    }

    private void setupUpgradeView(final Activity activity, final boolean isForced, boolean isCritical, Marketplace marketplace, Locale currentLocale)
    {
        if (isForced)
        {
            setupForcedUpgradeViewOptions(activity, isCritical, marketplace, currentLocale);
        }
        else
        {
            setupDefaultUpgradeViewOptions(activity, isCritical);
        }
        // Update Now and the debug hook are wired in both modes, and the shown event is tagged
        // with isForced so forced and optional prompts can be told apart in metrics.
        setupUpdateNowButtonListener(isForced);
        setupDebugButtonListener(activity);
        SunsettingMetricLogger.recordClickstreamMetricEvent("interstitial", "upgrade", isForced);
    }

    private void setupUpdateNowButtonListener(final boolean isForced)
    {
        mUpdateNow.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                UpgradeUtil.upgrade();
                SunsettingMetricLogger.recordClickstreamMetricEvent("upgrade", "update_now", isForced);
            }
        });
    }

    private void setupDebugButtonListener(final Activity activity)
    {
        // In release builds Dismiss gets neither a listener nor a visibility change, so whatever
        // the layout declares stays in effect.
        if (DebugSettings.DEBUG_ENABLED)
        {
            mDismiss.setVisibility(VISIBLE);
            mDismiss.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    SharedPreferences sharedPreferences = activity.getSharedPreferences("sunsetSharedPreferences", Context.MODE_PRIVATE);
                    String overriddenVersion = "0.0.0.0";
                    sharedPreferences.edit().putString("lastAppVersion", overriddenVersion).apply();
                    ActivityUtils.startHomeActivity(activity);
                    setButtonClickFlag(true);
                    activity.onBackPressed();
                }
            });
        }
    }

    private void setupDefaultUpgradeViewOptions(final Activity activity, boolean isCritical)
    {
        setUpgradeMessage(isCritical, "com.amazon.mShop.sunsetting:string/upgrade_prompt_description");
        mContinueShopping.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // When this activity is the only one in its task, a home activity is started first
                // so that going back does not leave the task with nothing behind the prompt.
                if (activity.isTaskRoot())
                {
                    ActivityUtils.startHomeActivity(activity);
                }
                SunsettingMetricLogger.recordClickstreamMetricEvent("upgrade", "continue_shopping", false);
                // Set before onBackPressed so that any code reached from the back press already
                // sees true.
                setButtonClickFlag(true);
                activity.onBackPressed();
            }
        });
    }

    private void setupForcedUpgradeViewOptions(final Activity activity, boolean isCritical, Marketplace marketplace, Locale currentLocale)
    {
        mUpgradeTitle.setText(mResources.getString("com.amazon.mShop.sunsetting:string/forced_upgrade_prompt_title"));
        setUpgradeMessage(isCritical, "com.amazon.mShop.sunsetting:string/forced_upgrade_prompt_description");
        String marketplaceName = marketplace.getMarketplaceName();
        String saleUrl;
        // Chooses the link form. A marketplace with more than one supported locale gets the
        // mobile_site_url template filled with its name and the current locale's language tag. A
        // single-locale marketplace gets the https_prefix string followed directly by the
        // marketplace name.
        boolean hasMultipleLocalesSupported = marketplace.getSupportedLocales().size() > 1;
        if (hasMultipleLocalesSupported)
        {
            String mobileSiteUrl = mResources.getString("com.amazon.mShop.sunsetting:string/mobile_site_url", marketplaceName, LanguageTag.toLocaleString(currentLocale));
            saleUrl = mobileSiteUrl;
        }
        else
        {
            // Reads the prefix from the library's string set, which is fetched through a fresh
            // subcomponent lookup rather than from mResources.
            MarketplaceResources marketplaceResources = SunsetShopKitModule.getSubcomponent().getMarketplaceResources();
            String httpsPrefix = marketplaceResources.getString("com.amazon.mShop.android.lib:string/https_prefix");
            String saleHomeUrl = httpsPrefix + marketplaceName;
            saleUrl = saleHomeUrl;
        }
        final Intent intent = OSBrowserHandler.getIntent(saleUrl);
        boolean canHandleIntent = OSBrowserHandler.canHandleIntent(activity, intent);
        // If no installed app can open the sale URL, the button is removed from layout, leaving
        // Update Now as the only action on a forced screen.
        if(!canHandleIntent)
        {
            mContinueShopping.setVisibility(GONE);
        }
        else
        {
            String mobileSiteButtonText = mResources.getString("com.amazon.mShop.sunsetting:string/mobile_site_button_text", marketplaceName);
            mContinueShopping.setText(mobileSiteButtonText);
            mContinueShopping.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    SunsettingMetricLogger.recordClickstreamMetricEvent("upgrade", "mobile_site", true);
                    // The forced screen stays open after this, because the listener neither sets
                    // the click flag nor goes back.
                    activity.startActivity(intent);
                }
            });
        }
    }

    /**
     * A critical update always shows the critical description in both modes, ignoring the
     * mode-specific string id passed in.
     */
    private void setUpgradeMessage(boolean isCritical, String upgradePromptDescriptionId)
    {
        String upgradeDescriptionStringId = isCritical ?
        "com.amazon.mShop.sunsetting:string/critical_update_description" : upgradePromptDescriptionId;
        mUpgradeMessage.setText(mResources.getString(upgradeDescriptionStringId));
    }
}
