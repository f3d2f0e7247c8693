// Stand-in for React Native's ReactFontManager: no JavaScript engine or renderer runs here (README: Stand-ins);
// it holds the members that the program calls.
package com.facebook.react.views.text;

import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/** The typefaces that React's Text takes for a font family and style. */
public class ReactFontManager {
    private static ReactFontManager sInstance;

    private final Map<String, Typeface> mTypefaces = new HashMap<>();

    public static synchronized ReactFontManager getInstance() {
        if (sInstance == null) {
            sInstance = new ReactFontManager();
        }
        return sInstance;
    }

    public synchronized void setTypeface(String fontFamilyName, int style, Typeface typeface) {
        mTypefaces.put(fontFamilyName + "/" + style, typeface);
    }
}
