package com.amazon.mShop.categoryBrowse;

/**
 * The category a browse or search page is scoped to: its title, the URL that searches it and its
 * search alias.
 */
public class CategoryMetadata {
    public String title;
    public String searchUrl;
    public String searchAlias;

    public CategoryMetadata(String title, String searchUrl, String searchAlias) {
        this.title = title;
        this.searchUrl = searchUrl;
        this.searchAlias = searchAlias;
    }
}
