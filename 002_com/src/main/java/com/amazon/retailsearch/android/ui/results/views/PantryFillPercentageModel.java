/*
 * Carries the pantry box fill message shown on a pantry search result.
 */
package com.amazon.retailsearch.android.ui.results.views;

import android.text.TextUtils;

import com.amazon.searchapp.retailsearch.model.PantryBoxFill;

public class PantryFillPercentageModel {

    private String mFillPercentageString;

    public String getFillPercentageString() {
        return mFillPercentageString;
    }
    public void setFillPercentageString(String fillPercentageString) {
        mFillPercentageString = fillPercentageString;
    }

    public static class Builder {
        /**
         * Returns a model only when the fill exists, its message is non-empty and productGroup
         * equals "pantry" ignoring case. For example, "PANTRY" passes, while "grocery" gives null
         * and the view hides.
         */
        public PantryFillPercentageModel build(PantryBoxFill pantryBoxFill, String productGroup) {
            PantryFillPercentageModel pantryFillPercentageModel = null;
            if (pantryBoxFill != null && !TextUtils.isEmpty(pantryBoxFill.getMessage())
                    && !TextUtils.isEmpty(productGroup) && "pantry".equalsIgnoreCase(productGroup)) {
                pantryFillPercentageModel = new PantryFillPercentageModel();
                pantryFillPercentageModel.setFillPercentageString(pantryBoxFill.getMessage());
            }
            return pantryFillPercentageModel;
        }
    }
}
