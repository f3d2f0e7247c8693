package com.amazon.mas.client.grovercp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GroverContentProviderTest {

    /** The provider gets its store client from the process's graph, then turns down a list it does not serve. */
    @Test
    public void aListItDoesNotServeGivesNoCursor() {
        assertNull(RuntimeEnvironment.getApplication().getContentResolver()
                .query(Uri.parse("content://com.amazon.appstore/unknown_list"), null, null, null, null));
    }

    /** A client that has read the cached list to its end leaves the whole list for the next one. */
    @Test
    public void eachClientReadsTheCachedListFromItsStart() {
        GroverContentProviderStorage storage = new GroverContentProviderStorage();
        MatrixCursor list = new MatrixCursor(new String[] { "asin" });
        list.addRow(new Object[] { "B001" });
        GroverContentProviderCache.setCache(storage, list);

        Cursor first = GroverContentProviderCache.returnFromCache(storage);
        while (first.moveToNext()) {
        }
        first.close();
        Cursor second = GroverContentProviderCache.returnFromCache(storage);
        assertTrue(second.moveToNext());
        assertEquals("B001", second.getString(0));
        assertFalse(second.moveToNext());
    }
}
