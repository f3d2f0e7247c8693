/*
 * Builds the content of the OS deprecation screen. It inflates a layout and fills the logo
 * description, title, message and three buttons with strings from marketplace resources, then
 * reconfigures them for forced or unforced mode. Forced mode hides Continue Shopping, swaps in
 * blocking texts, and shows the website button only when some activity can open the
 * marketplace-and-locale URL. Unforced mode hides the website button and wires Continue Shopping
 * to leave the screen. mButtonClickFlag is shared with OSSunsetFragment: button handlers set it to
 * true so the fragment's back handling takes its button branch instead of unlocking startup.
 */
package com.amazon.mShop.sunsetting.control;

import android.app.Activity;
import android.content.Intent;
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
import com.amazon.mShop.sunsetting.utils.OSBrowserHandler;
import com.amazon.mShop.sunsetting.utils.SunsettingMetricLogger;
import com.amazon.mShop.util.ActivityUtils;
import com.amazon.shopkit.service.marketplaceresources.MarketplaceResources;

import java.util.Locale;

 /**
 *  The OSSunsetView class extends ScrollView class and has the code to show the
 *  elements in the UI.
 */
public class OSSunsetView extends ScrollView{

    /**
     * Source of every displayed string, looked up by qualified resource name; some keys take
     * format arguments.
     */
    private final MarketplaceResources mResources;
    private ImageView mLogo;
    private Button mVisitWebsite;
    private Button mContinueShopping;
    private Button mDismiss;
    private TextView mOSDeprecationTitle;
    private TextView mOSDeprecationMessage;
    private final Activity mActivity;
    /**
     * Null until the public constructor sets it to false; the fragment unboxes it in
     * onBackPressed, so it must be non-null by then.
     */
    private Boolean mButtonClickFlag;

    public Boolean getButtonClickFlag() {
        return mButtonClickFlag;
    }

    public void setButtonClickFlag(Boolean buttonClickFlag) {
        mButtonClickFlag = buttonClickFlag;
    }

    /**
     * Private, so every instance goes through the public constructor, which adds the click flag
     * and the mode-specific setup after this base setup.
     */
    private OSSunsetView(final Activity activity) {
        super(activity);
        mActivity = activity;
        mResources = SunsetShopKitModule.getSubcomponent().getMarketplaceResources();
        // Inflated with no parent, so the layout's root params are not resolved against this
        // ScrollView; addView below then attaches it as the single child.
        ViewGroup content = (ViewGroup)LayoutInflater.from(activity).inflate(R.layout.activity_os_sunset, null);
        initView(content);
        addView(content);
    }

    public OSSunsetView(final Activity activity, final boolean isForcedUpgrade, final Marketplace marketplace, final Locale locale) {
        this(activity);
        // Set before setup so the listeners and the fragment see false rather than null.
        setButtonClickFlag(false);
        setupOSDeprecationView(activity, isForcedUpgrade, marketplace, locale);
    }

    /**
     * Applies the default texts; forced mode later overwrites the title, the message and the
     * website button label.
     */
    private void initView(final ViewGroup content) {
        mLogo = (ImageView)content.findViewById(R.id.sunsetting_amazon_logo);
        mLogo.setContentDescription(mResources.getString("com.amazon.mShop.sunsetting:string/amazon_logo"));
        mOSDeprecationTitle = (TextView)content.findViewById(R.id.os_deprecation_prompt_title);
        mOSDeprecationTitle.setText(mResources.getString("com.amazon.mShop.sunsetting:string/os_deprecation_warning_title"));
        mOSDeprecationMessage = (TextView)content.findViewById(R.id.os_deprecation_prompt_description);
        mOSDeprecationMessage.setText(mResources.getString("com.amazon.mShop.sunsetting:string/os_deprecation_warning_description"));
        mVisitWebsite = (Button)content.findViewById(R.id.mobile_site_visit_button);
        mVisitWebsite.setText(mResources.getString("com.amazon.mShop.sunsetting:string/mobile_site_button_text"));
        mContinueShopping = (Button)content.findViewById(R.id.continue_shopping_button);
        mContinueShopping.setText(mResources.getString("com.amazon.mShop.sunsetting:string/continue_shopping"));
        mDismiss = (Button)content.findViewById(R.id.dismiss_button);
        mDismiss.setText(mResources.getString("com.amazon.mShop.sunsetting:string/dismiss"));
    }

