/*
 * Holds one suggestion row's data in plain mutable fields. No setter checks its argument, and
 * object setters store the reference they are given. Until a setter runs, each field keeps Java's
 * default: null for objects, 0 for ints, false for booleans. The data provider fills an item and
 * hands it to the list, which reads it through the getters.
 */
package com.amazon.mShop.iss.impl.data;

import com.amazon.mShop.iss.api.display.widgets.models.ISSWidgetItemModel;

import java.util.List;
import java.util.Map;

/**
 * One suggestion as the data provider hands it to the suggestions list.
 */
public class SuggestionDataItem {

    /**
     * The kinds of suggestion. The service's type names are these constants' names, except
     * KEYWORD, which the list shows as A9_SUGGESTION.
     */
    public enum SuggestionType {
        /**
         * An item whose type is KEYWORD is shown as A9_SUGGESTION, as the comment above says.
         */
        KEYWORD,
        A9_SUGGESTION,
        PAST_SEARCHES,
        MERGED,
        WIDGET
    }

    private String query;
    private String suggestion;
    /**
     * Null until set; code that switches on it must handle an item with no type.
     */
    private SuggestionType suggestionType;
    /**
     * A 0 here looks the same as a position that was never set, because ints start at 0.
     */
    private int pos;
    /**
     * Same as pos: an unset value reads as 0, so a zero can't be told from a missing one.
     */
    private int xcatPos;
    /**
     * All three booleans start false, so an item with no such setter calls reads as not spell
     * corrected, not a fallback and not cross-category.
     */
    private boolean spellCorrected;
    private boolean fallback;
    private boolean xcat;
    private String issResponseId;
    private String sprefix;
    private String browseNode;
    private String searchAlias;
    private String departmentName;
    private String deleteURL;
    private String type;
    private String id;
    private String widgetId;
    private String strategyId;
    private String refTag;
    private String template;
    /**
     * Stored as given, so later changes the caller makes to its map show through here.
     */
    private Map<String, String> metadata;
    private String keyword;
    private int keywordSourcePosition;
    /**
     * The list reference is kept as given, not copied.
     */
    private List<ISSWidgetItemModel> widgetItems;

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public String getSuggestion() {
        return suggestion;
    }

    public void setSuggestion(String suggestion) {
        this.suggestion = suggestion;
    }

    public SuggestionType getSuggestionType() {
        return suggestionType;
    }

    public void setSuggestionType(SuggestionType suggestionType) {
        this.suggestionType = suggestionType;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public int getXcatPos() {
        return xcatPos;
    }

    public void setXcatPos(int xcatPos) {
        this.xcatPos = xcatPos;
    }

    public boolean isSpellCorrected() {
        return spellCorrected;
    }

    public void setSpellCorrected(boolean spellCorrected) {
        this.spellCorrected = spellCorrected;
    }

    /**
     * The getter and setter names differ here (isFallbackValue, setFallback), so search for both
     * when renaming this field.
     */
    public boolean isFallbackValue() {
        return fallback;
    }

    public void setFallback(boolean fallback) {
        this.fallback = fallback;
    }

    /**
     * Same naming split as fallback: isXcatValue reads what setXcat writes.
     */
    public boolean isXcatValue() {
        return xcat;
    }

    public void setXcat(boolean xcat) {
        this.xcat = xcat;
    }

    public String getIssResponseId() {
        return issResponseId;
    }

    public void setIssResponseId(String issResponseId) {
        this.issResponseId = issResponseId;
    }

    public String getSprefix() {
        return sprefix;
    }

    public void setSprefix(String sprefix) {
        this.sprefix = sprefix;
    }

    public String getBrowseNode() {
        return browseNode;
    }

    public void setBrowseNode(String browseNode) {
        this.browseNode = browseNode;
    }

    public String getSearchAlias() {
        return searchAlias;
    }

    public void setSearchAlias(String searchAlias) {
        this.searchAlias = searchAlias;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getDeleteURL() {
        return deleteURL;
    }

    public void setDeleteURL(String deleteURL) {
        this.deleteURL = deleteURL;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * @return the suggestion's id: a past search's id, or a widget's id
     */
    public String getSuggestionId() {
        // Reads the field that setId writes; there is no getId, and widgetId is a separate field.
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setWidgetId(String widgetId) {
        this.widgetId = widgetId;
    }

    public void setStrategyId(String strategyId) {
        this.strategyId = strategyId;
    }

    public void setRefTag(String refTag) {
        this.refTag = refTag;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public void setMetadata(Map<String, String> metadata) {
        this.metadata = metadata;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setKeywordSourcePosition(int keywordSourcePosition) {
        this.keywordSourcePosition = keywordSourcePosition;
    }

    public void setWidgetItems(List<ISSWidgetItemModel> widgetItems) {
        this.widgetItems = widgetItems;
    }
}
