/*
 * Builds the welcome view and wires its two buttons. The constructor inflates the splash layout,
 * picks the account through SSOUtil.selectMatchedAccount and greets it by full name. Continue
 * records the login and cookie state in a BaseSSOLoginHelper, marks the sign-in as started by this
 * app and passes the account to the helper's onSuccess. It then sets the splash fragment's trigger
 * flag and closes the activity. The other button closes the activity and opens the distributed
 * sign-in screen with sign-in forced.
 */
package com.amazon.mShop.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.rendering.FragmentGenerator;
import com.amazon.platform.navigation.api.NavigationService;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.marketplaceresources.MarketplaceResources;

/**
 * Welcomes the customer whose account is already on the device: continue signs the app in with
 * that account, the other button signs in with a different one.
 */
public class SSOSplashScreenView extends ScrollView {

    MarketplaceResources mMarketplaceResources;

    public SSOSplashScreenView(final Activity activity) {
        super(activity);
        mMarketplaceResources = ShopKitProvider.getService(MarketplaceResources.class);
        // The layout is inflated without attaching and then added as this scroll view's single
        // child.
        final View content = LayoutInflater.from(activity).inflate(R.layout.sso_splash_screen, this, false);
        addView(content);

        final String account = SSOUtil.selectMatchedAccount();
        // The name lookup runs only for a non-null account. It waits on the sign-in service's
        // answer, so the constructor blocks until that answer comes. A null name is shown as an
        // empty string in the greeting.
        final String name = account == null ? null : SSOUtil.getFullNameFromCustomerAttribute(account);
        ((TextView) content.findViewById(R.id.sso_welcome)).setText(mMarketplaceResources.getString(
                "com.amazon.mShop.android.lib:string/sso_welcome_user", name == null ? "" : name));

        final Button continueButton = (Button) content.findViewById(R.id.sso_continue);
        continueButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final BaseSSOLoginHelper loginHelper = BaseSSOLoginHelper.newInstance(activity);
                loginHelper.captureLoginInfoState();
                loginHelper.captureCurrentCookieState();
                SSOUtil.setLoginTriggeredFromApplication(true);
                final Bundle result = new Bundle();
                // The account is null when neither the signed-in nor the primary account matches
                // the current marketplace's pool, and it is passed on as it is.
                result.putString(BaseSSOLoginHelper.KEY_ACCOUNT, account);
                loginHelper.onSuccess(result);
                // Set after onSuccess, so didSSOTrigger reports true for the rest of the process.
                SSOSplashScreenFragment.setSSOTriggered();
                activity.finish();
            }
        });

        final Button differentAccount = (Button) content.findViewById(R.id.sso_use_different_account);
        differentAccount.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish only schedules the close, so the activity can still serve as the context
                // for the intent and the navigation below.
                activity.finish();
                // Signs in with another account than the device's.
                final Intent intent = DistributedSSOLoginMigrationActivity.createIntent(activity);
                intent.putExtra("force_signin", true);
                final FragmentGenerator fragmentGenerator =
                        new DistributedSSOLoginFragmentGenerator(false, true, false, null, null);
                ShopKitProvider.getService(NavigationService.class).navigate(activity, intent,
                        fragmentGenerator);
            }
        });
    }
}
