package com.amazon.mShop.routingService.routing;

import android.net.Uri;

import com.amazon.core.services.weblab.WeblabService;
import com.amazon.mShop.publicurl.DeeplinkRoutingInterceptor;
import com.amazon.mShop.publicurl.PublicURLProcessException;
import com.amazon.mShop.routingRules.publicurl.AbstractProcessorMigration;
import com.amazon.mShop.util.Util;
import com.amazon.platform.navigation.api.routing.RoutingRequest;
import com.amazon.platform.navigation.api.routing.RoutingRule;
import com.amazon.platform.service.ShopKitProvider;

/**
 * The deep link routing rule sequence. Registered deep link routing rules are orderly managed by this class.
 *
 */
public class OrderedDeeplinkRuleSequence extends OrderedRoutingRuleSequence{

    private static final String TAG = "OrderedDeeplinkRuleSequence";

    private static final String REF_PARAMETER = "ref";

    private static final String UNSUPPORTED_OPERATION_METRICS = OrderedDeeplinkRuleSequence.class.getSimpleName()
            + "_UnsupportedOperation";

    OrderedDeeplinkRuleSequence(String[] ruleOrderList) {
        super(ruleOrderList);
    }

    /**
     * An override cannot add checked exceptions, so PublicURLProcessException is unchecked.
     */
    @Override
    public boolean ruleProcess(String ruleName, RoutingRule rule, RoutingRequest routingRequest)
            throws PublicURLProcessException {
        // AbstractProcessorMigration rules skip the interceptor and the ref-marker metrics, and
        // may run with a null URI.
        if(rule instanceof AbstractProcessorMigration){
            return super.ruleProcess(ruleName, rule, routingRequest);
        }

        String inputRefMarker = routingRequest.getRefMarker();
        boolean handled = false;

        // Get uri
        Uri uri = routingRequest.getUri();
        // Every other deep link rule needs a URI, because the interceptor and the ref marker both
        // read it.
        if(uri == null){
            throw new IllegalArgumentException();
        }

        // Taken before the rule runs, so the metrics compare the request's ref marker with the one
        // in the URI as received.
        String inputRawRefMarker = getRefmarker(uri, inputRefMarker);

        DeeplinkRoutingInterceptor interceptor = getDeeplinkRoutingInterceptor(uri);
        // postProcess and the ref-marker metrics run only when the rule returns normally. Only
        // UnsupportedOperationException becomes an ERROR_PATH failure; other exceptions pass
        // through as they are.
        try {
            interceptor.preProcess();
            handled = super.ruleProcess(ruleName, rule, routingRequest);
            interceptor.postProcess();
            interceptor.recordRefMarkerMetrics(inputRefMarker, inputRawRefMarker);
        } catch (UnsupportedOperationException e) {
            WeblabService weblabService = ShopKitProvider.getService(WeblabService.class);
            String weblabTreatmentName = weblabService.getTreatmentAndCacheForAppStartWithTrigger(
                    WEBLAB_MINERVA_MIGRATION, WEBLAB_TRIGGER_NAME_EXPERIMENT_FAIL);

            // only log the DCM counter if it is not flighted into the T2 treatment
            if(!WEBLAB_MINERVA_MIGRATION_TREATMENT_T2.equals(weblabTreatmentName)) {
                mDcmMetricsService.logCounter(TAG, UNSUPPORTED_OPERATION_METRICS);
            }

            throw new PublicURLProcessException(PublicURLProcessException.PublicURLErrorCode.ERROR_CODE_ERROR_PATH);
        }

        return handled;
    }

    /**
     * Gets the ref maker.
     * @param uri The inputting URI.
     * @param defaultRefMarker The default value.
     * @return null if the URI is null or not hierarchical. If the ref-marker not been specified,
     *         return the default value. Otherwise, return ref-marker in the raw ref-marker grammar form.
     */
    private String getRefmarker(Uri uri, String defaultRefMarker) {
        // Example: "?ref=abc" gives "abc", a missing ref gives defaultRefMarker, and an opaque URI
        // such as mailto:x gives null even when a default is passed.
        String refMarker = null;
        if(uri != null && uri.isHierarchical()){
            refMarker = uri.getQueryParameter(REF_PARAMETER);
            if(Util.isEmpty(refMarker)){
                refMarker = defaultRefMarker;
            }
        }
        return refMarker;
    }
    /**
     * Creates the interceptor for the given uri.
     *
     * @return DeeplinkRoutingInterceptor
     */
    protected DeeplinkRoutingInterceptor getDeeplinkRoutingInterceptor(Uri uri) {
        // Overridable hook; a new interceptor is built for every rule run.
        return new DeeplinkRoutingInterceptor(uri);
    }
}
