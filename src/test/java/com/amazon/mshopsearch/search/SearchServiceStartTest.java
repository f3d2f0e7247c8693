package com.amazon.mshopsearch.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.amazon.mShop.MShopApplication;
import com.amazon.mShop.FirstScreen;
import com.amazon.mShop.navigation.MainActivity;
import com.amazon.mShop.util.ActivityUtils;
import com.amazon.mshopsearch.api.SearchIntentBuilder;
import com.amazon.mshopsearch.api.SearchService;
import com.amazon.platform.navigation.api.state.NavigationOrigin;
import com.amazon.platform.service.ShopKitProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The program's search service, asked for by the screens once the program has started: a search
 * from the first screen starts (the web results page of its query goes on the navigation's stack)
 * and is kept as the marketplace's previous search.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MShopApplication.class)
public class SearchServiceStartTest {

    @Test
    public void aSearchFromTheFirstScreenStartsAndIsKeptAsThePreviousSearch() {
        final Application app = RuntimeEnvironment.getApplication();
        FirstScreen.start();
        final MainActivity activity = FirstScreen.activity(MainActivity.class);
        final SearchService service = ShopKitProvider.getService(SearchService.class);

        final Intent search = service.buildSearchIntent(new SearchIntentBuilder(activity).query("red shoes"));
        assertTrue(ActivityUtils.startSearchActivity(activity, search, new NavigationOrigin(getClass())));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("red shoes", service.getPreviousSearchTerm());
    }
}
