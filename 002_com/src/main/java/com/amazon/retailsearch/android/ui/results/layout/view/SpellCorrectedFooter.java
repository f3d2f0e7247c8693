/*
 * Turns a spell-correction "see more" link into a tappable footer line. The constructor inflates
 * the layout and caches the text view, then asks the search component to inject the preference
 * manager. build uses that manager's result layout type to style the link text. build always
 * starts hidden and becomes visible only after a complete link has been rendered.
 */
package com.amazon.retailsearch.android.ui.results.layout.view;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.retailsearch.R;
import com.amazon.retailsearch.android.ui.StyledSpannableString;
import com.amazon.retailsearch.android.ui.ViewHolder;
import com.amazon.retailsearch.android.ui.listadapter.ModelView;
import com.amazon.retailsearch.android.ui.results.RetailSearchResultStyles;
import com.amazon.retailsearch.di.RetailSearchDaggerGraphController;
import com.amazon.retailsearch.userpreferences.UserPreferenceManager;
import com.amazon.searchapp.retailsearch.entity.StyledTextEntity;
import com.amazon.searchapp.retailsearch.model.Link;
import com.amazon.searchapp.retailsearch.model.SpellCorrected;
import com.amazon.searchapp.retailsearch.model.StyledText;

import javax.inject.Inject;

public class SpellCorrectedFooter extends LinearLayout implements ModelView<SpellCorrected> {

    private TextView textView ;

    @Inject
    UserPreferenceManager preferencesManager;

    public SpellCorrectedFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.rs_corrections_spell_corrected_footer, this);
        this.textView = (TextView) ViewHolder.get(this, R.id.rs_spell_corrected_footer_text);
        // preferencesManager is set only by this call, and build reads it to style the link.
        RetailSearchDaggerGraphController.getRetailSearchComponent().injectSpellCorrectedFooter(this);
    }

    @Override
    public void build(SpellCorrected spellCorrected) {
        // Hiding first means a reused footer never keeps showing an earlier link when the new
        // model has none.
        this.setVisibility(GONE);
        if (spellCorrected != null) {
            Link seeMoreLink = spellCorrected.getSeeMoreLink();
            // Both URL and text must be non-empty; for example, a link with text but an empty URL
            // leaves the footer hidden.
            if (seeMoreLink != null && !TextUtils.isEmpty(seeMoreLink.getUrl()) && !TextUtils.isEmpty(seeMoreLink.getText())) {
                // The link is wrapped as styled text with the link style, so it goes through the
                // same styling path as other result text.
                StyledText styledText = new StyledTextEntity();
                styledText.setStyle(RetailSearchResultStyles.STYLE_LINK);
                styledText.setText(seeMoreLink.getText());
                styledText.setUrl(seeMoreLink.getUrl());
                StyledSpannableString sss = new StyledSpannableString(preferencesManager.getResultLayoutType(), getContext());
                sss.append(styledText, R.style.Rs);
                this.textView.setText(sss);
                // LinkMovementMethod lets any clickable spans the styled string holds respond to
                // taps in this text view.
                this.textView.setMovementMethod(LinkMovementMethod.getInstance());
                setVisibility(View.VISIBLE);
            }
        }
    }
}
