/*
 * A TextView built from XML attributes that switches to the regular Amazon Ember typeface when
 * NavMenuUtils supplies one, and otherwise keeps its default typeface.
 */
package com.amazon.mShop.gno;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.google.common.base.Optional;

public class GNOSimpleView extends TextView {
    public GNOSimpleView(Context context, AttributeSet attrs) {
        super(context, attrs);

        Optional<Typeface> regularTypefaceOptional = NavMenuUtils.getAmazonEmberRegularFont();
        if (regularTypefaceOptional.isPresent()) {
            setTypeface(regularTypefaceOptional.get());
        }
    }
}
