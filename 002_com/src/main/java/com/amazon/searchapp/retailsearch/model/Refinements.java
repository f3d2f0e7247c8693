package com.amazon.searchapp.retailsearch.model;

/**
 * The ways a search result can be narrowed; the app reads its departments.
 */
public class Refinements {
    private Department departments;

    public Department getDepartments() {
        return departments;
    }
}
