package com.amazon.mShop.payment.upi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.amazon.mShop.FirstScreen;
import com.amazon.mShop.MShopApplication;
import com.amazon.mShop.web.MShopWebMigrationActivity;
import com.amazon.mShop.web.MShopWebMigrationFragment;
import com.amazon.mobile.mash.api.NavigationParameters;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = MShopApplication.class)
public class UPIIntentHandlerStartTest {

    @Test
    public void theLeverTurnsTheHandlerOnAndAPayIntentOpensTheSendMoneyPageWhoseResultGoesBackToTheCaller() {
        final Application application = FirstScreen.start();
        final Intent pay = new Intent(Intent.ACTION_VIEW, Uri.parse("upi://pay?pa=shop@bank&am=10"));
        final UPIIntentRegistrationLever lever = UPIIntentRegistrationLever.getInstance(application);
        assertTrue(lever.disableUPIForIntent());
        // While disabled, no activity resolves the pay URI.
        assertNull(application.getPackageManager().resolveActivity(pay, PackageManager.MATCH_DEFAULT_ONLY));
        assertTrue(lever.enableUPIForIntent());
        assertEquals(UPIIntentHandler.class.getName(),
                application.getPackageManager().resolveActivity(pay, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);

        final UPIIntentHandler handler = Robolectric.buildActivity(UPIIntentHandler.class, pay).setup().get();

        final ShadowActivity shadow = shadowOf(handler);
        // The handler also shows the home again (its bottom tabs anew, in the main screen), with plain starts.
        ShadowActivity.IntentForResult page = shadow.getNextStartedActivityForResult();
        while (page.requestCode < 0) {
            page = shadow.getNextStartedActivityForResult();
        }
        assertEquals(MShopWebMigrationActivity.class.getName(), page.intent.getComponent().getClassName());
        final NavigationParameters params = MShopWebMigrationFragment.getNavigationParameters(page.intent.getExtras());
        // The page opens at the handler's send-money URL, read back from the intent's navigation
        // parameters.
        assertEquals(UPIIntentHandler.SEND_MONEY_CONTROLLER_URL, params.getTargetUri().toString());

        // Each object in the array holds one key, and both keys reach the result as separate
        // extras.
        final Intent response = new Intent().putExtra("RESPONSE_JSON", "[{\"Status\":\"SUCCESS\"},{\"txnId\":\"7\"}]");
        // Delivers the page's result to the handler as if the page had finished with RESULT_OK.
        shadow.receiveResult(page.intent, Activity.RESULT_OK, response);

        assertTrue(handler.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("SUCCESS", shadow.getResultIntent().getStringExtra("Status"));
        assertEquals("7", shadow.getResultIntent().getStringExtra("txnId"));
    }
}
