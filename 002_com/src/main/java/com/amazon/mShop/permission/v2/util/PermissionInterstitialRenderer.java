/*
 * Picks which permission UI to show for a request and launches it. The SSNAP renderer is used when
 * the request carries a context and the weblab treatment is T1; otherwise the V1 interstitial is
 * used. One instance is shared as a singleton, yet the treatment is read again on every launch, so
 * a change applies to the next request. UIParameters bundles the request, its UI texts and its
 * manifest for both renderers.
 */
package com.amazon.mShop.permission.v2.util;

import android.util.Log;

import com.amazon.mShop.permission.R;
import com.amazon.mShop.permission.v2.MShopPermissionPrompt;
import com.amazon.mShop.permission.v2.exception.PermissionManifestException;
import com.amazon.mShop.permission.v2.manifest.RequestManifest;
import com.amazon.mShop.permission.v2.service.PermissionRequest;
import com.amazon.mShop.permission.v2.service.PermissionResource;
import com.amazon.mShop.permission.v2.service.PermissionUIResources;
import com.amazon.mShop.runtimeconfig.weblab.WeblabAdapter;
import com.google.gson.annotations.Expose;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class PermissionInterstitialRenderer {

    private final MShopPermissionInterstitialRenderer mShopPermissionInterstitialRenderer;
    private final MShopPermissionSsnapUIRenderer mShopPermissionSsnapUIRenderer;
    private final WeblabAdapter weblabAdapter;

    @Inject
    public PermissionInterstitialRenderer(final MShopPermissionInterstitialRenderer mShopPermissionInterstitialRenderer,
                                             final MShopPermissionSsnapUIRenderer mShopPermissionSsnapUIRenderer,
                                             final WeblabAdapter weblabAdapter) {
        this.mShopPermissionInterstitialRenderer = mShopPermissionInterstitialRenderer;
        this.mShopPermissionSsnapUIRenderer = mShopPermissionSsnapUIRenderer;
        this.weblabAdapter = weblabAdapter;
    }

    public void launchActivity(PermissionInterstitialRenderer.UIParameters uiParameters,
                               MShopPermissionPrompt callback) throws PermissionManifestException {
        // The weblab is queried only when the request has a context. Example: a set context and T1
        // give version 2 and SSNAP, while a null context gives V1 without a weblab read.
        if (uiParameters.getPermissionRequest().getContext() != null && getUXVersion() != 1) {
            Log.d("APS", "launchActivity:SSNAP UI");
            // Only the V1 path receives the callback; the SSNAP renderer is given the parameters
            // alone.
            mShopPermissionSsnapUIRenderer.launchActivity(uiParameters);
        } else {
            Log.d("APS", "launchActivity:V1 UI");
            mShopPermissionInterstitialRenderer.launchActivity(uiParameters, callback);
        }
    }

    public int getUXVersion() {
        // The literal is compared first, so a null treatment yields 1; any treatment other than T1
        // also yields 1.
        if ("T1".equals(weblabAdapter.getWeblab(R.id.SSNAP_UI_WEBLAB).getTreatment())) {
            return 2;
        } else {
            return 1;
        }
    }

    public static class UIParameters {
        @Expose
        PermissionRequest permissionRequest;

        @Expose
        PermissionUIResources permissionUIResources;

        RequestManifest requestManifest;

        @Expose
        List<PermissionResource> resources;

        public UIParameters(PermissionRequest permissionRequest,
                            PermissionUIResources permissionUIResources,
                            RequestManifest requestManifest) {
            this.permissionRequest = permissionRequest;
            this.permissionUIResources = permissionUIResources;
            this.requestManifest = requestManifest;
            this.resources = requestManifest.getPermissions();
        }

        public RequestManifest getRequestManifest() {
            return this.requestManifest;
        }

        public PermissionRequest getPermissionRequest() {
            return this.permissionRequest;
        }
    }
}
