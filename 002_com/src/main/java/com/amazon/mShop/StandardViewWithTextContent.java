/*
 * Builds a titled standard view whose body is a text view filled with a marketplace-specific
 * string found by resource name, shown either as plain text or as rendered HTML with clickable
 * links.
 */
package com.amazon.mShop;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.amazon.mShop.util.ResourcesUtils;

public class StandardViewWithTextContent extends StandardView {
    public StandardViewWithTextContent(Context context, String titleResourceName, String textContentResourceName, boolean textContentIsHtml) {
        super(context, titleResourceName);
        setContentView(com.amazon.mShop.android.lib.R.layout.standard_view_with_text_content);
        TextView contentTextView = (TextView) findViewById(com.amazon.mShop.android.lib.R.id.standard_view_with_text_content_text);
        String content = ResourcesUtils.getMarketplaceSpecificString(textContentResourceName);
        // Only the HTML branch sets a link movement method, so plain text content gets no link
        // handling.
        if (textContentIsHtml) {
            contentTextView.setText(Html.fromHtml(content));
            contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
            return;
        }
        contentTextView.setText(content);
    }
}
