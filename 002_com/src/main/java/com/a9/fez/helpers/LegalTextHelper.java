/*
 * Builds the legal permission sentence from a string template with the conditions-of-use and
 * privacy-notice labels filled in, then turns each label into a bold black link that opens its URL
 * in a web view. setLegalText returns false and leaves the text view untouched when either label
 * cannot be found in the formatted text.
 */
package com.a9.fez.helpers;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.a9.fez.R;
import com.amazon.mShop.ui.EmberTextView;
import com.amazon.mShop.util.WebUtils;

public class LegalTextHelper {

    public boolean setLegalText(Context context, EmberTextView textview) {
        String permissionPrivacyPolicy = context.getString(R.string.ARKitLegalPermissionPrivacyNotice);
        String permissionCondition = context.getString(R.string.ARKitLegalPermissionConditionOfUse);

        // The conditions label fills the first format argument and the privacy label the second;
        // where they end up in the sentence depends on the localized template.
        String legalText = context.getString(R.string.ARKitLegalPermissionText, permissionCondition, permissionPrivacyPolicy);
        // indexOf finds the first occurrence, so if a label's text also appears earlier in the
        // sentence, the link is placed there.
        int privacyIndex = legalText.indexOf(permissionPrivacyPolicy);
        int conditionIndex = legalText.indexOf(permissionCondition);

        if (privacyIndex == -1 || conditionIndex == -1) {
            return false;
        }

        setLegalTextWithHyperLinks(context, textview, legalText, permissionPrivacyPolicy, permissionCondition, privacyIndex, conditionIndex);
        return true;
    }


    private void setLegalTextWithHyperLinks(Context context, EmberTextView textView, String legalText, String permissionPrivacyPolicy, String permissionConditionOfUse, int privacyIndex, int conditionIndex) {
        SpannableString ss = new SpannableString(legalText);

        ClickableSpan privacyClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openWebView(context, context.getString(R.string.ARKitLegalPrivacyPolicyURL));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // super applies the default link styling, including the underline; the colour and
                // bold typeface set after it replace the link colour.
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(context, R.color.black));
                ds.setTypeface(Typeface.DEFAULT_BOLD);
            }
        };

        ClickableSpan conditionClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openWebView(context, context.getString(R.string.ARKitLegalConditionURL));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(context, R.color.black));
                ds.setTypeface(Typeface.DEFAULT_BOLD);
            }
        };

        // Each span covers exactly the label's characters, from its index to that index plus the
        // label's length.
        ss.setSpan(privacyClickableSpan, privacyIndex, privacyIndex + permissionPrivacyPolicy.length(), 0);
        ss.setSpan(conditionClickableSpan, conditionIndex, conditionIndex + permissionConditionOfUse.length(), 0);

        textView.setText(ss);
        // Without a LinkMovementMethod the TextView does not pass taps on to the ClickableSpans.
        textView.setMovementMethod(new LinkMovementMethod());
    }

    private void openWebView(Context context, String urlText) {
        WebUtils.openWebview(context, urlText);
    }
}
