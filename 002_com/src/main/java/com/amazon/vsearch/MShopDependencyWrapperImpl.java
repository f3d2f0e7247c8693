/*
 * Supplies the camera search screen with its help page handler and checks each address a result
 * wants to open. validateUrl tests in order: the text parses to an address with a scheme and a
 * host, the scheme is http or https, the app's host check passes, and the host falls under the
 * current marketplace's domain. The first failed test names the error.
 */
package com.amazon.vsearch;

import android.net.Uri;
import android.text.TextUtils;

import com.amazon.mobile.mash.util.MASHUtil;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;
import com.amazon.vsearch.help.ModesHelpPageInterfaceImpl;
import com.amazon.vsearch.modes.mshop.MShopDependencyWrapper;
import com.amazon.vsearch.modes.mshop.ModesHelpPageInterface;
import com.amazon.vsearch.modes.url.UrlValidationErrorType;
import com.amazon.vsearch.modes.url.UrlValidationResult;

/**
 * What the camera search screen takes from the shopping app: its help pages, and the rule of
 * which addresses a result may open (the current marketplace's own pages, whose domain, such as amazon.com, ends the host).
 */
public class MShopDependencyWrapperImpl implements MShopDependencyWrapper {

    private static final String HTTP = "http";
    private static final String HTTPS = "https";

    @Override
    public ModesHelpPageInterface getModesHelpPageInterfaceImpl() {
        return ModesHelpPageInterfaceImpl.instance();
    }

    @Override
    public UrlValidationResult validateUrl(String url) {
        // A null or empty string is refused here without parsing.
        Uri uri = TextUtils.isEmpty(url) ? null : Uri.parse(url);
        if (uri == null || uri.getScheme() == null || TextUtils.isEmpty(uri.getHost())) {
            return new UrlValidationResult(UrlValidationErrorType.INVALID_HTTP_URL);
        }
        // Case is ignored, so a scheme of HTTPS passes.
        if (!HTTP.equalsIgnoreCase(uri.getScheme()) && !HTTPS.equalsIgnoreCase(uri.getScheme())) {
            return new UrlValidationResult(UrlValidationErrorType.INVALID_SCHEME);
        }
        if (!MASHUtil.isUrlFromAmazon(uri)) {
            return new UrlValidationResult(UrlValidationErrorType.NON_AMAZON_HOST);
        }
        String domain = ShopKitProvider.getService(Localization.class).getCurrentMarketplace().getDomain();
        // The host is lower-cased before comparing, so a domain of example.com matches
        // shop.EXAMPLE.com. The dot before the domain stops a host like notexample.com from
        // matching by its suffix.
        String host = uri.getHost().toLowerCase();
        if (!host.equals(domain) && !host.endsWith("." + domain)) {
            return new UrlValidationResult(UrlValidationErrorType.AMAZON_HOST_ACROSS_LOCALE);
        }
        // A null error type marks the address as valid.
        return new UrlValidationResult(null);
    }
}
