/*
 * Thumbnail row that downloads one image on demand. fetchImage starts a BitmapFetcher sized to the
 * row height, and the Subscriber callbacks put either the decoded bitmap or a no-image placeholder
 * into the row's ImageView. Only one fetch is kept at a time: asking again for the URL already
 * loading does nothing, while a different URL cancels the old fetch first.
 */
package com.amazon.mShop.cart;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.net.BitmapFetcher;
import com.amazon.mShop.net.HttpFetcher;
import com.amazon.mShop.ui.DrawableFactory;
import com.amazon.mShop.util.Util;

public class InterstitialCartItemView extends LinearLayout
        implements
            HttpFetcher.Subscriber<Bitmap> {

    private ImageView mThumbnail;
    private BitmapFetcher mBitmapFetcher;

    public InterstitialCartItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        mThumbnail = (ImageView) findViewById(R.id.item_row_image);
        super.onFinishInflate();
    }

    /**
     * Initiate loading of item image.
     */
    public void fetchImage(String url) {
        // A live fetch for the same URL is left running; a fetch for any other URL is cancelled
        // before a new one may start.
        if (mBitmapFetcher != null && !mBitmapFetcher.isCancelled()) {
            final String currentUrl = mBitmapFetcher.getParams().getBaseUrl();
            if (currentUrl.equals(url)) {
                return;
            }
            cancelImageFetcher();
        }

        // An empty URL starts nothing and sets no placeholder, so the view keeps whatever image it
        // last showed.
        if (!Util.isEmpty(url)) {
            int size = getResources().getDimensionPixelSize(
                    R.dimen.item_row_height);
            mBitmapFetcher = new BitmapFetcher(url, size, this);
            mBitmapFetcher.fetch();
        }
    }

    @Override
    public void onHttpResponseReceived(Bitmap response, HttpFetcher.Params<Bitmap> params) {
        // Responses are dropped once the fetcher has been cancelled or cleared, so a superseded
        // download cannot overwrite a newer thumbnail.
        if (mBitmapFetcher != null && !mBitmapFetcher.isCancelled()
                && mThumbnail != null) {
            mThumbnail.setImageDrawable(DrawableFactory.getInstance()
                    .createDrawable(getResources(), response, params));
            mBitmapFetcher = null;
        }
    }

    @Override
    public void onHttpRequestFailed(HttpFetcher.Params<Bitmap> params) {
        // Failure shows the placeholder and clears the fetcher, so the next fetchImage call starts
        // fresh.
        mThumbnail.setImageDrawable(getResources().getDrawable(
                R.drawable.noimage));
        if (mBitmapFetcher != null) {
            mBitmapFetcher = null;
        }
    }

    private void cancelImageFetcher() {
        if (mBitmapFetcher != null) {
            mBitmapFetcher.cancel();
            mBitmapFetcher = null;
        }
    }
}
