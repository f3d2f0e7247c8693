/*
 * Fetches product preview metadata for an asin and decides which AR experience to open.
 * getProductPreviewMetaData sends the request with listener lambdas. The success listener parses
 * the "result" field, either an array or a single object, into ARProduct instances, and
 * handleProductInfoResponse routes each one to a presenter callback by product type, orientation,
 * variant and sign-in state. Failures and empty results go to the presenter's fallback callbacks.
 * Only one request object is held at a time.
 */
package com.a9.fez.main;

import android.content.Context;

import com.a9.fez.datamodels.ARProduct;
import com.a9.fez.helpers.ARExperienceType;
import com.a9.fez.helpers.Utils;
import com.a9.fez.product.productpreviewmetadata.PISAProductPreviewMetaDataRequest;
import com.amazon.ansel.fetch.log.AppLog;
import com.android.volley.Response;
import com.google.common.base.Strings;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class MainRepository implements MainContract.Repository {

    private static final String TAG = MainRepository.class.getName();
    private final Context context;
    private final MainContract.Presenter presenter;
    PISAProductPreviewMetaDataRequest mProductPreviewMetaDataRequest;

    public MainRepository(Context context, MainContract.Presenter presenter) {
        this.context = context;
        this.presenter = presenter;
    }

    @Override
    public void getProductPreviewMetaData(final String asin) {
        // Asks the previous request object to cancel requests tagged with TAG before the field is
        // replaced by the new one.
        if (mProductPreviewMetaDataRequest != null) {
            mProductPreviewMetaDataRequest.cancelPISARequests(TAG);
        }
        mProductPreviewMetaDataRequest = new PISAProductPreviewMetaDataRequest(asin, context);
        mProductPreviewMetaDataRequest.sendGETRequest(
                onMetaDataSuccess(asin), onMetaDataFailure(), TAG);
    }

    private Response.ErrorListener onMetaDataFailure() {
        return error -> {
            AppLog.e("TAG", error.toString());
            // Every error is logged and opens the fallback page.
            presenter.onMetaDataResponseFailure();
        };
    }

    private Response.Listener<JsonObject> onMetaDataSuccess(final String asin) {
        return response -> {
            Gson gson = new Gson();
            try {
                // A null response, a missing "result" and an empty array all count as an empty
                // response.
                if (response != null && response.get("result") != null
                        && response.get("result").getAsJsonArray().size() != 0) {
                    JsonArray arrays = response.get("result").getAsJsonArray();
                    // Each array element is routed on its own, so a result holding two products
                    // triggers two presenter callbacks.
                    for (int i = 0; i < arrays.size(); i++) {
                        JsonObject jsonObject = arrays.get(i).getAsJsonObject();
                        handleProductInfoResponse(
                                gson.fromJson(jsonObject, ARProduct.class), asin);
                    }
                } else {
                    presenter.onEmptyPISAResponse();
                }
            } catch (Exception e) {
                // This runs when "result" is a single object rather than an array, because
                // getAsJsonArray throws. If this parse also fails, the empty-response callback runs.
                try {
                    handleProductInfoResponse(
                            gson.fromJson(
                                    response.get("result").getAsJsonObject(), ARProduct.class),asin);
                    return;
                } catch (Exception e1) {
                    AppLog.e(TAG, e1.toString());
                    presenter.onEmptyPISAResponse();
                }
            }
        };
    }

    private void handleProductInfoResponse(ARProduct arProduct, String asin) {
        // A null product produces no presenter callback at all.
        if (arProduct == null) {
            return;
        }
        String orientation = arProduct.orientation;
        ARExperienceType arExperienceType = getExperienceTypeForProduct(arProduct);
        boolean isWallmount = arExperienceType.equals(ARExperienceType.ROOM_DECORATOR_EXPERIENCE);
        boolean isTV = arExperienceType.equals(ARExperienceType.TV_EXPERIENCE);
        boolean isVTOEyeWear = arExperienceType.equals(ARExperienceType.VTO_EYEWEAR_EXPERIENCE);
        boolean isVTOLipstick = arExperienceType.equals(ARExperienceType.VTO_LIPSTICK_EXPERIENCE);
        // The "4D" variant is kept out of the TV redesign and new furniture paths.
        boolean is4D = arProduct.productVariant.equals("4D");

        // Products with an orientation are routed by it. For example, orientation "vertical" with
        // a TV type and a non-4D variant opens the TV redesign, and a non-vertical, non-4D
        // wall-mount room decorator product opens new furniture only for a signed-in user.
        // Everything else, VTO types included, opens the old experience.
        if (orientation != null) {
            boolean isVertical = (!Strings.isNullOrEmpty(orientation) && orientation.equals("vertical"));
            if (isVertical && isTV && !is4D) {
                presenter.onSuccessfulTVRedesignResponse(arProduct, asin);
            } else if (!isVertical && isWallmount && !is4D && Utils.isUserSignedIn()) {
                presenter.onSuccessfulNewFurnitureResponse(arProduct, asin);
            } else {
                presenter.onOldExperienceResponse(arProduct);
            }
        }else if (isVTOEyeWear || isVTOLipstick) {
            presenter.onSuccessfulVTOResponse(arProduct, asin, arExperienceType);
        } else {
            // Here the new furniture check comes before the TV check, but the two types are
            // distinct enum values, so at most one of them matches.
            if (isWallmount && !is4D && Utils.isUserSignedIn()) {
                presenter.onSuccessfulNewFurnitureResponse(arProduct, asin);
            } else if (isTV && !is4D) {
                presenter.onSuccessfulTVRedesignResponse(arProduct, asin);
            } else {
                presenter.onOldExperienceResponse(arProduct);
            }
        }
    }

    /**
     * A null product, or a null or empty productType, maps to ARExperienceType.NULL without
     * calling forExperience.
     */
    public static ARExperienceType getExperienceTypeForProduct(ARProduct arProduct) {
        return (arProduct != null) && !Strings.isNullOrEmpty(arProduct.productType) ? ARExperienceType.forExperience(arProduct.productType) : ARExperienceType.NULL;
    }
}
