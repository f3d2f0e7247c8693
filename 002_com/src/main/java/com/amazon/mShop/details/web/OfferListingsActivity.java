/*
 * Shows offer listings for one ASIN in a web activity, optionally tied to a wish list entry.
 * startOfferListingsActivity puts the ASIN and list IDs into intent extras. getUrl later reads
 * them back, appends the ASIN to a base URL taken from a string resource, and adds the list IDs as
 * query parameters.
 */
package com.amazon.mShop.details.web;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.amazon.mShop.util.HtmlUrlUtil;
import com.amazon.mShop.util.Util;
import com.amazon.mShop.web.MShopWebActivity;

/**
 * Web activity that shows the offer listings of an ASIN.
 */
public class OfferListingsActivity extends MShopWebActivity {

    @Override
    public String getContentType() {
        return "offer_listings";
    }

    public static void startOfferListingsActivity(final Context context, final String wishListId, final String wishListItemId, final String olpAsin) {
        final Intent intent;
        intent = new Intent(context, OfferListingsActivity.class);
        // These extra keys must match the ones getUrl reads.
        intent.putExtra("olpAsin", olpAsin);
        intent.putExtra("listId", wishListId);
        intent.putExtra("listItemId", wishListItemId);
        context.startActivity(intent);
    }

    @Override
    public String getUrl() {
        final String asin = getIntent().getStringExtra("olpAsin");
        final int olpUrlId = HtmlUrlUtil.getOlpUrlId();
        // The ASIN is joined directly onto the resource string with no separator added, so the
        // resource text must end where the ASIN belongs.
        final Uri.Builder builder = Uri.parse(getString(olpUrlId) + asin).buildUpon();
        final String listId = getIntent().getStringExtra("listId");
        // Each list ID is appended only when Util.isEmpty rejects it as empty. With listId "L1"
        // and an empty listItemId, the URL ends in ?listId=L1.
        if (!Util.isEmpty(listId)) {
            builder.appendQueryParameter("listId", listId);
        }
        final String listItemId = getIntent().getStringExtra("listItemId");
        if (!Util.isEmpty(listItemId)) {
            builder.appendQueryParameter("listItemId", listItemId);
        }
        return builder.toString();
    }

}
