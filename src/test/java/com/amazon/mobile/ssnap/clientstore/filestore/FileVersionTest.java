/*
 * Checks that FileVersion keeps a response's Last-Modified and ETag values when written to a JSON
 * string and parsed back, and that null text, text that is not JSON, or headers without the two
 * fields all give a version whose values are null.
 */
package com.amazon.mobile.ssnap.clientstore.filestore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import okhttp3.Headers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileVersionTest {

    @Test
    public void theServersVersionIsKeptForTheNextConditionalRequest() {
        final FileVersion fromResponse = FileVersion.parse(
                Headers.of("Last-Modified", "Mon, 14 Dec 2026 10:00:00 GMT", "ETag", "\"abc\""));

        // Round trip through the stored string form, the shape kept between one request and the
        // next.
        final FileVersion stored = FileVersion.parse(fromResponse.toJSONString());

        assertEquals("Mon, 14 Dec 2026 10:00:00 GMT", stored.getLastModifiedDate());
        // The ETag keeps its surrounding quote characters.
        assertEquals("\"abc\"", stored.getEtag());
    }

    @Test
    public void aMissingOrUnreadableVersionIsEmpty() {
        assertNull(FileVersion.parse((String) null).getEtag());
        assertNull(FileVersion.parse("not json").getLastModifiedDate());
        assertNull(FileVersion.parse(Headers.of()).getEtag());
    }
}
