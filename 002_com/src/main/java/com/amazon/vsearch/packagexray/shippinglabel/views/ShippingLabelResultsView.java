package com.amazon.vsearch.packagexray.shippinglabel.views;

import com.a9.pisa.product.extras.OrderList;
import com.a9.pisa.product.extras.Registry;
import com.a9.pisa.product.fields.BasicProductInfo;

import java.util.List;

/**
 * Shows what a scanned shipping label holds: its products, orders and registry.
 */
public interface ShippingLabelResultsView {
    void onShippingLabelScanResults(List<BasicProductInfo> products, List<OrderList> orderList, Registry registry);
}
