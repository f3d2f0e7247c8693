package com.amazon.mShop.wolfgang.callBack;

import android.webkit.ValueCallback;

import com.amazon.mShop.modal.TitleOwner;

/**
 * Turns a JavaScript string result into a display title by removing one surrounding double quote
 * at each end and passing any non-empty remainder to the TitleOwner.
 */
public final class WebviewTitleCallback implements ValueCallback<String> {

    TitleOwner mTitleOwner;

    public WebviewTitleCallback(final TitleOwner titleOwner) {
        mTitleOwner = titleOwner;
    }

    @Override
    public void onReceiveValue(final String s) {
        final String title = processTitleString(s);
        // An empty input or a bare "\"\"" leaves the current title unchanged.
        if (title.length() > 0) {
            mTitleOwner.setTitleAndDisplay(title);
        }
    }

    private String processTitleString(final String s) {
        // Replacing the extra quotes (" ") around the title.
        final StringBuilder sb = new StringBuilder(s);

        // At most one quote is removed from each end, and inner quotes stay; "\"Home\"" becomes
        // Home.
        if (sb.length() > 0 && sb.charAt(sb.length()-1) == '"') {
            sb.deleteCharAt(sb.length()-1);
        }

        if (sb.length() > 0 && sb.charAt(0) == '"') {
            sb.deleteCharAt(0);
        }

        return sb.toString();
    }
}
