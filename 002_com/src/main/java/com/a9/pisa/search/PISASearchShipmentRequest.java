package com.a9.pisa.search;

import android.net.Uri;
import android.util.Log;

import com.a9.pisa.PISARequest;

public class PISASearchShipmentRequest extends PISARequest {

    private String shipmentLabel;
    private String directedId;


    public PISASearchShipmentRequest(String shipmentLabel, String directedId) {
        Log.d("PISAShipmentRequest", shipmentLabel+" : "+directedId);
        this.shipmentLabel = shipmentLabel;
        this.directedId = directedId;
        this.setUrlPath("/shipmentInfo");
        String url = getBaseUrl();
        this.setUrlQuery(url);
    }
    
    /**
     * Label ABC and id 42 give "shipmentBarcode=ABC&directedId=42". The label is URI-encoded, the
     * id is inserted as given, and a null one appears as the text null.
     */
    private String getBaseUrl() {
        String query = "";
        String shipmentBarcodeQuery = String.format("shipmentBarcode=%s", Uri.encode(shipmentLabel));
        query += shipmentBarcodeQuery;
        String directedIdQuery = String.format("&directedId=%s", directedId);
        query += directedIdQuery;
        return query;
    }
}
