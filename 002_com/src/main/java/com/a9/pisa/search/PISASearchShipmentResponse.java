/*
 * Models the result of a shipment lookup. It holds the shipment's items as basic product info, its
 * orders and a registry attribution, plus an encrypted shipment id, a response code and a query
 * id, each read through a getter.
 */
package com.a9.pisa.search;

import com.a9.pisa.PISAResponse;
import com.a9.pisa.product.extras.OrderList;
import com.a9.pisa.product.extras.Registry;
import com.a9.pisa.product.fields.BasicProductInfo;

import java.util.ArrayList;
import java.util.List;

public class PISASearchShipmentResponse extends PISAResponse {
    private ShipmentInfo shipmentInfo;
    private String encryptedShipmentId;
    private String responseCode;
    private String queryId;
    
    public static class ShipmentInfo {
        private List<BasicProductInfo> itemList;
        private List<OrderList> orderList;
        private Registry registryAttribution;

        /**
         * Starts with empty lists and an empty Registry, so a freshly built ShipmentInfo hands
         * callers empty collections instead of null.
         */
        public ShipmentInfo()
        {
        	itemList = new ArrayList<BasicProductInfo>();
        	orderList = new ArrayList<OrderList>();
        	registryAttribution = new Registry();
        }
        
        public List<BasicProductInfo> getItemList() {
        	return itemList;
        }
        
        public List<OrderList> getOrderList() {
        	return orderList;
        }

        public Registry getRegistry() {
        	return registryAttribution;
        }
    }

    /**
     * This field has no default, unlike those in ShipmentInfo, so the result stays null until it
     * is set.
     */
    public ShipmentInfo getShipmentInfo()
    {
    	return shipmentInfo;
    }
    
    public String getEncryptedShipmentId() {
        return encryptedShipmentId;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public String getQueryId() {
        return queryId;
    }
}
