package com.amazon.mShop.iss.impl.display.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.amazon.mShop.iss.api.display.ISSHandler;
import com.amazon.mShop.iss.impl.R;
import com.amazon.mShop.iss.impl.dagger.SearchSuggestionsComponentProvider;
import com.amazon.mShop.iss.impl.log.old.api.Logger;

import javax.inject.Inject;

/**
 * Fills the action row of the suggestions list with the icons of the actions the search entry
 * offers (voice, barcode scan, photo, camera search); a tap on one is counted as its engagement.
 */
public class ActionViewBuilder {
    public boolean showVoice;
    public boolean showScan;
    public boolean showSnap;
    public boolean showFlow;
    public boolean showBarcodeIconForFlow;

    @Inject
    Logger logger;

    private final LinearLayout view;
    private final ISSHandler issHandler;

    public ActionViewBuilder(LinearLayout view, ISSHandler issHandler) {
        this.view = view;
        this.issHandler = issHandler;
        SearchSuggestionsComponentProvider.get().getComponent().inject(this);
    }

    /**
     * Replaces the row's content with one icon for each action to show. The camera search shows
     * the barcode icon when asked to.
     */
    public void build() {
        view.removeAllViews();
        if (showVoice) {
            addAction(R.drawable.iss_action_voice, R.string.iss_action_voice, () -> logger.recordEntryVoiceInvoked());
        }
        if (showScan) {
            addAction(R.drawable.iss_action_scan, R.string.iss_action_scan, () -> logger.recordScanItInvoked());
        }
        if (showSnap) {
            addAction(R.drawable.iss_action_snap, R.string.iss_action_snap, () -> logger.recordSnapItInvoked());
        }
        if (showFlow) {
            addAction(showBarcodeIconForFlow ? R.drawable.iss_action_scan : R.drawable.iss_action_flow,
                    R.string.iss_action_flow, () -> logger.recordFlowInvoked());
        }
    }

    private void addAction(int icon, int description, Runnable record) {
        final ImageView action = new ImageView(view.getContext());
        action.setImageResource(icon);
        action.setContentDescription(view.getContext().getString(description));
        action.setOnClickListener((View v) -> {
            record.run();
            if (issHandler != null) {
                issHandler.suggestionSelected();
            }
        });
        view.addView(action);
    }
}
