/*
 * Carries one row of the suggestions list as plain values that no method changes after
 * construction. The five-flag constructor builds the action row and leaves every keyword field
 * null, zero or false. The long constructor builds a keyword suggestion and leaves the five flags
 * false. Readers take the values through the getters, and the logging code turns them into
 * engagement data and ref tags.
 */
package com.amazon.mShop.iss.impl.display.data;

import com.amazon.mShop.iss.api.display.widgets.models.ISSWidgetModel;
import com.amazon.mShop.iss.impl.data.SuggestionDataItem.SuggestionType;

/**
 * One row of the suggestions list: the action row (which action icons it shows) or a keyword
 * suggestion with what the logs and the search need of it.
 */
public class SearchSuggestionRow {
    /**
     * Which action icons the row offers. Only the action row sets them, so keyword rows report
     * false for all five.
     */
    private boolean voiceEnabled;
    private boolean snapEnabled;
    private boolean flowEnabled;
    private boolean showBarcodeIconForFlow;
    private boolean barcodeEnabled;

    private String suggestion;
    private String searchAlias;
    private String browseNode;
    private String department;
    private String deleteUrl;
    private String pastSearchId;
    private String query;
    /**
     * Place of the row among its kind, as the ref tag shows it: pos 2 with a9Count 5 gives
     * "iss_a9_2_5". A department suggestion pairs xcatPos with xcatEligibleA9Count instead.
     */
    private int pos;
    private int xcatPos;
    /**
     * A spelling correction adds "_sc" to the ref tag only when a spell-checked query is present.
     * A fallback adds "_fb".
     */
    private boolean spellCorrected;
    private boolean xcat;
    private boolean fallback;
    /**
     * PAST_SEARCHES selects the "ps_" ref tag form ahead of the department check. The logged type
     * is the enum name, or null when unset.
     */
    private SuggestionType suggestionType;
    /**
     * Counts of the whole list, so every row of one response carries the same values. The
     * typed-keywords log reads them, and the response id, from the first row only.
     */
    private int xcatEligibleA9Count;
    private int a9Count;
    private String issResponseId;
    private String sprefix;
    /**
     * A non-null model alone marks a widget row. Neither constructor takes one.
     */
    private ISSWidgetModel widgetModel;

    /**
     * The action row.
     */
    public SearchSuggestionRow(boolean voiceEnabled, boolean snapEnabled, boolean flowEnabled,
                               boolean showBarcodeIconForFlow, boolean barcodeEnabled) {
        this.voiceEnabled = voiceEnabled;
        this.snapEnabled = snapEnabled;
        this.flowEnabled = flowEnabled;
        this.showBarcodeIconForFlow = showBarcodeIconForFlow;
        this.barcodeEnabled = barcodeEnabled;
    }

    /**
     * A keyword suggestion; the counts are those of the whole list it came in.
     */
    public SearchSuggestionRow(String suggestion, String searchAlias, String browseNode, String department,
                               String deleteUrl, String pastSearchId, String query, int pos, int xcatPos,
                               boolean spellCorrected, boolean xcat, boolean fallback, SuggestionType suggestionType,
                               int xcatEligibleA9Count, int a9Count, String issResponseId, String sprefix) {
        this.suggestion = suggestion;
        this.searchAlias = searchAlias;
        this.browseNode = browseNode;
        this.department = department;
        this.deleteUrl = deleteUrl;
        this.pastSearchId = pastSearchId;
        this.query = query;
        this.pos = pos;
        this.xcatPos = xcatPos;
        this.spellCorrected = spellCorrected;
        this.xcat = xcat;
        this.fallback = fallback;
        this.suggestionType = suggestionType;
        this.xcatEligibleA9Count = xcatEligibleA9Count;
        this.a9Count = a9Count;
        this.issResponseId = issResponseId;
        this.sprefix = sprefix;
    }

    public boolean voiceEnabled() {
        return voiceEnabled;
    }

    public boolean hasSnap() {
        return snapEnabled;
    }

    public boolean isFlowEnabled() {
        return flowEnabled;
    }

    public boolean showBarcodeIconForFlow() {
        return showBarcodeIconForFlow;
    }

    public boolean showBarcode() {
        return barcodeEnabled;
    }

    /**
     * @return whether the row stands for a widget, which comes with its model
     */
    public boolean isWidgetSuggestionRow() {
        return widgetModel != null;
    }

    public ISSWidgetModel getWidgetModel() {
        return widgetModel;
    }

    public String getSuggestion() {
        return suggestion;
    }

    public String getSearchAlias() {
        return searchAlias;
    }

    public String getBrowseNode() {
        return browseNode;
    }

    public String getDepartment() {
        return department;
    }

    public String getDeleteUrl() {
        return deleteUrl;
    }

    public String getPastSearchId() {
        return pastSearchId;
    }

    public String getQuery() {
        return query;
    }

    public int getPos() {
        return pos;
    }

    public int getXcatPos() {
        return xcatPos;
    }

    public boolean isSpellCorrected() {
        return spellCorrected;
    }

    public boolean isXcat() {
        return xcat;
    }

    public boolean isFallback() {
        return fallback;
    }

    public SuggestionType getSuggestionType() {
        return suggestionType;
    }

    public int getXcatEligibleA9Count() {
        return xcatEligibleA9Count;
    }

    public int getA9Count() {
        return a9Count;
    }

    public String getIssResponseId() {
        return issResponseId;
    }

    public String getSprefix() {
        return sprefix;
    }
}
