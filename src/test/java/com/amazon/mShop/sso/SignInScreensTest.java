/*
 * Runs the sign-in, sign-out, bootstrap and debug screens over a started app with no account on
 * the device. Each case starts the first screen, and the skip flag is reset afterwards. Sign-out
 * screens are checked for their logout fragment and dialog, bootstrap screens for handing over to
 * the sign-in prompt, and prompts for their sign-in button. Skipping sign-in by back or by the
 * skip button stops later prompts.
 */
package com.amazon.mShop.sso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.Button;

import com.amazon.mShop.MShopApplication;
import com.amazon.mShop.FirstScreen;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.platform.Platform;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/**
 * The sign-in screens, over the sign-in service's stand-in, which holds no account.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MShopApplication.class)
public class SignInScreensTest {

    @Before
    public void showTheFirstScreen() {
        FirstScreen.start();
    }

    /**
     * The platform's data store outlives one test here: a skipped sign-in is taken back.
     */
    @After
    public void forgetSkippedSignIn() {
        Platform.Factory.getInstance().getDataStore().putBoolean(SSOUtil.SIGNIN_SKIPPED_KEY, false);
    }

    @Test
    public void signOutScreensRunTheSignOutFragment() {
        // Each of the three screens must host the fragment under DistributedSSOLogoutFragment.TAG;
        // the simple name says which one failed.
        for (Class<? extends Activity> screen : Arrays.asList(CentralSSOLogoutActivity.class,
                CentralSSOLogoutMigrationActivity.class, DistributedSSOLogoutMigrationActivity.class)) {
            final Activity activity = Robolectric.buildActivity(screen).setup().get();
            assertNotNull(screen.getSimpleName(), ((androidx.fragment.app.FragmentActivity) activity)
                    .getSupportFragmentManager().findFragmentByTag(DistributedSSOLogoutFragment.TAG));
        }
    }

    @Test
    public void signingOutWithoutAnAccountTakesTheSpinnerDownAgain() {
        // Logging out with no account still takes the latest dialog down, so it is no longer
        // showing.
        final Activity activity = Robolectric.buildActivity(CentralSSOLogoutMigrationActivity.class).setup().get();
        ((DistributedSSOLogoutFragment) ((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentByTag(DistributedSSOLogoutFragment.TAG)).logout();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void distributedSignOutAsksFirst() {
        Robolectric.buildActivity(DistributedSSOLogoutActivity.class).setup();
        // This sign-out screen shows a dialog as soon as it is set up, before any logout runs.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void withoutAnAccountOnTheDeviceTheBootstrapScreenHandsOverToTheSignInPrompt() {
        final SSOBootstrapScreenActivity bootstrap = Robolectric.buildActivity(SSOBootstrapScreenActivity.class).setup().get();
        // With no device account, the screen finishes right after setup and starts the sign-in
        // prompt in its place.
        assertTrue(bootstrap.isFinishing());
        assertEquals(SSOUtil.SIGNIN_PROMPT_ACTIVITY, shadowOf(bootstrap).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutAnAccountOnTheDeviceTheBootstrapFragmentHandsOverToTheSignInPrompt() {
        final SSOBootstrapScreenMigrationActivity bootstrap =
                Robolectric.buildActivity(SSOBootstrapScreenMigrationActivity.class).setup().get();
        // Idling the main looper lets posted work run, so the fragment is attached and the
        // hand-over done before the checks.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(bootstrap.getFragment() instanceof SSOBootstrapScreenFragment);
        assertTrue(bootstrap.isFinishing());
        assertEquals(SSOUtil.SIGNIN_PROMPT_ACTIVITY, shadowOf(bootstrap).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theSplashScreenHostsTheWelcome() {
        final SSOSplashScreenMigrationActivity splash = Robolectric.buildActivity(SSOSplashScreenMigrationActivity.class).setup().get();
        assertTrue(splash.getFragment() instanceof SSOSplashScreenFragment);
    }

    @Test
    public void signInPromptsOfferSignIn() {
        for (Class<? extends Activity> screen : Arrays.asList(SigninPromptActivity.class, SigninPromptMigrationActivity.class)) {
            final Activity prompt = Robolectric.buildActivity(screen).setup().get();
            // Both prompt screens label their sign-in button with the cart sign-in string; the
            // simple name marks which one failed.
            assertEquals(screen.getSimpleName(), prompt.getString(R.string.cart_sign_in_button),
                    ((Button) prompt.findViewById(R.id.sign_in_button)).getText().toString());
        }
    }

    @Test
    public void backOnTheSignInPromptSkipsSignInFromThenOn() {
        final SigninPromptActivity prompt = Robolectric.buildActivity(SigninPromptActivity.class).setup().get();
        // A back key-down on the prompt records the skip, so the prompt check that follows starts
        // nothing.
        prompt.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        SSOUtil.handleSigninPrompt(prompt);
        assertNull(shadowOf(prompt).getNextStartedActivity());
    }

    @Test
    public void skippingSignInOnThePromptForgetsTheInstallReferral() {
        // A referrer value is stored first so that its removal by the skip can be seen.
        Platform.Factory.getInstance().getDataStore().putString("referrer_lop_key", "de_DE");
        final SigninPromptMigrationActivity prompt = Robolectric.buildActivity(SigninPromptMigrationActivity.class).setup().get();
        prompt.findViewById(R.id.skip_sign_in_button).performClick();

        // The skip button both clears the referrer key and makes needSigninPrompt false.
        assertNull(Platform.Factory.getInstance().getDataStore().getString("referrer_lop_key"));
        assertFalse(SSOUtil.needSigninPrompt());
    }

    @Test
    public void theDebugSettingsScreenIsTitled() {
        final SSODebugSettingsActivity settings = Robolectric.buildActivity(SSODebugSettingsActivity.class).setup().get();
        // The screen's title comes from the sso_debug_settings_title string.
        assertEquals(settings.getString(R.string.sso_debug_settings_title), settings.getTitle());
    }
}
