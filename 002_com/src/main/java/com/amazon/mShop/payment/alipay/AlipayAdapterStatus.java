package com.amazon.mShop.payment.alipay;

/**
 * Contains all possible status of AlipayAdapter during payment process.
 */
public enum AlipayAdapterStatus {
    /**
     * Callers receive one of these values as the first argument of AlipayCallback.onPaymentFinish.
     */
    UNDEFINED,
    ALIPAY_UAVAILABLE,
    ADAPTER_INVOKE_SUCCESS,
    SERVICE_BIND_FAILURE,
    SERVICE_INVOKE_SUCCESS;
}
