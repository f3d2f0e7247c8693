/*
 * Decides whether an incoming deep link Uri belongs to the AB flow, using two configuration
 * sources. The first is a bundled raw JSON resource, parsed once into configuration and used only
 * as a gate. The second is DeepLinkData, fetched from ABConfigProvider on every check: its abUrls
 * patterns are matched against the decoded full URL, and its commonUrls patterns against the path.
 * evaluateIsABAppAndNonBusinessUri stores a flag that isABAppAndUriShouldOpenInBrowser reads
 * later, so it must run first. Every decode or load failure logs one counter to both metrics sinks
 * and yields false.
 */
package com.amazon.mShop.AB;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.util.Log;

import com.amazon.core.services.metrics.dcm.DcmEvent;
import com.amazon.core.services.metrics.dcm.DcmMetricsProvider;
import com.amazon.mShop.AB.metrics.ABDeeplinkingMetricsLogger;
import com.amazon.mShop.AB.model.ABDeeplinkConfigDetails;
import com.amazon.mShop.AB.model.Configuration;
import com.amazon.mShop.AB.model.DeepLinkData;
import com.amazon.mShop.AB.utils.BusinessBuildUtility;
import com.amazon.mShop.business.configprovider.api.ABConfigProvider;
import com.amazon.mShop.business.metrics.enums.MinervaSchema;
import com.amazon.mShop.business.metrics.publisher.ABMMinervaMetricsPublisher;
import com.amazon.platform.service.ShopKitProvider;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Objects;

import lombok.NonNull;

import org.apache.commons.lang3.StringUtils;

public class ABDeepLinkUrlValidator {

    private static final String TAG = ABDeepLinkUrlValidator.class.getSimpleName();

    /**
     * Parsed lazily by loadJson and never reloaded once non-null; its contents are not read here,
     * only whether loading succeeded.
     */
    private Configuration configuration;

    private final Context context;

    /**
     * Overwritten on every loadJsonFromRCSConfig call, so it always reflects the latest fetch and
     * can become null.
     */
    private DeepLinkData deepLinkData;

    /**
     * Stays false until evaluateIsABAppAndNonBusinessUri runs; a null Uri leaves the previous
     * value in place.
     */
    public boolean isABAppAndNonBusinessUri = false;

    public ABDeepLinkUrlValidator(Context context) {
        this.context = context;
    }

    public boolean isABSupportedUrl(Uri deeplinkUri) {
        // A failed bundled-config load rejects every link, even one whose host would match.
        if (Objects.isNull(deeplinkUri) || !loadJson()) {
            return false;
        }
        if ((Objects.nonNull(deeplinkUri.getHost())
                && deeplinkUri.getHost().matches("www.amazon.(com|ca|co.uk|fr|de|es|it|co.jp|in)"))
            || deeplinkUri.toString().matches(".*business.amazon.(com|ca|co.uk|fr|de|es|it|co.jp|in)/abredir.*")) {
            return isABSpecificUrl(deeplinkUri);
        }
        return false;
    }

    public boolean isABSpecificUrl(Uri deeplinkUri) {
        boolean isABSpecificUrl = false;

        String deepLinkUrlStr = deeplinkUri.toString();

        if (StringUtils.isBlank(deepLinkUrlStr)) {
            return isABSpecificUrl;
        }
        String decodedUrlStr;

        try {
            // Patterns are matched against the decoded form, so %2F becomes / and a + becomes a
            // space before matching.
            decodedUrlStr = URLDecoder.decode(deepLinkUrlStr, "UTF-8");
        } catch (Exception exception) {
            ABMMinervaMetricsPublisher.logCounterMetricEvent(MinervaSchema.DEEPLINKING,
                    "UrlDecodingError");
            DcmMetricsProvider metricsProvider = ShopKitProvider.getService(DcmMetricsProvider.class);
            DcmEvent vashonEvent = metricsProvider.createEvent(TAG);
            vashonEvent.addCount("UrlDecodingError");
            vashonEvent.record();
            Log.e(TAG , "Failed to decode URI " + exception.getMessage());
            return isABSpecificUrl;
        }
        // Config is fetched on each call rather than cached, so remote updates apply to the next
        // link.
        boolean isDeepLinkConfigLoaded = loadJsonFromRCSConfig();

        if (isDeepLinkConfigLoaded) {
            for (String abUrls : deepLinkData.getAbUrls()) {
                // Each pattern must match the entire decoded URL, so patterns need leading and
                // trailing wildcards to match a fragment.
                if (decodedUrlStr.matches((abUrls))) {
                    isABSpecificUrl = true;
                    break;
                }
            }
        }
        return isABSpecificUrl;
    }

    public void evaluateIsABAppAndNonBusinessUri(Uri deeplinkUri) {

        if (Objects.isNull(deeplinkUri)) { return; }

        isABAppAndNonBusinessUri = BusinessBuildUtility.isBusinessBuild()
                                        && !StringUtils.defaultString(deeplinkUri.getHost()).toLowerCase().matches("business.amazon.(com|ca|co.uk|fr|de|es|it|co.jp|in)")
                                        && !isABSupportedCommonUrl(deeplinkUri);
    }

