/*
 * Checks that the startup broadcast, through the declared resource-update receiver, starts the
 * resource update service, which loads the shipped resources into the resource database that the
 * service's cache reads. The database is opened with the service's own path builder and its best
 * fits are read back. A second startup is then run to check that an already loaded database file
 * is not written again.
 */
package com.amazon.mcc.resources.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.amazon.android.dagger.ProcessGraphs;
import com.amazon.mas.client.DeclaredReceivers;
import com.amazon.mcc.resources.UpdateResourcesReceiver;
import com.amazon.mcc.resources.db.ResourceDatabaseHelper;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourceUpdateServiceTest {

    /**
     * The app store's start broadcast has the service load the manifest that ships in the assets into
     * the resource database, which the cache then reads; the next start finds this APK's resources
     * loaded and leaves the database alone.
     */
    @Test
    public void theStartLoadsTheShippedResourcesIntoTheDatabaseThatTheCacheReads() {
        // ProcessGraphs.reset() runs before the receiver and the service are created.
        ProcessGraphs.reset();
        final Application app = RuntimeEnvironment.getApplication();
        final Intent startup = new Intent("com.amazon.mas.client.application.events.STARTUP");
        DeclaredReceivers.deliver(app, startup, UpdateResourcesReceiver.class);
        final Intent update = shadowOf(app).getNextStartedService();
        assertEquals("com.amazon.mcc.resources.EXECUTE_UPDATE", update.getAction());
        final ResourceUpdateService service = Robolectric.buildIntentService(ResourceUpdateService.class, update)
                .create().get();
        service.onHandleIntent(update);

        // Opening with the service's pathBuilder reaches the same database file the service wrote.
        final ResourceDatabaseHelper helper = new ResourceDatabaseHelper(app, service.pathBuilder);
        final SQLiteDatabase database = helper.getReadableDatabase();
        // Every filter argument is null for this read.
        final Map<String, String> stored = ResourceDatabaseHelper.getBestFits(database, null, null, null, null, null,
                null, null, null);
        database.close();
        assertEquals("Parental controls PIN", stored.get("PinChallengeDialog_PinChallenge"));
        assertEquals("1", service.resourceCache.getStaticContentVersion());
        assertEquals("Close", service.resourceCache.getText("label_IAPClose").toString());

        final long loaded = helper.getDatabaseFile().lastModified();
        // Backdates the file's modified time by 60000 ms, one minute; any write by the second run
        // would move the time off this value.
        helper.getDatabaseFile().setLastModified(loaded - 60000);
        DeclaredReceivers.deliver(app, startup, UpdateResourcesReceiver.class);
        // The next started service is the update intent from this second delivery.
        service.onHandleIntent(shadowOf(app).getNextStartedService());
        assertEquals(loaded - 60000, helper.getDatabaseFile().lastModified());
        // The second run started no further service.
        assertNull(shadowOf(app).getNextStartedService());
    }
}
