/*
 * Checks that the rewrite compiler turns a web link whose path the rule's regex matches into a
 * link in the app's scheme. The host and query are kept and the captured group is put into the
 * rewrite template. A path that does not match yields a bounce-back result carrying the bounce
 * reason passed in.
 */
package com.amazon.mShop.deeplink.strategy;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.net.Uri;

import com.amazon.mShop.deeplink.DeepLink;
import com.amazon.mShop.deeplink.DeepLinkBounceBackReason;
import com.amazon.mShop.deeplink.DeepLinkOutcome;
import com.amazon.mShop.deeplink.DeepLinkResult;
import com.amazon.mShop.deeplink.DeepLinkShowDeepLinkReason;
import com.amazon.mShop.deeplink.metrics.DeepLinkTelemetry;
import com.amazon.mShop.deeplinkMetricUtils.Stopwatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RewriteRuleCompilerTest {

    /**
     * The matcher is created but not run here, so whether the path matches is decided inside
     * rewriteDeepLink; "$1" in "/item/$1" stands for the id captured by (\\w+).
     */
    private static DeepLinkResult rewrite(final String url) {
        final Uri uri = Uri.parse(url);
        return new RewriteRuleCompiler("com.amazon.mobile.shopping.web", uri,
                Pattern.compile("/dp/(\\w+)").matcher(uri.getPath()), "/item/$1", "detailPage",
                new DeepLink(uri, null), new DeepLinkTelemetry(new Stopwatch(), null, "id"),
                DeepLinkShowDeepLinkReason.CLIENT_MATCH, DeepLinkBounceBackReason.CLIENT_NO_ALLOWED_PATTERN)
                .rewriteDeepLink();
    }

    @Test
    public void matchedLinksAreRewrittenIntoTheAppSchemeWithTheirQuery() {
        final DeepLinkResult result = rewrite("https://www.shop.example/dp/B01?ref_=x&tag=t");

        assertEquals(DeepLinkOutcome.SHOW_DEEPLINK, result.getOutcome());
        // "/dp/B01" becomes "/item/B01" under the new scheme, while the host and the query
        // "ref_=x&tag=t" carry over unchanged.
        assertEquals("com.amazon.mobile.shopping.web://www.shop.example/item/B01?ref_=x&tag=t",
                result.getDeeplink().getUri().toString());
        assertEquals("detailPage", result.getRuleIdentifier());
    }

    @Test
    public void linksTheRuleDoesNotMatchBounceBack() {
        final DeepLinkResult result = rewrite("https://www.shop.example/gp/help");

        // "/gp/help" has no "/dp/" segment, so the regex finds nothing and the second reason given
        // to the constructor is reported.
        assertEquals(DeepLinkOutcome.NO_DEEPLINK, result.getOutcome());
        assertEquals(DeepLinkBounceBackReason.CLIENT_NO_ALLOWED_PATTERN, result.getBounceBackReason());
    }
}
