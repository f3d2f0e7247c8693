package com.amazon.mShop.rendering.api;

import android.net.Uri;

/**
 * A generator of a fragment that shows a web page.
 */
public interface WebFragmentGenerator {

    /** @return the address of the page, or null when it has none yet. */
    Uri getUri();
}