    private void setupOSDeprecationView(final Activity activity, final boolean forced, final Marketplace marketplace, final Locale locale) {
        // Example: forced=true hides Continue Shopping and may show the website button;
        // forced=false hides the website button, leaving Continue Shopping as the exit.
        if (forced) {
            mContinueShopping.setVisibility(View.GONE);
            setupForcedOSDeprecationViewOptions(activity, marketplace, locale);
        } else {
            mVisitWebsite.setVisibility(View.GONE);
            setupDefaultOSDeprecationViewOptions(activity);
        }
        setupDebugButtonListener(activity);
        // Logs the display once per construction, tagged with the forced flag.
        SunsettingMetricLogger.recordClickstreamMetricEvent("interstitial", "os_deprecation", forced);
    }

    private void setupDebugButtonListener(final Activity activity) {
        // Dismiss is wired only in debug, and its click logs no metric, unlike the other buttons.
        if (DebugSettings.DEBUG_ENABLED) {
            //in debug mode show Dismiss button that doesn't log metrics
            mDismiss.setVisibility(View.VISIBLE);
            mDismiss.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Home starts first, then the flag is set before onBackPressed so the fragment
                    // clears it and returns false instead of unlocking startup.
                    ActivityUtils.startHomeActivity(activity);
                    setButtonClickFlag(true);
                    activity.onBackPressed();
                }
            });
        }
    }

    private void setupDefaultOSDeprecationViewOptions(final Activity activity) {
        mContinueShopping.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //if this activity is the root of its task, start the home activity before closing
                if(activity.isTaskRoot()){
                    ActivityUtils.startHomeActivity(activity);
                }
                // The metric's last argument is false here because this path exists only in
                // unforced mode.
                SunsettingMetricLogger.recordClickstreamMetricEvent("os_deprecation", "continue_shopping", false);
                setButtonClickFlag(true);
                activity.onBackPressed();
            }
        });
    }

    private void setupForcedOSDeprecationViewOptions(final Activity activity, final Marketplace marketplace, final Locale locale) {
        mOSDeprecationTitle.setText(mResources.getString("com.amazon.mShop.sunsetting:string/os_deprecation_block_title"));
        mOSDeprecationMessage.setText(mResources.getString("com.amazon.mShop.sunsetting:string/forced_upgrade_prompt_description"));
        // The marketplace name fills both the URL template and the button label.
        final String marketplaceName = marketplace.getMarketplaceName();
        // The URL template takes the marketplace name and the locale's language tag as arguments.
        String mobileSiteUrl = mResources.getString("com.amazon.mShop.sunsetting:string/mobile_site_url", marketplaceName, LanguageTag.toLocaleString(locale));
        final Intent intent = OSBrowserHandler.getIntent(mobileSiteUrl);
        // With no handler the website button is hidden, and since Continue Shopping is already
        // gone, this method leaves the user no action button.
        if (!OSBrowserHandler.canHandleIntent(activity, intent)) {
            mVisitWebsite.setVisibility(View.GONE);
        } else {
            String mobileSiteButtonText = mResources.getString("com.amazon.mShop.sunsetting:string/mobile_site_button_text", marketplaceName);
            mVisitWebsite.setText(mobileSiteButtonText);
            mVisitWebsite.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    SunsettingMetricLogger.recordClickstreamMetricEvent("os_deprecation", "mobile_site", true);
                    // The flag is set but onBackPressed is not called, so the screen stays beneath
                    // the browser; a later back press only clears the flag.
                    setButtonClickFlag(true);
                    activity.startActivity(intent);
                }
            });
        }
    }
}
