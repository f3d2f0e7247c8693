/*
 * Turns a suggestion service response into display items for the search box and forwards deletions
 * of past searches. getSuggestions picks the event from the typed text and asks the injected data
 * client. It then walks the response in order and maps each suggestion's type, widget fields,
 * ranking positions, response ID and department target onto a SuggestionDataItem. Suggestions with
 * an unrecognised type or an unusable department are dropped before they take a position, so
 * positions stay contiguous. The client ID is fixed at construction and passed with every request.
 */
package com.amazon.mShop.iss.impl.data;

import android.content.Context;
import android.text.TextUtils;

import com.amazon.mShop.iss.api.display.widgets.models.ISSWidgetItemModel;
import com.amazon.mShop.iss.impl.R;
import com.amazon.mShop.iss.impl.dagger.SearchSuggestionsComponentProvider;
import com.amazon.mShop.iss.impl.data.SuggestionDataItem.SuggestionType;
import com.amazon.mShop.iss.impl.data.api.SearchSuggestionsDataClient;
import com.amazon.mShop.iss.impl.data.api.SearchSuggestionsDataProvider;
import com.amazon.platform.extension.weblab.Weblabs;
import com.amazon.searchapp.retailsearch.client.suggestions.Event;
import com.amazon.searchapp.retailsearch.model.SearchSuggestions;
import com.amazon.searchapp.retailsearch.model.Suggestion;
import com.amazon.searchapp.retailsearch.model.SuggestionDepartment;
import com.amazon.searchapp.retailsearch.model.SuggestionWidgetItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;

public class SearchSuggestionsDataProviderImpl implements SearchSuggestionsDataProvider {
    /**
     * Stays null with the no-arg constructor or a null context; otherwise it is set to "unknown".
     */
    private String clientID;
    @Inject
    SearchSuggestionsDataClient searchSuggestionsDataClient;

    public SearchSuggestionsDataProviderImpl(Context context) {
        // Delegating first makes injection run before the client ID is assigned.
        this();
        if (context != null) {
            this.clientID = "unknown";
        }
    }

    public SearchSuggestionsDataProviderImpl() {
        SearchSuggestionsComponentProvider.get().getComponent().inject(this);
    }

    @Override
    public List<SuggestionDataItem> getSuggestions(String searchAlias, String currentSearchText) {
        // Null or empty text means the box has just gained focus; any text means a key press.
        return getSearchSuggestions(currentSearchText, searchAlias, !TextUtils.isEmpty(currentSearchText) ? Event.ON_KEY_PRESS : Event.ON_FOCUS);
    }

