package com.amazon.mShop.appflow.transition.api;

import android.util.Log;

import com.amazon.platform.extension.weblab.Weblabs;

public class TransitionExperiments {
    public static TransitionExperiments INSTANCE = new TransitionExperiments();

    private TransitionExperiments() {

    }

    /**
     * Checks BA Weblab treatment to see if the TransitionFramework should be used for navigation.
     * @return true if the treatment is T1.
     */
    public boolean shouldUseTransitionFramework() {
        // Any exception while reading the weblab is logged and answered with false, the same as a
        // treatment other than T1.
        try {
            return "T1".equals(Weblabs.getWeblab(R.id.APPFLOW_BA_INGRESS).getTreatment());
        } catch (Exception e) {
            Log.e("TransitionFramework", "Failed to get APPFLOW_BA_INGRESS weblab", e);
            return false;
        }
    }
}
