/*
 * Decides whether a page's content view is wrapped with Fling views. When the active flag is set
 * and the page qualifies, it records the page type on the current Fling binding and hands the view
 * to the singleton FlingViewInflater; otherwise it returns the view unchanged. A page qualifies if
 * its content type is in a fixed set, or if it is hosted by an MShopWebActivity whose URL contains
 * the airstream path segment while the airstream switch is on. The flag starts false, so
 * setActive(true) must be called before any decoration happens.
 */
package com.amazon.mShop.fling.decorator;

import android.content.Context;
import android.view.View;

import com.amazon.mShop.contentdecorator.service.ContentViewDecorator;
import com.amazon.mShop.fling.FlingBinding;
import com.amazon.mShop.fling.FlingBindingManager;
import com.amazon.windowshop.fling.wishlist.WishListUtils;
import com.amazon.mShop.util.DebugUtil;
import com.amazon.mShop.web.MShopWebActivity;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * This Fling decorator decorates content view to support Fling.
 */
public class FlingContentViewDecorator implements ContentViewDecorator{

    private static final String TAG = "Fling.FlingContentViewDecorator";

    /**
     * Exact, case-sensitive content-type names that enable Fling; a null type is rejected before
     * this set is consulted.
     */
    private static final Set<String> SUPPORT_CONTENT_TYPE= new HashSet<String>(
            Arrays.asList(
                    "category_browse",
                    "deals",
                    "debug",
                    "gateway",
                    "gateway_secondary",
                    "product_detail",
                    "recommendations",
                    "search",
                    "ssnap",
                    "uwl_interstitial"
            )
    );

    /**
     * Compiled URL patterns; matching uses find(), so the segment may appear anywhere in the URL,
     * e.g. any URL containing "/stream/" in its path matches.
     */
    private enum PatternMap {
        AIRSTREAM(Pattern.compile("/stream/"));

        private Pattern pattern;

        private PatternMap(Pattern pattern) {
            this.pattern = pattern;
        }

        public Pattern getPattern(){
            return pattern;
        }
    }

    private int rank = 0;
    /**
     * Defaults to false, so every view is returned undecorated until setActive(true) is called.
     */
    private boolean mFlingActive = false;

    public void setActive(final boolean flingActiveFlag) {
        mFlingActive = flingActiveFlag;
    }

    @Override
    public View onDecoratingContentView(Context context, View contentView, String contentType) {
        if (mFlingActive && isFlingSupportContentType(context, contentType)) {
            final FlingBinding binding = FlingBindingManager.getInstance().binding();
            // Either may be absent; the page type then goes unrecorded, but the view is still
            // wrapped below.
            if (binding != null && binding.bActivityHelpers != null) {
                binding.bActivityHelpers.setPageType(contentType);
            }
            // The caller receives the wrapper layout, with the original view as its child, not the
            // original view itself.
            return FlingViewInflater.getInstance().inflate(context, contentView);
        } else {
            DebugUtil.Log.i(TAG, "Page type not supported by Fling.");
            return contentView;
        }
    }

    /**
     * Checks whether Fling is supported for the given page: either an airstream web page
     * (when enabled) or one of the supported content types.
     *
     * @param context the activity hosting the content
     * @param pageType the content type of the page
     * @return true if Fling is supported
     */
    private boolean isFlingSupportContentType(Context context, String pageType) {
        // Check airstream web pages
        boolean isAirstream = false;
        // Only web activities are checked for airstream; any other context qualifies through the
        // content-type set alone.
        if (context instanceof MShopWebActivity) {
            MShopWebActivity activity = (MShopWebActivity) context;
            String targetURI = context == null ? null : activity.getUrl();
            // A blank URL fails here before the airstream switch or the pattern is consulted.
            if (StringUtils.isNotBlank(targetURI) &&
                    WishListUtils.isFlingEnabledOnAirstream() &&
                    PatternMap.AIRSTREAM.getPattern().matcher(targetURI).find()) {
                isAirstream = true;
            }
        }
        // && binds tighter than ||, so an airstream page qualifies whatever its type, e.g.
        // pageType "cart" or null on a "/stream/" URL still returns true.
        boolean isSupport = isAirstream || pageType != null && SUPPORT_CONTENT_TYPE.contains(pageType);
        return isSupport;
    }
}
