package com.amazon.mShop.splashscreen;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.amazon.mShop.startup.sequence.api.StartupSequenceProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The startup screen, opened as the deep link proxy opens it when the program starts without a
 * link: it takes the startup sequence and keeps it, so a second startup screen closes at once.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupActivityStartTest {

    @Test
    public void theFirstStartupScreenHoldsTheSequenceAndASecondOneCloses() {
        final Application application = RuntimeEnvironment.getApplication();
        final StartupActivity first = Robolectric.buildActivity(StartupActivity.class,
                new Intent(application, StartupActivity.class)).setup().get();
        assertFalse(first.isFinishing());
        assertTrue(StartupSequenceProvider.getSequenceExecutor().isStartupActivityLocked());

        final StartupActivity second = Robolectric.buildActivity(StartupActivity.class,
                new Intent(application, StartupActivity.class)).create().get();
        assertTrue(second.isFinishing());
    }
}
