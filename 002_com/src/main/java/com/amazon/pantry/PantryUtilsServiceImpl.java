/*
 * Answers pantry questions for other modules. It decides whether to provide a search widget and
 * whether the current screen's pending page is a pantry search. It also forwards scoped-search
 * calls to the PantryScopeSearchController singleton. The class keeps no state of its own, and
 * isEnabled always returns true.
 */
package com.amazon.pantry;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.amazon.core.services.context.ContextService;
import com.amazon.mShop.rendering.api.FragmentContainer;
import com.amazon.mobile.mash.api.NavigationParameters;
import com.amazon.pantry.search.PantryScopeSearchController;
import com.amazon.pantry.search.PantrySearchWidget;
import com.amazon.platform.extension.weblab.Weblabs;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.retailsearch.android.api.display.externalwidgets.ExternalSearchWidget;
import com.amazon.search.resources.query.RetailSearchQuery;

public class PantryUtilsServiceImpl implements PantryUtilsService {

    @Override
    public ExternalSearchWidget getPantrySearchWidget(Context context) {
        // The widget is created for any treatment other than T1. Under T1 the method returns null,
        // so callers must handle a null widget.
        if (!Weblabs.getWeblab(R.id.PANTRY_SUBNAV).triggerAndGetTreatment().equals("T1")) {
            return new PantrySearchWidget(context);
        }
        return null;
    }

    @Override
    public boolean shouldInflatePantrySubnav() {
        // The target URI is read from the current fragment's arguments under the pendingLoad key.
        // This happens only when the activity is a FragmentContainer and that value is a
        // NavigationParameters.
        final Activity activity = ShopKitProvider.getService(ContextService.class).getCurrentActivity();
        String targetUri = null;
        if(activity instanceof FragmentContainer) {
            final Fragment fragment = ((FragmentContainer)activity).getFragment();
            if(fragment != null && fragment.getArguments() != null) {
                final Bundle bundle = fragment.getArguments();
                final Uri uri = bundle.get("pendingLoad") instanceof NavigationParameters ?
                        ((NavigationParameters) bundle.get("pendingLoad")).getTargetUri() : null;
                targetUri = uri != null ? uri.toString() : null;
            }
        }

        // Any missing link in that chain ends here with false: another activity type, no fragment,
        // no arguments, another pendingLoad type or a null target.
        if(targetUri == null){
            return false;
        }

        // Decoding first lets an encoded scope match; for example, i%3Dpantry decodes to i=pantry.
        // The colon form i:pantry is accepted too. Matching is by plain substring anywhere in the
        // URI.
        final String fromArgUrl = Uri.decode(targetUri);
        return fromArgUrl.contains("i=pantry")|| fromArgUrl.contains("i:pantry") ? true : false;
    }

    @Override
    public void addScopedSearchPage(String intentActionClassName, String dataHost, String title, String action) {
        // These three methods pass their arguments straight to the controller singleton.
        PantryScopeSearchController.getInstance().addSearchScopedPage(intentActionClassName, dataHost, title, action);
    }

    @Override
    public void addSearchScoping(Intent intent) {
        PantryScopeSearchController.getInstance().addSearchScoping(intent);
    }

    @Override
    public void sendPreviousSearchInfo(Intent intent, RetailSearchQuery retailSearchQuery) {
        PantryScopeSearchController.getInstance().handlePreviousSearchInfo(intent, retailSearchQuery);
    }

    @Override
    public boolean isEnabled() {
        return true;
    }
}
