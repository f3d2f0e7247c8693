package com.amazon.vsearch.modes.krakenn.card;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The card drawer: a panel at the bottom of the modes screen that shows one text card at a time,
 * such as a message from the server or the searching text. The back key closes it.
 */
public class CardDrawerPresenter {
    private static final int CARD_PADDING = 32;

    private final Activity mActivity;
    private TextView mCardView;

    public CardDrawerPresenter(Activity activity) {
        mActivity = activity;
    }

    /**
     * Shows the text as a card; an empty text closes the drawer.
     */
    public void showSearchingText(String text) {
        if (TextUtils.isEmpty(text)) {
            hide();
            return;
        }
        if (mCardView == null) {
            // The drawer is laid over the activity's content, along its bottom edge.
            ViewGroup content = (ViewGroup) mActivity.findViewById(android.R.id.content);
            mCardView = new TextView(mActivity);
            mCardView.setBackgroundColor(Color.DKGRAY);
            mCardView.setTextColor(Color.WHITE);
            mCardView.setPadding(CARD_PADDING, CARD_PADDING, CARD_PADDING, CARD_PADDING);
            content.addView(mCardView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
        mCardView.setText(text);
        mCardView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        if (mCardView != null) {
            mCardView.setVisibility(View.GONE);
        }
    }

    public boolean isCardDrawerShowing() {
        return mCardView != null && mCardView.getVisibility() == View.VISIBLE;
    }

    /**
     * @return true when the back press closed the drawer.
     */
    public boolean onBackPressed() {
        if (isCardDrawerShowing()) {
            hide();
            return true;
        }
        return false;
    }
}
