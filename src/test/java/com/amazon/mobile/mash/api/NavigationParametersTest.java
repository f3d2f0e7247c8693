/*
 * Checks NavigationParameters as a Parcelable and as a load request. Writing and then reading a
 * parcel keeps the URI, method, body and headers. loadInto calls postUrl for a POST with a body
 * and loadUrl for a GET, and the web view overrides both to record the calls in order.
 */
package com.amazon.mobile.mash.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.net.Uri;
import android.os.Parcel;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NavigationParametersTest {

    @Test
    public void survivesParcellingWithMethodBodyAndHeaders() {
        NavigationParameters params = NavigationParameters.create("https://www.amazon.com/gp/buy", "POST",
                new byte[] {1, 2}, Collections.singletonMap("x-h", "v"));
        Parcel parcel = Parcel.obtain();
        params.writeToParcel(parcel, 0);
        // The read position must go back to the start before createFromParcel, or reading would
        // begin after the written data.
        parcel.setDataPosition(0);
        NavigationParameters copy = NavigationParameters.CREATOR.createFromParcel(parcel);
        assertEquals(Uri.parse("https://www.amazon.com/gp/buy"), copy.getTargetUri());
        assertEquals("POST", copy.getMethod());
        assertArrayEquals(new byte[] {1, 2}, copy.getPostData());
        assertEquals(Collections.singletonMap("x-h", "v"), copy.getHeaders());
    }

    @Test
    public void loadsAPostAsAPostAndAGetAsAGet() {
        StringBuilder calls = new StringBuilder();
        WebView webView = new WebView(RuntimeEnvironment.getApplication()) {
            @Override
            public void postUrl(String url, byte[] postData) {
                // Records the body's length rather than its bytes, so a one-byte body shows as 1.
                calls.append("POST ").append(url).append(' ').append(postData.length).append(';');
            }

            @Override
            public void loadUrl(String url) {
                calls.append("GET ").append(url).append(';');
            }
        };
        // The builder sets both the method and the body, while get builds a plain GET.
        NavigationParameters.Builder.withUri("https://www.amazon.in/pay").method("POST").post(new byte[] {7}).build()
                .loadInto(webView);
        NavigationParameters.get("https://www.amazon.in/cart").loadInto(webView);
        assertEquals("POST https://www.amazon.in/pay 1;GET https://www.amazon.in/cart;", calls.toString());
        // With every argument null, create still reports GET as the method.
        assertEquals("GET", NavigationParameters.create((Uri) null, null, null, null).getMethod());
    }
}
