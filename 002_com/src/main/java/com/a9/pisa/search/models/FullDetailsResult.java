package com.a9.pisa.search.models;

import java.util.HashMap;
import java.util.List;

/**
 * The product of a full details lookup: its detail values by name, product group, editorial
 * reviews, description and feature bullets.
 */
public class FullDetailsResult {
    private HashMap<String, String> details;
    private String productGroupId;
    private EditorialReviews editorialReviews;
    private String description;
    private List<String> bulletPointList;

    public HashMap<String, String> getDetails() {
        return details;
    }

    public String getProductGroupId() {
        return productGroupId;
    }

    public EditorialReviews getEditorialReviews() {
        return editorialReviews;
    }

    public String getDescription() {
        return description;
    }

    public List<String> getBulletPointList() {
        return bulletPointList;
    }
}