    /**
     * Checks if an AB deeplink URL needs to be opened using browser.
     * Note : This decision is not based only on the value of abRoutingStrategy.getSwitchToBrowser()
     */
    public boolean isABAppAndUriShouldOpenInBrowser(@NonNull ABRoutingStrategy abRoutingStrategy) {
        Objects.requireNonNull(abRoutingStrategy, "abRoutingStrategy is marked non-null but is null");
        // The failure flag set by ABRoutingStrategy wins over the stored evaluation result.
        if (abRoutingStrategy.getSwitchToBrowser()) { return true; }
        return isABAppAndNonBusinessUri;
    }

    public boolean isABSpecificUrlIdentifierPresent(final Uri deeplinkUri) {
        if (Objects.isNull(deeplinkUri)){
            return false;
        }
        // The abredir marker counts either anywhere in the full string or inside the decoded
        // query, for example a redirect target carried as a parameter.
        return deeplinkUri.toString().matches(".*business.amazon.(com|ca|co.uk|fr|de|es|it|co.jp|in)/abredir.*")
                || doesQueryStringContainsABUrlIdentifier(deeplinkUri);
    }

    public boolean isReRoutedToAB(Uri deeplinkUri) throws URISyntaxException{
        // Throws URISyntaxException when the Android Uri string is not a valid java.net.URI.
        URI uri = new URI(deeplinkUri.toString());
        String queryParam = uri.getQuery();
        // This is a plain substring test on the raw query, so the marker counts anywhere in it.
        // The metric is logged only when the marker is found.
        boolean reRouted = !(Objects.isNull(queryParam)) && queryParam.contains("mshop_ab_bounceback");
        if (reRouted) {
            ABDeeplinkingMetricsLogger.logDidBouncebackToABApp();
        }
        return reRouted;
    }

    private boolean doesQueryStringContainsABUrlIdentifier (final Uri deeplinkUri){
        if(Objects.isNull(deeplinkUri.getQuery())){
            return false;
        }
        String query = deeplinkUri.getQuery();
        // getQuery returns the decoded query, so an encoded abredir URL inside a parameter still
        // matches.
        return query.matches(".*business.amazon.(com|ca|co.uk|fr|de|es|it|co.jp|in)/abredir.*");
    }

    private boolean isABSupportedCommonUrl(Uri deeplinkUri) {
        boolean isABSupportedCommonUrl = false;

        boolean isDeepLinkConfigLoaded = loadJsonFromRCSConfig();

        if (isDeepLinkConfigLoaded) {
            for (String commonUrl : deepLinkData.getCommonUrls()) {
                // Only the path is matched, so the host and query do not affect the result.
                if (deeplinkUri.getPath().matches(commonUrl)) {
                    isABSupportedCommonUrl = true;
                    break;
                }
            }
        }
        return isABSupportedCommonUrl;
    }

    private boolean loadJson() {
        try {
            String json;
            if (Objects.isNull(configuration)) {
                InputStream input = this.context.getResources().openRawResource(
                        ABDeeplinkConfigDetails.AB_DEEPLINK_CONFIG_NEW_VERSION.getResId());

                // The buffer is sized by available() and filled with a single read before the
                // stream is closed.
                byte[] buffer = new byte[input.available()];
                input.read(buffer);
                input.close();

                json = new String(buffer, StandardCharsets.UTF_8);

                Gson gson = new Gson();
                configuration = gson.fromJson(json, Configuration.class);
            }
            return true;
        } catch (Resources.NotFoundException | IOException | JsonSyntaxException exception) {
            ABMMinervaMetricsPublisher.logCounterMetricEvent(MinervaSchema.DEEPLINKING,
                    "UrlDataLoadError");
            DcmMetricsProvider metricsProvider = ShopKitProvider.getService(DcmMetricsProvider.class);
            DcmEvent vashonEvent = metricsProvider.createEvent(TAG);
            vashonEvent.addCount("UrlDataLoadError");
            vashonEvent.record();
            Log.e(TAG,"Failed to load AB supported path config for deeplink " + exception.getMessage());
            return false;
        }
    }

    private boolean loadJsonFromRCSConfig() {

        boolean isDeepLinkConfigLoaded = false;
        try {
            ABConfigProvider abConfigProvider = ShopKitProvider.getService(ABConfigProvider.class);
            // The result is cast, so a value of another type throws ClassCastException, which the
            // RuntimeException handler below catches.
            deepLinkData = (DeepLinkData) abConfigProvider.getConfigData("com.amazon.mshop.business.deeplink.config",
                    true);
            if (Objects.nonNull(deepLinkData)) {
                Log.d(TAG, "Successfully fetched config using RuntimeConfigService");
                isDeepLinkConfigLoaded = true;
            } else {
                Log.d(TAG, "Failed to fetch rcs deeplink configuration from both remote and builtin source");
            }
        } catch (RuntimeException e) {
            ABMMinervaMetricsPublisher.logCounterMetricEvent(MinervaSchema.DEEPLINKING,
                    "ConfigurationLoadError");
            DcmMetricsProvider metricsProvider = ShopKitProvider.getService(DcmMetricsProvider.class);
            DcmEvent vashonEvent = metricsProvider.createEvent(TAG);
            vashonEvent.addCount("ConfigurationLoadError");
            vashonEvent.record();
            Log.e(TAG, "Failed to fetch deeplink configuration deployed using RuntimeConfigService", e);
        }
        return isDeepLinkConfigLoaded;
    }

}
