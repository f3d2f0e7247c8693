/*
 * Checks sign-in rules on a plain Application with the platform set up. With no device account the
 * identity type is CENTRAL_SSO, and its login starts the migration login screen for a result. Both
 * fragment generators carry force sign-in into their fragment's arguments. Skipping sign-in
 * silences the prompt. A Secure cookie set for an https origin is readable over https only.
 */
package com.amazon.mShop.sso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.amazon.mShop.platform.AndroidPlatform;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SignInRulesTest {

    @Before
    public void setUpPlatform() {
        // Each case needs the platform over the test application; its data store holds the skip
        // state used below.
        AndroidPlatform.setUp(RuntimeEnvironment.getApplication());
    }

    @Test
    public void withoutADeviceAccountSignInOpensTheAppsOwnScreenForItsResult() {
        final Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        assertEquals(IdentityType.CENTRAL_SSO, SSOUtil.getCurrentIdentityType());

        // The extras asserted below come back as true, false, true, matching these three booleans
        // in order.
        SSOUtil.getCurrentIdentityType().handleSSOLogin(activity, true, false, true, "gno");

        final ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.amazon.mShop.sso.CentralSSOLoginMigrationActivity", started.intent.getComponent().getClassName());
        assertEquals(IdentityType.SIGN_IN_REQUEST_CODE, started.requestCode);
        // Each default is the opposite of the expected value, so an extra that is missing fails
        // its assertion.
        assertTrue(started.intent.getBooleanExtra(IdentityType.EXTRA_FORCE_SIGNIN, false));
        assertFalse(started.intent.getBooleanExtra(IdentityType.EXTRA_CONFIRM_MOA_ACCOUNT, true));
        assertTrue(started.intent.getBooleanExtra(IdentityType.EXTRA_CREATE_NEW_ACCOUNT, false));
    }

    @Test
    public void aForcedSignInFromAGeneratorReachesItsFragment() {
        // Only the second constructor argument is true in both generators, and the fragment reads
        // it back from its arguments bundle.
        assertTrue(new DistributedSSOLoginFragmentGenerator(false, true, false, null, null).newInstance()
                .getArguments().getBoolean(DistributedSSOLoginFragment.FORCE_SIGNIN));
        assertTrue(new CentralSSOLoginFragmentGenerator(false, true, false, null).newInstance()
                .getArguments().getBoolean(CentralSSOLoginFragment.FORCE_SIGNIN));
    }

    @Test
    public void skippingSignInStopsThePromptForACustomerWithoutAccount() {
        final Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        SSOUtil.handleSigninPrompt(activity);
        // Reading the started intent removes it from the queue, so the null check after the skip
        // sees only starts made after the skip.
        assertEquals(SSOUtil.SIGNIN_PROMPT_ACTIVITY, shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        SSOUtil.skipSignin(activity);
        SSOUtil.handleSigninPrompt(activity);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Without a device account there is nothing for the bootstrap screen to offer.
        assertFalse(SSOUtil.needBootstrapSSOScreen(false));
    }

    @Test
    public void aSecureSignInCookieIsKeptForItsHttpsSiteOnly() {
        CookieSyncManager.createInstance(RuntimeEnvironment.getApplication());
        // The JSON maps an origin to its cookie string; the second argument is null here.
        CookieHelper.setXCookies("{\"https://www.shop.example\": \"session-token=abc; Secure\"}", null);
        // The Secure attribute is not part of the stored value, and the http form of the same host
        // gets no cookie at all.
        assertEquals("session-token=abc", CookieManager.getInstance().getCookie("https://www.shop.example"));
        assertNull(CookieManager.getInstance().getCookie("http://www.shop.example"));
    }
}
