package com.amazon.mShop.mash.urlrules;

import android.content.Context;

import com.amazon.mShop.goldbox.WebGoldboxActivity;
import com.amazon.mShop.util.ActivityUtils;
import com.amazon.mobile.mash.urlrules.NavigationRequest;
import com.amazon.mobile.mash.urlrules.NavigationRequestHandler;

/**
 * Opens a deals page in the deals screen, unless the deals screen is the one loading it.
 */
public class DealsHandler implements NavigationRequestHandler {

    @Override
    public boolean handle(NavigationRequest request) {
        final Context context = request.getContext();
        if (context instanceof WebGoldboxActivity) {
            return false;
        }
        context.startActivity(ActivityUtils.getStartWebActivityIntent(context, WebGoldboxActivity.class,
                request.getUri().toString(), -1));
        return true;
    }
}
