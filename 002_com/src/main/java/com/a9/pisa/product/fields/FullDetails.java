package com.a9.pisa.product.fields;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * The full details of a product, ready to show: labelled detail rows, and description sections
 * (title and text) in display order.
 */
public class FullDetails {
    private final List<Pair<String, String>> detailsList = new ArrayList<Pair<String, String>>();
    private List<Pair<String, String>> desc;

    /**
     * @return the live list of detail rows; rows added to it belong to these details
     */
    public List<Pair<String, String>> getDetailsList() {
        return detailsList;
    }

    public void setDesc(List<Pair<String, String>> desc) {
        this.desc = desc;
    }
}
