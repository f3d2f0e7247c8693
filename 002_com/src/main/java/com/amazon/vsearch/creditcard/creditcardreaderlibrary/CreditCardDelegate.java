/*
 * Takes the native credit card reader's events through the FenbeRixDelegateBase overrides and
 * forwards each one, unchanged and on the thread that called it, to the callback given at
 * construction. Apart from that callback the delegate keeps no state.
 */
package com.amazon.vsearch.creditcard.creditcardreaderlibrary;

import com.a9.vs.mobile.library.impl.jni.CreditCardInfo;
import com.a9.vs.mobile.library.impl.jni.FenbeRixDelegateBase;
import com.a9.vs.mobile.library.impl.jni.VectorOfCreditCardUploadImage;

/**
 * Relays the credit card reader's events from the native core to a {@link CreditCardCallbackInterface}.
 */
public class CreditCardDelegate extends FenbeRixDelegateBase {

    /**
     * The reader's events, as {@link FenbeRixFragment} handles them.
     */
    public interface CreditCardCallbackInterface {
        void onRecognizedCreditCard(CreditCardInfo info);

        /**
         * @param sides bit flags of the card's edges found: 1 top, 2 left, 4 bottom, 8 right
         */
        void onDetectedCardLines(int sides);

        void onStabilizedCardDetection();

        void onPromisingCardDetection();

        void onDetectBlackScreen();

        void onDetectDarkScene();

        void uploadImages(VectorOfCreditCardUploadImage images);
    }

    /**
     * Set once and never replaced; a null callback would make every forwarded event throw
     * NullPointerException.
     */
    private final CreditCardCallbackInterface mCallback;

    public CreditCardDelegate(CreditCardCallbackInterface callback) {
        mCallback = callback;
    }

    @Override
    public void detectCard(int cardLines) {
        // The native value is passed on as the side bit flags, e.g. 5 means the top (1) and bottom
        // (4) edges were found.
        mCallback.onDetectedCardLines(cardLines);
    }

    @Override
    public void recognizeCreditCard(CreditCardInfo info) {
        mCallback.onRecognizedCreditCard(info);
    }

    @Override
    public void detectCardPromising() {
        mCallback.onPromisingCardDetection();
    }

    @Override
    public void detectCardStabilized() {
        mCallback.onStabilizedCardDetection();
    }

    @Override
    public void detectBlackScreen() {
        mCallback.onDetectBlackScreen();
    }

    @Override
    public void detectDarkScene() {
        mCallback.onDetectDarkScene();
    }

    @Override
    public void uploadImages(VectorOfCreditCardUploadImage images) {
        mCallback.uploadImages(images);
    }
}
