package com.amazon.mShop.deeplink;

import android.net.Uri;

/**
 * A deep link: the URI to open and the referrer it came from.
 */
public class DeepLink {

    private final Uri mUri;
    private final Uri mReferrer;

    public DeepLink(final Uri uri, final Uri referrer) {
        mUri = uri;
        mReferrer = referrer;
    }

    /**
     * Copies the given deep link.
     */
    public DeepLink(final DeepLink deepLink) {
        this(deepLink.getUri(), deepLink.getReferrer());
    }

    public Uri getUri() {
        return mUri;
    }

    public Uri getReferrer() {
        return mReferrer;
    }

    @Override
    public String toString() {
        return String.valueOf(mUri);
    }
}
