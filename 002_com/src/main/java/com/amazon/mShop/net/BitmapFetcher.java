package com.amazon.mShop.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Fetches an image and decodes it to a {@link Bitmap}. With a size above zero the image is scaled down,
 * keeping its proportions, until its longer side fits that size.
 */
public class BitmapFetcher extends HttpFetcher<Bitmap> {

    /** The image's URL, the size to fit (0 keeps the image as it is) and the decoding options. */
    public static class BitmapFetcherParams extends HttpFetcher.Params<Bitmap> {
        private final int mSize;
        private final BitmapFactory.Options mOptions;

        public BitmapFetcherParams(final String baseUrl, final HttpFetcher.Subscriber<Bitmap> subscriber,
                final int size, final BitmapFactory.Options options) {
            super(baseUrl, subscriber);
            mSize = size;
            mOptions = options;
        }

        public String getBaseUrl() {
            return getUrl();
        }

        public int getSize() {
            return mSize;
        }
    }

    public BitmapFetcher(final BitmapFetcherParams params) {
        super(params);
    }

    public BitmapFetcher(final String url, final int size, final HttpFetcher.Subscriber<Bitmap> subscriber) {
        this(new BitmapFetcherParams(url, subscriber, size, null));
    }

    @Override
    public BitmapFetcherParams getParams() {
        return (BitmapFetcherParams) super.getParams();
    }

    @Override
    protected Bitmap parseResponse(final InputStream body) throws IOException {
        final BitmapFetcherParams params = getParams();
        final Bitmap bitmap = BitmapFactory.decodeStream(body, null, params.mOptions);
        final int size = params.getSize();
        if (bitmap == null || size <= 0 || Math.max(bitmap.getWidth(), bitmap.getHeight()) <= size) {
            return bitmap;
        }
        final float scale = (float) size / Math.max(bitmap.getWidth(), bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }
}
