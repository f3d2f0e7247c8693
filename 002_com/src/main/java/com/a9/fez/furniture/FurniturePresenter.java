/*
 * Coordinates the furniture AR view: it takes callbacks from the view (taps, model selection,
 * placement, tracking warnings), from the repository (downloads, product metadata, add to cart,
 * featured products) and from the variants and equivalents listeners, and turns them into view
 * updates and metric calls. Product data is cached in productInfos, arEquivalentsMap and
 * arVariantsMap, and the current selection is held in mSelectedAsin and currentSelectedProduct.
 * Most boolean fields make a metric or prompt fire once; onARSessionStopped and onPause reset
 * them. onSurfaceCreated starts the IBL download, onIBLSuccess may then start the floor mask ML
 * model download, and onMlModelDownload ends it.
 */
package com.a9.fez.furniture;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.a9.fez.ARLog;
import com.a9.fez.ARViewMessage;
import com.a9.fez.base.BaseARPresenter;
import com.a9.fez.datamodels.ARProduct;
import com.a9.fez.datamodels.equivalents.AREquivalents;
import com.a9.fez.datamodels.variants.ARVariantsProperties;
import com.a9.fez.datamodels.variants.Variants;
import com.a9.fez.furniture.datamodels.ARFeaturedProducts;
import com.a9.fez.helpers.ARExperienceType;
import com.a9.fez.helpers.ARFezMetricsHelper;
import com.a9.fez.helpers.ARViewMetrics;
import com.a9.fez.helpers.FirstTimeUserHelper;
import com.a9.fez.helpers.WeblabHelper;
import com.a9.fez.pisa.EquivalentsRepository;
import com.a9.fez.pisa.VariantsRepository;
import com.a9.fez.ui.variants.VariantViewController;
import com.amazon.mShop.control.item.ClickStreamTag;
import com.amazon.mShop.control.item.ProductController;
import com.amazon.mShop.util.DetailsPageLauncher;
import com.amazon.mShop.util.WebUtils;
import com.amazon.platform.navigation.api.NavigationService;
import com.amazon.platform.service.ShopKitProvider;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FurniturePresenter extends BaseARPresenter<FurnitureContract.View, FurnitureContract.Repository>
        implements FurnitureContract.Presenter, EquivalentsRepository.ARPisaEquivalentsListener, VariantsRepository.ARPisaVariantsListener {

    /**
     * Uses the runtime class name, so a subclass logs under its own name.
     */
    private final String TAG = getClass().getName();

    /**
     * Key into productInfos, arVariantsMap and arEquivalentsMap. It is null after
     * resetFurnitureProductInfo and is set again by onModelPlaced or by a variant or equivalent
     * click.
     */
    private String mSelectedAsin;
    private boolean hidingGuidance = false;
    private float percentageComplete = 0.0f;
    /**
     * planeDetected is reset on every session stop, while planeDetectedFirstTimeLogged is reset
     * only in onPause. viewerNotificationLogged limits the loading-notification metric to one per
     * download and is cleared in onPostDownload.
     */
    private boolean planeDetected, planeDetectedFirstTimeLogged, viewerNotificationLogged;
    private boolean modelPlacedMessageShown = false;
    private boolean readyToShowOnboardingGuidance = false;
    private boolean arSessionIncrementCalled = false;
    /**
     * These first-time metric guards are cleared in onPause, so the metrics fire again after the
     * view resumes.
     */
    private boolean asinRenderedFirstTime = false, asinPlacedFirstTime = false, tapToPlaceShownFirstTime = false;
    private VariantsRepository variantsRepository;
    /**
     * Filled by onSuccessfulPISAResponse and keyed by asin. getProductInfoCardDetails reads it to
     * skip a metadata fetch.
     */
    private HashMap<String, ARProduct> productInfos = new HashMap<>();
    private boolean userUnselectedModel = false;
    /**
     * The product that the engine replaces when a variant or equivalent is chosen. It is refreshed
     * from productInfos and can be null while product info has not arrived.
     */
    private ARProduct currentSelectedProduct;
    /**
     * Set from the ingress asin in onSurfaceCreated. It is used only as the argument of the
     * loading-notification metric.
     */
    private String asinBeingLoaded;
    private boolean firstTimeFloorMaskRenderedLogged = false;
    /**
     * Set in onIBLSuccess and cleared in onMlModelDownload. While it is set, a session stop
     * without user exit deletes the partially downloaded model.
     */
    private boolean mlModelDownloadInProgress = false;
    /**
     * Keyed by the asin the equivalents were requested for. Each list starts with that product and
     * grows as later pages arrive.
     */
    private final Map<String, List<ARProduct>> arEquivalentsMap = new HashMap<>();
    /**
     * Keyed by the asin the variants were requested for. A child asin is found by searching each
     * entry's product map.
     */
    private final Map<String, Variants> arVariantsMap = new HashMap<>();
    /**
     * Cleared when a variant or equivalent replaces the placed product, so the progress bar can
     * show without a placement cursor. onModelPlaced sets it back to true.
     */
    private boolean requiresTapToPlace = true;

    /**
     * The variants repository gets this presenter as its listener, so its results return through
     * onGetVariantsSuccess and onGetVariantsFailure.
     */
    public FurniturePresenter(FurnitureContract.View view, FurnitureContract.Repository repository) {
        super(view, repository);
        variantsRepository = new VariantsRepository(view.getContext(), this);
    }

    @Override
    public ARExperienceType getExperienceType() {
        return ARExperienceType.ROOM_DECORATOR_EXPERIENCE;
    }

    @Override
    public void attachView(FurnitureContract.View view) {
        this.view = view;
    }

    @Override
    public void onSurfaceCreated() {
        // The IBL result returns through onIBLSuccess. If the ingress product's info is already
        // cached, the card is filled now; otherwise it is filled when the metadata arrives.
        repository.downloadIBLFilament(view);
        repository.extractShaders();
        asinBeingLoaded = view.getIngressProductAsin();
        if (productInfos.containsKey(asinBeingLoaded)) {
            view.setProductInfoCardDetails(productInfos.get(asinBeingLoaded), asinBeingLoaded);
        }
    }

    @Override
    public void onSuccessfulPISAResponse(ARProduct data) {
        // The product is cached before the picker update, so the variant and equivalent lookups
        // that follow can find it by asin.
        productInfos.put(data.asin, data);
        updateFurniturePickerForProduct(data.asin);
    }

    public void setOnBoardingReadyToShow(boolean onBoardingReadyToShow) {
        readyToShowOnboardingGuidance = onBoardingReadyToShow;
    }

    @Override
    public boolean requiresTapToPlace() {
        return requiresTapToPlace;
    }

    @Override
    public void onModelSelected() {
        // A scene tap closes the featured-products sheet and records "sceneTapped" as the close
        // mode. The picker is then shown for mSelectedAsin, which is expected to be set already;
        // productInfo is null if that asin is not cached.
        if (view.isFeaturedProductsShown()) {
            ARFezMetricsHelper.getInstance().setComplementarySheetCloseMode("sceneTapped");
            view.hideFeaturedProducts();
        }
        ARProduct productInfo = productInfos.get(mSelectedAsin);
        view.resetFurniturePickerBottomSheet(false);
        view.setProductInfoCardDetails(productInfo, mSelectedAsin);
        updateFurniturePickerForProduct(mSelectedAsin);
        if (!view.isFurniturePickerBottomSheetShown()) {
            view.showFurniturePickerBottomSheet();
        }
        ARViewMetrics.getInstance().logViewerFurniturePickerCollapse(getSelectedAsin());
        view.showDeleteButton();
        view.startDragAndRotateGuidanceSequence();
        currentSelectedProduct = productInfo;
    }

    /**
     * Acts only for first-time users. On the first unselect the add-products tooltip is shown,
     * unless it is already showing, in which case its timer is extended. After that, unselects
     * only extend a tooltip that is already showing.
     */
    public void updateTooltipAfterModelUnselect() {
        if (isFirstTimeUser()) {
            if (!view.isToolTipShowing(ARViewMessage.SHOW_ADD_PRODUCTS_TOOL_TIP)) {
                if (!userUnselectedModel) {
                    view.showAddProductsToolTip();
                }
            } else {
                view.extendAddProductsToolTipTimer();
            }
            userUnselectedModel = true;
        }
    }

    @Override
    public void onModelInteractionStarted() {
        // Refreshes the card and the picker for the selection before the view starts the
        // interaction.
        view.setProductInfoCardDetails(productInfos.get(mSelectedAsin), mSelectedAsin);
        view.onModelInteractionStarted();
        updateFurniturePickerForProduct(mSelectedAsin);
    }

    /**
     * Variants first, then equivalents. Each is served from its cache or requested, and a request
     * answers through the listener callbacks.
     */
    private void updateFurniturePickerForProduct(String asin) {
        showVariantsForProduct(asin);
        showEquivalentsForProduct(asin);
    }

    @Override
    public void onModelInteractionEnded() {
        view.onModelInteractionEnded();
    }

    @Override
    public void modelUnselect() {
        // The close mode is recorded while the featured sheet is still visible, because
        // resetFurnitureProductInfo hides it.
        if (view.isFeaturedProductsShown()) {
            ARFezMetricsHelper.getInstance().setComplementarySheetCloseMode("sceneTapped");
        }
        resetFurnitureProductInfo();
        ARViewMetrics.getInstance().logViewerFurniturePickerClose(getSelectedAsin());
        updateTooltipAfterModelUnselect();
    }

    @Override
    public void resetFurnitureProductInfo() {
        setSelectedAsin(null);
        view.hideFurniturePickerBottomSheet();
        view.hideFeaturedProducts();
        view.hideDeleteButton();
    }

    @Override
    public void logFurnitureAsinDragged(String mSelectedAsin) {
        // The first-drag flag is kept by the view. The first-time metric fires once, and the
        // general drag metric fires on every call.
        if(!view.isFurnitureDraggedFirstTime()){
            ARViewMetrics.getInstance().logViewerASINLiveDraggedFirstTime(mSelectedAsin);
            view.setFurnitureDraggedFirstTime(true);
        }
        ARViewMetrics.getInstance().logViewerASINLiveDragged(mSelectedAsin);
    }

    @Override
    public void logFurnitureAsinRotated(String mSelectedAsin) {
        if(!view.isFurnitureRotatedFirstTime()){
            ARViewMetrics.getInstance().logViewerASINLiveRotateFirstTime(mSelectedAsin);
            view.setFurnitureRotatedFirstTime(true);
        }
        ARViewMetrics.getInstance().logViewerASINLiveRotate(mSelectedAsin);
    }

    @Override
    public void onFirstTimeFloorMaskRendered() {
        // Logs once per session. The flag is cleared by onARSessionStopped when the user has not
        // exited.
        if (!firstTimeFloorMaskRenderedLogged) {
            ARViewMetrics.getInstance().logViewerFloorSegmentationMLVisualizationFirstTime();
            firstTimeFloorMaskRenderedLogged = true;
        }
    }

    @Override
    public void onProductInfoCardDetailsObtained(ARProduct arProduct, String asinId, boolean replaceProduct) {
        view.setProductInfoCardDetails(arProduct, asinId);
        view.updateEngineProductInfo(arProduct, replaceProduct);
    }

    @Override
    public void getProductInfoCardDetails(String asinId) {
        // Cached path: updates the card and the engine, asks the repository for the model,
        // refreshes the picker, then returns without a fetch. Uncached path: fetches the metadata,
        // and the result arrives through onProductInfoCardDetailsObtained.
        if (productInfos.containsKey(asinId)) {
            view.setProductInfoCardDetails(productInfos.get(asinId), asinId);
            view.updateEngineProductInfo(productInfos.get(asinId), false);
            repository.downloadAndExtractModel(productInfos.get(asinId).modelDownloadUrl, asinId, false);
            updateFurniturePickerForProduct(asinId);
            return;
        }
        repository.getProductInfoCardMetaData(asinId, false);
    }

    @Override
    public void onDetailsButtonClick() {
        view.backPressed();
    }

    @Override
    public void onCameraPermissionGranted() {
        // Marks onboarding as ready before the scanning prompt is shown.
        setOnBoardingReadyToShow(true);
        view.showScanningSurfaceOnboardingMessage();
    }

    @Override
    public void onStartLoading() {
        // Resetting to 0 makes getProgressBarIndex return 0 and lets onPlaneTapped treat the
        // download as unfinished. The view work is posted to the main loop handler. The loading
        // metric is logged at most once until onPostDownload clears the flag.
        percentageComplete = 0.0f;
        view.getMainLoopHandler().post(() -> {
            if (shouldShowProgressBar()) {
                if (!view.isProgressBarVisible()) {
                    if (!viewerNotificationLogged) {
                        viewerNotificationLogged = true;
                        ARViewMetrics.getInstance().logViewerNotificationLoadingProductShown(this.asinBeingLoaded);
                    }
                }
                view.hideTapToPlaceBoardAndText();
            }
        });
    }

    /**
     * Requires camera permission and one of two conditions: the placement cursor is visible and
     * ready, or no tap is needed. For example, after a variant click requiresTapToPlace is false,
     * so the bar shows even when the cursor is hidden.
     */
    boolean shouldShowProgressBar() {
        return view.isCameraPermissionsGranted() && ((view.isPlacementCursorVisible() && view.isReadyToPlaceProduct())||!requiresTapToPlace());
    }

    @Override
    public void onUpdateLoading(float percentageCompleted) {
        // The field is stored before the post, so getProgressBarIndex sees the newest value before
        // the UI updates. The posted code uses the parameter.
        percentageComplete = percentageCompleted;
        view.getMainLoopHandler().post(() -> {
            if(shouldShowProgressBar()) {
                if (!view.isProgressBarVisible()) {
                    if (!viewerNotificationLogged) {
                        viewerNotificationLogged = true;
                        ARViewMetrics.getInstance().logViewerNotificationLoadingProductShown(this.asinBeingLoaded);
                    }
                }
                view.setProgressBarPercentage(percentageCompleted);
            }
        });
    }

    @Override
    public void onPostDownload() {
        // Setting 100 stops onPlaneTapped from showing the bar. Clearing the flag lets the next
        // download log its notification.
        view.hideProgressBar();
        percentageComplete = 100.0f;
        viewerNotificationLogged = false;
    }

    @Override
    public void onErrorLoading() {
        view.showNetworkError();
    }

    @Override
    public int getProgressBarIndex() {
        // Rounds first, then uses integer division. For example, 47.6 becomes 48, which gives 4,
        // and 100 gives 10, so inputs from 0 to 100 map to indices 0 to 10.
        return Math.round(percentageComplete) / 10;
    }

    @Override
    public void onTrackablesDetected() {
        // Hides surface guidance once per session, because planeDetected is cleared on session
        // stop. The first-time metric has its own guard, which only onPause clears.
        if (!planeDetected) {
            planeDetected = true;
            if (!planeDetectedFirstTimeLogged) {
                ARViewMetrics.getInstance().logViewerPlaneDetectedFirstTime(this.getProductAsin());
                planeDetectedFirstTimeLogged = true;
            }
            view.hideSurfaceGuidance();
        }
    }

    @Override
    public void onRescanClicked() {
        view.showRescanDialog();
    }

    @Override
    public void onModelPlaced(String asin) {
        // The base class handles the placement first. The session counter is incremented at most
        // once per session. The first-render metric fires once until onPause. The whole block is
        // gated by modelPlacedMessageShown, which onARSessionStopped clears.
        super.onModelPlaced(asin);
        view.onModelPlaced();
        view.startDragAndRotateGuidanceSequence();
        if (!modelPlacedMessageShown) {
            if (!arSessionIncrementCalled) {
                FirstTimeUserHelper.getInstance().incrementSessionCounter(getExperienceType());
                arSessionIncrementCalled = true;
            }
            if (!asinRenderedFirstTime) {
                ARViewMetrics.getInstance().logViewerASINRenderedFirstTime(getProductAsin(), ARFezMetricsHelper.getInstance().getRenderAttribution());
                asinRenderedFirstTime = true;
            }
            modelPlacedMessageShown = true;
        }

        // The placed asin becomes the selection. currentSelectedProduct is null if its info is not
        // cached.
        setSelectedAsin(asin);

        if (productInfos != null) {
            currentSelectedProduct = productInfos.get(asin);
        }

        ARViewMetrics.getInstance().logViewerASINRendered(asin, ARFezMetricsHelper.getInstance().getRenderAttribution());
        if (!view.isFurniturePickerBottomSheetShown()) {
            view.showFurniturePickerBottomSheet();
        }

        // Log furniture picker collapse event
        ARViewMetrics.getInstance().logViewerFurniturePickerCollapse(getSelectedAsin());
        view.showPlusButton();
        // Hides a bar that is still visible when the model lands.
        if (view.isProgressBarVisible()) {
            view.hideProgressBar();
        }
        // Restores tap-to-place after a replacement has been placed.
        requiresTapToPlace = true;
    }

    @Override
    public void onLowLightDetected() {
        view.showWarning(FurnitureContract.View.MessageType.LOW_LIGHT);
    }

    @Override
    public void onLowLightNotDetected() {
        view.hideLowLightMessage();
    }

    @Override
    public void onInSufficientFeaturesDetected() {
    }

    @Override
    public void onInSufficientFeaturesNotDetected() {
    }

    @Override
    public void onExcessiveMotionNotDetected() {
        view.hideTooFastMessage();
    }

    @Override
    public void onExcessiveMotionDetected() {
        view.showWarning(FurnitureContract.View.MessageType.FAST_MOTION);
    }

    @Override
    public void onPlaneScanComplete(boolean shouldHideGuidance) {
    }

    @Override
    public void onIBLSuccess(File iblFile) {
        view.setIBLToEngine(iblFile);
        mlModelDownloadInProgress = true;
        if(WeblabHelper.supportsFloorMask()) {
            repository.downloadFloorMaskMLModel();
        }
    }

    @Override
    public void onFailedPISAMetaDataResponse() {
        view.showNetworkError();
    }

    @Override
    public void onAddToCartFailureResponse(String asin) {
        view.onAddToCartFailed(asin);
    }

    @Override
    public void onAddToCartSuccess(String asin) {
        view.onAddToCartSuccess(asin);
    }

    @Override
    public void addToCart(String productAsin) {
        ARLog.d(TAG, "Add to cart clicked");
        // TextUtils.isEmpty returns true for both null and "". The view is told about the click
        // before the repository request, whose result arrives through onAddToCartSuccess or
        // onAddToCartFailureResponse.
        if(TextUtils.isEmpty(productAsin)) {
            // If no products have been loaded then nothing to add, so just ignore.
            return;
        }
        view.addToCartSelected(productAsin);
        repository.addToCart(productAsin);
    }

    // Handle the AR View's onpause
    @Override
    public void onPause() {
        // A pause is treated as a session stop without user exit, so the session counter and floor
        // mask flags reset and any unfinished ML download is deleted. The first-time metric flags
        // are also cleared so they fire again after resume.
        onARSessionStopped(false);
        planeDetectedFirstTimeLogged = false;
        asinRenderedFirstTime = false;
        asinPlacedFirstTime = false;
        tapToPlaceShownFirstTime = false;
        view.setModelPlaced(false);
    }

    @Override
    public void onGetFeaturedProductsFailed() {
        ARViewMetrics.getInstance().logViewerRoomDecoratorComplementNotAvailable(view.getIngressProductAsin());
    }

    @Override
    public void onGetFeaturedProductsSuccess(List<ARFeaturedProducts> products) {
        // The collection is enabled only with more than three products; for example, three
        // products log the not-available metric. The plus button is shown here only if a model is
        // already placed; otherwise onModelPlaced shows it.
        if (products.size() > 3) {
            view.setFurnitureCollectionAvailable(true);
            view.populateFeaturedProducts(products);
            ARViewMetrics.getInstance().logViewerRoomDecoratorComplementAvailable(view.getAnchorProductAsin());
            if(view.isModelPlaced()){
                view.showPlusButton();
            }
        } else {
            ARViewMetrics.getInstance().logViewerRoomDecoratorComplementNotAvailable(view.getAnchorProductAsin());
        }
    }

    @Override
    public void onARSessionStopped(boolean hasUserExitedExperience) {
        // The display flags reset on every stop. The session counter, the floor mask metric and
        // the deletion of an unfinished ML download are handled only when the user has not exited
        // the experience.
        modelPlacedMessageShown = false;
        planeDetected = false;
        readyToShowOnboardingGuidance = true;
        if (!hasUserExitedExperience) {
            arSessionIncrementCalled = false;
            firstTimeFloorMaskRenderedLogged = false;
            // Delete any ML model files that may have been in progress of being downloaded.
            if (mlModelDownloadInProgress) {
                ARLog.high(TAG, "Deleting partially downloaded ML model");
                repository.deletePartiallyDownloadedMLModel();
            }
        }
    }

    @Override
    public void getFeaturedProductsDetails(String asinId) {
        repository.getFeaturedProducts(asinId);
    }

    @Override
    public void getProductEquivalents(String parentAsin, int nextIndex) {
        // This presenter is passed as the listener, so pages return through
        // onGetEquivalentsSuccess. showEquivalentsForProduct passes 1 for a product's first
        // request.
        repository.getProductEquivalents(parentAsin, nextIndex, this);
    }

    @Override
    public String getSelectedAsin() {
        return mSelectedAsin;
    }

    @Override
    public void setSelectedAsin(String mSelectedAsin) {
        this.mSelectedAsin = mSelectedAsin;
    }

    @Override
    public void onProductClick(ARFeaturedProducts arProduct) {
        // Sets render attribution to "collections" and the close mode before the sheets are
        // hidden. The card then loads through getProductInfoCardDetails, from the cache or by a
        // fetch.
        ARViewMetrics.getInstance().logViewerRoomDecoratorComplementAddSheetSelected(arProduct.getAsin());
        ARFezMetricsHelper.getInstance().setRenderAttribution("collections");
        ARFezMetricsHelper.getInstance().setComplementarySheetCloseMode("modelPlaced");
        view.hideFeaturedProducts();
        view.hideFurniturePickerBottomSheet();
        view.resetFurniturePickerBottomSheet(true);
        this.getProductInfoCardDetails(arProduct.getAsin());
    }

    /**
     * There are three cases. If the asin is a key, its list is shown at position 0, where that
     * product sits. If the asin is found inside another list, that list is shown at its index; for
     * example, with a map of {P: [P, A, B]}, selecting B shows P's list at position 2. Otherwise
     * page 1 is requested.
     */
    private void showEquivalentsForProduct(String mSelectedAsin) {
        if (!arEquivalentsMap.containsKey(mSelectedAsin)) {

            // If arEquivalentsMap doesn't contain the product of choice, check selected product exists in arEquivalentsMap
            String keyAsin = null;
            int indexOfSelectedAsin = 0;

            // Check if the curr asin exists in the already populate arEquivalentsMap
            // The first cached list that contains this product fixes both the list shown and the
            // carousel position.
            for (Map.Entry<String, List<ARProduct>> e : arEquivalentsMap.entrySet()) {
                List<ARProduct> e_arProductList = e.getValue();
                for (int i = 0; i < e_arProductList.size(); i++) {
                    if (e_arProductList.get(i).asin.equals(mSelectedAsin)) {
                        keyAsin = e.getKey();
                        indexOfSelectedAsin = i;
                        break;
                    }
                }
                if (keyAsin != null) {
                    break;
                }
            }

            if (keyAsin != null) {
                view.populateEquivalentProducts(arEquivalentsMap.get(keyAsin), indexOfSelectedAsin);
            } else {
                getProductEquivalents(mSelectedAsin, 1);
            }
        } else {
            view.populateEquivalentProducts(arEquivalentsMap.get(mSelectedAsin), 0);
        }

        if (productInfos != null) {
            currentSelectedProduct = productInfos.get(mSelectedAsin);
        }
    }

    /**
     * A direct key or a child found in any entry's product map builds the view controller
     * directly. The child case returns early and skips the currentSelectedProduct refresh at the
     * end. With no match, variants are requested under this asin.
     */
    private void showVariantsForProduct(String mSelectedAsin) {
        if (arVariantsMap.containsKey(mSelectedAsin)) {
            Variants variants = arVariantsMap.get(mSelectedAsin);
            VariantViewController variantViewController = new VariantViewController(variants, mSelectedAsin, ARExperienceType.ROOM_DECORATOR_EXPERIENCE);

            view.populateVariants(variantViewController);
        } else {
            // It is possible that this selected asin is a child product of a parent that already has its variants map downloaded
            for (Variants variants : arVariantsMap.values()) {
                if (variants.getProductMap().containsKey(mSelectedAsin)) {
                    VariantViewController variantViewController = new VariantViewController(variants, mSelectedAsin, ARExperienceType.ROOM_DECORATOR_EXPERIENCE);
                    view.populateVariants(variantViewController);
                    return;
                }
            }

            getProductVariants(mSelectedAsin);
        }

        if (productInfos != null) {
            currentSelectedProduct = productInfos.get(mSelectedAsin);
        }
    }

    @Override
    public void onEquivalentProductClick(ARProduct product, int position) {
        // The flag is cleared before any check, so it stays false even when the tapped product is
        // already selected, until the next onModelPlaced.
        requiresTapToPlace = false;
        if (currentSelectedProduct == null) {
            currentSelectedProduct = productInfos.get(mSelectedAsin);
        }

        if ((currentSelectedProduct != null) && (product != null)) {
            if (!currentSelectedProduct.asin.equals(product.asin)) {
                ARFezMetricsHelper.getInstance().setRenderAttribution("equivalents");
                 // Product info card details must be updated
                repository.getProductInfoCardMetaData(product.asin, true);
                view.showProgressBar();

                mSelectedAsin = product.asin;
                currentSelectedProduct = product;
                view.scrollCarouselToView(position);

                // position is 0-based and the logged index is 1-based; for example, position 2
                // gives "R1-3".
                int furnitureIndex = position + 1;
                String recommendationSource = "R1" + "-" + furnitureIndex;

                // Logging metrics for furniture panel equivalents selected.
                ARViewMetrics.getInstance().logViewerEquivalentTapped(product.asin, recommendationSource, null, null, null);
            }
        }
    }

    @Override
    public void showProductDetailPage() {
        // Builds the detail URL for the selected asin with the "fez_3D" click stream tag. If the
        // navigation service exists and is enabled, the URL opens in a web view; otherwise the
        // details page launcher opens it.
        String url = DetailsPageLauncher.getDetailsUrl(view.getContext(),
                new ProductController(getSelectedAsin(),
                        new ClickStreamTag("fez_3D")), null);
        NavigationService navigationService = ShopKitProvider.getService(NavigationService.class);
        if (navigationService != null && navigationService.isEnabled()) {
            WebUtils.openWebview(view.getContext(), url);
        } else {
            DetailsPageLauncher.launch(view.getContext(), url,
                    new ClickStreamTag("fez_3D"), 0);
        }
    }

    @Override
    public Context getContext() {
        return view.getContext();
    }

    public ARProduct getProductAsinKey(String asinKey) {
        // Returns the cached product, or null when the asin has not been loaded.
        return productInfos != null ? productInfos.get(asinKey) : null;
    }

    @Override
    public boolean onTapGesture() {
        return view.onTapGesture();
    }

    @Override
    public void onTapToPlaceShown() {
        view.onTapToPlaceShown();
        // Logs once until onPause clears the flag.
        if (!tapToPlaceShownFirstTime) {
            ARViewMetrics.getInstance().logViewerTapToPlaceShownFirstTime(this.getProductAsin());
            tapToPlaceShownFirstTime = true;
        }
    }

    @Override
    public void logProductPlacedMetric() {
        // Logs once until onPause, with the current render attribution.
        if (!asinPlacedFirstTime) {
            ARViewMetrics.getInstance().logViewerASINPlacedFirstTime(this.getProductAsin(), ARFezMetricsHelper.getInstance().getRenderAttribution());
            asinPlacedFirstTime = true;
        }
    }

    @Override
    public void onPlaneTapped() {
        // Below 100 the download is unfinished, so the bar is shown. onStartLoading resets the
        // value to 0, and onPostDownload sets it to 100, after which taps do nothing here.
        if (percentageComplete < 100f) {
            if (!view.isProgressBarVisible()) {
                if (!viewerNotificationLogged) {
                    viewerNotificationLogged = true;
                    ARViewMetrics.getInstance().logViewerNotificationLoadingProductShown(this.asinBeingLoaded);
                }
            }
            view.showProgressBar();
        }
    }

    @Override
    public void hidePlusButton() {
        view.hidePlusButton();
    }

    @Override
    public void onGetEquivalentsSuccess(String parentAsin, AREquivalents arEquivalents) {
        // When arEquivalents is null, the equivalents are hidden and nothing is cached, so the
        // next selection requests them again.
        if (arEquivalents == null) {
            ARLog.e(TAG, "onGetEquivalentsSuccess but arEquivalents not valid!");
            view.hideEquivalents();
            return;
        }

        // A later page is appended to the cached list, and replace stores the same list reference.
        // The count excludes the leading product; for example, [P, A, B] plus [C] logs "3".
        if (arEquivalentsMap.containsKey(parentAsin)) {
            view.hideEquivalentsLoadingSpinner();
            List<ARProduct> existingArProducts = arEquivalentsMap.get(parentAsin);
            existingArProducts.addAll(arEquivalents.getProducts());
            arEquivalentsMap.replace(parentAsin, existingArProducts);
            view.populateMoreEquivalentProducts(existingArProducts);
            if (arEquivalents.getProducts().size() > 0) {
                ARViewMetrics.getInstance().logViewerEquivalentAvailable(parentAsin, String.valueOf(existingArProducts.size() - 1), null, null);
            }
        } else {
            // On a first page the requested product is put at index 0. For example, a response of
            // [A, B] becomes [P, A, B], and "2" is logged only when at least one equivalent exists
            // and WeblabHelper.supportsFurniturePicker() is true.
            List<ARProduct> currentArProducts = arEquivalents.getProducts();

            // Add the parent ASIN product as first product to the AREquivalent as well
            currentArProducts.add(0, productInfos.get(parentAsin));
            arEquivalentsMap.put(parentAsin, currentArProducts);
            view.populateEquivalentProducts(currentArProducts, 0);
            if (currentArProducts.size() > 1 && WeblabHelper.supportsFurniturePicker()) {
                ARViewMetrics.getInstance().logViewerEquivalentAvailable(parentAsin, String.valueOf(currentArProducts.size() - 1), null, null);
            }
        }
    }

    @Override
    public void onGetEquivalentsFailure() {
        // The cache is unchanged, so a later show requests this product again.
        view.hideEquivalentsLoadingSpinner();
        ARLog.e(TAG, "onGetEquivalentsFailed");
    }

    @Override
    public void onMlModelDownload(boolean downloadSuccessful) {
        // A failed download deletes the partial model. The flag is cleared either way, so a later
        // session stop does not delete it again.
        if (!downloadSuccessful) {
            repository.deletePartiallyDownloadedMLModel();
        }
        mlModelDownloadInProgress = false;
    }

    public void getProductVariants(String productAsinToCheck) {
        variantsRepository.getProductVariants(productAsinToCheck);
    }

    @Override
    public void onGetVariantsSuccess(String parentAsin, ARVariantsProperties arVariantsProperties) {
        // Null or empty variations hide the variants and cache nothing, so this asin is requested
        // again later. Otherwise the variants are cached under parentAsin, and the availability
        // metric is logged only when WeblabHelper.supportsFurniturePicker() is true.
        if (arVariantsProperties.getArTwisterVariants() == null || arVariantsProperties.getArTwisterVariants().getVariations().size() == 0) {
            view.hideVariants();
            return;
        }
        // Add the ARTwisterVariants for this given parent ASIN into the variants map
        Variants variants = new Variants(arVariantsProperties);
        arVariantsMap.put(parentAsin, variants);
        VariantViewController variantViewController = new VariantViewController(variants, parentAsin, ARExperienceType.ROOM_DECORATOR_EXPERIENCE);
        if (WeblabHelper.supportsFurniturePicker()) {
            variantViewController.logVariantAvailableForDimensionRows();
        }
        view.populateVariants(variantViewController);
    }

    @Override
    public void onGetVariantsFailure() {
        // Only logs, and nothing is cached.
        ARLog.e(TAG, "onGetVariantsFailure");
    }

    @Override
    public void onProductVariantClicked(String selectedProductAsin) {
        if (selectedProductAsin.equals(mSelectedAsin)) {
            // No change needed if user re-selected the same variant selected
            return;
        }

        // The engine replacement runs only when both the current product and the variant are
        // known. Unlike equivalents, tap-to-place is cleared only when the replacement happens.
        // The metadata fetch passes true, and the selection moves to the variant.
        ARProduct selectedVariantProduct = getProductFromVariants(selectedProductAsin);
        if (currentSelectedProduct == null) {
            currentSelectedProduct = productInfos.get(mSelectedAsin);
        }

        if ((currentSelectedProduct != null) && (selectedVariantProduct != null)) {
            requiresTapToPlace = false;
            view.replaceProduct(currentSelectedProduct, selectedVariantProduct);
            ARFezMetricsHelper.getInstance().setRenderAttribution("variants");
            // Product info card details must be updated
            repository.getProductInfoCardMetaData(selectedVariantProduct.asin, true);
            mSelectedAsin = selectedProductAsin;
            currentSelectedProduct = selectedVariantProduct;
            view.showProgressBar();
        }
    }

    /**
     * A direct key reads that entry's product map. Otherwise every entry is scanned with no break,
     * so the last match in HashMap order wins. Returns null when no entry has the asin.
     */
    private ARProduct getProductFromVariants(String selectedProductAsin) {
        ARProduct productFromVariants = null;
        if (arVariantsMap.containsKey(selectedProductAsin)) {
            productFromVariants = arVariantsMap.get(selectedProductAsin).getProductMap().get(selectedProductAsin);
        } else {
            //Loop through arVariantsMap to check if the selectedProductAsin exists in it.
            for (Variants e : arVariantsMap.values()) {
                if (e.getProductMap().containsKey(selectedProductAsin)) {
                    productFromVariants = e.getProductMap().get(selectedProductAsin);
                }
            }
        }
        return productFromVariants;
    }

    @Override
    public void loadVariantsForCurrentSelectedProduct() {
        // A null selection does nothing. Unlike showVariantsForProduct, this method never sends a
        // request; it only reads the cache, and a direct key must have a non-empty product map.
        if (mSelectedAsin == null) {
            return;
        }

        // Variants maps are based on AsinId,
        if (arVariantsMap.containsKey(mSelectedAsin)) {
            Variants variants = arVariantsMap.get(mSelectedAsin);
            if (variants != null && variants.getProductMap() != null && variants.getProductMap().values().size() > 0) {
                VariantViewController variantViewController = new VariantViewController(variants, mSelectedAsin, ARExperienceType.ROOM_DECORATOR_EXPERIENCE);
                view.populateVariants(variantViewController);
            }
        } else {
            // There might be a case that selected product exists in Variant Map
            boolean selectedProductPresentInVariantMap = false;
            for (Variants variants : arVariantsMap.values()) {
                if (variants.getProductMap().containsKey(mSelectedAsin)) {
                    selectedProductPresentInVariantMap = true;
                    VariantViewController variantViewController = new VariantViewController(variants, mSelectedAsin, ARExperienceType.ROOM_DECORATOR_EXPERIENCE);
                    view.populateVariants(variantViewController);
                    break;
                }
            }
            if (!selectedProductPresentInVariantMap) {
                // Logging error to debug circumstances when the selected product does not exist in the Variant Map.
                Log.e(TAG, "Selected product does not have Variants in the Variant Map");
            }
        }
    }

    @Override
    public void loadEquivalentsForCurrentSelectedProduct() {
        // A null selection does nothing. Otherwise it can use the cache or request page 1.
        if (mSelectedAsin == null) {
            return;
        }

        showEquivalentsForProduct(mSelectedAsin);
    }
}
