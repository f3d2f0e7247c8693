package com.amazon.mShop.util;

import android.content.Context;
import android.graphics.Typeface;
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

    /**
     * Sets the style (Typeface.NORMAL, BOLD, ITALIC, BOLD_ITALIC) of the view's Ember face.
     *
     * @param fakeMissingStyle whether a style that the face lacks is drawn by the paint (fake bold,
     *        skew); if not, only the face's own styles show
     */
    public void setTypefaceStyle(final int style, final boolean fakeMissingStyle) {
        if (fakeMissingStyle) {
            setTypeface(getTypeface(), style);
        } else {
            setTypeface(Typeface.create(getTypeface(), style));
            getPaint().setFakeBoldText(false);
            getPaint().setTextSkewX(0f);
        }
    }
}
