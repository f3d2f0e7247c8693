/*
 * Shows the spell-correction message above the results, with an optional second line of detail.
 * The constructor stacks its children vertically, inflates the layout and caches both text views,
 * then injects the preference manager. That manager's result layout type styles both lines. build
 * hides the whole view when there is no main styled text; otherwise it rebuilds each line from the
 * model.
 */
package com.amazon.retailsearch.android.ui.results.layout.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.retailsearch.R;
import com.amazon.retailsearch.android.ui.StyledSpannableString;
import com.amazon.retailsearch.android.ui.listadapter.ModelView;
import com.amazon.retailsearch.di.RetailSearchDaggerGraphController;
import com.amazon.retailsearch.userpreferences.UserPreferenceManager;
import com.amazon.searchapp.retailsearch.model.SpellCorrected;

import javax.inject.Inject;

public class SpellCorrectedHeader extends LinearLayout implements ModelView<SpellCorrected> {

    private final TextView header;
    private final TextView details;

    @Inject
    UserPreferenceManager preferencesManager;

    public SpellCorrectedHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        inflate(context, R.layout.rs_corrections_spell_corrected, this);

        this.header = (TextView) findViewById(R.id.rs_spell_corrected_text);
        this.details = (TextView) findViewById(R.id.rs_spell_corrected_detail);
        // Injection comes last in the constructor, and build relies on preferencesManager being
        // set here.
        RetailSearchDaggerGraphController.getRetailSearchComponent().injectSpellCorrectedHeader(this);
    }

    @Override
    public void build(SpellCorrected spellCorrected) {
        // A model with only detailed text is still hidden entirely, because the main line is
        // required.
        if (spellCorrected == null || spellCorrected.getStyledText() == null) {
            setVisibility(View.GONE);
            return;
        }

        setVisibility(View.VISIBLE);

        // Each line gets a new styled string, so no text from an earlier model is carried over.
        StyledSpannableString headerText = new StyledSpannableString(preferencesManager.getResultLayoutType(), getContext());
        headerText.append(spellCorrected.getStyledText(), R.style.Rs);
        header.setText(headerText);

        // The details line is shown or hidden on every build, so a reused view with no detail text
        // does not keep showing an earlier detail line.
        if (spellCorrected.getDetailedStyledText() != null) {
            StyledSpannableString detailText = new StyledSpannableString(preferencesManager.getResultLayoutType(), getContext());
            detailText.append(spellCorrected.getDetailedStyledText(), R.style.Rs);
            details.setText(detailText);
            details.setVisibility(View.VISIBLE);
        } else {
            details.setVisibility(View.GONE);
        }
    }
}
