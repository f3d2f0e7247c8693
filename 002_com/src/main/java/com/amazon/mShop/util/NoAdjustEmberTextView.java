package com.amazon.mShop.util;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.amazon.mShop.ui.EmberTextView;

/**
 * An Ember text view whose text size does not adjust to the system's font scale: the size given
 * in sp is drawn as if the scale were 1, so a label keeps to the room its bar has.
 */
public class NoAdjustEmberTextView extends EmberTextView {

    public NoAdjustEmberTextView(final Context context) {
        this(context, null);
    }

    public NoAdjustEmberTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        final float fontScale = getResources().getConfiguration().fontScale;
        if (fontScale > 0 && fontScale != 1f) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize() / fontScale);
        }
    }
}
