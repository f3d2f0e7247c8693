/*
 * Holds a PISAProductDetailsRequest for an ASIN together with the context and the selection
 * listener, and can cancel that request under the tag "ARPISAProductDetails". The request field
 * starts out null, and destroyPISAObject does nothing while it stays null.
 */
package com.a9.fez.pisa;

import android.content.Context;

import com.a9.fez.product.productpreviewmetadata.PISAProductDetailsRequest;

import java.lang.ref.WeakReference;

/**
 * This class holds the PISA product details request for an ASIN
 */
public class ARPISAProductDetails {
    private PISAProductDetailsRequest mPisaProductDetailsRequest;
    private WeakReference<Context> mContext;
    private ARProductSelectionUIListener mARProductSelectionUIListener;

    public ARPISAProductDetails(Context context, ARProductSelectionUIListener arProductSelectionUIListener) {
        mContext = new WeakReference<>(context);
        mARProductSelectionUIListener = arProductSelectionUIListener;
    }

    public void destroyPISAObject() {
        // Clearing the field after cancelling turns a second call into a no-op.
        if (mPisaProductDetailsRequest != null) {
            mPisaProductDetailsRequest.cancelPISARequests("ARPISAProductDetails");
            mPisaProductDetailsRequest = null;
        }
    }

}
