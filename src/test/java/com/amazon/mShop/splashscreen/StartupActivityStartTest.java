package com.amazon.mShop.splashscreen;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.amazon.mShop.FirstScreen;
import com.amazon.mShop.navigation.MainActivity;
import com.amazon.mShop.sso.SigninPromptMigrationActivity;
import com.amazon.mShop.startup.sequence.api.StartupSequenceProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The startup sequence is held while a screen of the start runs: after the gateway opened the home, the
 * first start's sign-in prompt holds it, and a startup screen that comes meanwhile closes at once.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupActivityStartTest {

    @Test
    public void aStartupScreenClosesWhileTheSignInPromptHoldsTheSequence() {
        final Application application = FirstScreen.start();
        assertNotNull(FirstScreen.activity(MainActivity.class));
        assertNotNull(FirstScreen.activity(SigninPromptMigrationActivity.class));
        assertTrue(StartupSequenceProvider.getSequenceExecutor().isStartupActivityLocked());

        final StartupActivity second = Robolectric.buildActivity(StartupActivity.class,
                new Intent(application, StartupActivity.class)).create().get();
        assertTrue(second.isFinishing());
    }
}
