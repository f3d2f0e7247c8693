/*
 * Starts the app, confirms its locale is en_US, and runs MShopQRCodeInteractor.validate on two
 * product links through a listener that records the outcome. A .com link is expected to validate,
 * while a .co.uk link is expected to fail with AMAZON_HOST_ACROSS_LOCALE.
 */
package com.amazon.mShop.search.viewit.qrcode;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.amazon.mShop.MShopApplication;
import com.amazon.mShop.FirstScreen;
import com.amazon.mShop.platform.AppLocale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A scanned QR code link opens only in the store the app is in: the link's marketplace gives its
 * locale, which must be the app's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MShopApplication.class)
public class QRCodeLocaleStartTest {

    @Test
    public void aLinkOfTheCurrentStoreIsValidAndOneOfAnotherStoreIsAcrossLocale() {
        final Application app = RuntimeEnvironment.getApplication();
        FirstScreen.start();
        // Pins the app's store: with en_US current, the test treats the .com host as this store
        // and the .co.uk host as another.
        assertEquals("en_US", AppLocale.getInstance().getCurrentLocaleName());

        assertEquals("valid", validate("https://www.amazon.com/dp/B000000000"));
        assertEquals(QRCodeErrorType.AMAZON_HOST_ACROSS_LOCALE.name(), validate("https://www.amazon.co.uk/dp/B000000000"));
    }

    private static String validate(final String link) {
        // The one-element array lets the anonymous listener hand its result out; because it is
        // read as soon as validate returns, the helper expects a callback before then, and returns
        // null if neither callback ran.
        final String[] outcome = new String[1];
        new MShopQRCodeInteractor().validate(link, new QRCodeValidationListener() {
            @Override
            public void onValidated(final String decodedQrCode) {
                outcome[0] = "valid";
            }

            @Override
            public void onError(final String decodedQrCode, final QRCodeErrorType errorType) {
                outcome[0] = errorType.name();
            }
        });
        return outcome[0];
    }
}
