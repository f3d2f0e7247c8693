package com.amazon.mShop.rendering.api;

/**
 * A page, activity or generator that names the kind of content it shows (for metrics and routing).
 */
public interface ContentTypeProvider {

    String getContentType();
}
