/*
 * Holds a category's title, search URL and search alias in public fields, which only the
 * three-argument constructor fills.
 */
package com.amazon.mshopsearch.api;

public class CategoryMetadataMigration {
    public String title = null;
    public String searchUrl = null;
    public String searchAlias = null;

    private CategoryMetadataMigration() {

    }

    public CategoryMetadataMigration(String title, String searchUrl, String searchAlias) {
        this.title = title;
        this.searchUrl = searchUrl;
        this.searchAlias = searchAlias;
    }
}
