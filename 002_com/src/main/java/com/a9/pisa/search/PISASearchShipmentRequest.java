package com.a9.pisa.search;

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
     * Label ABC and id 42 give "shipmentBarcode=ABC&directedId=42". Values are inserted as given,
     * and a null one appears as the text null.
     */
    private String getBaseUrl() {
        String query = "";
        String shipmentBarcodeQuery = String.format("shipmentBarcode=%s", shipmentLabel);
        query += shipmentBarcodeQuery;
        String directedIdQuery = String.format("&directedId=%s", directedId);
        query += directedIdQuery;
        return query;
    }
}
