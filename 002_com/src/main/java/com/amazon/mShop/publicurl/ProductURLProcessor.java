/*
 * Opens the product details web page for the product ID taken from the link's second path segment,
 * passing along the link's ref marker. A link with no such segment is rejected with a path error
 * instead.
 */
package com.amazon.mShop.publicurl;

import android.content.Context;
import android.net.Uri;

import com.amazon.mShop.util.HtmlUrlUtil;
import com.amazon.mShop.util.WebUtils;

/**
 * Opens the details page of the product that a "products/ASIN" link names.
 */
public class ProductURLProcessor extends PublicURLProcessor {

    public ProductURLProcessor(final Uri uri) {
        super(uri);
    }

    @Override
    protected void doProcess(final Context context) throws PublicURLProcessException {
        // For "/products/B000123" the segments are ["products", "B000123"], so index 1 gives
        // "B000123"; "/products" alone gives "" and leads to the throw below.
        final String asin = getPathParams().size() > 1 ? getPathParams().get(1) : "";
        if (asin.isEmpty()) {
            throw new PublicURLProcessException(PublicURLProcessException.PublicURLErrorCode.ERROR_CODE_ERROR_PATH);
        }
        // The page address is the detail URL string resource with the product ID appended; the ref
        // marker comes from the "ref" query parameter and may be null.
        WebUtils.openWebview(context, context.getString(HtmlUrlUtil.getDetailUrlId()) + asin, getRefmarker());
    }

    @Override
    public String getMetricIdentity() {
        return "DP";
    }
}
