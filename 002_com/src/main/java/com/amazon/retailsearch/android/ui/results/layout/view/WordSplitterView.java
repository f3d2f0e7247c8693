/*
 * Shows a single styled correction message, reusing the spell-corrected layout but filling only
 * its main text line. The constructor inflates that layout and caches the main text view, then
 * injects the preference manager used for styling. build hides the view for a null model or
 * missing styled text; otherwise it replaces the text and shows the view.
 */
package com.amazon.retailsearch.android.ui.results.layout.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.retailsearch.R;
import com.amazon.retailsearch.android.ui.StyledSpannableString;
import com.amazon.retailsearch.android.ui.ViewHolder;
import com.amazon.retailsearch.android.ui.listadapter.ModelView;
import com.amazon.retailsearch.di.RetailSearchDaggerGraphController;
import com.amazon.retailsearch.userpreferences.UserPreferenceManager;
import com.amazon.searchapp.retailsearch.model.SpellCorrected;

import javax.inject.Inject;

public class WordSplitterView extends LinearLayout implements ModelView<SpellCorrected> {

    private TextView header;

    @Inject
    UserPreferenceManager preferencesManager;

    public WordSplitterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.rs_corrections_spell_corrected, this);
        this.header = (TextView) ViewHolder.get(this, R.id.rs_spell_corrected_text);
        // preferencesManager is only available after this call, and build depends on it.
        RetailSearchDaggerGraphController.getRetailSearchComponent().injectWordSplitterView(this);
    }

    @Override
    public void build(SpellCorrected spellCorrected) {
        if (spellCorrected == null || spellCorrected.getStyledText() == null) {
            // The hidden view keeps its previous text, which the next valid build overwrites.
            setVisibility(View.GONE);
        } else {
            // A fresh styled string on each build keeps text from an earlier model out of the new
            // message.
            StyledSpannableString styledText = new StyledSpannableString(preferencesManager.getResultLayoutType(), getContext());
            styledText.append(spellCorrected.getStyledText(), R.style.Rs);
            header.setText(styledText);
            setVisibility(View.VISIBLE);
        }
    }
}
