package com.amazon.retailsearch.android.ui.results.layout.widget;

/**
 * An enum to define type of the app intents that is supported. 
 *
 */
public enum AppIntentType {
    FILTER_BY_ID("filterById");
    
    private String value;
    
    AppIntentType(String value) {
        this.value = value;
    }
    
    public String getValue() {
        return this.value;
    }
    
    /**
     * Matches case-sensitively against FILTER_BY_ID's value only; any other string, including
     * null, returns null.
     */
    public static AppIntentType fromTypeString(String typeString) {
        // intentType would be null if it doesn't match the enum
        AppIntentType intentType = null; 
        if (FILTER_BY_ID.getValue().equals(typeString)) {
            intentType = FILTER_BY_ID;
        }
        
        return intentType;
    }
}
