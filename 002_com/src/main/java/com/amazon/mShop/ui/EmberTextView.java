package com.amazon.mShop.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * A TextView drawn in the Ember font: the bold face for bold text, the regular one
 * otherwise.
 */
public class EmberTextView extends TextView {

    private static final String EMBER_REGULAR = "fonts/amazonember_rg.ttf";
    private static final String EMBER_BOLD = "fonts/amazonember_bd.ttf";

    /**
     * Each font asset is read once and shared by every view.
     */
    private static final Map<String, Typeface> TYPEFACES = new HashMap<>();

    public EmberTextView(final Context context) {
        this(context, null);
    }

    public EmberTextView(final Context context, final AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public EmberTextView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final Typeface current = getTypeface();
        final boolean bold = current != null && current.isBold();
        setTypeface(getEmberTypeface(context, bold ? EMBER_BOLD : EMBER_REGULAR));
    }

    private static synchronized Typeface getEmberTypeface(final Context context, final String asset) {
        Typeface typeface = TYPEFACES.get(asset);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), asset);
            TYPEFACES.put(asset, typeface);
        }
        return typeface;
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
