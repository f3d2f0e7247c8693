package com.amazon.mShop;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.amazon.mShop.util.ResourcesUtils;

/**
 * A page of the view stack with a title and one content view. Subclasses that build their content
 * late do so in {@link #onPushViewCompleted()}.
 */
public class StandardView extends LinearLayout implements TitleProvider, DelayedInitView {

    private final CharSequence mTitle;

    /**
     * @param titleResId the string resource of the title, or 0 for none
     */
    public StandardView(final Context context, final int titleResId) {
        super(context);
        setOrientation(VERTICAL);
        mTitle = titleResId != 0 ? context.getString(titleResId) : null;
    }

    /**
     * @param titleResourceName the name of the marketplace-specific string of the title
     */
    public StandardView(final Context context, final String titleResourceName) {
        super(context);
        setOrientation(VERTICAL);
        mTitle = ResourcesUtils.getMarketplaceSpecificString(titleResourceName);
    }

    /**
     * Replaces the content with the given layout.
     */
    public void setContentView(final int layoutResId) {
        removeAllViews();
        View.inflate(getContext(), layoutResId, this);
    }

    /**
     * Replaces the content with the given view, which fills the page.
     */
    public void setContentView(final View content) {
        removeAllViews();
        addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public CharSequence getTitle() {
        return mTitle;
    }

    @Override
    public void onPushViewCompleted() {
    }
}
