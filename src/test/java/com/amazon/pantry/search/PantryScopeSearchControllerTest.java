/*
 * Checks how the pantry utilities service scopes searches by the previous one. After a pantry
 * search, a following all-products search is rewritten to the pantry alias. Once the previous
 * search is cleared, the same query keeps its own alias.
 */
package com.amazon.pantry.search;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.amazon.pantry.PantryUtilsServiceImpl;
import com.amazon.search.resources.query.RetailSearchQuery;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PantryScopeSearchControllerTest {

    @After
    public void tearDown() {
        // The controller is a single shared instance, so the previous search is cleared after each
        // test.
        PantryScopeSearchController.getInstance().clearPreviousSearch();
    }

    @Test
    public void allProductsSearchAfterPantrySearchStaysInPantry() {
        PantryUtilsServiceImpl service = new PantryUtilsServiceImpl();
        // The query is changed in place, so the test keeps the reference and reads its alias
        // afterwards.
        RetailSearchQuery next = new RetailSearchQuery("aps", "rice");

        // Records the pantry search as the previous one.
        service.sendPreviousSearchInfo(new Intent(), new RetailSearchQuery("pantry", "pasta"));
        service.sendPreviousSearchInfo(new Intent(), next);
        // "aps" became "pantry" because the previous search was a pantry search.
        assertEquals("pantry", next.getAlias());

        // Clearing removes the pantry scope, so the next query has no previous search to follow.
        PantryScopeSearchController.getInstance().clearPreviousSearch();
        RetailSearchQuery unscoped = new RetailSearchQuery("aps", "rice");
        service.sendPreviousSearchInfo(new Intent(), unscoped);
        // With no previous search, the alias "aps" is left unchanged.
        assertEquals("aps", unscoped.getAlias());
    }
}
