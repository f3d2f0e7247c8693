package com.amazon.mShop.bottomsheetframework;

import androidx.annotation.Keep;

import com.amazon.mShop.bottomsheetframework.utilities.BottomSheetFrameworkUtil;
import com.amazon.mShop.bottomsheetframework.utilities.metrics.BottomSheetFrameworkMetricsRefMarkers;
import com.amazon.mShop.util.Util;
import com.amazon.mobile.mash.api.MASHEventPlugin;
import com.amazon.platform.navigation.api.routing.RoutingRequest;
import com.amazon.platform.navigation.api.routing.RoutingRule;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A routing rule that only observes. It broadcasts a MASH feedback event for deep links carrying a
 * cafId and never claims the request.
 */
@Keep
public class BottomSheetNavHandler implements RoutingRule {

    private static final String CAF_KEY = "cafId";
    private static final String ASIN_KEY = "cafASIN";

    /**
     * RoutingRule to intercept deeplink flow when from caf
     *
     * @param routingRequest
     * @return always false, so routing continues with other rules
     */
    @Override
    public boolean match(final RoutingRequest routingRequest) {
        // Entered when either key is present, but the broadcast below needs a non-empty cafId. An
        // ASIN-only link builds the JSON and sends nothing. An opaque link (mailto:, tel:) has no query.
        if(routingRequest.getUri() != null && routingRequest.getUri().isHierarchical() &&
                (routingRequest.getUri().getQueryParameter(CAF_KEY) != null || routingRequest.getUri().getQueryParameter(ASIN_KEY) != null)) {

            final String cafId = routingRequest.getUri().getQueryParameter(CAF_KEY);
            final String asin = routingRequest.getUri().getQueryParameter(ASIN_KEY);
            final JSONObject orderJsonResult = new JSONObject();

            try {
                // Empty values are left out of the payload, so the event may carry only one of the
                // two fields.
                if (cafId != null && !cafId.isEmpty()) {
                    orderJsonResult.put(
                            "cafId", cafId);
                }
                if (asin != null && !asin.isEmpty()) {
                    orderJsonResult.put(
                            "asin", asin);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (!Util.isEmpty(cafId)) {
                MASHEventPlugin.sendMASHEventBroadcast("axf:consultAFried:provideFeedback", orderJsonResult,
                        BottomSheetFrameworkUtil.getCurrentActivity());
                BottomSheetFrameworkUtil.logMetric(BottomSheetFrameworkMetricsRefMarkers.BOTTOM_SHEET_DEEPLINK_HANDLING);
            }
        }

        return false;
    }

    @Override
    public boolean handle(RoutingRequest routingRequest) {
        // Never reached for handling, since match always returns false.
        return false;
    }

}
