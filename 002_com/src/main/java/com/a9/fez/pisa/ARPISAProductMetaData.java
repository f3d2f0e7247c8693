/*
 * Fetches AR preview metadata and catalog product info for an ASIN and turns them into calls on an
 * ARProductMetaDataUIListener. The constructor creates a PISAASINLookupInteractor and a lookup
 * listener bound to its ASIN. getPISAProductInfo runs that lookup, and the first result fills the
 * share email body that getShareEmailBody returns. refreshPISA and getPISAProductPreviewMetaData
 * each cancel the held preview request and send a new one under the tag "ARPISAProductMetaData".
 * Its response either signals empty data, reports a vertical orientation or hands a 3D model entry
 * off for download. destroyPISAObject clears the context and interactor, so apart from
 * getShareEmailBody it must be the last call.
 */
package com.a9.fez.pisa;

import android.content.Context;

import com.a9.fez.R;
import com.a9.fez.product.PISAASINLookupInteractor;
import com.a9.fez.product.ProductLookupResultsListener;
import com.a9.fez.product.SearchResultWrapper;
import com.a9.fez.product.productpreviewmetadata.PISAProductPreviewMetaDataRequest;
import com.a9.pisa.product.fields.BasicProductInfo;
import com.android.volley.Response;
import com.google.common.base.Strings;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Fetches PISA preview metadata and product info for an ASIN
 */
public class ARPISAProductMetaData {
    private WeakReference<Context> mContext;
    private PISAASINLookupInteractor mInteractor;
    private ProductLookupResultsListener mProductLookupResultsListener;
    private PISAProductPreviewMetaDataRequest mProductPreviewMetaDataRequest;
    /**
     * Set every time a preview response listener is built, so it always refers to the latest one;
     * cleared on destroy.
     */
    private Response.Listener mMetaDataResponseListener;
    private ARProductMetaDataUIListener mARProductMetaDataUIListener;
    /**
     * Stays null until a catalog lookup returns a product while the fragment is added.
     */
    private String mShareEmailBody;

    /**
     * The ASIN given here is the one the share body names, even if getPISAProductInfo is later
     * called with other ASINs.
     */
    public ARPISAProductMetaData(Context context, String asin, ARProductMetaDataUIListener arProductMetaDataUIListener) {
        mContext = new WeakReference<>(context);
        mARProductMetaDataUIListener = arProductMetaDataUIListener;

        initPISA(asin);
    }

    private void initPISA(final String asin) {
        mInteractor = new PISAASINLookupInteractor(mContext.get());
        createListeners(asin);
    }

    private void createListeners(final String asin) {
        mProductLookupResultsListener = new ProductLookupResultsListener() {
            @Override
            public void onError(Exception exception) {

            }

            @Override
            public void onAmazonCatalogResults(SearchResultWrapper searchResultWrapper) {
                // converting to BasicProductInfo
                BasicProductInfo product = searchResultWrapper
                        .getProductResults().get(0);

                // only build the share body while the fragment is added
                if (product != null &&
                        mARProductMetaDataUIListener.onFragmentAdded()) {
                    // Fills the share_email_format string resource with the product title as the
                    // first argument and the constructor's ASIN as the second.
                    mShareEmailBody = String.format(mContext.get().getResources().getString(R.string.share_email_format),product.getTitle(), asin);

                }
            }

        };
    }

    /**
     * Cancels the held preview request by its tag, then builds and sends a new one whose listener
     * captures this asin and placement flag.
     */
    public void refreshPISA(String asin, boolean isPlaceOnPlane) {
        if (mProductPreviewMetaDataRequest != null) {
            mProductPreviewMetaDataRequest.cancelPISARequests("ARPISAProductMetaData");
        }
        mProductPreviewMetaDataRequest = new PISAProductPreviewMetaDataRequest(asin, mContext.get());
        mProductPreviewMetaDataRequest.sendGETRequest(getMetaDataResponseListener(asin, isPlaceOnPlane),
            getMetaDataFailureListener(), "ARPISAProductMetaData");
    }

    public void getPISAProductInfo(List<String> asin) {
        // Passes null as the second and fourth arguments; results arrive on the listener built in
        // createListeners.
        mInteractor.startProductLookup(asin, null, mProductLookupResultsListener, null);
    }

