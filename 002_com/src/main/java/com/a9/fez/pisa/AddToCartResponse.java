package com.a9.fez.pisa;

import android.os.Bundle;

/**
 * Told how adding a product to the cart ended, with the AR tracking details of the request.
 */
public interface AddToCartResponse {

    void onAddToCartSuccess(Bundle arTrackingBundle);

    void onAddToCartFailed(Bundle arTrackingBundle);
}
