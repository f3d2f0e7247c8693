/*
 * Holds one entry of the completion service's JSON answer. The shared mapper of
 * AbstractServiceCall fills its private fields directly and leaves any key the answer lacks at
 * null or 0.
 */
package com.amazon.searchapp.retailsearch.model;

import java.util.List;
import java.util.Map;

/**
 * One suggestion of the completion service: a keyword, a past search or a widget.
 */
public class Suggestion {
    private String suggestion;
    private String suggestionType;
    /**
     * An int, not a boolean, so an answer without this key reads as 0, not corrected.
     */
    private int spellCorrected;
    /**
     * Unlike the list in SearchSuggestions, no list or map here starts empty, so a key the answer
     * lacks leaves it null.
     */
    private List<String> source;
    private List<SuggestionDepartment> departments;
    /**
     * Given to SearchSuggestionsV2Client.deleteSuggestions, which puts the service address in
     * front when this value has no scheme.
     */
    private String deleteUrl;
    private String id;
    private String widgetId;
    private String strategyId;
    private String refTag;
    private String template;
    private Map<String, String> metadata;
    private String keyword;
    /**
     * Defaults to 0 when absent, which cannot be told apart from a real position 0.
     */
    private int keywordSourcePosition;
    private List<SuggestionWidgetItem> widgetItems;

    public String getSuggestion() {
        return suggestion;
    }

    public String getSuggestionType() {
        return suggestionType;
    }

    /**
     * @return 1 when the service corrected the spelling of the prefix
     */
    public int getSpellCorrected() {
        return spellCorrected;
    }

    public List<String> getSource() {
        return source;
    }

    public List<SuggestionDepartment> getDepartments() {
        return departments;
    }

    public String getDeleteUrl() {
        return deleteUrl;
    }

    public String getId() {
        return id;
    }

    public String getWidgetId() {
        return widgetId;
    }

    public String getStrategyId() {
        return strategyId;
    }

    public String getRefTag() {
        return refTag;
    }

    public String getTemplate() {
        return template;
    }

    public Map<String, String> getMetadata() {
        return metadata;
    }

    public String getKeyword() {
        return keyword;
    }

    public int getKeywordSourcePosition() {
        return keywordSourcePosition;
    }

    public List<SuggestionWidgetItem> getWidgetItems() {
        return widgetItems;
    }
}
