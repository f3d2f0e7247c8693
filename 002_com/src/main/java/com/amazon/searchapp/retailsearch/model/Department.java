package com.amazon.searchapp.retailsearch.model;

import java.util.List;

/**
 * The department refinements of a result: the departments above and including the result's own,
 * widest first, and the categories within it.
 */
public class Department {
    private List<RefinementLink> ancestry;
    private List<RefinementLink> categories;

    public List<RefinementLink> getAncestry() {
        return ancestry;
    }

    public List<RefinementLink> getCategories() {
        return categories;
    }
}
