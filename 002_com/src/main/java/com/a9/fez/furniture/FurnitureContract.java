/*
 * Declares the three roles of the furniture AR screen as nested interfaces: the view, the
 * presenter and the repository. Presenter is typed by View and Repository and also extends both
 * adapter interactor interfaces, so it supplies getContext and the click handlers that the
 * equivalents and featured-products lists call. Repository is typed by Presenter and reports every
 * asynchronous result back through presenter callbacks. In FurnitureRepository these callbacks
 * include onMlModelDownload, onProductInfoCardDetailsObtained, onAddToCartSuccess and
 * onGetFeaturedProductsSuccess. Equivalents results are the exception: they go to the listener
 * passed into getProductEquivalents.
 */
package com.a9.fez.furniture;

import android.os.Handler;

import com.a9.fez.ARViewMessage;
import com.a9.fez.base.BaseARContract;
import com.a9.fez.datamodels.ARProduct;
import com.a9.fez.furniture.adapter.EquivalentsAdapter;
import com.a9.fez.furniture.adapter.FeaturedProductsAdapter;
import com.a9.fez.furniture.datamodels.ARFeaturedProducts;
import com.a9.fez.pisa.EquivalentsRepository;
import com.a9.fez.ui.variants.VariantViewController;

import java.util.List;

/**
 * MVP contract
 */

public interface FurnitureContract {
    interface View extends BaseARContract.View {
        /**
         * Kinds of warning passed to showWarning; each kind is cleared separately by
         * hideTooFastMessage or hideLowLightMessage.
         */
        enum MessageType {
            FAST_MOTION,
            LOW_LIGHT,
        }

        void scrollCarouselToView(int selectedProductPosition);

        void onModelPlaced();

        boolean isModelPlaced();

        @Override
        void showRescanDialog();

        void hideEquivalents();

        void hideVariants();

        void hidePlusButton();

        void hideTapToPlaceBoardAndText();

        void setProgressBarPercentage(float progressBarPercentage);

        void setProductInfoCardDetails(ARProduct product, String extractAssetsFilePath);

        void populateVariants(VariantViewController variantViewController);

        void updateEngineProductInfo(ARProduct itemOfInterest, boolean useEquivalentModel);

        void replaceProduct(ARProduct oldProduct, ARProduct newProduct);

        void showWarning(MessageType warningMessage);

        void hideLowLightMessage();

        void hideTooFastMessage();

        void hideProgressBar();

        void showProgressBar();

        void showDeleteButton();

        void hideDeleteButton();

        void showPlusButton();

        void showScanningSurfaceOnboardingMessage();

        void showFurniturePickerBottomSheet();

        void hideFurniturePickerBottomSheet();

        boolean isFurniturePickerBottomSheetShown();

        void onTapToPlaceShown();

        void hideSurfaceGuidance();

        void setFurnitureCollectionAvailable(boolean isFurnitureCollectionAvailable);

        Handler getMainLoopHandler();

        void hideEquivalentsLoadingSpinner();

        boolean isFurnitureDraggedFirstTime();

        void setFurnitureDraggedFirstTime(boolean isUserDraggedFasterThanLimit);

        boolean isFurnitureRotatedFirstTime();

        void setFurnitureRotatedFirstTime(boolean isUserRotatedFasterThanLimit);

        void startDragAndRotateGuidanceSequence();

        /**
         * itemOfInterest is a position in productList, not an identifier.
         */
        void populateEquivalentProducts(List<ARProduct> productList, int itemOfInterest);

        void populateMoreEquivalentProducts(List<ARProduct> moreProductsList);

        boolean isPlacementCursorVisible();

        void addToCartSelected(String asin);

        void onAddToCartSuccess(String asin);

        void onAddToCartFailed(String asin);

        void extendAddProductsToolTipTimer();

        void showAddProductsToolTip();

        boolean isToolTipShowing(ARViewMessage addProductsTooltip);

        void resetFurniturePickerBottomSheet(boolean isARSessionStopped);

        void hideFeaturedProducts();

        boolean isFeaturedProductsShown();

        void populateFeaturedProducts(List<ARFeaturedProducts> featuredProductsList);

        void onModelInteractionStarted();

        void onModelInteractionEnded();
    }

    /**
     * Extending both interactors means every presenter must also implement getContext,
     * onEquivalentProductClick and onProductClick.
     */
    interface Presenter extends BaseARContract.Presenter<View, Repository>, EquivalentsAdapter.EquivalentsInteractor, FeaturedProductsAdapter.FeaturedProductsInteractor {

        void onFirstTimeFloorMaskRendered();

        void onRescanClicked();

        /**
         * FurnitureRepository calls this with true when the model fetch completes and false when
         * it errors, on a newly created background thread.
         */
        void onMlModelDownload(boolean success);

        void getProductInfoCardDetails(String asin);

        /**
         * Called by FurnitureRepository only for a non-null network error; empty or unparsable
         * responses go to onMetaDataResponseFailure instead.
         */
        void onFailedPISAMetaDataResponse();

        void loadEquivalentsForCurrentSelectedProduct();

        void getProductEquivalents(String product, int itemPos);

        void loadVariantsForCurrentSelectedProduct();

        void onProductVariantClicked(String asin);

        void onDetailsButtonClick();

        /**
         * Called once for each product in a metadata response, with the asin that was originally
         * requested and the flag passed to getProductInfoCardMetaData.
         */
        void onProductInfoCardDetailsObtained(ARProduct product, String asin, boolean requiresEquivalentModel);

        void onModelSelected();

        void modelUnselect();

        void resetFurnitureProductInfo();

        void onARSessionStopped(boolean stopped);

        void onPause();

        void setSelectedAsin(String asin);

        String getSelectedAsin();

        void addToCart(String asin);

        /**
         * Receives the asin read back from the add-to-cart result bundle, which may be null if the
         * bundle lacks it.
         */
        void onAddToCartSuccess(String asin);

        void onAddToCartFailureResponse(String asin);

        void logFurnitureAsinDragged(String asin);

        void logFurnitureAsinRotated(String asin);

        void getFeaturedProductsDetails(String title);

        void onGetFeaturedProductsSuccess(List<ARFeaturedProducts> featuredProductsList);

        /**
         * Used for transport errors only; a reply without search results is reported through
         * onMetaDataResponseFailure.
         */
        void onGetFeaturedProductsFailed();

        void onModelInteractionStarted();
        void onModelInteractionEnded();
    }

    /**
     * Implementations reach the presenter through the base repository type and call back into it
     * rather than returning values.
     */
    interface Repository extends BaseARContract.Repository<Presenter> {

        void downloadFloorMaskMLModel();

        void getProductInfoCardMetaData(String originalModel, boolean requiresEquivalentModel);

        /**
         * Results go to the supplied listener, not to the presenter.
         */
        void getProductEquivalents(String asin, int itemPos, EquivalentsRepository.ARPisaEquivalentsListener arPisaEquivalentsListener);

        /**
         * Targets the same model file name that downloadFloorMaskMLModel fetches.
         */
        void deletePartiallyDownloadedMLModel();

        void addToCart(String asin);

        void getFeaturedProducts(String asin);
    }
}
