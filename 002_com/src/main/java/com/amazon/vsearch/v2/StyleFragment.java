/*
 * Runs a photo-search mode: it gets an image from the gallery picker or from a shared URI, decodes
 * it, shows it in a crop view and uploads the cropped region for search results. Control runs from
 * resume through pickPhoto, the permission check and a handler message to the gallery intent. From
 * there it runs onActivityResult, doPhotoUpload, BitmapDecodeHelper, onBitmapDecoded and then the
 * crop presenter. Releasing the crop box queues a delayed message that UploadPhotoHandler turns
 * into sendImageToServer. start must run before pause, stop, touch or drawer callbacks, since it
 * creates mHandler and the upload presenter and fetches the results view and card drawer. The
 * flags mIsSharedFromGalleryPhoto, mPhotoUploading and mIsFailureShown decide whether closing or
 * collapsing the results ends the activity or reopens the picker.
 */
package com.amazon.vsearch.v2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.a9.cameralibrary.CameraErrorReason;
import com.amazon.mShop.permission.v2.service.PermissionRequest;
import com.amazon.mShop.permission.v2.service.PermissionService;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.vsearch.R;
import com.amazon.vsearch.VSearchEntryActivity;
import com.amazon.vsearch.modes.BaseModesFragment;
import com.amazon.vsearch.modes.ModesManager;
import com.amazon.vsearch.modes.SearchPageType;
import com.amazon.vsearch.modes.fse.BaseFSEMode;
import com.amazon.vsearch.modes.krakenn.card.CardDrawerPresenter;
import com.amazon.vsearch.modes.listeners.DrawerStateListener;
import com.amazon.vsearch.modes.listeners.FailureViewListener;
import com.amazon.vsearch.modes.metrics.ModesMetricsWrapper;
import com.amazon.vsearch.modes.metrics.session.FseSessionId;
import com.amazon.vsearch.modes.results.ResultsDrawerListener;
import com.amazon.vsearch.modes.results.ResultsView;
import com.amazon.vsearch.lens.mshop.features.stylesnap.interfaces.GalleryShareInterface;
import com.amazon.vsearch.modes.util.fragmentsutils.HandleBackKey;
import com.amazon.vsearch.modes.util.fragmentsutils.OnBackPressed;
import com.amazon.vsearch.modes.v2.modes.ModesPermissionsPreference;
import com.amazon.vsearch.uploadphoto.UploadPhotoFSEProvider;
import com.amazon.vsearch.uploadphoto.UploadPhotoRequestPresenter;
import com.amazon.vsearch.uploadphoto.UploadPhotoView;
import com.amazon.vsearch.uploadphoto.crop.CropImageInterface;
import com.amazon.vsearch.uploadphoto.crop.CropImagePresenter;
import com.amazon.vsearch.uploadphoto.crop.CropView;
import com.amazon.vsearch.uploadphoto.crop.PhotoView;
import com.amazon.vsearch.util.BitmapDecodeHelper;
import com.valrorel.android.engine.library.FlowStateEngineProvider;

import java.lang.ref.WeakReference;

/**
 * Of the listener interfaces it implements, the camera ones are left empty (scanning, frames,
 * errors), since images come only from the gallery or a shared URI.
 */
