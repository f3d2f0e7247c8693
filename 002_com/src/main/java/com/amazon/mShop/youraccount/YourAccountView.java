/*
 * Builds the scrolling account menu from a layout and attaches a click handler to each entry:
 * orders, one-click settings, ad preferences, email preferences, points, and sign in or out.
 * Config flags, ad settings or string resources decide whether each optional entry and its
 * separator are shown. isShowAccountSettings records whether any of them stayed visible, and the
 * settings group is hidden when none did. The hosting activity calls initSignInButton again on
 * restart so the button follows the current login state.
 */
package com.amazon.mShop.youraccount;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.AmazonBrandedWebView;
import com.amazon.mShop.TitleProvider;
import com.amazon.mShop.account.LoginActivity;
import com.amazon.mShop.account.LogoutActivity;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.mobileads.AdsHelper;
import com.amazon.mShop.model.auth.User;
import com.amazon.mShop.net.RefMarkerObserver;
import com.amazon.mShop.sso.SSOUtil;
import com.amazon.mShop.util.ActivityUtils;
import com.amazon.mShop.util.ConfigUtils;
import com.amazon.mShop.util.Util;

public class YourAccountView extends ScrollView implements TitleProvider {
    /**
     * Set true by each optional settings entry that is shown (one-click, ad preferences, email
     * preference, points). It is read once, near the end of the constructor, and never reset.
     */
    private boolean isShowAccountSettings = false;
    /**
     * Kept so that click handlers for orders, one-click settings, ad preferences and launch_orders
     * can start activities from the host.
     */
    private AmazonActivity activity;
    
