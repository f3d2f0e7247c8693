/*
 * Checks which legacy code a main-frame web loading error carries, read back through the
 * LEGACY_CODE error field: a failed SSL handshake maps to CS10 and a redirect loop to CS2.
 */
package com.amazon.mShop.error;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.webkit.WebViewClient;

import com.amazon.mobile.error.log.AppErrorLogException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LegacyCodeTest {

    @Test
    public void aFailedSslHandshakeIsACertificateRejectionAndARedirectLoopABackendError() throws AppErrorLogException {
        assertEquals(LegacyCode.CS10, mainFrameError(WebViewClient.ERROR_FAILED_SSL_HANDSHAKE).getErrorField(LoadingWebResourceError.LEGACY_CODE));
        assertEquals(LegacyCode.CS2, mainFrameError(WebViewClient.ERROR_REDIRECT_LOOP).getErrorField(LoadingWebResourceError.LEGACY_CODE));
    }

    /**
     * Builds a main-frame error that differs only in its WebViewClient error code, with the other
     * fields fixed, so each assertion isolates the code mapping; build() may throw
     * AppErrorLogException, hence the throws clauses.
     */
    private static LoadingWebResourceError mainFrameError(final int errorCode) throws AppErrorLogException {
        return new LoadingWebResourceError.Builder().withProducerId("test").withClassName("LegacyCodeTest")
                .withMethodName("mainFrameError").withRequestedUrl("https://www.shop.example/")
                .withErrorCode(errorCode).withErrorDescription("failed").withIsMainFrame(true).build();
    }
}
