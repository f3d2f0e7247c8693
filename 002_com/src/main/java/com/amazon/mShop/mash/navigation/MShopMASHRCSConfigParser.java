package com.amazon.mShop.mash.navigation;

import android.net.Uri;

import com.amazon.mShop.runtimeconfig.api.RuntimeConfigNotFoundException;
import com.amazon.mShop.runtimeconfig.api.RuntimeConfigService;
import com.amazon.mShop.util.DebugUtil;
import com.amazon.mShop.weblab.RedstoneWeblabController;
import com.amazon.platform.service.ShopKitProvider;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parser for the IPV6 conversion runtime config.
 * <p>
 * Maps a URL to a rewrite endpoint when the URL matches one of the configured regexes for its host
 * and the configured weblab is in treatment T1.
 * </p>
 */
public class MShopMASHRCSConfigParser {

    /**
     * The config is fetched once, at construction. If it is missing, mRCSConfig stays null and
     * every lookup returns null.
     */
    private RedstoneWeblabController mWeblabController;
    private String mRCSConfig;

    public MShopMASHRCSConfigParser() {
        mWeblabController = RedstoneWeblabController.getInstance();
        fetchRCSConfig();
    }

    private void fetchRCSConfig() {
        try {
            final RuntimeConfigService configService = ShopKitProvider.getService(RuntimeConfigService.class);
            mRCSConfig = configService.getConfig("com.amazon.mshop.ipv6conversion.configs");
        } catch (RuntimeConfigNotFoundException e) {
            //Do Nothing
        }
    }

    /**
     * Calculate the end point for a URL
     *
     * @param url       the url to look up
     * @return                 the endpoint, or null if none applies
     */
    public String getEndPointforUrl(final String url) {

        // The JSON is parsed again on every call. Expected shape: an object keyed by host, each
        // value an array of rules with a "regex" array and "endPoint" and "weblab" strings.
        if (mRCSConfig != null && url != null) {
            final String host = Uri.parse(url).getHost();

            try {
                JSONObject json = new JSONObject(mRCSConfig);
                if (host != null && json.has(host)) {

                    JSONArray rules = json.getJSONArray(host);
                    for (int x = 0; x < rules.length(); x++) {
                        JSONObject obj = rules.getJSONObject(x);

                        JSONArray regex = obj.getJSONArray("regex");

                        //Check all the regexs
                        for (int y = 0; y < regex.length(); y++) {
                            final String exp = regex.getString(y);
                            // String.matches needs the whole URL to match the expression, not just
                            // a substring.
                            final boolean matchs = url.matches(exp);

                            //If the url matched with regex we get the endpoint and weblab for treatment
                            if (matchs) {
                                // A rule without "endPoint" throws here, before the weblab is
                                // consulted, and that ends the whole lookup.
                                obj.getString("endPoint");
                                String wblab = obj.getString("weblab");

                                if (wblab != null && !wblab.isEmpty()) {
                                    mWeblabController.addWeblab(wblab, "C");
                                }

                                // The first matching rule whose weblab is in T1 wins. A match
                                // under any other treatment moves on to later regexes and rules.
                                final boolean isRewritePermitted = "T1".equals(mWeblabController.getWeblab(wblab, "C").getTreatmentAndRecordTrigger().getTreatment());
                                if (isRewritePermitted) {
                                    return obj.getString("endPoint");
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any parse or lookup failure yields null, so a bad config disables rewriting
                // rather than breaking page loads.
                DebugUtil.Log.e("MShopMASHRCSConfigParser", "Fail to get endpoint", e);
            }
        }

        return null;
    }

}
