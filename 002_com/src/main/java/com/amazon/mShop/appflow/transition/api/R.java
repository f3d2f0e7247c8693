package com.amazon.mShop.appflow.transition.api;

public final class R {
    private R() {
    }

    public static final class id {
        /**
         * Holds only constants, so no instances are allowed.
         */
        private id() {
        }

        /**
         * Weblab id read by TransitionExperiments.shouldUseTransitionFramework.
         */
        public static final int APPFLOW_BA_INGRESS = 2131361828;

    }
}
