/*
 * Parses a fixed JSON answer with Jackson into SearchSuggestions and feeds it to
 * SearchSuggestionsDataProviderImpl through a stub data client. Each returned item's position,
 * text and type is recorded. An entry with an unknown or absent type is dropped, a lowercase type
 * still maps, and positions are numbered over the kept items only.
 */
package com.amazon.mShop.iss.impl.data;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.amazon.mShop.iss.impl.data.api.SearchSuggestionsDataClient;
import com.amazon.searchapp.retailsearch.client.suggestions.Event;
import com.amazon.searchapp.retailsearch.model.SearchSuggestions;
import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The suggestions list reads the service's answer item by item: a type in other case is still
 * known, and an unknown one drops only its own suggestion.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SearchSuggestionsDataProviderImplTest {

    @Test
    public void anUnknownOrLowercaseTypeDoesNotLoseTheOtherSuggestions() throws Exception {
        // Field visibility lets Jackson fill SearchSuggestions through its fields without setters.
        // The five entries are KEYWORD, lowercase past_searches, unknown NEW_KIND, one with no
        // type, and KEYWORD again.
        final SearchSuggestions answer = new ObjectMapper().setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY)
                .readValue("{\"suggestions\":[{\"suggestion\":\"shoes\",\"suggestionType\":\"KEYWORD\"},"
                        + "{\"suggestion\":\"boots\",\"suggestionType\":\"past_searches\"},"
                        + "{\"suggestion\":\"odd\",\"suggestionType\":\"NEW_KIND\"},{\"suggestion\":\"odd\"},"
                        + "{\"suggestion\":\"socks\",\"suggestionType\":\"KEYWORD\"}]}", SearchSuggestions.class);
        final SearchSuggestionsDataProviderImpl provider = new SearchSuggestionsDataProviderImpl();
        // The data client field is set directly, so getSuggestions reads this stub; it ignores its
        // arguments and deleteRecentSearch always reports false.
        provider.searchSuggestionsDataClient = new SearchSuggestionsDataClient() {
            @Override
            public SearchSuggestions getSearchSuggestions(String clientID, String query, String searchAlias, Event event) {
                return answer;
            }

            @Override
            public boolean deleteRecentSearch(String deleteUrl) {
                return false;
            }
        };

        final List<String> shown = new ArrayList<>();
        for (SuggestionDataItem item : provider.getSuggestions("aps", "s")) {
            shown.add(item.getPos() + " " + item.getSuggestion() + " " + item.getSuggestionType());
        }
        // Positions run 1, 2, 3 over the kept items, so the two dropped entries leave no gap;
        // KEYWORD maps to A9_SUGGESTION and past_searches to PAST_SEARCHES.
        assertEquals(List.of("1 shoes A9_SUGGESTION", "2 boots PAST_SEARCHES", "3 socks A9_SUGGESTION"), shown);
    }
}
