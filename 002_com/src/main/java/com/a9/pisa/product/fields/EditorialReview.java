package com.a9.pisa.product.fields;

import java.util.List;

/**
 * One editorial review of a product: where it comes from and its blocks of HTML text.
 */
public class EditorialReview {
    private String source;
    private List<String> content;

    public String getSource() {
        return source;
    }

    public List<String> getContent() {
        return content;
    }
}
