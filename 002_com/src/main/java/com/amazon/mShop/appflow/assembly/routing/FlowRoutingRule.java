package com.amazon.mShop.appflow.assembly.routing;

import android.util.Log;

import androidx.annotation.Keep;

import com.amazon.core.services.weblab.WeblabService;
import com.amazon.platform.navigation.api.routing.RoutingRequest;
import com.amazon.platform.navigation.api.routing.RoutingRule;
import com.amazon.platform.service.ShopKitProvider;

/**
 * The routing rule of the AppFlow ingress link ("/appflow-ingress"), on while the AppFlow weblab is
 * in treatment T2, as the AppFlow route (AppFlowRoute) checks. The AppFlow route that launches the experience
 * waits on the API client (aapi) that is not in this build, so a matched link is left to the next
 * rule.
 */
@Keep
public class FlowRoutingRule implements RoutingRule {

    private static final String TAG = "FlowRoutingRule";

    @Override
    public boolean match(final RoutingRequest request) {
        return request.getUri() != null && "/appflow-ingress".equals(request.getUri().getPath())
                && "T2".equals(ShopKitProvider.getService(WeblabService.class)
                        .getTreatmentWithTrigger("APPFLOW_ANDROID_490285", "C"));
    }

    @Override
    public boolean handle(final RoutingRequest request) {
        Log.w(TAG, "No AppFlow route in this build for " + request.getUri());
        return false;
    }
}
