package com.a9.fez.base;

import android.media.Image;

import com.a9.fez.helpers.DetailPageHelper;
import com.a9.fez.helpers.FirstTimeUserHelper;

/**
 * What the AR experiences' presenters share: the view and the repository (which answers this
 * presenter), the product's share text, and the answers that no experience handles its own way.
 */
public abstract class BaseARPresenter<V extends BaseARContract.View, R extends BaseARContract.Repository>
        implements BaseARContract.Presenter<V, R> {

    protected V view;
    protected R repository;
    private String shareEmailBody;

    @SuppressWarnings("unchecked")
    public BaseARPresenter(V view, R repository) {
        this.view = view;
        this.repository = repository;
        repository.setPresenter(this);
    }

    /** The product that the experience was opened with. */
    protected String getProductAsin() {
        return view.getIngressProductAsin();
    }

    @Override
    public void attachView(V view) {
        this.view = view;
    }

    @Override
    public void onSurfaceCreated() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onBackPressed() {
        view.exitExperience();
    }

    @Override
    public boolean isFirstTimeUser() {
        return FirstTimeUserHelper.getInstance().isFirstTimeUserForOnboarding(getExperienceType());
    }

    @Override
    public void showProductDetailPage() {
        DetailPageHelper.navigateToProductDetailPage(view.getContext(), view.getAnchorProductAsin());
    }

    @Override
    public String getShareEmailBody() {
        return shareEmailBody;
    }

    @Override
    public void onAmazonCatalogResults(String shareMessage) {
        shareEmailBody = shareMessage;
    }

    @Override
    public void onMetaDataResponseFailure() {
        view.showNetworkError();
    }

    @Override
    public void onModelDownloadStart() {
    }

    @Override
    public void onModelDownloadComplete() {
    }

    @Override
    public void onNetworkError() {
        view.showNetworkError();
    }

    @Override
    public void onModelPlaced(String asin) {
        view.setModelPlaced(true);
    }

    @Override
    public void onPlaceProductFail() {
        view.showFailureToLoadModelErrorDialog();
    }

    @Override
    public void onNextFrame(Image image) {
        image.close();
    }
}
