/*
 * Builds a barcode search request with two catalogs, a client tag and a barcode type, then checks
 * its path and the exact query string it produces.
 */
package com.a9.pisa.search;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.util.EnumSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PISASearchBarcodeRequestTest {

    @Test
    public void barcodeQueryCarriesCatalogsTypeAndEncodedClientTag() {
        PISASearchBarcodeRequest request =
                new PISASearchBarcodeRequest(" 0123456789012 ", EnumSet.of(ProductCatalog.AMAZON, ProductCatalog.SC));
        request.setClientTag("scan it");
        request.setBarcodeType("EAN 13");

        assertEquals("/search/barcode", request.getUrlPath());
        // The barcode appears trimmed of its surrounding spaces and the catalogs as a comma-led
        // list in enum-set order. The spaces in the barcode type and client tag are
        // percent-encoded as %20, not +.
        assertEquals("barcode=0123456789012&catalogs=,amazon,supplementalcatalog&barcodeType=EAN%2013&clienttag=scan%20it",
                request.getUrlQuery());
    }
}
