package com.amazon.retailsearch.android.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.amazon.retailsearch.android.ui.listadapter.ModelView;

/**
 * Ad ListView widget.
 */
public class AdWidgetView extends LinearLayout implements ModelView<AdModel> {

    private AdModel adModel;
    private AdView currentAdView;
    private boolean isAdInView;

    public AdWidgetView(final Context context) {
        super(context);
        initMembers();
    }

    public AdWidgetView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initMembers();
    }

    private void initMembers() {
        adModel = null;
        currentAdView = null;
        isAdInView = false;
    }

    /**
     * Initializes the AdWidgetView with a given ViewGroup. If the group is a ListView, the view will verify AdView validity and load
     * the ad if required. If the ViewGroup is not a ListView, the view will not be rendered.
     *
     * @param parent ViewGroup to initialize the AdWidgetView on
     */
    public void initView(final ViewGroup parent) {
        // If not displayed in a ListView, just hide this view
        if (!(parent instanceof ListView)) {
            // No AdView is created or loaded for a non-ListView parent.
            setVisibility(View.GONE);
            return;
        }

        assert(adModel != null);
        AdView adView = adModel.getAdView();
        final int parentWidth = parent.getWidth();

        // Recreate the ad if none is cached, it was made for another ListView, or the list width
        // changed.
        if (adView == null || adView.getCreatingListView() != parent || !adView.parentWidthMatchesLast(parentWidth)) {
            // An Android view can have only one parent, so the stale AdView is first detached from
            // whichever widget holds it.
            unlinkAdView(adView);
            adView = new AdView(getContext(), (ListView) parent, adModel.getAsins(), adModel.getSlotId(), adModel.getAdSize(getContext()), 
                    adModel.getSearchKeywords(), adModel.getBrowseNode());
            adModel.setAdView(adView);
        }
        // A widget left holding an AdView that no longer belongs to it must remove it before
        // taking the new one.
        if (currentAdView != adView) {
            // the stored AdView is no longer current, so unlink it
            if (isAdInView) {
                assert(currentAdView != null);
                unlinkAdView(currentAdView);
                isAdInView = false;
                requestLayout();
            }
            currentAdView = adView;
        }
        boolean isAdLoaded = adView.isAdAlreadyLoaded(parentWidth);
        if (isAdLoaded) {
            if (!isAdInView) {
                addView(adView);
                isAdInView = true;
                adView.requestLayout();
            }
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE); // hide the current view (so we don't display old results)
            if (isAdInView) {
                // this view holds an out-of-date AdView, so unlink it
                assert(currentAdView != null);
                unlinkAdView(currentAdView);
                isAdInView = false;
                requestLayout();
            }
            // After the block above, currentAdView is the same object as adView.
            currentAdView.loadAd(parentWidth); // let the ad load
        }
        // Neighbours are only loaded, never created here, and only if their model already has an
        // AdView.
        preloadNeighboringAd(adModel.getPreviousAdModel(), parentWidth);
        preloadNeighboringAd(adModel.getNextAdModel(), parentWidth);
    }

    /**
     * Preload the previous or the next ad
     *
     * @param adModel the To-Be-Placed AdModel
     * @param parentWidth ListView width
     */
    private void preloadNeighboringAd(final AdModel adModel, final int parentWidth) {
        if (adModel != null) {
            final AdView nextAdView = adModel.getAdView();
            if (nextAdView != null) {
                nextAdView.loadAd(parentWidth);
            }
        }
    }

    private void unlinkAdView(final AdView adView) {
        if (adView != null) {
            final ViewParent viewParent = adView.getParent();
            // Only removes from AdWidgetView parents; an AdView with any other parent stays
            // attached.
            if (viewParent != null && viewParent instanceof AdWidgetView) {
                // detach the AdView from the widget that currently holds it
                ((AdWidgetView) viewParent).removeView(adView);
            }
        }
    }

    @Override
    public void build(final AdModel model) {
        assert model != null;
        // Rebuilding with the same model keeps the loaded ad. A new model drops the AdView shown
        // for the old one.
        if (adModel != model) {
            setVisibility(View.GONE); // hide the current view (so we don't display old AdView)
            if (currentAdView != null) {
                // the model changed, so unlink the AdView held for the old model
                assert(currentAdView != null);
                unlinkAdView(currentAdView);
                currentAdView = null;
                isAdInView = false;
            }
            // The new model's AdView may still sit in another recycled widget. Detaching it here
            // lets addView in initView succeed.
            unlinkAdView(model.getAdView());
            adModel = model;
        }
    }
}
