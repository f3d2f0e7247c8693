/*
 * Supplies the API key through a native method and loads its library; a load failure records a DCM
 * counter and is rethrown as MMPProxyServiceClientException.
 */
package com.amazon.mShop.metrics.listeners.helpers;

import androidx.annotation.Keep;

import com.amazon.mShop.metrics.exceptions.MMPProxyServiceClientException;

@Keep
public class APIGKeyHelperImpl implements APIGKeyHelper {
    @Override
    public native String getAPIGKey();

    /**
     * Named after the interface, not this class.
     */
    public static final String TAG = APIGKeyHelper.class.getSimpleName();

    @Override
    public void loadKeys(String libraryName) {
        try {
            System.loadLibrary(libraryName);
        } catch (UnsatisfiedLinkError e) {
            MetricHelper.logDCMMetric(TAG, "AppStartEvent:Android:MMPProxyServiceClient:Key:Failure");
            throw new MMPProxyServiceClientException(e);
        }
    }
}
