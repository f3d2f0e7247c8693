/*
 * Checks the My Apps fragment's cloud and updates lists against a locker filled through the
 * content resolver. Before each test a customer C1 is signed in and two apps are stored, each with
 * an entitlement for C1: one installed whose installed content differs from its latest, and one
 * not installed. show hosts the fragment in an activity, polls until the list holds the expected
 * rows, and lays the list out so its rows can be built and clicked.
 */
package com.amazon.mas.client.ui.myapps;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.amazon.mas.client.SignedInGraph;
import com.amazon.mas.client.locker.LockerContract;
import com.amazon.mas.client.pdiservice.PdiService;
import com.amazon.mas.client.purchaseservice.PurchaseRequest;

import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MyAppsFragmentTest {

    /**
     * The application, set before each test and used by the helpers and the tests.
     */
    private Application app;

    /** A signed-in customer whose locker holds an installed app with an update and an app not installed. */
    @Before
    public void signInWithTwoApps() {
        app = RuntimeEnvironment.getApplication();
        // Signs in with customer id C1, the same value written as the ECID of each entitlement row
        // below.
        SignedInGraph.signIn(app, Collections.singletonMap("getAmznCustomerId", "C1"));
        // Game is installed (1) with content-1 while content-2 is latest, so the two differ.
        holds("B00GAME", "com.example.game", "Game", 1, "content-1", "content-2");
        // Notes is not installed (0), has no installed content and has content-7 as latest.
        holds("B00NOTE", "com.example.notes", "Notes", 0, null, "content-7");
    }

    private void holds(final String asin, final String packageName, final String name, final int installed,
            final String installedContent, final String latestContent) {
        final ContentValues row = new ContentValues();
        row.put(LockerContract.Apps.ASIN.toString(), asin);
        row.put(LockerContract.Apps.PACKAGE_NAME.toString(), packageName);
        row.put(LockerContract.Apps.APP_NAME.toString(), name);
        row.put(LockerContract.Apps.MODIFIED_DATE.toString(), 1L);
        row.put(LockerContract.Apps.IS_INSTALLED.toString(), installed);
        row.put(LockerContract.Apps.INSTALLED_CONTENT_ID.toString(), installedContent);
        row.put(LockerContract.Apps.LATEST_CONTENT_ID.toString(), latestContent);
        row.put(LockerContract.Apps.LATEST_VERSION.toString(), "2");
        // The app row and its entitlement row are inserted separately; each app gets its own
        // entitlement keyed by ECID and ASIN.
        app.getContentResolver().insert(LockerContract.Apps.getContentUri(app), row);
        final ContentValues entitlement = new ContentValues();
        entitlement.put(LockerContract.Entitlements.ECID.toString(), "C1");
        entitlement.put(LockerContract.Entitlements.ASIN.toString(), asin);
        app.getContentResolver().insert(LockerContract.Entitlements.getContentUri(app), entitlement);
    }

    /** Shows the list of the given screen as its host adds it, and waits for the locker's rows. */
    private ListView show(final MyAppsFragment.ScreenType screen, final int rows) throws InterruptedException {
        final FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the fragment synchronously, so its views exist before the list is looked
        // up.
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, MyAppsFragment.newInstance(screen)).commitNow();
        final ListView list = (ListView) host.findViewById(R.id.updates_list);
        // The rows arrive asynchronously: up to 100 tries, each sleeping 50 ms and then running
        // the main looper's pending tasks, about 5 seconds at most before the count is asserted.
        for (int wait = 0; wait < 100 && list.getCount() != rows; wait++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(rows, list.getCount());
        // Gives the list a size of 480 by 800 before any row view is built or clicked.
        list.layout(0, 0, 480, 800);
        return list;
    }

    /** The cloud list holds both apps of the locker; the one not installed offers its install through PDI. */
    @Test
    public void theCloudListsTheLockersAppsAndInstallsOne() throws InterruptedException {
        final ListView list = show(MyAppsFragment.ScreenType.CLOUD, 2);
        // Position 1 holding Notes means Notes is listed after Game.
        final View notes = list.getAdapter().getView(1, null, list);
        assertEquals("Notes", ((TextView) notes.findViewById(R.id.title)).getText().toString());
        final Button install = (Button) notes.findViewById(R.id.button);
        assertEquals("Install", install.getText().toString());
        // Package installs are allowed on the shadow package manager before Install is clicked.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        install.performClick();
        // Only the last started service is checked, so services started earlier in the test are
        // ignored.
        final List<Intent> started = shadowOf(app).getAllStartedServices();
        final Intent download = started.get(started.size() - 1);
        assertEquals(PdiService.class.getName(), download.getComponent().getClassName());
        assertEquals("com.amazon.mas.client.pdiservice.PdiService.downloadAsin", download.getAction());
        assertEquals("B00NOTE", download.getStringExtra(PurchaseRequest.EXTRA_ASIN));
        // The header beside the list counts both locker apps.
        assertEquals("2 apps in the cloud", ((TextView) ((View) list.getParent()).findViewById(R.id.updates))
                .getText().toString());
    }

    /** The updates list holds only the installed app whose latest content differs from the installed one. */
    @Test
    public void theUpdatesListHoldsTheAppWithAnUpdate() throws InterruptedException {
        // One row: Game is the only installed app whose latest content differs from its installed
        // content.
        final ListView list = show(MyAppsFragment.ScreenType.UPDATES, 1);
        final View game = list.getAdapter().getView(0, null, list);
        assertEquals("Game", ((TextView) game.findViewById(R.id.title)).getText().toString());
    }
}
