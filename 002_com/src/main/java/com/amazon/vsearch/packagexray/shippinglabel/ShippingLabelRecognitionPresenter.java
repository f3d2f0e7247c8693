/*
 * Turns a decoded camera result into a shipping label lookup and routes each outcome to the right
 * view. The decode listener built in initDecodeListener forwards decodes to handleObjectDecode.
 * That takes the first decoded object's content and the query ID, adds the current account's
 * directed ID, and starts the search on a PISA interactor with this presenter as the listener.
 * Errors, cancellations and empty results go to the scan activity view, and shipment data goes to
 * the results view.
 */
package com.amazon.vsearch.packagexray.shippinglabel;

import android.content.Context;
import android.util.Log;

import com.a9.pisa.product.extras.OrderList;
import com.a9.pisa.product.extras.Registry;
import com.a9.pisa.product.fields.BasicProductInfo;
import com.a9.vs.mobile.library.impl.jni.ResultMetadata;
import com.amazon.mShop.sso.SSOUtil;
import com.amazon.vsearch.packagexray.shippinglabel.pisa.PISAShippingLabelInteractor;
import com.amazon.vsearch.packagexray.shippinglabel.views.ShippingLabelInteractor;
import com.amazon.vsearch.packagexray.shippinglabel.views.ShippingLabelResultsView;
import com.amazon.vsearch.packagexray.shippinglabel.views.ShippingLabelScanItView;
import com.valrorel.android.engine.library.objectinfo.FlowObjectInfo;

import java.util.List;

public class ShippingLabelRecognitionPresenter implements ShippingLabelResultsListener {
    private static final String TAG = ShippingLabelRecognitionPresenter.class.getSimpleName();

    protected ShippingLabelScanItActivityView mScanItCommonView;
    private ShippingLabelResultsView mResultsView;
    protected ShippingLabelInteractor mShippingLabelInteractor;
    private ShippingLabelObjectDecodeListener mShippingLabelDecodeListener;
    private Context mContext;

    public ShippingLabelRecognitionPresenter(Context context, ShippingLabelScanItView scanItView,
                                             ShippingLabelScanItActivityView scanItCommonView,
                                             ShippingLabelResultsView resultsView) {
        mContext = context;
        mScanItCommonView = scanItCommonView;
        mResultsView = resultsView;
        // The scan view is used only to build the interactor; the presenter keeps no reference to
        // it.
        mShippingLabelInteractor = new PISAShippingLabelInteractor(context, scanItView);
        // Must run after mScanItCommonView is assigned, because the listener's constructor
        // captures that view at creation.
        initDecodeListener();
    }

    public ShippingLabelObjectDecodeListener getDecodeListener() {
        return mShippingLabelDecodeListener;
    }

    /**
     * Calling this again replaces the field, but a listener already obtained through
     * getDecodeListener keeps its own instance.
     */
    public void initDecodeListener() {
        mShippingLabelDecodeListener = new ShippingLabelObjectDecodeListener(mScanItCommonView) {
            @Override
            protected void onObjectDecode(final List<FlowObjectInfo> objectInfos,
                                          final ResultMetadata metadata) {
                // Reached only when the base listener's onDecode found FSE event handling enabled,
                // and only after it has notified the view.
                handleObjectDecode(objectInfos, metadata);
            }
        };
    }

    private void handleObjectDecode(final List<FlowObjectInfo> objectInfos,
                                    final ResultMetadata metadata) {
        // Only the first decoded object is used; an empty list makes get(0) throw
        // IndexOutOfBoundsException.
        FlowObjectInfo objectInfo = objectInfos.get(0);
        requestShipmentDetails(objectInfo.getContent(), metadata.getQueryID());
    }

    private void requestShipmentDetails(String shippingLabel, String vsQueryId) {
        // The directed ID of the signed-in account goes with the label so that the lookup is made
        // for that customer.
        String directedId = SSOUtil.getCurrentAccount(mContext);
        // Passing this makes the interactor report back through the listener callbacks below.
        mShippingLabelInteractor.startShippingLabelSearch(shippingLabel, directedId, vsQueryId, this);
    }

    @Override
    public void onError(final Exception e) {
        mScanItCommonView.onError(e);
    }

    @Override
    public void onCancelled() {
        mScanItCommonView.onCancelled();
    }

    /**
     * The query ID is ignored, and the label is passed only to a logger that writes a fixed
     * message.
     */
    @Override
    public void onNoResult(final String queryID, final String shippingLblReceived) {
        logNoresult(shippingLblReceived);
        mScanItCommonView.onNoSearchResults();
    }

    private void logNoresult(String shippingLblReceived) {
        Log.d(TAG, "No Results");
    }

    @Override
    public void onShipmentInfoResults(final List<BasicProductInfo> basicProductInfoList, final List<OrderList> orderList, final Registry registry) {
        Log.d("Show Results here", "ShippingLabelRecognitionPresenter");
        // The three result collections are handed unchanged to the results view.
        mResultsView.onShippingLabelScanResults(basicProductInfoList, orderList, registry);
    }

    @Override
    public void onShippingLabelError(final ShippingLabelError shippingLabelError) {
        // Goes to the ShippingLabelError overload, which shows a dialog only for some error kinds
        // and never while the drawer is expanded.
        mScanItCommonView.onError(shippingLabelError);
    }
}
