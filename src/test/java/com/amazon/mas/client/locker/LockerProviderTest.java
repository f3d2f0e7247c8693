/*
 * Inserts, updates and queries locker app rows through the content resolver, so every call goes
 * through the provider the locker declares. The tests check that the asin acts as a unique key for
 * inserts, and that an app's own uri narrows an update to that one row.
 */
package com.amazon.mas.client.locker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LockerProviderTest {

    /**
     * Builds an app row with the given asin and a fixed package, name and modified date. Only the
     * asin differs between rows, so the asin is what tells two apps apart.
     */
    private static ContentValues app(final String asin) {
        final ContentValues values = new ContentValues();
        values.put(LockerContract.Apps.ASIN.toString(), asin);
        values.put(LockerContract.Apps.PACKAGE_NAME.toString(), "com.example.game");
        values.put(LockerContract.Apps.APP_NAME.toString(), "Game");
        values.put(LockerContract.Apps.MODIFIED_DATE.toString(), 1L);
        return values;
    }

    @Test
    public void anAppIsStoredOnceAndReadBackThroughTheManifestsProvider() {
        final Context context = RuntimeEnvironment.getApplication();
        final ContentResolver resolver = context.getContentResolver();
        final Uri apps = LockerContract.Apps.getContentUri(context);

        // The first insert returns the uri built from the asin. Inserting the same asin again
        // returns null instead of adding a row.
        assertEquals(LockerContract.Apps.buildAppUri(context, "B00GAME"), resolver.insert(apps, app("B00GAME")));
        assertNull(resolver.insert(apps, app("B00GAME")));

        try (Cursor cursor = resolver.query(apps, null, null, null, null)) {
            // After the duplicate insert the table still holds a single row.
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("B00GAME", cursor.getString(cursor.getColumnIndexOrThrow(LockerContract.Apps.ASIN.toString())));
        }
    }

    /** An update through one app's uri changes that app and leaves the others alone. */
    @Test
    public void anUpdateThroughAnAppsUriChangesThatAppOnly() {
        final Context context = RuntimeEnvironment.getApplication();
        final ContentResolver resolver = context.getContentResolver();
        final Uri apps = LockerContract.Apps.getContentUri(context);
        resolver.insert(apps, app("B00GAME"));
        resolver.insert(apps, app("B00PUZZLE"));

        final ContentValues renamed = new ContentValues();
        renamed.put(LockerContract.Apps.APP_NAME.toString(), "Puzzle");
        // Exactly one row is updated, because the asin in the uri selects the app and no selection
        // is passed.
        assertEquals(1, resolver.update(LockerContract.Apps.buildAppUri(context, "B00PUZZLE"), renamed, null, null));

        // Sorting by asin puts B00GAME before B00PUZZLE, so the first row must keep its name and
        // the second must show the rename.
        try (Cursor cursor = resolver.query(apps, null, null, null, LockerContract.Apps.ASIN.toString())) {
            final int name = cursor.getColumnIndexOrThrow(LockerContract.Apps.APP_NAME.toString());
            cursor.moveToFirst();
            assertEquals("Game", cursor.getString(name));
            cursor.moveToNext();
            assertEquals("Puzzle", cursor.getString(name));
        }
    }
}
