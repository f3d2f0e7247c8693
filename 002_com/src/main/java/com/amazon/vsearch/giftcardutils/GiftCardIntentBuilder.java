/*
 * Builds result intents for the gift card reader. Each carries CARD_TYPE 2 plus one of these: the
 * claim code, a type-in flag, or a boolean flag named after the error.
 */
package com.amazon.vsearch.giftcardutils;

import android.content.Intent;

public class GiftCardIntentBuilder {
    public static final String CARD_TYPE = "CARD_TYPE";
    public static final String CLAIM_CODE = "CLAIM_CODE";
    public static final String CANNOT_OPEN_CAMERA = "CANNOT_OPEN_CAMERA";
    public static final String CANNOT_INIT_CARD_READER = "CANNOT_INIT_CARD_READER";
    public static final String TYPE_IT_IN = "TypeItIn";

    public Intent buildGCSuccessIntent(String giftcardClaimcode) {
        Intent intent = new Intent(); //result intent
        intent.putExtra(CARD_TYPE,  2);
        intent.putExtra(CLAIM_CODE, giftcardClaimcode);
        return intent;
    }

    public Intent buildCameraErrorIntent() {
        return  buildGCErrorIntent(CANNOT_OPEN_CAMERA);
    }

    public Intent buildGCInitErrorIntent() {
        return  buildGCErrorIntent(CANNOT_INIT_CARD_READER);
    }

    public Intent buildGCTypeItInIntent() {
        Intent intent = new Intent();
        intent.putExtra(CARD_TYPE, 2);
        intent.putExtra(TYPE_IT_IN, true);
        return intent;
    }

    /**
     * The error name itself becomes the extra key, so buildCameraErrorIntent yields CARD_TYPE=2
     * and CANNOT_OPEN_CAMERA=true, and each error is told apart by which key is present.
     */
    private Intent buildGCErrorIntent(String errorString) {
        Intent intent = new Intent();
        intent.putExtra(CARD_TYPE,  2);
        intent.putExtra(errorString, true);
        return intent;
    }
}
