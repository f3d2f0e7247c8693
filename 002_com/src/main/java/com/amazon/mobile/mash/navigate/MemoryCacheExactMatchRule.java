package com.amazon.mobile.mash.navigate;

/**
 * A FragmentMatchRule to match a fragment in the webview memory cache.
 */
public class MemoryCacheExactMatchRule implements FragmentMatchRule {

    @Override
    public boolean isMatch(final FragmentStateHandler oldFragment, final FragmentStateHandler newFragment) {

        // Only the old fragment's cacheability is checked, and a null new URL never matches, even
        // against a null old URL.
        return oldFragment != null && newFragment != null
                && oldFragment.isMemoryCacheable()
                && newFragment.getCurrentUrl() != null
                && newFragment.getCurrentUrl().equals(oldFragment.getCurrentUrl());
    }

}
