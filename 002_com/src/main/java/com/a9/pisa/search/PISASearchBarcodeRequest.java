/*
 * Builds the query for a barcode search at /search/barcode from a barcode, an optional set of
 * catalogs and an optional barcode type. The constructor builds the query once, and setting the
 * type rebuilds it.
 */
package com.a9.pisa.search;

import android.net.Uri;

import com.a9.pisa.PISARequest;

import java.util.EnumSet;

public class PISASearchBarcodeRequest extends PISARequest {

    private String mBarcode = null;
    private EnumSet<ProductCatalog> mCatalogs = null;
    private String mBarcodeType = null;

    public PISASearchBarcodeRequest(String barcode, EnumSet<ProductCatalog> catalogs) {
        mBarcode = barcode;
        mCatalogs = catalogs;

        setUrlPath("/search/barcode");
        setUrlQuery(getBaseUrl());
    }

    public void setBarcodeType(String barcodeType) {
        mBarcodeType = barcodeType;
        setUrlQuery(getBaseUrl());
    }

    private String getBaseUrl() {
        String query = "";

        // The barcode must not be null, because it is trimmed before it is encoded.
        query += String.format("barcode=%s", Uri.encode(mBarcode.trim()));

        if (mCatalogs != null && !mCatalogs.isEmpty()) {
            StringBuilder catalogsStringBuilder = new StringBuilder();

            for (ProductCatalog p : mCatalogs) {
                // Each catalog string already starts with a comma, and an EnumSet iterates in
                // declaration order. So {SC, AMAZON} yields ",amazon,supplementalcatalog", which
                // keeps a leading comma.
                catalogsStringBuilder.append(p.queryString);
            }

            query += String.format("&catalogs=%s", catalogsStringBuilder.toString());
        }

        if (mBarcodeType != null) {
            // barcode and barcodeType are URI-encoded, after trimming.
            query += String.format("&barcodeType=%s", Uri.encode(mBarcodeType.trim()));
        }

        return query;
    }

}
