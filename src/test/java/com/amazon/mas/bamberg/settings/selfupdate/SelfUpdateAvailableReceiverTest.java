package com.amazon.mas.bamberg.settings.selfupdate;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.android.dagger.ProcessGraphs;
import com.amazon.mas.client.DeclaredReceivers;
import com.amazon.mas.client.selfupdate.UpdateDetails;
import com.amazon.mas.client.selfupdate.broadcast.BroadcastManager;
import com.amazon.mas.client.settings.UserPreferences;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SelfUpdateAvailableReceiverTest {

    @Before
    public void newGraph() {
        ProcessGraphs.reset();
    }

    /** The self-update service's "update available" broadcast reaches the declared receiver, which records it; other answers don't. */
    @Test
    public void anOfferedUpdateIsRecordedInTheUserPreferences() {
        final Application app = RuntimeEnvironment.getApplication();
        DaggerAndroid.createObjectGraph(app); // as the app store's content provider does at the start
        final UserPreferences preferences = new UserPreferences(app);
        new BroadcastManager(app).broadcastNoUpdateAvailable(new Intent());
        new SelfUpdateAvailableReceiver().onReceive(app, lastBroadcast(app));
        assertFalse(preferences.getBoolean(SelfUpdateAvailableReceiver.SELF_UPDATE_AVAILABILITY_KEY, false));

        new BroadcastManager(app).broadcastUpdateAvailable(new Intent(), new UpdateDetails("2.0", "http://localhost:8080/update.apk"));
        DeclaredReceivers.deliver(app, lastBroadcast(app), SelfUpdateAvailableReceiver.class);
        assertTrue(preferences.getBoolean(SelfUpdateAvailableReceiver.SELF_UPDATE_AVAILABILITY_KEY, false));
    }

    private static Intent lastBroadcast(final Application app) {
        final List<Intent> sent = shadowOf(app).getBroadcastIntents();
        return sent.get(sent.size() - 1);
    }
}
