/*
 * Performs the furniture screen's downloads and network requests and hands every outcome to the
 * presenter held by the base repository. The floor-mask model is fetched with RxJava: work runs on
 * the io scheduler and the result callbacks run on a new thread. Product metadata, featured
 * products and add-to-cart each build a request object and pass success and error listeners, or
 * this class as the add-to-cart callback. The presenter must be set before any response arrives,
 * because every listener dereferences it.
 */
package com.a9.fez.furniture;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.a9.fez.ARLog;
import com.a9.fez.base.BaseARRepository;
import com.a9.fez.datamodels.ARProduct;
import com.a9.fez.furniture.datamodels.ARFeaturedProductProperties;
import com.a9.fez.furniture.datamodels.ARFeaturedProducts;
import com.a9.fez.pisa.ARPisaAddToCart;
import com.a9.fez.pisa.ARPisaFeaturedProductsRequest;
import com.a9.fez.pisa.AddToCartResponse;
import com.a9.fez.pisa.EquivalentsRepository;
import com.a9.fez.product.productpreviewmetadata.PISAProductPreviewMetaDataRequest;
import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FurnitureRepository extends BaseARRepository<FurnitureContract.Presenter> implements FurnitureContract.Repository, AddToCartResponse {

    private static final String TAG = "FurnitureRepository";

    /**
     * Built once from the constructor's context; equivalents lookups are delegated to it
     * unchanged.
     */
    private final EquivalentsRepository equivalentsRepository;

    public FurnitureRepository(final Context context, String productData) {
        super(context, productData);
        equivalentsRepository = new EquivalentsRepository(context);
    }

    /**
     * To fetch the MLModel from S3 on repository's background thread
     */
    @Override
    public void downloadFloorMaskMLModel() {
        // Only the terminal events matter: onComplete reports true and onError reports false.
        // RxJava delivers at most one of them per subscription, so the presenter hears once per
        // call.
        a9VSS3Service.fetchMLModel("floor_mask_detection_480_60.tflite")
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .subscribe(new Observer<File>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(File file) {
                        //Ignored, we are only interested in final result
                    }

                    @Override
                    public void onError(Throwable e) {
                        presenter.onMlModelDownload(false);
                    }

                    @Override
                    public void onComplete() {
                        presenter.onMlModelDownload(true);
                    }
                });
    }

    @Override
    public void getProductEquivalents(String asin, int itemPos, EquivalentsRepository.ARPisaEquivalentsListener arPisaEquivalentsListener ) {
        // The caller's listener receives the equivalents, so this path never touches presenter.
        equivalentsRepository.getProductEquivalents(asin, itemPos, arPisaEquivalentsListener);
    }

    @Override
    public void getFeaturedProducts(String asin) {
        ARPisaFeaturedProductsRequest productFeaturedProductsRequest = new ARPisaFeaturedProductsRequest(asin, context);
        // TAG is passed as the request tag, the same one the metadata request uses.
        productFeaturedProductsRequest.sendGsonFeaturedProductsRequest(getFeaturedProductsSuccessListener(), getFeaturedProductsFailure(), TAG);
    }

    /**
     * Only the first search result is read. Every product of every collection in its properties is
     * flattened, in order, into one list of (price, imageUrl, asin). For example, two collections
     * with 3 and 2 products yield a list of 5.
     */
    private Response.Listener<JsonObject> getFeaturedProductsSuccessListener() {
        return response -> {
            Gson gson = new Gson();
            try {
                if (response != null && null != response.get("searchResults") &&
                        response.get("searchResults").getAsJsonArray().size() != 0) {
                    ARFeaturedProductProperties productProperties = gson.fromJson(response.get("searchResults").getAsJsonArray().get(0)
                            .getAsJsonObject().get("properties"), ARFeaturedProductProperties.class);
                    List<ARFeaturedProducts> arFeaturedProducts = new ArrayList<>();
                    for (int collectionItr=0; collectionItr < productProperties.getArCollections().size(); collectionItr++){
                        for (int productItr=0; productItr < productProperties.getArCollections().get(collectionItr).getArProducts().size(); productItr++){
                            ARFeaturedProducts temp = new ARFeaturedProducts(productProperties.getArCollections().get(collectionItr).getArProducts().get(productItr).getPrice(),
                                                                             productProperties.getArCollections().get(collectionItr).getArProducts().get(productItr).getImageUrl(),
                                                                             productProperties.getArCollections().get(collectionItr).getArProducts().get(productItr).getAsin());
                            arFeaturedProducts.add(temp);
                        }
                    }
                    presenter.onGetFeaturedProductsSuccess(arFeaturedProducts);
                } else {
                    // A missing or empty searchResults array goes to the generic metadata failure
                    // callback, not onGetFeaturedProductsFailed.
                    presenter.onMetaDataResponseFailure();
                }
            } catch (Exception e) {
                // Parse errors, such as a missing properties object, are logged and reported as
                // onMetaDataResponseFailure.
                e.printStackTrace();
                ARLog.d(TAG, e.toString());
                presenter.onMetaDataResponseFailure();
            }
        };
    }

    private Response.ErrorListener getFeaturedProductsFailure() {
        // Network-level failures only; parse problems are handled inside the success listener.
        return error -> presenter.onGetFeaturedProductsFailed();
    }

    @Override
    public void getProductInfoCardMetaData(final String asin, final boolean requiresEquivalentModel) {
        PISAProductPreviewMetaDataRequest pisaProductPreviewMetaDataRequest = new PISAProductPreviewMetaDataRequest(asin, context);
        // The requested asin is captured by the success listener and reported back as
        // originalModel alongside each parsed product.
        pisaProductPreviewMetaDataRequest.sendGETRequest(getSelectedASINURLResponseListener(asin, requiresEquivalentModel), getMetaDataFailureListener(), TAG);
    }

    private Response.ErrorListener getMetaDataFailureListener() {
        return error -> {
            // A null error produces no callback at all, so the presenter is left waiting.
            if (error != null) {
                presenter.onFailedPISAMetaDataResponse();
            }
        };
    }

    /**
     * Passes each product from the PISAProductPreviewMetaData response
     * to the presenter and downloads its model
     *
     * @return Response.Listener<JsonObject>
     */
    private Response.Listener<JsonObject> getSelectedASINURLResponseListener(String originalModel, boolean requiresEquivalentModel) {
        // For each element, in order, the presenter gets onSuccessfulPISAResponse and then
        // onProductInfoCardDetailsObtained, and then the model download starts. An exception on a
        // later element stops the loop and reports failure even though earlier elements were
        // already delivered.
        return response -> {
            Gson gson = new Gson();
            try {
                if (response != null && null != response.get("result") && response.get("result").getAsJsonArray().size() != 0) {
                    JsonArray result = response.get("result").getAsJsonArray();
                    for (int itemCount = 0; itemCount < result.size(); itemCount++) {
                        ARProduct product = gson.fromJson(result.get(itemCount).getAsJsonObject(), ARProduct.class);
                        presenter.onSuccessfulPISAResponse(product);
                        setProductDetails(product, originalModel, requiresEquivalentModel);
                        downloadAndExtractModel(product.modelDownloadUrl, originalModel, requiresEquivalentModel);
                    }
                } else {
                    presenter.onMetaDataResponseFailure();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.d(TAG, e.toString());
                presenter.onMetaDataResponseFailure();
            }
        };
    }

    private void setProductDetails(ARProduct product, String originalModel, boolean requiresEquivalentModel) {
        presenter.onProductInfoCardDetailsObtained(product, originalModel, requiresEquivalentModel);
    }

    @Override
    public void addToCart(String asin) {
        ARPisaAddToCart arPisaAddToCart = new ARPisaAddToCart(context);
        // Quantity is fixed at 1. Passing this as the callback routes the result to
        // onAddToCartSuccess or onAddToCartFailed below.
        arPisaAddToCart.sendPOSTHttpRequest(asin, 1, this, TAG);
    }

    @Override
    public void onAddToCartSuccess(Bundle bundle) {
        ARLog.d(TAG, "Add to Cart success");
        // The asin comes from the "asin" key of the result bundle; Bundle.getString returns null
        // when the key is absent.
        presenter.onAddToCartSuccess(bundle.getString("asin"));
    }

    @Override
    public void onAddToCartFailed(Bundle bundle) {
        ARLog.d(TAG, "Add to Cart failed");
        presenter.onAddToCartFailureResponse(bundle.getString("asin"));
    }

    @Override
    public void deletePartiallyDownloadedMLModel() {
        // The file name must match the one in downloadFloorMaskMLModel for the partial file to be
        // found.
        a9VSS3Service.deletePartiallyDownloadedMLModel("floor_mask_detection_480_60.tflite");
    }
}
