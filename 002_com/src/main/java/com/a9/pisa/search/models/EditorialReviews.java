package com.a9.pisa.search.models;

import com.a9.pisa.product.fields.EditorialReview;

import java.util.List;

/**
 * The editorial reviews of a product's full details.
 */
public class EditorialReviews {
    private List<EditorialReview> editorialReview;

    public List<EditorialReview> getEditorialReview() {
        return editorialReview;
    }
}
