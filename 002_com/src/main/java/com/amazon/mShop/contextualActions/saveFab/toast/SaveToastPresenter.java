package com.amazon.mShop.contextualActions.saveFab.toast;

import android.content.Context;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;

import com.amazon.mShop.contextualActions.ContextualActionsMetricNames;
import com.amazon.mShop.contextualActions.ContextualActionsMetricsLogger;
import com.amazon.mShop.contextualActions.FabContainerViewGroup;
import com.amazon.mShop.contextualActions.R;
import com.amazon.mShop.contextualActions.bases.FabStateChangeListener;
import com.amazon.mShop.contextualActions.saveFab.SaveToastModel;
import com.amazon.mobile.mash.api.MASHEventPlugin;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Presenter that connects the wish list SaveToastModel with the View wish list
 * CardView being shown.
 * It receives updates from the model and prepares view accordingly
 */
public class SaveToastPresenter implements FabStateChangeListener<SaveToastModel> {
    private static String TAG = SaveToastPresenter.class.getName();

    // To determine whether this is for the current ASIN
    private String mCurrentAsin;
    private Context mContext;
    private FabContainerViewGroup mFabContainer; // Parent layout
    // Set to make sure that every time old callback is removed on new timer being set
    private Handler mTimerHandler;

    public SaveToastPresenter(Context context, FabContainerViewGroup layout) {
        mContext = context;
        mFabContainer = layout;
        // Handler() binds to the calling thread's Looper, so the presenter must be built on a
        // thread that has one; timer callbacks run on that thread.
        mTimerHandler = new Handler();
    }

    /**
     * Sets the model to be observed for the view
     * @param model the saveToastModel
     */
    public void setToastModel(SaveToastModel model) {
        // A null model is ignored and nothing is attached.
        if (model != null) {
            model.attach(this);
        }
    }

    Context getContext() {
        return mContext;
    }

    String getCurrentAsin() {
        return mCurrentAsin;
    }

    FabContainerViewGroup getContainerLayout() {
        return mFabContainer;
    }

    SaveToastCardView createToastCardView(Context context, FabContainerViewGroup containerLayout) {
        return new SaveToastCardView(context, containerLayout);
    }

    Handler getTimerHandler() {
        return mTimerHandler;
    }

    /**
     * Prepare the toast view perhaps animation and setting text accordingly
     * @param model - SaveToastModel to extract text from
     */
    void presentSaveToast(SaveToastModel model) {
        Context context = getContext();
        String asin = getCurrentAsin();
        // A new card is built for every change; addToastViewToContainer drops any view with the
        // same layout id first.
        SaveToastCardView saveToastCardView = createToastCardView(context, getContainerLayout());

        // Each toast type uses its own layout and text
        if (model.getToastType() == ToastType.SUCCESS_ADDITION) {
            saveToastCardView.prepareToastFromLayout(R.layout.save_fab_toast_layout);
            saveToastCardView.setOnClickListener(prepareToastClickListener(asin));

            // Prefix string and append list name later
            String prefixString = context.getString(R.string.saved_to_string);
            // If the list name is null or empty, this passes null, which appendText ignores, so
            // the layout's own text stays.
            saveToastCardView.appendText(updateWishListNameOnString(prefixString, model.getWishListName()));
        } else if (model.getToastType() == ToastType.SUCCESS_DELETION) {
            saveToastCardView.prepareToastFromLayout(R.layout.save_fab_toast_layout);
            saveToastCardView.setOnClickListener(prepareToastClickListener(asin));
            // Prefix string and append list name later
            String prefixString = context.getString(R.string.removed_from_string);
            saveToastCardView.appendText(updateWishListNameOnString(prefixString, model.getWishListName()));
        } else if (model.getToastType() == ToastType.ERROR) {
            // The error toast gets no click listener and no text.
            saveToastCardView.prepareToastFromLayout(R.layout.save_fab_error_toast_layout);
        }
        setAndUpdateDisappearingTimerForView(saveToastCardView);
    }

    View.OnClickListener prepareToastClickListener(String asin) {
        return (View.OnClickListener) view -> SaveToastPresenter.this.onClick(asin, new JSONObject());
    }

    /**
     * Sets up a timer for this cardView to be removed after specific interval
     * It also removes the existing callback, if the view already exists
     * @param saveToastCardView - view for which the disappearing timer is to be set/updated
     */
    void setAndUpdateDisappearingTimerForView(SaveToastCardView saveToastCardView) {
        // After 5 s the card fades to alpha 0 while moving 10dp down, then removes itself from the
        // container.
        Runnable runnable = () -> saveToastCardView.animateFabToast(10, 0);
        Handler timerHandler = getTimerHandler();
        timerHandler.removeCallbacks(runnable);
        // reset timer
        timerHandler.postDelayed(runnable, 5000L);
    }

    /**
     * Method to update the toast string with the wish list name used
     * @param additionString - Left part of the string after substituting the wishList name
     * @param wishListName - Right side of the string
     * @return Updated string to be set on toast
     */
    protected SpannableString updateWishListNameOnString(String additionString, String wishListName) {
        SpannableString linkTextString = null;
        String toastString = null;

        // A null or empty name returns null.
        if (wishListName != null && wishListName.length() > 0) {
            // Every "LIST_NAME" token is replaced. The colour span then runs from the first
            // occurrence of the name to the end of the string. For example, "Saved to LIST_NAME"
            // with "Books" colours only the final "Books".
            toastString = additionString.replace("LIST_NAME", wishListName);
            int startWishString = toastString.indexOf(wishListName);
            linkTextString = new SpannableString(toastString);

            linkTextString.setSpan(
                    new ForegroundColorSpan(
                            ContextCompat.getColor(mContext, R.color.fab_toast_link_color)),
                    startWishString,
                    linkTextString.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            );
        }
        return linkTextString;
    }

    @Override
    public void onChange(SaveToastModel model) {
        // If model has set the null, fab screen for the next page flow then do nothing
        if (model != null && model.getCurrentAsin() != null && (model.getToastType() != ToastType.NONE)) {
            // Reached only for a non-null model with an ASIN and a type other than NONE. The ASIN
            // is stored before presenting so the click listener captures it.
            mCurrentAsin = model.getCurrentAsin();
            // Now need to present the changes show and hide the cardView
            presentSaveToast(model);
        }
    }

    void onClick(String asin, JSONObject params) {
        boolean errorOccurred = false;

        // On an encoding failure the broadcast is skipped and an error ref marker is logged; the
        // tap metric below is logged in both cases.
        try {
            params.put("asin", asin);
        } catch (JSONException e) {
            Log.e(TAG, "Unable to encode request payload : -  ", e);
            errorOccurred = true;
        }

        // Pass data to JSEngine via JSON
        if (!errorOccurred) {
            MASHEventPlugin.sendMASHEventBroadcast("axf:nativeHeart.Toast.onTap",
                    params, getContext());
        } else {
            ContextualActionsMetricsLogger.getInstance().logRefMarker(
                    ContextualActionsMetricNames.SAVE_FAB_PREFIX + "tst_tp_er");
        }
        ContextualActionsMetricsLogger.getInstance().logRefMarkerWithCXISuffix(
                ContextualActionsMetricNames.SAVE_FAB_TOAST_TAP);
    }
}