    public void getPISAProductPreviewMetaData(String asin, boolean isPlaceOnPlane) {
        if (mProductPreviewMetaDataRequest != null) {
            mProductPreviewMetaDataRequest.cancelPISARequests("ARPISAProductMetaData");
        }
        mProductPreviewMetaDataRequest = new PISAProductPreviewMetaDataRequest(asin, mContext.get());
        mProductPreviewMetaDataRequest.sendGETRequest(getMetaDataResponseListener(asin, isPlaceOnPlane),
            getMetaDataFailureListener(), "ARPISAProductMetaData");
    }

    private Response.Listener<JsonObject> getMetaDataResponseListener(final String asin, final boolean isPlaceOnPlane) {
        // The field is assigned and returned in one step, so it always holds the listener of the
        // most recently built request.
        return mMetaDataResponseListener = new Response.Listener<JsonObject>() {
            @Override
            public void onResponse(JsonObject jsonObject) {
                try {
                    // A null response, a missing or null "result" or an empty array all count as
                    // empty preview data.
                    if (jsonObject == null || jsonObject.get("result") == null || jsonObject.get("result").isJsonNull() || jsonObject.get("result").getAsJsonArray().size() == 0) {
                        //Show error for missing preview data here
                        mARProductMetaDataUIListener.onEmptyPISAResponse();
                    } else {
                        JsonArray resultArray = jsonObject.get("result").getAsJsonArray();
                        // Entries are checked in order. When not placing on a plane, every entry
                        // whose orientation is "vertical" calls onSuccessfulPISAResponse, so it
                        // can fire more than once, and the loop stops at the first model variant.
                        // Example with isPlaceOnPlane false: [{orientation "vertical", variant
                        // "2D"}, {variant "3D"}] gives one success call, then the second entry is
                        // downloaded.
                        for (int i = 0; i < resultArray.size(); i++) {
                            JsonObject result = resultArray.get(i).getAsJsonObject();
                            if (!isPlaceOnPlane) {
                                if (result.has("orientation")) {
                                    String orientation = result.get("orientation").getAsString();
                                    if (!Strings.isNullOrEmpty(orientation)) {
                                        if (orientation.equals("vertical")) {
                                            //Vertical
                                            mARProductMetaDataUIListener.onSuccessfulPISAResponse();
                                        }
                                    }
                                }
                            }
                            // The first entry whose variant is 3D, 4D or 3D_unencrypted is handed
                            // off and later entries are ignored; an entry without "variant" is
                            // skipped.
                            if (result.has("variant") && !result.get("variant").isJsonNull() &&
                                    (result.get("variant").getAsString().equals("3D") ||
                                    result.get("variant").getAsString().equals("4D") ||
                                    result.get("variant").getAsString().equals("3D_unencrypted"))) {
                                mARProductMetaDataUIListener.onDownloadAndExtractModel(result, asin);
                                break; // we have the data that we need so quit the loop
                            }
                        }
                    }
                } catch (Exception e) {
                    // Reached when any step above throws, for example when "result" is an object
                    // rather than an array; that object is then treated as the single model entry.
                    try {
                        JsonObject result = jsonObject.get("result").getAsJsonObject();
                        mARProductMetaDataUIListener.onDownloadAndExtractModel(result, asin);
                    } catch (Exception e2) {
                        // Responses with an unsupported schema are ignored
                    }
                }
            }
        };

    }

    private Response.ErrorListener getMetaDataFailureListener() {

            // The error listener comes from the UI listener, so request failures are handled by
            // whatever it returns.
            return mARProductMetaDataUIListener.onFailedPISAResponse();

    }

    public String getShareEmailBody() {
        return mShareEmailBody;
    }

    /**
     * Cancels the lookup and the preview request and drops the listeners and the context; the
     * share body is kept, so getShareEmailBody still returns the last value.
     */
    public void destroyPISAObject() {
        if (mInteractor != null) {
            mInteractor.cancel();
            mInteractor = null;
        }
        if (mProductPreviewMetaDataRequest != null) {
            mProductPreviewMetaDataRequest.cancelPISARequests("ARPISAProductMetaData");
            mProductPreviewMetaDataRequest = null;
        }
        mMetaDataResponseListener = null;
        mProductLookupResultsListener = null;
        mContext.clear();
        mContext = null;
    }
}
