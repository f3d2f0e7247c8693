/*
 * TextView carrying a caller-set Locale, which is null until setLocale is called; the class stores
 * the Locale without applying it to the text.
 */
package com.amazon.mShop.ui;

import android.content.Context;
import android.widget.TextView;

import java.util.Locale;

public class LocaleSupportedTextView extends TextView {

    private Locale mLocale;

    public LocaleSupportedTextView(Context context) {
        super(context);
    }

    public void setLocale(Locale mLocale) {
        this.mLocale = mLocale;
    }

    public Locale getLocale(){
        return mLocale;
    }
}