	public YourAccountView(final AmazonActivity amazonActivity) {
		super(amazonActivity);
		
		activity = amazonActivity;
		
		// Inflates with attach set to true, so the layout's children belong to this view and the
		// findViewById calls below can find them.
		LayoutInflater.from(getContext()).inflate(R.layout.youraccount, this, true);

		((Button) findViewById(R.id.youraccount_orders_button)).setOnClickListener(new View.OnClickListener() {
		       public void onClick(View view) {
		           RefMarkerObserver.logRefMarker("ya_or");
		           launch_orders();
		       };
		    });
		
		((Button) findViewById(R.id.youraccount_one_click_button)).setOnClickListener(new View.OnClickListener() {
		       public void onClick(View view) {
		           ActivityUtils.startOneClickSettingActivity(activity, false, false);
		       };
		    });
		if(ConfigUtils.isEnabled(getContext(), R.string.config_has_one_click)){
            findViewById(R.id.youraccount_one_click_button).setVisibility(View.VISIBLE);
            findViewById(R.id.youraccount_one_click_separator).setVisibility(View.VISIBLE);
            isShowAccountSettings = true;
        }else{
            findViewById(R.id.youraccount_one_click_button).setVisibility(View.GONE);
            findViewById(R.id.youraccount_one_click_separator).setVisibility(View.GONE);
        }
		
		Button adPreferenceButton = ((Button) findViewById(R.id.youraccount_ad_preference_button));
		// Unlike the one-click entry, the ad preference listener is attached only when ads are
		// enabled.
		if(AdsHelper.isAdsEnabled()){
		    adPreferenceButton.setVisibility(View.VISIBLE);
	        findViewById(R.id.youraccount_ad_preference_separator).setVisibility(View.VISIBLE);
	        
	        adPreferenceButton.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	                AdsHelper.openUserPreferences(activity);
	                RefMarkerObserver.logRefMarker("ya_ad");
	            }
	        });
	        
            isShowAccountSettings = true;
            
		} else {
		    adPreferenceButton.setVisibility(View.GONE);
		    findViewById(R.id.youraccount_ad_preference_separator).setVisibility(View.GONE);
		}

		// The email preference entry is kept only when its button label string is not empty. The
		// URL is read when the entry is clicked, and the label also serves as the web view's
		// title.
		if (!Util.isEmpty(this.getResources().getString(R.string.ya_site_email_pref_button))) {
			findViewById(R.id.change_email_preference).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					String changeEmailPrefUrl = YourAccountView.this.getResources()
							.getString(R.string.ya_site_email_pref_url);
					String changeEmailPrefTitle = YourAccountView.this.getResources()
							.getString(R.string.ya_site_email_pref_button);
					amazonActivity.pushView(new AmazonBrandedWebView(amazonActivity, changeEmailPrefUrl,
							changeEmailPrefTitle));
				}
			});
			isShowAccountSettings = true;

		} else {
			findViewById(R.id.change_email_preference).setVisibility(View.GONE);
			findViewById(R.id.change_email_preference_separator)
					.setVisibility(View.GONE);
		}
		
		// This must run before the isShowAccountSettings check below, because a visible points
		// entry also sets the flag.
		initAmazonPoints(amazonActivity);
		
		// With one-click off, ads off, an empty email label and points off, the flag stays false
		// and the whole settings group is hidden.
		if(!isShowAccountSettings){
            findViewById(R.id.youracount_account_setting_group)
            .setVisibility(View.GONE);        
        }

        initSignInButton(amazonActivity);
	}

    /**
     * Shows the points entry only when the points config is enabled. Its click pushes a new points
     * view onto the activity, which YourAccountActivity.onStart later refreshes through
     * initSummary.
     */
    private void initAmazonPoints(final AmazonActivity amazonActivity) {
		if(ConfigUtils.isEnabled(amazonActivity, R.string.config_hasPoints)){
	        findViewById(R.id.youraccount_amazonpoints_button).setVisibility(View.VISIBLE);
	        findViewById(R.id.youraccount_amazonpoints_button_separator).setVisibility(View.VISIBLE);
			((Button)findViewById(R.id.youraccount_amazonpoints_button)).setOnClickListener(new View.OnClickListener() {   	   
		        public void onClick(View view) {
		           amazonActivity.pushView(new AmazonPointsView(amazonActivity));	                       
		           }
		        });   
			isShowAccountSettings = true;
		}else{
		    findViewById(R.id.youraccount_amazonpoints_button).setVisibility(View.GONE);
	        findViewById(R.id.youraccount_amazonpoints_button_separator).setVisibility(View.GONE);
		}    
	}

	/**
	 * Called by the constructor and again by YourAccountActivity.onStart, so the button matches
	 * the login state after returning from the login or logout activity. When the config flag is
	 * off or SSO is supported, nothing here changes and the sign-in group keeps its layout
	 * visibility. Each call sets a new click listener, which replaces the previous one, so
	 * repeated calls do not stack handlers.
	 */
	protected void initSignInButton(final AmazonActivity activity) {
        // For SSO, the signInButton should not be displayed.
        Boolean hasSignInButton = ConfigUtils.isEnabledForApp(this.getContext(), R.bool.config_youraccount_hasSignInButton) && !(SSOUtil.isSSOSupported(activity.getApplicationContext()));      
		if (hasSignInButton) {            
		    Button signInButton = (Button) findViewById(R.id.youraccount_signin_button);
            TextView signInTitle = (TextView) findViewById(R.id.youraccount_signin_title);
		    findViewById(R.id.youracount_signin_group).setVisibility(View.VISIBLE);

            // Login state is read at call time. A signed-in user gets a sign-out button and a
            // title formatted with their full name; otherwise the button opens login and the title
            // is the generic home title.
            if (User.isLoggedIn()) {
                signInButton.setText(R.string.home_sign_out);
                signInButton.setOnClickListener(new View.OnClickListener() {                  
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, LogoutActivity.class);
                        activity.startActivity(intent);
                        RefMarkerObserver.logRefMarker("ya_so");
                    }
                });
                signInTitle.setText(getResources().getString(R.string.youraccount_signin_title, User.getUser().getFullName()));
            } else {
                signInButton.setText(R.string.home_sign_in);
                signInButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, LoginActivity.class);
                        activity.startActivity(intent);
                        RefMarkerObserver.logRefMarker("ya_si");
                    }
                });
                signInTitle.setText(getResources().getString(R.string.home_title));
            }
        }
	}
	
	/**
	 * Supplies the same title string that YourAccountActivity sets in onCreate.
	 */
	public String getTitle() {
		return this.getResources().getString(R.string.youraccount);
	}
	
	protected void launch_orders() {
		ActivityUtils.startYourOrdersActivity(activity);
	}
}
