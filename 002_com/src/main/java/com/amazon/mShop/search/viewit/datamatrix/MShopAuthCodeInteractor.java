/*
 * Sends a data matrix code to the mShop service as an authenticity recognition request and
 * translates the reply into listener callbacks. Completion, error and cancellation from the
 * service are each reposted through the platform's invokeLater, so the listener is never called
 * directly from the service callback. The reply's code type picks the callback, compared without
 * regard to case. The listener is kept in a single field.
 */
package com.amazon.mShop.search.viewit.datamatrix;

import com.amazon.mShop.platform.AndroidPlatform;
import com.amazon.mShop.platform.Platform;
import com.amazon.rio.j2me.client.services.ServiceCall;
import com.amazon.rio.j2me.client.services.mShop.AuthenticityNextStepMessage;
import com.amazon.rio.j2me.client.services.mShop.RecognizeAuthenticityCodeRequest;
import com.amazon.rio.j2me.client.services.mShop.RecognizeAuthenticityCodeResponse;
import com.amazon.rio.j2me.client.services.mShop.RecognizeAuthenticityCodeResponseListener;

/**
 * MShop Interactor for DataMatrix codes.
 *
 */
public class MShopAuthCodeInteractor implements AuthCodeInteractor,
        RecognizeAuthenticityCodeResponseListener {

    private AuthCodeRecognitionListener mAuthCodeRecognitionListener;

    @Override
    public void recognize(String dataMatrixCode, AuthCodeRecognitionListener listener) {
        // If recognize is called again before a reply arrives, the newer listener replaces the
        // older one and receives the earlier call's callbacks too.
        this.mAuthCodeRecognitionListener = listener;
        RecognizeAuthenticityCodeRequest authRequest = new RecognizeAuthenticityCodeRequest();
        authRequest.setCode(dataMatrixCode);
        AndroidPlatform.getInstance().getMShopService().recognizeAuthenticityCode(authRequest, this);
    }

    @Override
    public void completed(final RecognizeAuthenticityCodeResponse response, ServiceCall sc) {
        Platform.Factory.getInstance().invokeLater(new Runnable() {
            public void run() {
                handleResponse(response);
            }
        });
    }

    @Override
    public void error(Exception e, ServiceCall sc) {
        Platform.Factory.getInstance().invokeLater(new Runnable() {
            public void run() {
                handleError();
            }
        });
    }

    @Override
    public void cancelled(ServiceCall sc) {
        Platform.Factory.getInstance().invokeLater(new Runnable() {
            public void run() {
                mAuthCodeRecognitionListener.onCancelled();
            }
        });
    }

    private void handleResponse(RecognizeAuthenticityCodeResponse response) {
        // A null response is reported the same way as a service error.
        if (response == null) {
            handleError();
        } else {
            String codeType = response.getCodeType();
            // Only "public" and "private" are recognised. Any other value, including a null code
            // type, goes to the unknown-code callback.
            if ("public".equalsIgnoreCase(codeType)) {
                AuthenticityNextStepMessage nextStepMessage = response.getNextStepMessage();
                // A public code needs a next-step message. Its text may still be null or empty,
                // and the listener deals with that.
                if(nextStepMessage == null){
                    handleError();
                } else {
                    mAuthCodeRecognitionListener.onRecognizedPublicAuthCode(nextStepMessage.getMessage(), nextStepMessage.getImageUrl());
                }
            } else if ("private".equalsIgnoreCase(codeType)) {
                // The landing URL is passed on unchecked, so a null URL is left for the listener
                // to handle.
                mAuthCodeRecognitionListener.onRecognizedPrivateAuthCode(response.getLandingUrl());
            } else {
                mAuthCodeRecognitionListener.onRecognizedUnknownAuthCode();
            }
        }
    }

    private void handleError() {
        mAuthCodeRecognitionListener.onError();
    }
}
