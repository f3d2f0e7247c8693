/*
 * Checks that the search webview debug screen saves the endpoint and query typed into it, with
 * surrounding spaces trimmed, then finishes. The helper service must then return those saved
 * values. The helper's implementation is registered first so that the service lookup can find it.
 */
package com.amazon.mshopsearch.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.ViewGroup;
import android.widget.EditText;

import com.amazon.mshopsearch.api.SearchWebviewHelperService;
import com.amazon.platform.service.AppRegistries;
import com.amazon.platform.service.ShopKitProvider;
import com.google.common.collect.ImmutableMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SearchWebviewDebugActivityTest {

    @Test
    public void savedEndpointAndQueryAreTheOnesSearchPagesUse() {
        // The plain Application has no service map of its own, so the interface name is mapped by
        // hand to its implementation's class name.
        AppRegistries.init(ImmutableMap.of("com.amazon.mshopsearch.api.SearchWebviewHelperService",
                "com.amazon.mshopsearch.search.SearchWebviewHelperServiceImpl"));
        // setup() takes the activity through create, start and resume, so its views exist.
        final SearchWebviewDebugActivity activity =
                Robolectric.buildActivity(SearchWebviewDebugActivity.class).setup().get();
        // The first child of the content frame is the screen's layout. Its children are, in order,
        // the endpoint field, the query field and the save button.
        final ViewGroup content = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);

        ((EditText) content.getChildAt(0)).setText(" http://localhost:8080 ");
        ((EditText) content.getChildAt(1)).setText("debug=1");
        // Clicking the button saves both fields and closes the screen.
        content.getChildAt(2).performClick();

        // The screen must finish itself after saving.
        assertTrue(activity.isFinishing());
        final SearchWebviewHelperService service = ShopKitProvider.getService(SearchWebviewHelperService.class);
        // init is called before the getters, so the service reads the values the screen stored.
        service.init(RuntimeEnvironment.getApplication());
        assertEquals("http://localhost:8080", service.getShoppingPortalEndpoint());
        assertEquals("debug=1", service.getQueryString());
    }
}
