/*
 * Shows the pantry fill message as plain text, or hides itself when no model was built.
 */
package com.amazon.retailsearch.android.ui.results.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.amazon.retailsearch.android.ui.results.ResultLayoutType;

public class PantryFillPercentageView extends TextView implements RetailSearchResultView<PantryFillPercentageModel> {

    public PantryFillPercentageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void buildView(PantryFillPercentageModel pantryFillPercentageModel, ResultLayoutType resultLayoutType) {
        // The builder returns null for non-pantry or message-less items; GONE also removes the
        // view from the layout space.
        if (pantryFillPercentageModel == null) {
            setVisibility(GONE);
            return;
        }
        setText(pantryFillPercentageModel.getFillPercentageString());
        setVisibility(VISIBLE);
    }
}
