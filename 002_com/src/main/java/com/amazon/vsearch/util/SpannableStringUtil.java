package com.amazon.vsearch.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.widget.TextView;

public class SpannableStringUtil {

    /**
     * Makes the first occurrence of each string in the view's text a link to its span, in the
     * order given; strings not found are skipped.
     */
    public static void addLink(TextView textView, String[] stringsToBeLinked, ClickableSpan[] clickableSpans) {
        String text = textView.getText().toString();
        SpannableString spannable = new SpannableString(text);
        for (int i = 0; i < stringsToBeLinked.length && i < clickableSpans.length; i++) {
            int start = text.indexOf(stringsToBeLinked[i]);
            if (start >= 0) {
                spannable.setSpan(clickableSpans[i], start, start + stringsToBeLinked[i].length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        textView.setText(spannable);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
