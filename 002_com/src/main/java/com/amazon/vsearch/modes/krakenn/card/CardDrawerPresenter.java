package com.amazon.vsearch.modes.krakenn.card;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.vsearch.modes.ModesManager;
import com.amazon.vsearch.modes.R;
import com.amazon.vsearch.modes.SearchPageType;
import com.amazon.vsearch.modes.metrics.ModesMetricsWrapper;
import com.amazon.vsearch.modes.model.Card;
import com.amazon.vsearch.modes.model.CardAction;

import java.util.List;

/**
 * The card drawer over the camera or photo screen: it shows the "searching" text while a search
 * runs and, when a search fails, the failure cards at the bottom of the screen. A card's link and
 * its actions go to the link listener; back while the drawer shows hides it.
 */
public class CardDrawerPresenter {
    private final Activity mActivity;
    private final LinearLayout mCardsLayout;
    private final TextView mSearchingText;
    private CardLinkClickListener mLinkListener;
    private CardDrawerCallBack mCallback;
    private int mSearchPageType = SearchPageType.CAMERA_SEARCH;
    private boolean mShowing;

    public CardDrawerPresenter(Activity activity) {
        mActivity = activity;
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        View drawer = LayoutInflater.from(activity).inflate(R.layout.card_drawer, content, false);
        content.addView(drawer);
        mCardsLayout = (LinearLayout) drawer.findViewById(R.id.card_drawer_cards);
        mSearchingText = (TextView) drawer.findViewById(R.id.card_drawer_searching_text);
    }

    public void setLinkListener(CardLinkClickListener linkListener) {
        mLinkListener = linkListener;
    }

    public void setCallback(CardDrawerCallBack callback) {
        mCallback = callback;
    }

    public void updateSearchPageType(boolean isFromGalleryShare, boolean isFromUploadPhoto) {
        mSearchPageType = SearchPageType.getType(isFromGalleryShare, isFromUploadPhoto);
    }

    public boolean isCardDrawerShowing() {
        return mShowing;
    }

    /**
     * Shows the text while a search runs; an empty text hides it.
     */
    public void showSearchingText(String searchingText) {
        mSearchingText.setText(searchingText);
        mSearchingText.setVisibility(TextUtils.isEmpty(searchingText) ? View.GONE : View.VISIBLE);
    }

    public void showGenericFailure(boolean isPhotoUploaded) {
        showCards(new GenericFailureCards(mActivity).getCards(isPhotoUploaded, mActivity));
        ModesMetricsWrapper.logFailureDisplayed(mSearchPageType);
    }

    private void showCards(List<Card> cards) {
        mCardsLayout.removeAllViews();
        for (Card card : cards) {
            TextView content = new TextView(mActivity);
            content.setText(card.getContent());
            content.setTextColor(mActivity.getResources().getColor(
                    TextUtils.isEmpty(card.getLink()) ? R.color.card_drawer_text : R.color.card_drawer_link));
            if (!TextUtils.isEmpty(card.getLink())) {
                content.setOnClickListener(linkClick(card.getLink()));
            }
            mCardsLayout.addView(content);
            if (card.getActions() != null) {
                for (CardAction action : card.getActions()) {
                    Button button = new Button(mActivity);
                    button.setText(action.getContent());
                    button.setOnClickListener(linkClick(action.getAction()));
                    mCardsLayout.addView(button);
                }
            }
        }
        showSearchingText("");
        mCardsLayout.setVisibility(View.VISIBLE);
        mShowing = true;
        if (mCallback != null) {
            mCallback.onShow();
        }
    }

    private View.OnClickListener linkClick(final String link) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mLinkListener != null) {
                    mLinkListener.onClicked(link);
                }
            }
        };
    }

    public void hide() {
        if (!mShowing) {
            return;
        }
        mCardsLayout.setVisibility(View.GONE);
        mShowing = false;
        if (mCallback != null) {
            mCallback.onHide();
        }
    }

    /**
     * Follows the drawer's layout: while a photo is being cropped the crop box needs the room, so
     * the cards give way, as the results' header and tags do.
     */
    public void updateImageCrop() {
        if (ModesManager.isImageCropEnabled()) {
            hide();
        }
    }

    /**
     * @return true when the drawer showed and back hid it
     */
    public boolean onBackPressed() {
        if (!mShowing) {
            return false;
        }
        hide();
        if (mCallback != null) {
            mCallback.onBack();
        }
        return true;
    }
}