public class StyleFragment extends BaseFSEMode implements FailureViewListener, GalleryShareInterface, OnBackPressed, HandleBackKey,
                                                          UploadPhotoView.DecodedBitmapProcessorListener,
                                                          CropImageInterface.ImageTouchListener,
                                                          BitmapDecodeHelper.BitmapDecodeListener, StyleFragmentInterface {

    /**
     * Queued by sendImageToServerDelayed and removed on touch, stop or a newer release, so only
     * the last crop adjustment is uploaded.
     */
    private static final int MSG_SEND_IMAGE_TO_SERVER = 100;

    /**
     * Matched in onActivityResult to recognize the gallery result; any other request code goes to
     * the superclass.
     */
    private static final int PICK_PHOTO_REQUEST_CODE = 101;

    /**
     * Public code that UploadPhotoHandler maps to onPreBitmapProcessing; mHandler is also handed
     * to the upload presenter.
     */
    public static final int MSG_PER_IMAGE_PROCESS = 200;

    /**
     * Public code that UploadPhotoHandler maps to onPostBitmapProcessing.
     */
    public static final int MSG_POST_IMAGE_PROCESS = 300;

    /**
     * Delay in milliseconds between releasing the crop box and the upload; each release restarts
     * it, so several quick adjustments within a second produce one upload.
     */
    private static final int TIMEOUT_MS_CROP_IMAGE = 1000;

    /**
     * Width bound passed with the height bound to doUpload for the uploaded crop.
     */
    private static final int UPLOAD_PHOTO_MAX_WIDTH = 1024;

    private static final int UPLOAD_PHOTO_MAX_HEIGHT = 1024;

    /**
     * Opens the picker through the handler; sendGalleryPickerMsg removes any pending copy first,
     * so at most one is queued.
     */
    private static final int MSG_GALLERY_PICK_PHOTO = 400;

    /**
     * MIME filter for the ACTION_GET_CONTENT picker used from API 21 on.
     */
    private static final String GALLERY_INTENT_TYPE_IMAGE = "image/*";

    /**
     * A UI handler to send background timed jobs to UI thread
     */
    private UploadPhotoHandler mHandler;

    /**
     * Presenter that uploads the selected photo.
     */
    private UploadPhotoRequestPresenter mUploadPhotoRequestPresenter;

    /**
     * Flag indicating that a failure view is being shown.
     */
    private boolean mIsFailureShown;

    /**
     * Flag indicating that this page is started from share a photo from gallery.
     */
    private boolean mIsSharedFromGalleryPhoto;

    /**
     * URI for photo when entering interface by sharing a photo from gallery.
     */
    private Uri mPhotoGalleryImageUri;

    /**
     * Flag indicating Whether photo is uploading.
     */
    private boolean mPhotoUploading;

    /**
     * Presenter for the shown image and its crop box.
     */
    private CropImagePresenter mCropImagePresenter;

    /**
     * Crop-mode search bar over the image; it starts INVISIBLE and is toggled only when crop mode
     * is on.
     */
    private TextView mSearchingBar;

    /**
     * Whether to show photo crop view or not.
     */
    private boolean mIsPhotoCropEnabled;

    /**
     * Header title view used to show the searching text when crop mode is off.
     */
    private TextView mSearchingTextView;

    /**
     * Set when the picker returned a photo so that the resume following onActivityResult does not
     * open the picker again; each resume clears it.
     */
    private boolean mResumeFromGallery;

    /**
     * Results view from the common listeners, taken in start; it gets mResultListener from start
     * until stop.
     */
    private ResultsView mModesResultsView;

    /**
     * Card drawer presenter taken in start; hidden and given the searching text in crop mode.
     */
    private CardDrawerPresenter mCardDrawer;

    /**
     * Top offset of result page/card when it is fully collapsed.
     */
    private int mOffsetCollapsed;

    /**
     * Pixel offset from a dimension resource, used by mMovementListener when the card moves above
     * its max position.
     */
    private int mOffsetExpanded;

    /**
     * Root view of the inflated layout; mMovementListener translates it, and stop resets its
     * translation to 0.
     */
    private View mContainerView;

    /**
     * Stops a second picker from launching while one is open; onActivityResult clears it whatever
     * the result.
     */
    private boolean mIsGalleryOpened;

    /**
     * Opening the results drawer ends result processing. Closing it either ends the activity for a
     * shared photo or returns to the picker through onBackPressed.
     */
    private final ResultsDrawerListener mResultListener = new ResultsDrawerListener(){
        @Override
        public void onResultsDrawerOpened() {
            shouldProcessResults = false;
            hideSearchingText(false);
            // In crop mode the card drawer is hidden so it does not overlap the opened results.
            if(ModesManager.isImageCropEnabled()) {
                mCardDrawer.hide();
            }
        }

        @Override
        public void onResultsDrawerClosed() {

            // A close caused by cropping the image is ignored, so adjusting the crop does not end
            // the session.
            if (ModesManager.isImageCropInProgress()) {
                return;
            }

            // A shared photo with no failure view and no pending upload ends the task; from API 21
            // finishAndRemoveTask also removes it from recents, and older devices only finish.
            if (mIsSharedFromGalleryPhoto && !mIsFailureShown && !mPhotoUploading) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    getActivity().finishAndRemoveTask();
                } else {
                    getActivity().finish();
                }
            } else if (!shouldProcessResults && !mPhotoUploading) {
                onBackPressed();
            }
        }
    };

    /**
     * Listener to adjust result view and other component positions when crop result card is moving.
     */
    private final DrawerStateListener.MovementListener mMovementListener =
            new DrawerStateListener.MovementListener() {
        // Maps the drawer position to a translation of the container, continuous at max and bar.
        // Example with max=400, min=100, bar=600, mOffsetExpanded=200, mOffsetCollapsed=50: y=600
        // gives 0, y=500 gives -25, y=400 gives -50 in both branches, and y=250 gives -150.
        @Override
        public void onMove(Offset offset) {

            final float y = offset.y;
            final int max = offset.max;
            final int min = offset.min;
            final int bar = offset.bar;
            final View view = mContainerView;

            if (y <= max) {
                view.setTranslationY((y - max) / (max - min) * mOffsetExpanded - mOffsetCollapsed);
            } else if (y <= bar) {
                view.setTranslationY((y - bar) / (bar - max) * mOffsetCollapsed);
            } else {
                view.setTranslationY(0);
            }
        }
    };

    /**
     * Creates a fresh fragment for the modes framework.
     */
    public static BaseModesFragment getInstance() {
        return new StyleFragment();
    }

    @Override
    public void setGalleryShare(Uri photoGalleryImageUri) {
        mIsSharedFromGalleryPhoto = true;
        mPhotoGalleryImageUri = photoGalleryImageUri;
    }

    public boolean isGalleryShare() {
        return mIsSharedFromGalleryPhoto;
    }

    @Override
    public void start() {
        super.start();

        // The image source and page type come from the shared flag, so setGalleryShare must be
        // called before start for a shared photo to be reported as such.
        ModesMetricsWrapper.setCurrentImageSource(getSearchPageType());
        resultsPresenter.updateSearchPageType(getSearchPageType());

        // ModesManager holds this as shared static state, which is why stop sets it back to false.
        ModesManager.setImageCropEnabled(mIsPhotoCropEnabled);

        if (ModesManager.isImageCropEnabled()) {
            mSearchingTextView.setVisibility(View.GONE);
        }
        mHandler = new UploadPhotoHandler(this);

        mUploadPhotoRequestPresenter = new UploadPhotoRequestPresenter(getContext(),
                                                                       fseController, timerBasedFailurePresenter, mHandler);

        mModesResultsView = mModesCommonListeners.getResultsView();
        mModesResultsView.registerResultsDrawerListener(mResultListener);

        mCardDrawer = mModesCommonListeners.getCardPresenter();

        if (mIsPhotoCropEnabled) {
            mModesManager.registerDrawerMovement(mMovementListener);
        }

        // Header icons and the modes label are hidden while this mode runs; stop restores both.
        getHeaderView().getHeaderIconsView().setVisibility(View.GONE);

        mModesManager.showModesLabel(false);
    }

    @Override
    public void stop() {
        super.stop();

        shouldProcessResults = false;
        mIsSharedFromGalleryPhoto = false;
        mPhotoGalleryImageUri = null;

        clearFseSessionId();

        // Drops a pending delayed upload so it cannot fire after the mode stops.
        mHandler.removeMessages(MSG_SEND_IMAGE_TO_SERVER);

        ModesManager.isImageCropEnabled();
        ModesManager.setImageCropping(false);
        ModesManager.setImageCropEnabled(false);

        if (timerBasedFailurePresenter != null) {
            timerBasedFailurePresenter.stopTimer();
        }
        mModesResultsView.unregisterResultsDrawerListener(mResultListener);

        if (mIsPhotoCropEnabled) {
            mModesManager.unregisterDrawerMovement(mMovementListener);
        }

        // The presenter is released here and a new one is built on the next start.
        mUploadPhotoRequestPresenter.onDestroy();

        ModesManager.resetDrawerStatus();

        getHeaderView().getHeaderIconsView().setVisibility(View.VISIBLE);

        mContainerView.setTranslationY(0);
        mModesManager.showModesLabel(true);
    }

    @Override
    public void pause() {
        super.pause();

        if (!UploadPhotoRequestPresenter.isProcessing()) {
            if (fseController != null) {
                fseController.stopEngine(true);
            }
            if (timerBasedFailurePresenter != null) {
                timerBasedFailurePresenter.stopTimer();
            }
        }

        if(ModesManager.isImageCropEnabled()) {
            mSearchingBar.setVisibility(View.GONE);
            // In crop mode, pausing hides the search bar and logs the search as interrupted.
            ModesMetricsWrapper.logSearchEndedWithTimers("Interrupt");
        }
    }

    @Override
    public void resume() {
        super.resume();

        ModesMetricsWrapper.setCurrentImageSource(getSearchPageType());

        fseController.startEngine(true, true);
        if (mIsSharedFromGalleryPhoto) {
            ModesMetricsWrapper.logPhotoSelected();
            doPhotoUpload(mPhotoGalleryImageUri);
        } else if (!mResumeFromGallery) {

            if (mModesResultsView.getIfDetailsPageHasBeenInitiated()) {
                mCardDrawer.hide();
                mModesResultsView.setDetailsPageHasBeenInitiated(false);
            }

            pickPhoto();
        }
        mResumeFromGallery = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case PICK_PHOTO_REQUEST_CODE:
                mModesResultsView.clearMessages();
                mModesResultsView.hide();
                mCardDrawer.hide();

                if (resultCode == Activity.RESULT_OK) {
                    // The returned URI is stored and uploaded; mResumeFromGallery makes the
                    // following resume skip reopening the picker.
                    mPhotoGalleryImageUri = data.getData();

                    doPhotoUpload(mPhotoGalleryImageUri);
                    mResumeFromGallery = true;
                } else {
                    // A cancelled pick ends the activity for a shared session; otherwise it
                    // returns to product search.
                    if (mIsSharedFromGalleryPhoto) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            getActivity().finishAndRemoveTask();
                        } else {
                            getActivity().finish();
                        }
                    } else {
                        ModesMetricsWrapper.logPhotoCropBackToSearchSelected();

                        backToProductSearch();
                    }
                }
                mIsGalleryOpened = false;
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    private void backToProductSearch() {
        mModesCommonListeners.handleBackFromStyleFragment();
    }

    @Override
    protected String getMetricSubPageType() {
        return "Photo";
    }

    @Override
    protected FlowStateEngineProvider getFlowStateEngineProvider() {
        return new UploadPhotoFSEProvider(mModesCommonListeners.getConfigProvider(), this, mModesFeaturesProvider, mModesFSEDialogPresenter);
    }

    @Override
    public void onFLPClosed() {
        if (mIsSharedFromGalleryPhoto) {
            backToProductSearch();
        } else {
            pickPhoto();
        }
    }

    /**
     * Same outcome as onFLPClosed: product search for a shared photo, otherwise the picker.
     */
    public void onFLPTryAgain() {
        if (mIsSharedFromGalleryPhoto) {
            backToProductSearch();
        } else {
            pickPhoto();
        }
    }

    @Override
    protected void initOverlayView() {
        // No overlay is needed here.
    }

    @Override
    public boolean isEnabled(Context context) {
        return true;
    }

    @Override
    public boolean shouldProcessResults() {
        return super.shouldProcessResults() || UploadPhotoRequestPresenter.isProcessing();
    }

    @Override
    protected boolean isFseForSingleImage() {
        return true;
    }

    @Override
    public void startScanning() {

    }

    @Override
    public void stopScanning() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        final View v = inflater.inflate(R.layout.mode_style, container, false);
        initView(v);
        return v;
    }

    private void initView(View view) {
        // The crop flag is read here, so start and stop both see the same value.
        mIsPhotoCropEnabled = isPhotoCropEnabled();
        mSearchingTextView = (TextView) this.getHeaderView().getModeTitleView();

        PhotoView photoView = (PhotoView) view.findViewById(R.id.upload_photo_image_view);
        CropView cropView = (CropView) view.findViewById(R.id.crop_box);
        // Passing this as the touch listener routes image touches to onTouched and onReleased.
        mCropImagePresenter = new CropImagePresenter(photoView, cropView, this);

        mSearchingBar = (TextView) view.findViewById(R.id.crop_image_search_bar);
        mSearchingBar.setVisibility(View.INVISIBLE);
        mSearchingBar.setText(getString(R.string.camera_search_modes_searching).toLowerCase());

        Resources res = getResources();
        // Both offsets are pixel values from dimension resources, used by the movement listener.
        mOffsetExpanded = res.getDimensionPixelOffset(com.amazon.vsearch.modes.R.dimen.crop_image_result_offset);
        mOffsetCollapsed = res.getDimensionPixelOffset(com.amazon.vsearch.modes.R.dimen.crop_image_search_bar_height);

        mContainerView = view;
    }

    /**
     * Called when a user first touches on the image
     */
    @Override
    public void onTouched() {
        if (mPaused) {
            return;
        }
        ModesManager.setImageCropping(true);

        if (mModesResultsView != null) {
            mModesResultsView.clearMessages();
        }
        timerBasedFailurePresenter.stopTimer();
        mHandler.removeMessages(MSG_SEND_IMAGE_TO_SERVER);
        hideSearchingText();

    }

    @Override
    public void onReleased() {
        if(!mPaused) {
            if(!mUploadPhotoRequestPresenter.samePhoto(mCropImagePresenter.getImage(), mCropImagePresenter.getCropRect())) {
                sendImageToServerDelayed();
            }
        }
    }

    /**
     * The message carries the image, but the handler ignores it; sendImageToServer reads the image
     * and crop rectangle again when the delay ends.
     */
    private void sendImageToServerDelayed() {
        mHandler.removeMessages(MSG_SEND_IMAGE_TO_SERVER);
        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SEND_IMAGE_TO_SERVER, mCropImagePresenter.getImage()), TIMEOUT_MS_CROP_IMAGE);
    }


    @Override
    public void onPreBitmapProcessing() {
        mPhotoUploading = false;
        shouldProcessResults = true;
    }

    @Override
    public void onPostBitmapProcessing() {
        timerBasedFailurePresenter.stopTimer();
        if (!fseController.isProcessSingleImageResponseReceived()) {
            timerBasedFailurePresenter.showFailureMessage();
            mIsFailureShown = true;
        }
        shouldProcessResults = false;
    }

    /**
     * A null URI does nothing. The uploading flag is set before the asynchronous decode, whose
     * result arrives in onBitmapDecoded.
     */
    private void doPhotoUpload(Uri photoUri) {
        if (photoUri != null) {
            mPhotoUploading = true;
            mUploadPhotoRequestPresenter.setImageUri(photoUri);

            BitmapDecodeHelper decoder = new BitmapDecodeHelper(getContext(), this);
            decoder.decodeBitmap(photoUri);
        }
    }

    @Override
    public boolean onPreBackPressed() {
        return UploadPhotoRequestPresenter.isProcessing();
    }

    /**
     * Nothing is left for the fragment once the activity has handled back.
     */
    @Override
    public boolean onPostBackPressed() {
        return false;
    }

    /**
     * Abort the pending request.
     */
    @Override
    public void onBackPressed() {
        // Stops result handling, logs the search as interrupted and reopens the picker, which
        // pickPhoto skips while results or the card are showing.
        disableResultsHandling();

        ModesMetricsWrapper.logSearchEndedWithTimers("Interrupt");

        pickPhoto();
    }

    @Override
    public void onFailureViewOpen() {
        hideSearchingText();
    }

    @Override
    public void onFailureViewClose() {
        pickPhoto();
    }

    /**
     * Does nothing while paused. It resets the session id, drawer status and result state before
     * uploading, so results from an earlier search are not mixed in. The failure timer starts here
     * and is stopped by onPostBitmapProcessing or by a new touch.
     */
    private void sendImageToServer() {
        if(mPaused) {
            return;
        }
        showSearchingText();
        timerBasedFailurePresenter.startTimer();
        mIsFailureShown = false;

        resetFseSessionId();

        ModesManager.resetDrawerStatus();
        resultsPresenter.onResetResultState();

        ModesMetricsWrapper.logSearchStartedWithTimers();

        // Uploads the currently shown image with its crop rectangle, bounded to 1024 by 1024.
        mUploadPhotoRequestPresenter.doUpload(mCropImagePresenter.getImage(), mCropImagePresenter.getCropRect(),
                                              UPLOAD_PHOTO_MAX_WIDTH, UPLOAD_PHOTO_MAX_HEIGHT);
    }

    /**
     * Opens the picker only when the listeners exist and neither the results view nor the card
     * drawer is showing.
     */
    private void pickPhoto() {
        if (mModesCommonListeners != null && !mModesCommonListeners.getResultsView().isResultViewShowing()
            && !mModesCommonListeners.getCardPresenter().isCardDrawerShowing()) {
            requestReadExternalStoragePermission();
        }
    }

    /**
     *  Requests permission to read external storage.
     */
    public void requestReadExternalStoragePermission() {
        if(mModesCommonListeners.getFeaturesProvider().isMShopStylePermissionsEnabled()) {
            // check for api level
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return;
            }

            final String permissionGroup = "visual_search";
            final String permissionType = "photo_permission";


            ShopKitProvider.getService(PermissionService.class)
                    .requireForFeature(new PermissionRequest(permissionGroup,
                            permissionType, this.getContext()))
                    .onPermissionGranted(() -> {
                        Context context = getContext();

                        if(context instanceof VSearchEntryActivity) {
                            sendGalleryPickerMsg();
                        }
                    })
                    .onPermissionDenied(() -> {
                        ModesPermissionsPreference.setPhotoPermissionDeniedOnce(getContext());
                        Context context = getContext();

                        if(context instanceof VSearchEntryActivity) {

                            // We need to do the same thing as back press
                            if (mIsSharedFromGalleryPhoto) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    getActivity().finishAndRemoveTask();
                                } else {
                                    getActivity().finish();
                                }
                            } else {
                                ModesMetricsWrapper.logPhotoCropBackToSearchSelected();

                                backToProductSearch();
                            }
                        }
                    });
        } else {
            sendGalleryPickerMsg();
        }
    }

    /**
     * mHandler is null until start, so calls before then are dropped.
     */
    private void sendGalleryPickerMsg() {
        if(mHandler != null) {
            mHandler.removeMessages(MSG_GALLERY_PICK_PHOTO);
            mHandler.sendEmptyMessage(MSG_GALLERY_PICK_PHOTO);
        }
    }

    /**
     * Guarded by mIsGalleryOpened. Before API 21 it uses ACTION_PICK on external images; otherwise
     * it uses ACTION_GET_CONTENT filtered to images. The result returns to onActivityResult with
     * PICK_PHOTO_REQUEST_CODE.
     */
    private void startGalleryPickPhoto() {
        if (mIsGalleryOpened) {
            return;
        }
        mIsGalleryOpened = true;

        final Intent imagePick;

        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            imagePick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        } else {

            imagePick = new Intent();
            imagePick.setType(GALLERY_INTENT_TYPE_IMAGE);
            imagePick.setAction(Intent.ACTION_GET_CONTENT);
        }

        startActivityForResult(imagePick, PICK_PHOTO_REQUEST_CODE);
    }

    /**
     * Starts a new session id tied to the current engine controller before each upload.
     */
    private void resetFseSessionId() {
        FseSessionId.getInstance().reset(fseController);
    }

    /**
     * Because this returns true, start always turns crop mode on; the non-crop branches run only
     * while ModesManager reports crop mode off.
     */
    private boolean isPhotoCropEnabled() {
        // Photo crop is always enabled.
        return true;
    }

    @Override
    protected void setUpCameraFlash() {
        /*
         * In this mode, flash is disabled.
         */
    }

    /**
     * The page type depends only on whether the photo was shared.
     */
    private int getSearchPageType() {
        return SearchPageType.getType(mIsSharedFromGalleryPhoto, true);
    }

    /**
     * In crop mode hide the searching text and clear the results.
     */
    private void hideSearchingText() {
        this.hideSearchingText(true);
    }

    /**
     * In crop mode it hides the bar and clears the card text; the results view text is cleared
     * only when isScroll is true, and the drawer-opened listener passes false. Outside crop mode
     * the header title is hidden and emptied.
     */
    private void hideSearchingText(boolean isScroll){
        if(ModesManager.isImageCropEnabled()) {
            mSearchingBar.setVisibility(View.INVISIBLE);
            if(isScroll) {
                mModesResultsView.showSearchingText("", false);
            }
            mCardDrawer.showSearchingText("");
        } else if (mSearchingTextView != null) {
            mSearchingTextView.setVisibility(View.INVISIBLE);
            mSearchingTextView.setText("");
        }
    }

    /**
     * In crop mode show the "SEARCHING..." text in the result view
     */
    private void showSearchingText() {
        if(ModesManager.isImageCropEnabled()) {
            mSearchingBar.setVisibility(View.VISIBLE);

            String searchingText = getString(R.string.camera_search_modes_searching).toLowerCase();
            mModesResultsView.showSearchingText(searchingText, false);
            mCardDrawer.showSearchingText(searchingText);
        } else {
            if (mSearchingTextView != null) {
                mSearchingTextView.setVisibility(View.VISIBLE);
                mSearchingTextView.setText(getString(R.string.camera_search_modes_searching));
            }
        }
    }

    @Override
    public void onBitmapDecoded(Bitmap bitmap) {
        showSearchingText();
        mCropImagePresenter.setImage(bitmap);

        if (!ModesManager.isImageCropEnabled()) {
            sendImageToServer();
        }
    }

    @Override
    public void onDrawerTouched() {

        shouldProcessResults = false;

        hideSearchingText();

        if(ModesManager.isImageCropEnabled()) {
            ModesMetricsWrapper.logPhotoCropFailureScrolled();
        }
    }

    @Override
    public void onDrawerCollapsed() {
        if(ModesManager.isImageCropEnabled()) {
            mSearchingBar.setVisibility(View.INVISIBLE);
        }

        if(mModesResultsView.isResultViewShowing()) {
            return;
        }

        if (mIsSharedFromGalleryPhoto && !mPhotoUploading) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getActivity().finishAndRemoveTask();
            } else {
                getActivity().finish();
            }
        } else if (!shouldProcessResults && !mPhotoUploading) {
            pickPhoto();
        }
    }

    @Override
    public void startGalleryForPhoto() {
        mIsSharedFromGalleryPhoto = false;
        pickPhoto();
    }

    /**
     * Holds the fragment weakly, so queued messages do not keep it reachable; messages arriving
     * after it is collected are dropped.
     */
    private class UploadPhotoHandler extends Handler {

        private final WeakReference<Fragment> mFragment;

        UploadPhotoHandler(Fragment fragment) {
            mFragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            StyleFragment styleFragment = (StyleFragment) mFragment.get();

            if(styleFragment == null) {
                return;
            }

            switch (msg.what) {
                case MSG_PER_IMAGE_PROCESS:
                    styleFragment.onPreBitmapProcessing();
                    break;
                case MSG_POST_IMAGE_PROCESS:
                    styleFragment.onPostBitmapProcessing();
                    break;
                case MSG_SEND_IMAGE_TO_SERVER:
                    styleFragment.sendImageToServer();
                    break;
                case MSG_GALLERY_PICK_PHOTO:
                    startGalleryPickPhoto();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onCameraError(CameraErrorReason cameraErrorReason, String errorMessage) {

    }

    @Override
    public void onReceiveFrame(byte[] nv21Data, int previewFrameWidth, int previewFrameHeight,
                               int previewFrameTop, int previewFrameLeft, int previewFrameRowStride,
                               int previewFrameStride, int rotation, int format, long captureTime) {

    }

}
