package com.amazon.mShop;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.amazon.mShop.net.BitmapFetcher;
import com.amazon.mShop.net.HttpFetcher;

/**
 * An image view that loads its picture from a URL, scaled down to fit a given size. A new URL
 * cancels the fetch still running for an earlier one.
 */
public class AmazonImageView extends ImageView implements HttpFetcher.Subscriber<Bitmap> {

    private BitmapFetcher mBitmapFetcher;

    public AmazonImageView(final Context context) {
        super(context);
    }

    public AmazonImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public void fetchImage(final String url, final int size) {
        fetchImage(url, size, false);
    }

    /**
     * Unless keepImageWhileLoading is set, the view is cleared first, so a recycled row never shows
     * the picture of the item it held before.
     */
    public void fetchImage(final String url, final int size, final boolean keepImageWhileLoading) {
        if (mBitmapFetcher != null) {
            mBitmapFetcher.cancel();
        }
        if (!keepImageWhileLoading) {
            setImageDrawable(null);
        }
        mBitmapFetcher = new BitmapFetcher(url, size, this);
        mBitmapFetcher.fetch();
    }

    @Override
    public void onHttpResponseReceived(final Bitmap response, final HttpFetcher.Params<Bitmap> params) {
        setImageBitmap(response);
        mBitmapFetcher = null;
    }

    @Override
    public void onHttpRequestFailed(final HttpFetcher.Params<Bitmap> params) {
        mBitmapFetcher = null;
    }
}
