/*
 * Shows a result's prime option as a badge, a text message, or both. When tapped, it reports the
 * item to the injected listener. buildView keeps the model it renders, and handleSingleTap later
 * builds a result item from that stored model. It passes the item on tagged with the PRIME_OPTION
 * detail page type.
 */
package com.amazon.retailsearch.android.ui.results.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.amazon.retailsearch.R;
import com.amazon.retailsearch.android.api.display.results.item.RetailSearchResultItem;
import com.amazon.retailsearch.android.ui.StyledSpannableString;
import com.amazon.retailsearch.android.ui.results.ResultLayoutType;
import com.amazon.retailsearch.di.RetailSearchDaggerGraphController;
import com.amazon.retailsearch.interaction.UserInteractionListener;
import com.amazon.retailsearch.metrics.DetailPageType;

import javax.inject.Inject;

public class PrimeOptionsItemView extends TextView implements InteractiveRetailSearchResultView<PrimeOptionsItemViewModel> {

    /**
     * Set only when buildView shows the view, and read by handleSingleTap.
     */
    private PrimeOptionsItemViewModel model;
    @Inject
    UserInteractionListener userInteractionListener;

    public PrimeOptionsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        RetailSearchDaggerGraphController.inject(this);
    }

    @Override
    public void buildView(PrimeOptionsItemViewModel model, ResultLayoutType layoutType) {

        // Hidden when either argument is null or the model has neither a badge id nor text. The
        // stored model keeps its earlier value.
        if (model == null || layoutType == null
                || (TextUtils.isEmpty(model.getBadgeId()) && TextUtils.isEmpty(model.getBadgeText()))) {
            this.setVisibility(GONE);
            return;
        }

        this.model = model;
        StyledSpannableString badge = new StyledSpannableString(layoutType, getContext());
        // Text only uses the item style. Id plus text draws the badge in its with-text style, then
        // a space and the text. Id only draws the badge alone.
        if (TextUtils.isEmpty(model.getBadgeId())) {
            badge.append(model.getBadgeText(), R.style.Results_PrimeOptions_Item);
        } else if (!TextUtils.isEmpty(model.getBadgeText())) {
            badge.appendBadge(model.getBadgeId(), R.style.Results_ConsumableMessaging_Badge_WithText);
            badge.append(" " + model.getBadgeText(),
                R.style.Results_PrimeOptions_Item);
        } else {
            badge.appendBadge(model.getBadgeId(), R.style.Results_ConsumableMessaging_Badge);
        }
        setText(badge);

        this.setVisibility(View.VISIBLE);
    }

    @Override
    public void handleSingleTap() {
        // Built from the model stored by the last buildView call that showed this view.
        RetailSearchResultItem resultItem = new RetailSearchResultItem.Builder().build(model.getAsin(), model.getUrl(), model.getProductGroup());
        userInteractionListener.resultItemSelected(resultItem, DetailPageType.PRIME_OPTION);
    }

    @Override
    public View getView() {
        return this;
    }
}
