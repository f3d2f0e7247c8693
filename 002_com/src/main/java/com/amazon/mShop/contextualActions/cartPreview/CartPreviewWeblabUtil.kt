package com.amazon.mShop.contextualActions.cartPreview

import com.amazon.mShop.contextualActions.R
import com.amazon.platform.extension.weblab.Weblab
import com.amazon.platform.extension.weblab.Weblabs

/**
 * This class is used for cart preview weblab related functionalities.
 */
class CartPreviewWeblabUtil {
    /**
     * Weblab details when Cart Preview is triggered.
     */
    object weblabUtil {
        /**
         * This is the weblab for cart preview.
         */
        val getCartPreviewGatingTreatment: String
            get() {
                val weblab: Weblab = Weblabs.getWeblab(R.id.APPX_CART_PREVIEW_GATING)
                return weblab.triggerAndGetTreatment()
            }

        /**
         * Each read of this getter calls triggerAndGetTreatment, so every access triggers the
         * ingress weblab again rather than reusing an earlier treatment.
         */
        val getCartPreviewGestureTreatment: String
            get() {
                val weblab: Weblab = Weblabs.getWeblab(R.id.APPX_CART_PREVIEW_INGRESS)
                return weblab.triggerAndGetTreatment()
            }

    }

}
