package com.amazon.mShop.navigationlinks.impl.utils;

import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

/**
 * Helpers of the navigation links widget.
 */
public final class NavigationLinksUtils {

    private NavigationLinksUtils() {
    }

    /**
     * Shows the styled span, else the plain text; a view with neither is hidden. A null view is
     * left alone.
     */
    public static void setTextOnTextView(final TextView view, final String text, final SpannableString span) {
        if (view == null) {
            return;
        }
        if (!TextUtils.isEmpty(span)) {
            view.setText(span);
            view.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(text)) {
            view.setText(text);
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }
}
