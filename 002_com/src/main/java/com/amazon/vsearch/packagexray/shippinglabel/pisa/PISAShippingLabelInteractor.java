package com.amazon.vsearch.packagexray.shippinglabel.pisa;

import android.content.Context;
import android.util.Log;

import com.a9.pisa.product.extras.OrderList;
import com.a9.pisa.product.extras.Registry;
import com.a9.pisa.product.fields.BasicProductInfo;
import com.a9.pisa.search.PISASearchShipmentResponse;
import com.a9.pisa.subscriber.PISAResultSubscriber;
import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.util.Util;
import com.amazon.vsearch.modes.metrics.session.FseSessionId;
import com.amazon.vsearch.packagexray.metrics.PackageXRayMetricsLogger;
import com.amazon.vsearch.packagexray.metrics.PackageXrayMetrics;
import com.amazon.vsearch.packagexray.shippinglabel.ShippingLabelError;
import com.amazon.vsearch.packagexray.shippinglabel.ShippingLabelResultsListener;
import com.amazon.vsearch.packagexray.shippinglabel.views.ShippingLabelInteractor;
import com.amazon.vsearch.packagexray.shippinglabel.views.ShippingLabelScanItView;

import java.util.List;

/**
 * <code>PISAShippingLabelInteractor</code> is the manager for requesting and receiving results from
 * shipping label PISA.
 *
 */
