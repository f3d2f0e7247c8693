/*
 * Drives the search entry in two ways and checks that a query sent with the keyboard's go key
 * reaches the results. On the web search screen, opened with SHOW_SEARCH_ENTRY_VIEW, a padded
 * query ends up trimmed in the k parameter of the results URL that the screen stores in its own
 * intent. From the home's search icon, the SSNAP search screen ignores a blank query and launches
 * its "search" feature fragment with the query as the keywords option. Both paths record the query
 * as the previous search term.
 */
package com.amazon.mShop.searchentry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.amazon.mShop.MShopApplication;
import com.amazon.mShop.FirstScreen;
import com.amazon.mShop.navigation.MainActivity;
import com.amazon.mShop.search.MShopWebSearchActivity;
import com.amazon.mShop.search.SearchActivityUtils;
import com.amazon.mShop.search.SearchResultsContainer;
import com.amazon.mShop.search.SearchSsnapActivity;
import com.amazon.mShop.searchentry.api.display.SearchEntry;
import com.amazon.mShop.searchentry.impl.R;
import com.amazon.mShop.sso.SigninPromptMigrationActivity;
import com.amazon.mobile.mash.constants.WebConstants;
import com.amazon.mobile.ssnap.SsnapFragmentImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The search entry, opened on the web search screen once the program has started, and from the
 * home's search icon on the search screen: a query typed into its box and sent with the keyboard's
 * go key opens the search results page for that query.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MShopApplication.class)
public class SearchEntryStartTest {

    @Test
    public void aQueryTypedInTheSearchEntryOpensTheResultsPageForIt() {
        final Application app = RuntimeEnvironment.getApplication();
        FirstScreen.start();

        final Intent entry = new Intent(app, MShopWebSearchActivity.class).putExtra("SHOW_SEARCH_ENTRY_VIEW", true);
        final MShopWebSearchActivity activity =
                Robolectric.buildActivity(MShopWebSearchActivity.class, entry).setup().get();
        // The extra makes the screen open on the search entry view rather than on results.
        assertTrue(activity.getCurrentView() instanceof SearchEntry);

        final TextView box = activity.getCurrentView().findViewById(R.id.rs_search_src_text);
        // Leading and trailing spaces are added on purpose; the checks below expect "running
        // shoes" with them trimmed.
        box.setText("  running shoes ");
        box.onEditorAction(EditorInfo.IME_ACTION_GO);
        // Runs the work posted to the main looper, so the results are in place before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        // The results URL is read back from the search screen's own intent, under the key
        // WebConstants supplies for the web view URL.
        final Uri results = Uri.parse(activity.getIntent().getStringExtra(WebConstants.getWebViewUrlKey()));
        assertEquals("running shoes", results.getQueryParameter("k"));
        assertEquals("running shoes", SearchActivityUtils.getPreviousSearchTerm());
        assertFalse(activity.getCurrentView() instanceof SearchEntry);
    }

    @Test
    public void theHomesSearchIconOpensTheEntryWhoseQueryOpensTheResultsForIt() {
        final Application app = FirstScreen.start();
        // Follows a user from the first screen: skip the sign-in prompt, bring the home to the
        // front, and tap its search icon.
        FirstScreen.activity(SigninPromptMigrationActivity.class).findViewById(R.id.skip_sign_in_button).performClick();
        FirstScreen.toFront(MainActivity.class);
        FirstScreen.activity(MainActivity.class).findViewById(R.id.chrome_action_bar_search_enabled).performClick();
        FirstScreen.openStarted(app);

        final SearchSsnapActivity search = FirstScreen.activity(SearchSsnapActivity.class);
        assertTrue(search.getCurrentView() instanceof SearchEntry);
        final TextView box = search.getCurrentView().findViewById(R.id.rs_search_src_text);

        // A blank query is no search: the box is cleared and the entry stays.
        box.setText("  ");
        box.onEditorAction(EditorInfo.IME_ACTION_GO);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", box.getText().toString());
        assertTrue(search.getCurrentView() instanceof SearchEntry);
        // The fragment container stays empty, so no results feature was launched for the blank
        // query.
        assertNull(search.getSupportFragmentManager().findFragmentById(R.id.fragment_container));

        // The results page is the search's SSNAP feature, launched for the query.
        box.setText("running shoes");
        box.onEditorAction(EditorInfo.IME_ACTION_GO);
        shadowOf(Looper.getMainLooper()).idle();
        // The current view becomes the results container; the fragment's launch options carry the
        // query under "keywords".
        assertTrue(search.getCurrentView() instanceof SearchResultsContainer);
        final SsnapFragmentImpl results =
                (SsnapFragmentImpl) search.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertEquals("search", results.getLaunchFeatureName());
        assertEquals("running shoes", results.getLaunchOptions().getString("keywords"));
        assertEquals("running shoes", SearchActivityUtils.getPreviousSearchTerm());
    }
}
