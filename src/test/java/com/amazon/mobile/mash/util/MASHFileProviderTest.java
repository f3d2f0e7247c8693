/*
 * Saves a small photo under the app's DCIM browser-photos folder, gets a content URI for it from
 * MASHFileProvider, and queries that URI to check the name and size the provider reports.
 */
package com.amazon.mobile.mash.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MASHFileProviderTest {

    @Test
    public void sharesACapturedPhotoThroughTheAppsContentAuthority() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File folder = new File(context.getExternalFilesDir(Environment.DIRECTORY_DCIM), "browser-photos");
        // Either the folder already exists or mkdirs creates it; the URI below is requested for a
        // file inside it.
        assertTrue(folder.isDirectory() || folder.mkdirs());
        File photo = new File(folder, "1.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[] {4, 2});
        }
        Uri uri = MASHFileProvider.getUriForFile(context, photo);
        assertEquals("content", uri.getScheme());
        // The authority is the package name plus .mash.fileprovider, so it differs from app to
        // app.
        assertEquals(context.getPackageName() + ".mash.fileprovider", uri.getAuthority());
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("1.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            // The size is the two bytes written above.
            assertEquals(2, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
        }
    }
}
