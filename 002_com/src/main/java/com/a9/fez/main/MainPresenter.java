/*
 * Connects the main view to its repository: a product lookup by asin goes to MainRepository, whose
 * callbacks come back here and become view navigation, either to one of the experience fragments
 * or to the fallback page. The presenter owns its repository, which the constructor builds with
 * the view's context and with this presenter as the callback target.
 */
package com.a9.fez.main;

import com.a9.fez.datamodels.ARProduct;
import com.a9.fez.helpers.ARExperienceType;

public class MainPresenter implements MainContract.Presenter {
    private final MainContract.View view;
    private MainContract.Repository repository;

    MainPresenter(MainContract.View view) {
        this.view = view;
        this.repository = new MainRepository(view.getContext(), this);
    }

    @Override
    public void getProductDetails(String asin) {
        repository.getProductPreviewMetaData(asin);
    }

    @Override
    public void onEmptyPISAResponse() {
        view.openFallBackPage();
    }

    @Override
    public void onMetaDataResponseFailure() {
        view.openFallBackPage();
    }

    @Override
    public void onSuccessfulNewFurnitureResponse(ARProduct arProduct, String asin) {
        view.startNewFurnitureExperienceFragment(arProduct, asin);
    }

    @Override
    public void onOldExperienceResponse(ARProduct arProduct) {
        view.startOldExperienceFragment(arProduct);
    }

    @Override
    public void onSuccessfulTVRedesignResponse(ARProduct arProduct, String asin) {
        view.startTVRedesignFragment(arProduct, asin);
    }

    /**
     * Shows the legal notice only when the view reports it hidden, so repeated calls do not show
     * it twice.
     */
    @Override
    public void initLegal() {
        if (!view.isLegalVisible()) {
            view.showLegal();
        }
    }

    /**
     * Only the eyewear and lipstick types start a fragment; any other type passed here does
     * nothing.
     */
    @Override
    public void onSuccessfulVTOResponse(ARProduct product,String asin, ARExperienceType type){
        if(type == ARExperienceType.VTO_EYEWEAR_EXPERIENCE){
            view.startVTOEyewearFragment(product, asin);
        } else if (type == ARExperienceType.VTO_LIPSTICK_EXPERIENCE) {
            view.startVTOLipstickFragment(product, asin);
        }
    }

}
