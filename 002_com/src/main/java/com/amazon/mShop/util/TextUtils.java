package com.amazon.mShop.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.AmazonBrandedWebView;
import com.amazon.mShop.web.MShopWebActivity;

/**
 * Utility class for text and other related operations
 */
public class TextUtils {

    /**
     * Generates a {@link ClickableSpan} from the given {@link URLSpan} and places back the 
     * newly created span to the position where old span once occupied.
     * @param ssb - text
     * @param url url span corresponding to a link
     * @param isMASHRequired check flag to determine if a MASH view should be instantiated
     */
    private static void makeLinkClickable(SpannableStringBuilder ssb, URLSpan url, boolean isMASHRequired) {
        // Bounds and flags are read before the swap, so the new span covers the same text with the
        // same flags.
        int start = ssb.getSpanStart(url);
        int end = ssb.getSpanEnd(url);
        int flags = ssb.getSpanFlags(url);

        // The link text is captured when the span is built and used later as the web view title.
        final String title = ssb.subSequence(start, end).toString();
        final String linkedURL = url.getURL();

        ClickableSpan clickable = null;
        if (isMASHRequired) {
            // Starting MASH activity
            clickable = new ClickableSpan() {
                public void onClick(View view) {
                    final Context context = view.getContext();
                    Intent startIntent = ActivityUtils.getStartWebActivityIntent(context, MShopWebActivity.class,
                            linkedURL, -1);
                    context.startActivity(startIntent);
                }
            };
        } else {
            // Creating new embedded browser view on top of current view
            clickable = new ClickableSpan() {
                public void onClick(View view) {
                    final Context context = view.getContext();
                    // A click from any context that is not an AmazonActivity does nothing.
                    if (context instanceof AmazonActivity) {
                        AmazonActivity impactedActivity = (AmazonActivity) context;
                        impactedActivity.pushView(new AmazonBrandedWebView(impactedActivity, linkedURL, title, true));
                    }
                }
            };
        }
        // The new span is set before the old one is removed. The caller loops over the array
        // returned by getSpans, so removing spans here does not disturb that loop.
        ssb.setSpan(clickable, start, end, flags);
        ssb.removeSpan(url);
    }

    /**
     * Make use html text and convert it to a spannable string
     * Usage: (TextView)tv.setText(fromHtmlToSpannedUsingEmbeddedBrowser(html, isMASHRequired));
     * (TextView)tv.setMovementMethod(LinkMovementMethod.getInstance());
     * @param html - html formatted text with links. Links will trigger opening of browser
     * @param isMASHRequired check flag to determine if a MASH view should be instantiated
     */
    public static Spannable fromHtmlToSpannedUsingEmbeddedBrowser(String html, boolean isMASHRequired) {
        Spanned spannedHTML = Html.fromHtml(html);
        final SpannableStringBuilder result = new SpannableStringBuilder(spannedHTML);

        // The builder was made from spannedHTML, so its length is the same.
        URLSpan[] sa = result.getSpans(0, spannedHTML.length(),URLSpan.class);
        for (URLSpan url : sa) {
            makeLinkClickable(result, url, isMASHRequired);
        }
        return result;
    }

    /**
     * Makes the html text a spannable one whose links open over the current screen; the listener,
     * if any, is told of each tapped link first.
     */
    public static Spanned fromHtmlToSpannedUsingEmbeddedBrowserAsModal(String html, final OnLinkClickListener listener) {
        final SpannableStringBuilder result = new SpannableStringBuilder(Html.fromHtml(html));
        for (URLSpan url : result.getSpans(0, result.length(), URLSpan.class)) {
            final String linkedURL = url.getURL();
            result.setSpan(new ClickableSpan() {
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onLinkClick(linkedURL);
                    }
                    if (view.getContext() instanceof Activity) {
                        ActivityUtils.startMShopModalWebActivity((Activity) view.getContext(), Uri.parse(linkedURL));
                    }
                }
            }, result.getSpanStart(url), result.getSpanEnd(url), result.getSpanFlags(url));
            result.removeSpan(url);
        }
        return result;
    }
}
