/*
 * Shows a search result count label inside a frame, and hides itself when the metadata has no
 * results or no label. Construction inflates one of two layouts, chosen by two feature treatments,
 * and caches the inner text view. build fills that text view and sets the visibility. The
 * overridden setVisibility keeps the frame and the inner text view in the same state.
 */
package com.amazon.retailsearch.android.ui.results.layout.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amazon.retailsearch.R;
import com.amazon.retailsearch.android.ui.listadapter.ModelView;
import com.amazon.retailsearch.experiment.SearchFeature;
import com.amazon.searchapp.retailsearch.model.ResultsMetadata;

public class ResultsCountView extends FrameLayout implements ModelView<ResultsMetadata> {

    private TextView textView;

    public ResultsCountView(Context context) {
        super(context);
        init();
    }

    public ResultsCountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ResultsCountView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * All three constructors go through here, so textView is set before build or setVisibility can
     * use it.
     */
    private void init() {
        // The alternate layout is used only when the first treatment name equals C exactly and the
        // second equals T1 ignoring case; any other pair falls back to the default layout.
        if (SearchFeature.LockedState.C.name().equals(SearchFeature.SX_SEARCH_PRIME_TOGGLE_WITH_PACKARD.getTreatmentNoTrigger())
                 && SearchFeature.LockedState.T1.name().equalsIgnoreCase(SearchFeature.SX_SEARCH_PRIME_TOGGLE.getTreatmentNoTrigger())) {
            inflate(getContext(), R.layout.rs_results_count_text_for_rib_with_prime_toggle, this);
        } else {
            inflate(getContext(), R.layout.rs_results_count_text, this);
        }
        textView = (TextView) findViewById(R.id.rs_results_count_text);
    }

    public static boolean isValidMetaData(ResultsMetadata resultMetadata) {
        // Valid means a non-null model, a total above zero and a non-empty label; for example, a
        // total of 0 or a null label both hide the view.
        return resultMetadata != null && resultMetadata.getTotalResults() > 0 && !TextUtils.isEmpty(resultMetadata.getResultsLabel());
    }

    @Override
    public void build(ResultsMetadata resultMetadata) {
        if (!isValidMetaData(resultMetadata)) {
            this.setVisibility(GONE);
        } else {

            textView.setText(resultMetadata.getResultsLabel());
            this.setVisibility(VISIBLE);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Both views get the same value, so hiding the frame also hides the text and showing it
        // reveals the text again.
        textView.setVisibility(visibility);
    }
}
