package com.amazon.mShop.menu.rdc.net;

import com.amazon.mShop.menu.rdc.service.ImagePrefetcherService;
import com.amazon.mShop.platform.AndroidPlatform;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loads menu images through Picasso, whose memory and disk caches keep them for the rows that
 * show them later.
 */
public class ImagePrefetcherImpl implements ImagePrefetcherService {

    /** The url whose image was fetched under each cache key. */
    private final Map<String, String> mFetchedUrls = new ConcurrentHashMap<>();

    /**
     * @return true when the image of the url is already fetched under the key; else starts
     *         fetching it and returns false
     */
    @Override
    public boolean checkForCachedImageAndPrefetch(final String url, final String cacheKey) {
        if (url == null || cacheKey == null) {
            return false;
        }
        if (url.equals(mFetchedUrls.get(cacheKey))) {
            return true;
        }
        getPicasso().load(url).stableKey(cacheKey).fetch(new Callback() {
            @Override
            public void onSuccess() {
                mFetchedUrls.put(cacheKey, url);
            }

            @Override
            public void onError() {
                // Not cached, so the next check fetches again.
            }
        });
        return false;
    }

    @Override
    public void getImageDrawable(final String url, final Target target) {
        getPicasso().load(url).into(target);
    }

    private static Picasso getPicasso() {
        return Picasso.with(AndroidPlatform.getInstance().getApplicationContext());
    }
}
