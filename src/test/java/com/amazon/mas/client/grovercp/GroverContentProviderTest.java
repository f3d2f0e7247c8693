package com.amazon.mas.client.grovercp;

import static org.junit.Assert.assertNull;

import android.app.Application;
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
}
