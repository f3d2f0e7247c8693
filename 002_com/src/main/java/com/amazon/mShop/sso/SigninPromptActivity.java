/*
 * Hosts the sign-in prompt as a full activity. During the base class's onCreate, publishView
 * pushes a SigninPromptMigrationView built on this activity. The back key skips sign-in on key
 * down, and onBackPressed records the locale and back-button metrics and cleans up the referral
 * feature. A RESULT_OK for request code 0 closes the prompt.
 */
package com.amazon.mShop.sso;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.amazon.mShop.metrics.dcm.RefMarkerMetricsRecorder;
import com.amazon.mShop.sso.langpicker.LanguageMenuSPV;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.referrer.MShopLOPReferralHandler;

/**
 * Activity for creating the Siginin prompt view. 
 */
public class SigninPromptActivity extends SigninBaseActivity {
    @Override
    protected void publishView() {
        pushView(new SigninPromptMigrationView(this), false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 0 together with RESULT_OK finishes the activity; any other code or
        // result leaves the prompt open.
        if ((0 == requestCode) && (Activity.RESULT_OK == resultCode)) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The super call runs first and also unlocks the startup activity that the base class
        // locked in onCreate.
        super.onBackPressed();
        LanguageMenuSPV.logLocaleMetric(SigninPromptActivity.this);
        ShopKitProvider.getService(MShopLOPReferralHandler.class).featureCleanUp();
        RefMarkerMetricsRecorder.getInstance().logRefMarker("sps_back_button");
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Skip the sign-in when the back key goes down
        if ((KeyEvent.KEYCODE_BACK == event.getKeyCode()) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            SSOUtil.skipSignin(SigninPromptActivity.this);
        }

        return super.dispatchKeyEvent(event);
    }

	@Override
	public String getContentType() {
		return "SigninPrompt";
	}

	@Override
	protected String startupEventName() {
		// Prefixes this activity's startup latency events, giving names such as "Signin.onCreate"
		// and "Signin.onResume".
		return "Signin";
	}
}
