package com.amazon.mShop.payment.alipay;

import android.content.Context;

/**
 * Stand-in for the Alipay payment delegate (a payment service, not rebuilt here). The Alipay
 * wallet is not on this machine, so the web view gets no Alipay cookie.
 */
public class AlipayDelegate {

    /**
     * Sets the Alipay cookie of the domain; with no Alipay wallet there is none to set.
     */
    public void setCookie(final Context context, final String domain) {
    }

    /**
     * Holds the app's one delegate.
     */
    public static final class Factory {
        private static final AlipayDelegate INSTANCE = new AlipayDelegate();

        private Factory() {
        }

        public static AlipayDelegate getInstance() {
            return INSTANCE;
        }
    }
}
