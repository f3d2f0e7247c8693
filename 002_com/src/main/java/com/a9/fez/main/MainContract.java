package com.a9.fez.main;

import android.content.Context;

import com.a9.fez.datamodels.ARProduct;
import com.a9.fez.helpers.ARExperienceType;

/**
 * The AR screen's entry: the view picks the experience for a product, the presenter passes the
 * repository's answers on, the repository asks PISA for the product's preview metadata.
 */
public interface MainContract {

    interface View {
        Context getContext();

        void showLegal();

        boolean isLegalVisible();

        void openFallBackPage();

        void startTVRedesignFragment(ARProduct product, String asin);

        void startNewFurnitureExperienceFragment(ARProduct product, String asin);

        void startVTOEyewearFragment(ARProduct product, String asin);

        void startVTOLipstickFragment(ARProduct product, String asin);

        void startOldExperienceFragment(ARProduct product);
    }

    interface Presenter {
        void getProductDetails(String asin);

        void initLegal();

        void onEmptyPISAResponse();

        void onMetaDataResponseFailure();

        void onSuccessfulNewFurnitureResponse(ARProduct arProduct, String asin);

        void onOldExperienceResponse(ARProduct arProduct);

        void onSuccessfulTVRedesignResponse(ARProduct arProduct, String asin);

        void onSuccessfulVTOResponse(ARProduct product, String asin, ARExperienceType type);
    }

    interface Repository {
        void getProductPreviewMetaData(String asin);
    }
}
