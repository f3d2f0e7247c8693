package com.amazon.mShop.wolfgang.urlinterception;

import com.amazon.mobile.mash.urlrules.NavigationRequest;
import com.google.common.collect.ImmutableList;

import java.util.List;
import java.util.regex.Pattern;

import javax.annotation.Nonnull;

public class PharmacyHandlerImpl extends PharmacyHandler {
    /**
     * The pattern is anchored at the start and ".*" accepts any path or query after the host.
     */
    private static final List<Pattern> URL_PATTERNS = ImmutableList.of(Pattern.compile("^https://pharmacy\\.amazon\\.com.*"));

    public PharmacyHandlerImpl() {
        super();
    }

    /* package */ PharmacyHandlerImpl(final Dependencies dependencies, final boolean handleAll) {
        super(dependencies);
    }

    @Override
    public List<Pattern> getUrlPatterns() {
        return URL_PATTERNS;
    }

    @Override
    /* package */ NavigationRequest rewriteRequestUri(final @Nonnull NavigationRequest request) {
        // The request is returned unchanged, so rules see the original URI.
        return request;
    }
}
