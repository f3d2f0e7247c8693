/*
 * Pairs a context with an asin; the constructor stores both as given, without checks.
 */
package com.amazon.mShop.contextualActions;

import android.content.Context;

public class ProductDataRequest {
    Context mContext;
    String mAsin;

    public ProductDataRequest(Context context, String asin){
        mContext = context;
        mAsin = asin;
    }
}
