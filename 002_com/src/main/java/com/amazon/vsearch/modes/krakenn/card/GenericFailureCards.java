/*
 * Builds the three cards of the failure landing page from string resources, in fixed order: a
 * fixed title letterbox, a call-to-action card and an image-list card linking to a retry. The
 * call-to-action choices depend on whether a photo was uploaded. When none was, they also depend
 * on feature flags and the current mode, read through the hosting activity's listeners. Each
 * getCards call rebuilds all three cards and overwrites the fields that hold them.
 */
package com.amazon.vsearch.modes.krakenn.card;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

import com.amazon.vsearch.modes.R;
import com.amazon.vsearch.modes.listeners.FeaturesProvider;
import com.amazon.vsearch.modes.listeners.ModesCommonListeners;
import com.amazon.vsearch.modes.metrics.ModesMetricsWrapper;
import com.amazon.vsearch.modes.model.Card;
import com.amazon.vsearch.modes.model.CardAction;

import java.util.ArrayList;
import java.util.List;

/**
 * Common class for Failure Cards
 */
public class GenericFailureCards {
    private Card mFixedCard;
    private Card mCtaCard;
    private Card mImageListCard;
    private ModesCommonListeners mModesCommonListeners;

    /**
     * The listener is kept only when the activity implements ModesCommonListeners; otherwise it
     * stays null and the photo-search action is never offered.
     */
    public GenericFailureCards(Activity currentActivity) {
        if (currentActivity instanceof ModesCommonListeners)
            mModesCommonListeners = (ModesCommonListeners) currentActivity;
    }

    public List<Card> getCards(boolean isPhotoUploaded, Context context) {
        List<Card> cards = new ArrayList<>();
        final Resources resources = context.getResources();
        createFixCard(resources);
        createCtaCard(resources, isPhotoUploaded);
        createImageListCard(resources);

        cards.add(mFixedCard);
        cards.add(mCtaCard);
        cards.add(mImageListCard);
        return cards;
    }

    private void createFixCard(Resources resources) {
        mFixedCard = new Card();
        mFixedCard.setFixed("true");
        mFixedCard.setType("LetterBox");
        mFixedCard.setContent(resources.getString(R.string.flp_card_title));
    }

    private void createCtaCard(Resources resources, boolean isPhotoUploaded) {
        mCtaCard = new Card();
        mCtaCard.setFixed("false");
        mCtaCard.setType("FailureCTA");
        List<CardAction> cardActions = new ArrayList<>();
        CardAction ca1 = new CardAction();
        ca1.setContent(resources.getString(R.string.flp_type_your_search));
        ca1.setAction("Search");

        CardAction ca2 = new CardAction();
        ca2.setContent(resources.getString(R.string.flp_card_search_using_a_photo));
        ca2.setAction("UploadPhoto");

        CardAction ca3 = new CardAction();
        ca3.setContent(resources.getString(R.string.flp_card_search_using_another_photo));
        ca3.setAction("UploadPhoto");

        CardAction ca4 = new CardAction();
        ca4.setContent(resources.getString(R.string.flp_card_back_to_product_search));
        ca4.setAction("backToProduct");

        // After an upload the order is another photo, back to product, then typed search;
        // otherwise typed search comes first, optionally followed by photo search.
        if (isPhotoUploaded) {
            cardActions.add(ca3);
            cardActions.add(ca4);
            cardActions.add(ca1);
        } else {
            cardActions.add(ca1);
            if (supportsSearchUsingPhotoCard())
                cardActions.add(ca2);
        }
        mCtaCard.setActions(cardActions);
    }

    private void createImageListCard(Resources resources) {
        mImageListCard = new Card();
        mImageListCard.setFixed("false");
        mImageListCard.setType("LetterBoxImageList");
        mImageListCard.setContent(resources.getString(R.string.flp_card_image_list_title));
        mImageListCard.setLink("TryAgain");
    }

    //check if the current mode supports search using photo card
    private boolean supportsSearchUsingPhotoCard() {
        boolean styleSnapEnabled = false;
        if (mModesCommonListeners == null)
            return false;
        FeaturesProvider featuresProvider = mModesCommonListeners.getFeaturesProvider();
        // Reads as (!beta && (StyleSnap || EU5 StyleSnap)) || StyleSnap beta: with beta off and
        // StyleSnap on this is true, while with beta on it is true only through the StyleSnap beta
        // flag.
        if (!featuresProvider.isMobileBetaProgramEnabled() &&
                (featuresProvider.isStyleSnapEnabled() || featuresProvider.isEU5StyleSnapEnabled())
                || featuresProvider.isStyleSnapEnabledBeta()) {
            styleSnapEnabled = true;
        }
        // Photo search is offered only outside the BarcodeScanner mode, with isModesINEnabled
        // false and no StyleSnap variant enabled.
        return !"BarcodeScanner".equals(ModesMetricsWrapper.getsCurrentModeMetricsKey())
                && !featuresProvider.isModesINEnabled() && !styleSnapEnabled;
    }
}
