/*
 * Builds an application details settings intent for this app's package and starts it, using the
 * request's context or, when that is null, the application context. It returns a result of true
 * after starting the activity.
 */
package com.amazon.mShop.routing.componentRouting;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.annotation.Keep;

import com.amazon.core.services.context.ContextService;
import com.amazon.mShop.routingService.api.component.ComponentRoutingHandler;
import com.amazon.mShop.routingService.api.component.ComponentRoutingRequest;
import com.amazon.mShop.routingService.api.component.ComponentRoutingResult;
import com.amazon.platform.service.ShopKitProvider;

/**
 * Handles nativeto://startAppInfoActivityHandler: opens the system's app info screen of this app.
 */
@Keep
public class StartAppInfoActivityHandler implements ComponentRoutingHandler {

    @Override
    public ComponentRoutingResult handle(ComponentRoutingRequest componentRoutingRequest) {
        Context context = componentRoutingRequest.getContext();
        if (context == null) {
            // Falls back to the application context from the context service when the request
            // carries no context.
            context = ShopKitProvider.getService(ContextService.class).getAppContext().getApplicationContext();
        }
        final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        // The application context is not an activity, and Android needs NEW_TASK to start an
        // activity from such a context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return new ComponentRoutingResult(true);
    }
}
