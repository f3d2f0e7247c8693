package com.amazon.mShop.metrics.nexus.weblab;

import android.content.Context;
import android.util.Log;

import com.amazon.mShop.weblab.RedstoneWeblabController;
import com.amazon.mls.core.weblab.MlsWeblabs;
import com.amazon.weblab.mobile.IMobileWeblab;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles Weblab logic for the Nexus Client. Registers Weblabs that must be tracked to attribute
 * metrics with, and updates the Nexus Client with the current user weblab experience.
 */
public class MShopWeblabsToNexusController {

    private static final String TAG = MShopWeblabsToNexusController.class.getName();

    /**
     * Adds weblabs to the RedStone weblab client that the nexus client cares about.
     */
    public static void registerNexusWeblabs() {
        List<MlsWeblabs.Weblab> mlsWeblabs = MlsWeblabs.getMlsWeblabs();

        for (MlsWeblabs.Weblab weblab : mlsWeblabs) {
            RedstoneWeblabController.getInstance().addWeblab(weblab.getWeblabName(), weblab.getDefaultTreatment());
        }
    }

    /**
     * Updates the nexus client with the weblab treatments that the RedStone weblab client has
     * assigned to the user.
     */
    public static void updateNexusWeblabs(Context context) {

        // Keyed by weblab. A weblab whose lookup throws IllegalStateException is left out, so the
        // Nexus client gets only the treatments that were read, and an empty map if every lookup
        // fails.
        Map<MlsWeblabs.Weblab, String> treatmentsFromWeblabClientMls = new HashMap<MlsWeblabs.Weblab, String>();

        for (MlsWeblabs.Weblab weblab : MlsWeblabs.getMlsWeblabs()) {

            // The catch sits inside the loop so that one failed lookup does not drop the
            // treatments of the remaining weblabs.
            try {
                IMobileWeblab mobileWeblab = RedstoneWeblabController.getInstance().getWeblab(weblab.getWeblabName(), weblab.getDefaultTreatment());
                String treatment = mobileWeblab.getTreatmentAssignment();
                treatmentsFromWeblabClientMls.put(weblab, treatment);
            } catch (IllegalStateException e) {
                Log.e(TAG, "Error fetching Nexus Weblab", e);
            }
        }

        // Provide the weblabs to the Nexus Client.
        MlsWeblabs.getInstance(context).updateWeblabs(treatmentsFromWeblabClientMls);
    }
}