public class PISAShippingLabelInteractor implements
    PISAResultSubscriber<PISASearchShipmentResponse>, ShippingLabelInteractor {
    /**
     * Tag for the shipping label Interactor
     */
    private static final String TAG = PISAShippingLabelInteractor.class.getSimpleName ();
    /**
     * Android activity context
     */
    private Context mContext;
    /**
     * Corresponds to the listener and call back for the shipping label results
     */
    private ShippingLabelResultsListener mShippingLabelListener;
    /**
     *  Corresponds to the search time taken for fetching complete details
     */
    private volatile long mStartTime = -1L;
    /**
     *  Corresponds to shipping label PISA Searcher
     */
    private ShippingLabelPISASearcher mShippingLabelPISASearcher = new ShippingLabelPISASearcher ();
    /**
     *  Corresponds to the shipping label string
     */
    private String mShippingLabel;
    /**
     *  Corresponds to shipping label activity
     */
    private ShippingLabelScanItView mShippingLabelActivity;
    /**
     *  Corresponds to the Customer ID/Direct ID
     */
    private String mDirectedId;

    public PISAShippingLabelInteractor (final Context context,
                                        final ShippingLabelScanItView shippingLabelScanItView) {
        mContext = context;
        mShippingLabelActivity = shippingLabelScanItView;
    }

    /**
     * Start the shipping label PISA search
     *
     * @param shippingLabel               the value of the shipping label
     * @param directedId                  the directed (customer) id
     * @param vsQueryId                   the value of the query id
     * @param shippingLabelResultsHandler the listener for the shipping label results
     */
    @Override
    public void startShippingLabelSearch (
        final String shippingLabel, final String directedId, final String vsQueryId,
        final ShippingLabelResultsListener shippingLabelResultsHandler) {
        // These are overwritten on every call. A response to an earlier request is handled with
        // the latest label, listener and directed id.
        mShippingLabel = shippingLabel;
        mShippingLabelListener = shippingLabelResultsHandler;
        mDirectedId = directedId;

        // Only log the first label decoded event
        if (!mShippingLabelActivity.getShippingLabelDecoded ()) {
            mShippingLabelActivity.setShippingLabelDecoded (true);
            PackageXrayMetrics.getInstance ().logPackageXrayLabelDecoded ();
            PackageXRayMetricsLogger.getInstance ().logPackageXrayLabelIdentifiedLatency (
                System.currentTimeMillis () - FseSessionId.getInstance ().getTimestamp ());

        }

        // Only attempt PISA if neither a success nor an error response has already been received
        if (!mShippingLabelActivity.getShippingLabelFound () && !mShippingLabelActivity.getErrorEncountered ()) {
            // Increment the shipping label recognition counter when a new request is created
            mShippingLabelActivity.incrementShippingLabelRecognitionCounter ();

            // reset the shipping label found flag at the beginning of every shipping label
            // search
            mShippingLabelActivity.setShippingLabelFound (false);
            mShippingLabelActivity.setErrorEncountered (false);

            // Set start time
            mStartTime = System.currentTimeMillis ();
            // Passes this object as subscriber, so the response comes back through onCompleted or
            // onError.
            mShippingLabelPISASearcher.startShippingLabelSearch (mShippingLabel, directedId, this);
        }
    }

    /**
     * searched finished. Parse the items in the response
     *
     * @param pisaResponse Object containing response payload from WS call
     */
    @Override
    public void onCompleted (final PISASearchShipmentResponse pisaResponse) {

        // no result for search
        if (pisaResponse == null) {
            // A null response only releases its place in the recognition counter. A response with
            // no response code changes no flag or counter. Neither reaches a listener.
            Log.d (TAG, "NULLResponse");
            if (!mShippingLabelActivity.getShippingLabelFound () && !mShippingLabelActivity.getErrorEncountered ()) {
                mShippingLabelActivity.decrementShippingLabelRecognitionCounter ();
            }
        } else { // Got the response
            // Translate the response
            Log.d (TAG, "ResponseReceived: of type " +
                pisaResponse.getClass ().getSimpleName ());

            if (pisaResponse.getResponseCode () != null) {
                // A code that is not numeric makes parseInt throw NumberFormatException out of
                // this callback.
                Integer responseCode = Integer.parseInt (pisaResponse.getResponseCode ());

                Log.d (TAG, "ResponseCode: " + pisaResponse.getResponseCode ());

                // shipping_label scanning should be stopped only if no label has been already recognized
                if (!mShippingLabelActivity.getShippingLabelFound () && !mShippingLabelActivity.getErrorEncountered ()) {

                    // Decrement the shipping label recognition counter when a response is received
                    mShippingLabelActivity.decrementShippingLabelRecognitionCounter ();

                    // equals boxes the int constants to Integer, so values are compared. Codes 4
                    // and 7 both lead to the switch-account error.
                    if (responseCode.equals (PISAShipmentInfoResponseCode.PISA_SHIPMENT_INFO_RESPONSE_CODE_MISMATCH) ||
                        responseCode.equals (PISAShipmentInfoResponseCode.PISA_SHIPMENT_INFO_RESPONSE_CODE_REGISTRY_MISMATCH)) {

                        // Log metrics for switch account display
                        PackageXrayMetrics.getInstance ().logPackageXraySwitchAccountDisplayed ();
                        PackageXRayMetricsLogger.getInstance ()
                            .logPackageXrayLabelDecodedLatencySwitchAccount (
                                System.currentTimeMillis () - FseSessionId.getInstance ().getTimestamp ());

                        // Customer ID or registry mismatch (4 or 7), prompt user to switch account
                        Log.d (TAG, "Customer ID mismatch - Response CustomerID: " +
                            pisaResponse.getEncryptedShipmentId () + " Device provided Customer ID: "
                            + mDirectedId);
                        // The error flag is set before the listener is called, so responses that
                        // are still in flight are dropped by the check above.
                        mShippingLabelActivity.setErrorEncountered (true);
                        mShippingLabelListener
                            .onShippingLabelError (ShippingLabelError.ERROR_CODE_MISMATCH_FAILURE);
                    } else if (responseCode.equals (PISAShipmentInfoResponseCode.PISA_SHIPMENT_INFO_RESPONSE_CODE_SUCCESS)) {

                        // Log metrics for success
                        PackageXrayMetrics.getInstance ().logPackageXrayLabelDecodedSuccess ();
                        PackageXRayMetricsLogger.getInstance ().logPackageXrayLabelDecodedLatency (
                            System.currentTimeMillis () - FseSessionId.getInstance ().getTimestamp ());

                        // The flags are set before processing, so any later response is ignored
                        // even when this one yields no items.
                        mShippingLabelActivity.setErrorEncountered (false);
                        mShippingLabelActivity.setShippingLabelFound (true);
                        // Success (0), process the response
                        processPISAShippingLabelResponse (pisaResponse);
                    } else if (mShippingLabelActivity.getShippingLabelRecognitionCounter () == 0) {

                        // Log metrics for failure
                        PackageXrayMetrics.getInstance ().logPackageXrayNonAmazonBarcode ();
                        PackageXRayMetricsLogger.getInstance ().logPackageXrayLabelDecodedLatencyFailure (
                            System.currentTimeMillis () - FseSessionId.getInstance ().getTimestamp ());

                        // Any other failure code, no orders found - show flow nudge message
                        mShippingLabelActivity.setErrorEncountered (true);
                        mShippingLabelListener.onShippingLabelError (ShippingLabelError.ERROR_SHIP_NO_ORDER_FOUND);
                    }
                }
            }
        }
    }

    /**
     * Process Pisa shipment response.
     *
     * @param pisaShipmentResponse : The pisa response to be processed
     */
    private void processPISAShippingLabelResponse (final PISASearchShipmentResponse pisaShipmentResponse) {
        String pisaQueryId = pisaShipmentResponse.getQueryId ();
        Log.d (TAG, "QueryId: " + pisaQueryId);

        List<BasicProductInfo> itemInfoList = pisaShipmentResponse.getShipmentInfo ().getItemList ();
        List<OrderList> orderList = pisaShipmentResponse.getShipmentInfo ().getOrderList ();
        Registry registryInfo = pisaShipmentResponse.getShipmentInfo ().getRegistry ();

        // An empty or null item list reports onNoResult, with the query id and the current label.
        if (!Util.isEmpty (itemInfoList)) {
            processOrderItems (pisaQueryId, itemInfoList, orderList, registryInfo);
        } else {
            mShippingLabelListener.onNoResult (pisaQueryId, mShippingLabel);
        }
    }

    /**
     * Process ItemList and sending either list of item details
     * or onNoResult
     *
     * @param queryId       Unique query Id
     * @param itemList      List of BasicProductInfo
     * @param orderInfoList list of OrderInfo
     * @param registry      Registry information
     */
    private void processOrderItems (final String queryId,
                                    final List<BasicProductInfo> itemList, List<OrderList> orderInfoList,
                                    Registry registry) {
        // A null or empty order list reports onNoResult.
        if (orderInfoList != null) {
            Log.d (TAG, "processOrderItems");
            if (Util.isEmpty (orderInfoList)) {
                mShippingLabelListener.onNoResult (queryId, mShippingLabel);
            } else {
                mShippingLabelListener.onShipmentInfoResults (itemList, orderInfoList, registry);
            }
        } else {
            mShippingLabelListener.onNoResult (queryId, mShippingLabel);
        }
    }

    /**
     * Forwards a PISA search error to the results listener.
     *
     * @param e : The error raised by the search
     */
    @Override
    public void onError (final Exception e) {
        // A failed request releases its place in the recognition counter.
        if (!mShippingLabelActivity.getShippingLabelFound () && !mShippingLabelActivity.getErrorEncountered ()) {
            mShippingLabelActivity.decrementShippingLabelRecognitionCounter ();
        }
        // Errors reach the listener through Platform invokeLater. Results from onCompleted call
        // the listener directly, on whatever thread delivered the response.
        Platform.Factory.getInstance ().invokeLater (
            new Runnable () {
                @Override
                public void run () {
                    mShippingLabelListener.onError (e);
                }
            });
    }

    /**
     * Function to cancel a search request.
     */
    @Override
    public void cancel () {
        // Delegates to the searcher's cancel.
        if (mShippingLabelPISASearcher != null) {
            mShippingLabelPISASearcher.cancel ();
        }
    }
}
