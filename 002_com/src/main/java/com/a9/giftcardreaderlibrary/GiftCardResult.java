package com.a9.giftcardreaderlibrary;

import com.a9.vs.mobile.library.impl.jni.GiftCardInfo;
import com.a9.vs.mobile.library.impl.jni.GiftCardRecognitionType;

/**
 * Includes gift card recognition result and related info.
 */
public class GiftCardResult {

    /**
     * The claim code data of the scanned gift card
     */
    private String mClaimCode;

    /**
     * The gift card recognition type
     */
    private GiftCardRecognitionType mRecognitionType;

    /**
     * Instantiates a new Gift card result.
     *
     * @param giftCardInfo the gift card info
     */
    public GiftCardResult(GiftCardInfo giftCardInfo) {
        // Claim code and recognition type are read once here, and the getters return these stored
        // values. A null giftCardInfo throws NullPointerException.
        this.mClaimCode = giftCardInfo.getClaimCode();
        this.mRecognitionType = giftCardInfo.getRecognitionType();
    }

    /**
     * Gets the claim code data for the recognized gift card
     *
     * @return the claim code
     */
    public String getClaimCode() {
        return mClaimCode;
    }

    /**
     * Gets the gift card recognition type
     *
     * @return the gift card recognition type
     */
    public GiftCardRecognitionType getGiftCardRecognitionType() {
        return mRecognitionType;
    }
}
