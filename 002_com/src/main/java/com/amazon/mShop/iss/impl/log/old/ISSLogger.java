package com.amazon.mShop.iss.impl.log.old;

import android.text.TextUtils;

import com.amazon.mShop.iss.impl.dagger.SearchSuggestionsComponentProvider;
import com.amazon.mShop.iss.impl.data.SuggestionDataItem.SuggestionType;
import com.amazon.mShop.iss.impl.display.data.SearchSuggestionRow;
import com.amazon.mShop.iss.impl.log.old.api.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * How the customer used the suggestions: the engagement data a query carries, its ref tags, and
 * the logging of that data once the query is run.
 */
public class ISSLogger {
    static final String KEY_REQUEST_ID = "requestId";
    static final String KEY_KEYWORDS = "keywords";
    static final String KEY_CONTEXT_ALIAS = "contextAlias";
    static final String KEY_QUERY_ALIAS = "queryAlias";
    static final String KEY_SUGGESTION = "suggestion";
    static final String KEY_TYPE = "suggestionType";
    static final String KEY_POSITION = "position";
    static final String KEY_SHOWN = "shownCount";
    static final String KEY_A9_COUNT = "a9Count";
    static final String KEY_RESPONSE_ID = "issResponseId";

    private static final String REF_TAG_PREFIX = "iss_";

    @Inject
    Logger logger;

    private final Map<String, String> logData;

    public ISSLogger(Map<String, String> logData) {
        SearchSuggestionsComponentProvider.get().getComponent().inject(this);
        this.logData = new HashMap<>(logData);
    }

    /**
     * Names the stage at which the data is logged.
     */
    public void setRequestId(String requestId) {
        logData.put(KEY_REQUEST_ID, requestId);
    }

    /**
     * Logs the engagement data.
     */
    @SuppressWarnings("unchecked")
    public void submitLog() {
        logger.searchSuggestionsEngagment(logData);
    }

    /**
     * @return the engagement data of a selected suggestion
     */
    public static Map<String, String> createLogData(SearchSuggestionRow row, String contextAlias, String queryAlias,
                                                    String suggestion, String spellCheckedQuery) {
        final Map<String, String> data = new HashMap<>();
        data.put(KEY_KEYWORDS, spellCheckedQuery);
        data.put(KEY_CONTEXT_ALIAS, contextAlias);
        data.put(KEY_QUERY_ALIAS, queryAlias);
        data.put(KEY_SUGGESTION, suggestion);
        data.put(KEY_TYPE, row.getSuggestionType() == null ? null : row.getSuggestionType().name());
        data.put(KEY_POSITION, String.valueOf(row.getPos()));
        data.put(KEY_A9_COUNT, String.valueOf(row.getA9Count()));
        data.put(KEY_RESPONSE_ID, row.getIssResponseId());
        return data;
    }

    /**
     * @return the engagement data of typed keywords, with the suggestions that were shown for them
     */
    public static Map<String, String> createLogData(List<SearchSuggestionRow> rows, String contextAlias, String keywords) {
        final Map<String, String> data = new HashMap<>();
        data.put(KEY_KEYWORDS, keywords);
        data.put(KEY_CONTEXT_ALIAS, contextAlias);
        data.put(KEY_SHOWN, String.valueOf(rows.size()));
        if (!rows.isEmpty()) {
            data.put(KEY_A9_COUNT, String.valueOf(rows.get(0).getA9Count()));
            data.put(KEY_RESPONSE_ID, rows.get(0).getIssResponseId());
        }
        return data;
    }

    /**
     * The ref tag of a selected suggestion: its kind, its place among its kind and the size of
     * its kind, as in "iss_a9_2_5" for the second of five keyword suggestions, or "iss_xcat_1_2"
     * for the first of two department suggestions. "_sc" marks a spelling correction and "_fb" a
     * fallback suggestion.
     */
    public static String computeSelectRefTag(List<SearchSuggestionRow> rows, int position, String spellCheckedQuery) {
        final SearchSuggestionRow row = rows.get(position);
        final StringBuilder refTag = new StringBuilder(REF_TAG_PREFIX);
        if (row.getSuggestionType() == SuggestionType.PAST_SEARCHES) {
            refTag.append("ps_").append(row.getPos());
        } else if (row.isXcat()) {
            refTag.append("xcat_").append(row.getXcatPos()).append('_').append(row.getXcatEligibleA9Count());
        } else {
            refTag.append("a9_").append(row.getPos()).append('_').append(row.getA9Count());
        }
        if (row.isSpellCorrected() && !TextUtils.isEmpty(spellCheckedQuery)) {
            refTag.append("_sc");
        }
        if (row.isFallback()) {
            refTag.append("_fb");
        }
        return refTag.toString();
    }

    /**
     * The ref tag of keywords submitted from the search box: "iss_sub_match_N" when they are the
     * N-th suggestion shown, "iss_sub_N" with the number of suggestions shown otherwise, and
     * "iss_sub_none" when none were shown.
     */
    public static String computeSubmitQueryRefTag(List<SearchSuggestionRow> rows, String keywords) {
        if (rows == null || rows.isEmpty()) {
            return REF_TAG_PREFIX + "sub_none";
        }
        final String typed = keywords == null ? "" : keywords.trim();
        for (SearchSuggestionRow row : rows) {
            if (typed.equalsIgnoreCase(row.getSuggestion())) {
                return REF_TAG_PREFIX + "sub_match_" + row.getPos();
            }
        }
        return REF_TAG_PREFIX + "sub_" + rows.size();
    }
}
