package com.amazon.mShop.payment.alipay;

/**
 * Used by clients to handle the client side response from Alipay.
 */
public interface AlipayCallback {

    /**
     * Defines all fields that are included in a client response from Alipay.
     */
    public enum ResultField {
        /**
         * Constant names are lowercase, so name() gives each field's key exactly. Renaming a
         * constant changes the key it yields.
         */
        resultStatus,
        result,
        memo;
    }

    /**
     * Called when the Alipay payment process finishes.
     * 
     * @param status
     *            Indicates the status of current AlipayAdapter.
     * @param clientResult
     *            Detailed client side response from Alipay.
     */
    void onPaymentFinish(AlipayAdapterStatus status, String clientResult);

}
