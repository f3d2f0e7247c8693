/*
 * Checks that a RetailSearchQuery carrying keywords, store alias, node, ref tag, search method and
 * engagement data survives as an Intent extra written to a Parcel and read back. It also checks
 * how fromUrl, blank keywords and SearchMethod.find treat their input.
 */
package com.amazon.search.resources.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Parcel;

import com.amazon.searchapp.retailsearch.client.SearchMethod;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RetailSearchQueryTest {

    @Test
    public void queryTravelsAsAnIntentExtraWhole() {
        // getKeywords later returns the third argument, "green tea"; the second argument is not
        // checked here.
        final RetailSearchQuery query = new RetailSearchQuery("stripbooks", "tea", "green tea",
                Collections.singletonMap("pos", "2"));
        query.setNode(283155L);
        query.setRefTag("sr_1");
        query.setSearchMethod(SearchMethod.find("Voice"));

        final Intent intent = new Intent().putExtra(RetailSearchQuery.INTENT_EXTRA_KEY, query);
        // The whole Intent is parcelled, so the query goes through its own Parcelable write and
        // read.
        final Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // The parcel is rewound to its start before it is read back.
        parcel.setDataPosition(0);
        final RetailSearchQuery copy = Intent.CREATOR.createFromParcel(parcel)
                .getParcelableExtra(RetailSearchQuery.INTENT_EXTRA_KEY);
        // The parcel is recycled only after the copy has been read out of it.
        parcel.recycle();

        assertEquals("green tea", copy.getKeywords());
        assertEquals("stripbooks", copy.getAlias());
        assertEquals(283155L, copy.getNode());
        assertEquals("sr_1", copy.getRefTag());
        // find matches "Voice" to VOICE, while "typed" below gives null.
        assertEquals(SearchMethod.VOICE, copy.getSearchMethod());
        assertEquals("2", copy.getIssEngagementData().get("pos"));
    }

    @Test
    public void searchUrlGivesKeywordsAndDepartment() {
        // The k parameter becomes the keywords and i becomes the alias, while the full URL is kept
        // as the search URL.
        final RetailSearchQuery fromUrl = RetailSearchQuery.fromUrl("/s?k=socks&i=fashion");
        assertEquals("socks", fromUrl.getKeywords());
        assertEquals("fashion", fromUrl.getAlias());
        assertEquals("/s?k=socks&i=fashion", fromUrl.getSearchUrl());
        // Without a department the search covers all of them, as the scoped searches expect.
        assertEquals("aps", RetailSearchQuery.fromUrl("/s?k=socks").getAlias());
        // An empty URL gives no query at all rather than an empty one.
        assertNull(RetailSearchQuery.fromUrl(""));
        // Keywords of only spaces count as empty.
        assertTrue(new RetailSearchQuery("  ").isEmptyKeywords());
        assertNull(SearchMethod.find("typed"));
    }
}
