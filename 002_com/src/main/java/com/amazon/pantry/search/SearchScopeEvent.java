package com.amazon.pantry.search;

/**
 * Class to contain the different pieces of a payload sent from a Pantry page on MASH
 * that wants to perform search scoping.
 * When handling the result intent, we always want to override the intent category properties with
 * the ones relevant to the scope that was selected.
 */
public class SearchScopeEvent {
    /**
     * Setters may store null. Each getter replaces null with "" and keeps it, so getters never
     * return null.
     */
    private String url;
    private String scope;
    private String categoryName;
    private String searchUrl;

    public SearchScopeEvent(String alias, String categoryName, String searchUrl, String pageUrl) {
        // The alias is stored as the scope. The controller sends it as the CATEGORY_ALIAS extra.
        setScope(alias);
        setCategoryName(categoryName);
        setSearchUrl(searchUrl);
        setUrl(pageUrl);
    }

    public String getUrl() {
        if (url == null) {
            url = "";
        }
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getScope() {
        if (scope == null) {
            scope = "";
        }
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String getCategoryName() {
        if (categoryName == null) {
            categoryName = "";
        }
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getSearchUrl() {
        if (searchUrl == null) {
            searchUrl = "";
        }
        return searchUrl;
    }


    public void setSearchUrl(String searchUrl) {
        this.searchUrl = searchUrl;
    }

    public String toString() {
        // This goes through the getters, so it prints null fields as empty strings and replaces
        // them with "".
        return "URL: " + getUrl() + " Scope: " + getScope()
                + " Category Name: " + getCategoryName() + " Search URL: " + getSearchUrl();
    }
}