    private List<SuggestionDataItem> getSearchSuggestions(String currentSearchText, String searchAlias, Event event) {
        SearchSuggestions suggestions = this.searchSuggestionsDataClient.getSearchSuggestions(this.clientID, currentSearchText, searchAlias, event);
        // A null response or an empty list yields a new empty mutable list, never null.
        if (suggestions == null || suggestions.getSuggestions().isEmpty()) {
            return new ArrayList();
        }
        List<SuggestionDataItem> list = new ArrayList(suggestions.getSuggestions().size());
        Iterator iterator = suggestions.getSuggestions().iterator();
        // pos ranks every kept suggestion from 1, and xcatPos ranks only keyword suggestions that
        // carry a department; e.g. kept KEYWORD without department, KEYWORD with, KEYWORD with get
        // pos 1, 2, 3 and xcatPos none, 1, 2.
        int pos = 1;
        int xcatPos = 1;
        while (iterator.hasNext()) {
            Suggestion suggestion = (Suggestion) iterator.next();
            // The service flags spell correction as the integer 1; any other value counts as not
            // corrected.
            boolean spellCorrected = suggestion.getSpellCorrected() == 1;
            boolean isFallbackSuggestion = SearchSuggestionsDataProviderImpl.isFallbackSuggestion(suggestion.getSource());
            SuggestionDataItem suggestionDataItem = new SuggestionDataItem();
            suggestionDataItem.setQuery(currentSearchText);
            suggestionDataItem.setSuggestion(suggestion.getSuggestion());
            // KEYWORD is shown as A9_SUGGESTION. Any other type is matched to a SuggestionType
            // constant name ignoring case; an unknown or null type skips this suggestion only.
            if (SuggestionType.KEYWORD.name().equalsIgnoreCase(suggestion.getSuggestionType())) {
                suggestionDataItem.setSuggestionType(SuggestionType.A9_SUGGESTION);
            } else {
                for (SuggestionType type : SuggestionType.values()) {
                    if (type.name().equalsIgnoreCase(suggestion.getSuggestionType())) {
                        suggestionDataItem.setSuggestionType(type);
                    }
                }
                if (suggestionDataItem.getSuggestionType() == null) {
                    continue;
                }
            }
            // Only widget suggestions get the V2 fields.
            if (SuggestionType.WIDGET.name().equalsIgnoreCase(suggestion.getSuggestionType())) {
                setV2Fields(suggestionDataItem, suggestion);
            }
            suggestionDataItem.setPos(pos);
            suggestionDataItem.setSpellCorrected(spellCorrected);
            suggestionDataItem.setFallback(isFallbackSuggestion);
            // The response ID is copied only when non-empty; otherwise the item's field is not
            // set.
            if (!TextUtils.isEmpty(suggestions.getResponseId())) {
                suggestionDataItem.setIssResponseId(suggestions.getResponseId());
            }
            // Joins text and alias with a comma, e.g. "sho" and "aps" give "sho,aps"; set only
            // when both are non-empty.
            if (!TextUtils.isEmpty(currentSearchText) && !TextUtils.isEmpty(searchAlias)) {
                suggestionDataItem.setSprefix(currentSearchText + "," + searchAlias);
            }
            if (suggestion.getDepartments() == null || suggestion.getDepartments().isEmpty()) {
                suggestionDataItem.setXcat(false);
            } else {
                // Only the first department is used; any others are ignored.
                SuggestionDepartment suggestionDepartments = (SuggestionDepartment) suggestion.getDepartments().get(0);
                // Suggestions without a department target, or with a browse node in the control treatment, are dropped
                if ((TextUtils.isEmpty(suggestionDepartments.getAlias()) && TextUtils.isEmpty(suggestionDepartments.getBrowseNode()))
                        || (!TextUtils.isEmpty(suggestionDepartments.getBrowseNode()) && "C".equals(Weblabs.getWeblab(R.id.BROWSE_NODES_IN_ISS).triggerAndGetTreatment()))) {
                    continue;
                }
                // Keyword suggestions with a department become cross-category items with their own
                // xcat rank. Other types do not set xcat, but they carry the delete URL that
                // deletePastSearches later needs.
                if (SuggestionType.KEYWORD.name().equalsIgnoreCase(suggestion.getSuggestionType())) {
                    suggestionDataItem.setXcat(true);
                    suggestionDataItem.setXcatPos(xcatPos);
                    suggestionDataItem.setBrowseNode(suggestionDepartments.getBrowseNode());
                    suggestionDataItem.setSearchAlias(suggestionDepartments.getAlias());
                    suggestionDataItem.setDepartmentName(suggestionDepartments.getName());
                    xcatPos++;
                } else {
                    suggestionDataItem.setDeleteURL(suggestion.getDeleteUrl());
                    suggestionDataItem.setBrowseNode(suggestionDepartments.getBrowseNode());
                    suggestionDataItem.setSearchAlias(suggestionDepartments.getAlias());
                    suggestionDataItem.setDepartmentName(suggestionDepartments.getName());
                }
            }
            pos++;
            list.add(suggestionDataItem);
        }
        return list;
    }

    /**
     * True when any source tag equals "fb"; a null list or no match gives false.
     */
    private static boolean isFallbackSuggestion(List<String> sourceList) {
        if (sourceList != null) {
            for (String source : sourceList) {
                if ("fb".equals(source)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean deletePastSearches(String currentSearchText, String url) {
        // An empty or null URL returns false without a network call; otherwise the data client's
        // result is returned.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return this.searchSuggestionsDataClient.deleteRecentSearch(url);
    }

    /**
     * Null arguments are ignored; widget suggestions take the widget ID as the item ID, and other
     * types take the suggestion ID.
     */
    private void setV2Fields(SuggestionDataItem suggestionDataItem, Suggestion suggestion) {
        if (suggestionDataItem != null && suggestion != null) {
            suggestionDataItem.setType(suggestion.getSuggestionType());
            if (SuggestionType.WIDGET.name().equalsIgnoreCase(suggestion.getSuggestionType())) {
                suggestionDataItem.setId(suggestion.getWidgetId());
            } else {
                suggestionDataItem.setId(suggestion.getId());
            }
            suggestionDataItem.setWidgetId(suggestion.getWidgetId());
            suggestionDataItem.setStrategyId(suggestion.getStrategyId());
            suggestionDataItem.setRefTag(suggestion.getRefTag());
            suggestionDataItem.setTemplate(suggestion.getTemplate());
            suggestionDataItem.setMetadata(suggestion.getMetadata());
            suggestionDataItem.setKeyword(suggestion.getKeyword());
            suggestionDataItem.setKeywordSourcePosition(suggestion.getKeywordSourcePosition());
            List widgetItems = suggestion.getWidgetItems();
            // Each widget item maps in order to an ISSWidgetItemModel; a null list leaves the
            // item's widget items unset.
            if (widgetItems != null) {
                List<ISSWidgetItemModel> arrayList = new ArrayList();
                Iterator it = widgetItems.iterator();
                while (it.hasNext()) {
                    SuggestionWidgetItem suggestionWidgetItem = (SuggestionWidgetItem) it.next();
                    arrayList.add(new ISSWidgetItemModel(suggestionWidgetItem.getId(), suggestionWidgetItem.getType(), suggestionWidgetItem.getMetadata()));
                }
                suggestionDataItem.setWidgetItems(arrayList);
            }
        }
    }
}
