/*
 * Builds the first-run sign-in prompt. The constructor injects MarketplaceResources, inflates the
 * prompt layout and fills its texts with marketplace-specific strings. It then picks the skip
 * control by experiment treatment and wires the sign-in, create-account and skip actions. Each
 * action first logs the locale metric and cleans up the referral feature, then acts on the host
 * activity and records a ref marker. The context passed in must be an Activity.
 */
package com.amazon.mShop.sso;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.metrics.dcm.RefMarkerMetricsRecorder;
import com.amazon.mShop.module.shopkit.PhoneLibShopKitModule;
import com.amazon.mShop.sso.langpicker.LanguageMenuSPV;
import com.amazon.mShop.startup.latency.StartupLatencyLogger;
import com.amazon.mShop.util.ResourcesUtils;
import com.amazon.mShop.weblab.Weblab;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.referrer.MShopLOPReferralHandler;
import com.amazon.shopkit.service.marketplaceresources.MarketplaceResources;

import javax.inject.Inject;

/**
 * The View that will be rendered when the user accesses the mShop app for the first time.
 */
public class SigninPromptMigrationView extends ScrollView{
    private Button mSigninButton;    
    private Button mNewUser;
    private Button mSkipButton;
    private TextView mSkipTextView;    
    private ImageView mLogo;
    @Inject
    MarketplaceResources mMarketplaceResources;
    /**
     * Host activity that the click handlers close or hand to the login flow; taken from the
     * constructor's context.
     */
    private Activity mActivity;
    
    public SigninPromptMigrationView(Context context) {
        super(context);
        // Injection has to happen first because mMarketplaceResources is read later in this
        // constructor.
        PhoneLibShopKitModule.getComponent().inject(this);
        // A context that is not an Activity throws ClassCastException here.
        mActivity = (Activity)context;
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without attaching, so the layout is added to this ScrollView only after every
        // text and listener is set, at the end of the constructor.
        ViewGroup scrollElement = (ViewGroup) inflater.inflate(R.layout.signin_prompt_view, this, false);

        TextView signTextView = (TextView) scrollElement.findViewById(R.id.signin_to_yourAccount);
        // Each label is resolved from a fully qualified resource name for the current marketplace.
        String signtocontinue = ResourcesUtils.getMarketplaceSpecificString("com.amazon.mShop.android.lib:string/sign_in_to_your_account");
        signTextView.setText(signtocontinue);        
        
        TextView wishTextView = (TextView) scrollElement.findViewById(R.id.view_your_wish_list);
        String wishlist = ResourcesUtils.getMarketplaceSpecificString("com.amazon.mShop.android.lib:string/view_your_wish_list");
        wishTextView.setText(wishlist);
        
        TextView findTextView = (TextView) scrollElement.findViewById(R.id.Find_purchase);
        String findpurchase = ResourcesUtils.getMarketplaceSpecificString("com.amazon.mShop.android.lib:string/find_and_reorder_past_purchases");
        findTextView.setText(findpurchase);
        
        TextView packTextView = (TextView) scrollElement.findViewById(R.id.track_your_packages);
        String trackpackage = ResourcesUtils.getMarketplaceSpecificString("com.amazon.mShop.android.lib:string/track_your_purchases");
        packTextView.setText(trackpackage);
        

        mSigninButton = (Button) scrollElement.findViewById(R.id.sign_in_button);
        String signIn = ResourcesUtils.getMarketplaceSpecificString("com.amazon.mShop.android.lib:string/cart_sign_in_button");
        mSigninButton.setText(signIn);
        
        // One skip string labels both the button and the link; only one of the two stays visible.
        String skipText = ResourcesUtils.getMarketplaceSpecificString("com.amazon.mShop.android.lib:string/skip_sign_in");
        mSkipButton = (Button) scrollElement.findViewById(R.id.skip_sign_in_button);
        mSkipButton.setText(skipText);

        mSkipTextView = (TextView) scrollElement.findViewById(R.id.skip_sign_in_link);
        mSkipTextView.setText(skipText);
        
        mNewUser = (Button) scrollElement.findViewById(R.id.new_user);
        mLogo = (ImageView) scrollElement.findViewById(R.id.sso_splash_logo);        
        
        // Reading the treatment also records a trigger for the experiment.
        String treatment = Weblab.MSHOP_ANDROID_SIGNIN_INTERSTITIAL.getWeblab().getTreatmentAndRecordTrigger().getTreatment();
        // Show the skip link if the customer is in the treatment, the skip button if the customer is in control.
        if ("T1".equalsIgnoreCase(treatment)) {
            // Treatment "T1", compared without regard to case, hides the button; any other value,
            // including control, hides the link instead.
            mSkipButton.setVisibility(View.GONE);
            mSkipTextView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    LanguageMenuSPV.logLocaleMetric(mActivity);
                    ShopKitProvider.getService(MShopLOPReferralHandler.class).featureCleanUp();
                    // Closes the prompt through the host's back handling before marking sign-in as
                    // skipped. In the sign-in base activities, that path also unlocks the startup
                    // activity.
                    mActivity.onBackPressed();
                    SSOUtil.skipSignin(mActivity);
                    RefMarkerMetricsRecorder.getInstance().logRefMarker("sps_skip_sign_in_link");
                }
            }); 
        } else {
            mSkipTextView.setVisibility(View.GONE);
            mSkipButton.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    LanguageMenuSPV.logLocaleMetric(mActivity);
                    ShopKitProvider.getService(MShopLOPReferralHandler.class).featureCleanUp();
                    mActivity.onBackPressed();
                    SSOUtil.skipSignin(mActivity);
                    // Same steps as the skip link; only the recorded ref marker differs.
                    RefMarkerMetricsRecorder.getInstance().logRefMarker("sps_skip_sign_in");
                }
            });            
        }
    
        // This label comes from the injected resources rather than ResourcesUtils, so it needs the
        // injection done above.
        final String newToAmazonCreateAnAccount = mMarketplaceResources.getString("com.amazon.mShop.android.lib:string/new_to_amazon_create_an_account");
        mNewUser.setText(newToAmazonCreateAnAccount);        
        
        mSigninButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                LanguageMenuSPV.logLocaleMetric(mActivity);
                ShopKitProvider.getService(MShopLOPReferralHandler.class).featureCleanUp();
                // The fourth flag separates plain sign-in (false) from creating an account (true,
                // in the handler below); the other arguments are the same for both.
                SSOUtil.getCurrentIdentityType().handleSSOLogin(mActivity, true, false, false, null);
                RefMarkerMetricsRecorder.getInstance().logRefMarker("sps_sign_in");
                }
        });
        
        mNewUser.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                LanguageMenuSPV.logLocaleMetric(mActivity);
                ShopKitProvider.getService(MShopLOPReferralHandler.class).featureCleanUp();
                SSOUtil.getCurrentIdentityType().handleSSOLogin(mActivity, true, false, true, null);
                RefMarkerMetricsRecorder.getInstance().logRefMarker("sps_new_account");
            }
        });

        // Adds the language-change link to the inflated layout before the layout is attached to
        // this view.
        LanguageMenuSPV.languageChangeLinkOnSignInPromptView(context, scrollElement);
        addView(scrollElement);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Marks the moment the prompt first reaches a window as a startup latency point under the
        // Signin prefix.
        StartupLatencyLogger.getInstance().mark("Signin.onAttachedToWindow", true);
    }
}
