package com.a9.fez.base;

import android.content.Context;
import android.hardware.SensorEventListener;

import com.a9.fez.ARViewFragmentInterface;
import com.a9.fez.datamodels.ARProduct;
import com.a9.fez.helpers.ARExperienceType;
import com.a9.fez.product.ProductLookupResultsListener;
import com.a9.fez.ui.progressbar.LoadingView;
import com.a9.vs.mobile.library.impl.jni.ImageBuffer;
import com.a9.vs.mobile.library.impl.jni.LengthUnit;

import java.io.File;

import javax.crypto.spec.SecretKeySpec;

/**
 * The MVP contract that the AR experiences (furniture, TV, eyewear, lipstick) share: the fragment
 * runs the ARCore session and the engine, the presenter answers the engine and the downloads, the
 * repository fetches the product's metadata, model and lighting.
 */
public interface BaseARContract {

    interface View extends SensorEventListener, ARViewFragmentInterface {
        Context getContext();

        String getAnchorProductAsin();

        String getIngressProductAsin();

        String getModelDownloadUrl();

        void setProduct(SecretKeySpec spec, String modelAsin, boolean isVariantModel);

        void setIBLToEngine(File iblFile);

        void setModelPlaced(boolean state);

        void setInitializationFinished(boolean state);

        boolean isReadyToPlaceProduct();

        boolean isCameraPermissionsGranted();

        boolean isProgressBarVisible();

        boolean onTapGesture();

        void pauseARCore();

        void shareImage(ImageBuffer buffer);

        void renderLengthToImage(float a9vsLength, LengthUnit unit, ImageBuffer buffer);

        void dismissCameraDialog();

        void showUpgradeDialog();

        void showRescanDialog();

        void showExitDialog();

        void showNetworkError();

        void showFailureToLoadModelErrorDialog();

        void onRescanSelected();

        void onRescanCancelled();

        void onExitConfirmed();

        void onExitCancelled();

        void exitExperience();
    }

    interface Presenter<V, R> extends BaseAREngineContract.Ui, LoadingView {
        ARExperienceType getExperienceType();

        void attachView(V view);

        void onResume();

        void onCameraPermissionGranted();

        void onBackPressed();

        boolean isFirstTimeUser();

        void showProductDetailPage();

        String getShareEmailBody();

        /** The product's share text, made from its catalog entry. */
        void onAmazonCatalogResults(String shareMessage);

        void onSuccessfulPISAResponse(ARProduct product);

        void onMetaDataResponseFailure();

        void onModelDownloadStart();

        void onModelDownloadComplete();

        void onNetworkError();

        void onIBLSuccess(File iblFile);
    }

    interface Repository<P> extends ProductLookupResultsListener {
        void setPresenter(P presenter);

        void downloadAndExtractModel(String url, String unzipLocation, boolean isFromLocalPath);

        void downloadAndExtractModelV2(String url, String unzipLocation, boolean isFromLocalPath);

        void extractShaders();

        void getMetaDataAndDownloadModel(String asin);

        void downloadIBLFilament(View view);
    }
}
