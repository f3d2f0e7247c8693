/*
 * Lets the user pick a gallery photo, or take one shared in through the launching intent, then
 * decodes it, shows it and uploads it for a product search whose results appear in a results
 * drawer or card drawer. onCreate builds the results view, results presenter, card drawer, failure
 * presenters and flow engine in a fixed order, because later pieces take earlier ones as
 * arguments. A photo goes through a permission check, doPhotoUpload, an asynchronous decode,
 * onBitmapDecoded, a network check, an engine start and the upload. mIsBitmapProcessing and
 * mShouldProcessResults gate back presses and response handling, and a timer covers uploads that
 * get no response.
 */
package com.amazon.vsearch.uploadphoto;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.a9.vs.mobile.library.impl.jni.ObjectModuleID;
import com.amazon.mShop.control.item.ProductController;
import com.amazon.mShop.net.NetInfo;
import com.amazon.mShop.permission.service.InterstitialConfiguration;
import com.amazon.mShop.permission.service.PermissionType;
import com.amazon.mShop.permission.service.RequestPermissionCallback;
import com.amazon.mShop.permission.service.RequestPermissionsRequest;
import com.amazon.mShop.search.SearchActivityEventListener;
import com.amazon.mShop.search.SearchContext;
import com.amazon.mobile.ssnap.api.SsnapDefaultHardwareBackBtnHandler;
import com.amazon.retailsearch.android.api.display.results.listeners.SearchChangedListener;
import com.amazon.retailsearch.android.api.display.results.listeners.SearchQueryChangedListener;
import com.amazon.retailsearch.android.api.display.results.listeners.UrlLoadListener;
import com.amazon.vsearch.BaseVSearchActivity;
import com.amazon.vsearch.MShopDependencyWrapperImpl;
import com.amazon.vsearch.R;
import com.amazon.vsearch.config.VSearchApp;
import com.amazon.vsearch.dagger.A9VSDaggerModule;
import com.amazon.vsearch.failure.FailureDialogHelper;
import com.amazon.vsearch.failure.FailurePresenter;
import com.amazon.vsearch.failure.failurelanding.FLPListener;
import com.amazon.vsearch.failure.failurelanding.FailureLandingPagePresenter;
import com.amazon.vsearch.modes.ModesManager;
import com.amazon.vsearch.modes.SearchPageType;
import com.amazon.vsearch.modes.dialog.ModesCommonDialogPresenter;
import com.amazon.vsearch.modes.fse.BaseFseResultsPresenter;
import com.amazon.vsearch.modes.krakenn.card.CardDrawerCallBack;
import com.amazon.vsearch.modes.krakenn.card.CardDrawerPresenter;
import com.amazon.vsearch.modes.krakenn.card.CardLinkClickListener;
import com.amazon.vsearch.modes.listeners.ConfigProvider;
import com.amazon.vsearch.modes.listeners.FeaturesProvider;
import com.amazon.vsearch.modes.listeners.ResultsPresenter;
import com.amazon.vsearch.modes.listeners.TimerBasedFailureListener;
import com.amazon.vsearch.modes.listeners.TriggerVLADListener;
import com.amazon.vsearch.modes.metrics.ModesMetricsWrapper;
import com.amazon.vsearch.modes.metrics.TutorialMetrics;
import com.amazon.vsearch.modes.metrics.session.FseSessionId;
import com.amazon.vsearch.modes.model.A9VSResult;
import com.amazon.vsearch.modes.mshop.MShopDependencyWrapper;
import com.amazon.vsearch.modes.results.FSEResultsListener;
import com.amazon.vsearch.modes.results.ResultsAccumulationListener;
import com.amazon.vsearch.modes.results.ResultsDrawerListener;
import com.amazon.vsearch.modes.util.NetworkConnectivityUtil;
import com.amazon.vsearch.results.ModesResultsView;
import com.amazon.mShop.search.viewit.ProductControllerView;
import com.amazon.vsearch.tags.TagsLayout;
import com.amazon.vsearch.uploadphoto.failure.UploadPhotoFailureListener;
import com.amazon.vsearch.uploadphoto.failure.UploadPhotoFailurePresenter;
import com.amazon.vsearch.uploadphoto.failure.UploadPhotoTimerBasedFailure;
import com.amazon.vsearch.util.BitmapDecodeHelper;
import com.amazon.vsearch.util.SearchUtil;
import com.amazon.vsearch.vlad.VLADServerTriggerCall;
import com.amazon.vsearch.weblab.ModesWeblabHelper;
import com.valrorel.android.engine.library.FlowStateEngineController;
import com.valrorel.android.engine.library.events.FlowErrorEvent;
import com.valrorel.android.engine.library.events.FlowMessageListener;

import java.util.Set;

/**
 * Upload photo activity shows a photo picked from the gallery or shared from it
 * and searches for products based on that photo.
 */
public class UploadPhotoActivity extends BaseVSearchActivity implements SearchContext, SsnapDefaultHardwareBackBtnHandler, SearchChangedListener, SearchQueryChangedListener,
        UrlLoadListener, FLPListener, TimerBasedFailureListener, TriggerVLADListener, FSEResultsListener, ResultsAccumulationListener, ProductControllerView, UploadPhotoView.DecodedBitmapProcessorListener, UploadPhotoFailureListener, BitmapDecodeHelper.BitmapDecodeListener {

    private static final String TAG = UploadPhotoActivity.class.getName();
    /**
     * Result code set before finishing in shared mode when the results drawer closes or the user
     * chooses try again.
     */
    public static final int ON_START_SNAP_SCAN = 101;
    /**
     * Boolean intent extra read in onCreate; when it is absent the activity opens the gallery
     * itself.
     */
    public static final String IS_SHARED_FROM_GALLERY_KEY = "isSharedFromGallery";
    /**
     * Intent extra holding the shared image as a Parcelable Uri, read only in shared mode.
     */
    public static final String SHARE_PHOTO_IMAGE_URI_KEY = "imageURI";
    /**
     * Request code passed to startActivityForResult for the gallery pick and matched in
     * onActivityResult.
     */
    public final static int PICK_PHOTO_REQUEST_CODE = 101;
    public static final String READ_EXTERNAL_STORAGE = "android.permission.READ_EXTERNAL_STORAGE";
    private static final String GALLERY_INTENT_TYPE_IMAGE = "image/*";
    /**
     * Size limits passed with the decoded bitmap to the upload presenter's doUpload.
     */
    private static final int UPLOAD_PHOTO_MAX_WIDTH = 1024;
    private static final int UPLOAD_PHOTO_MAX_HEIGHT = 1024;
    private static final float ROTATE_90_DEGREES = 90;
    private Context mContext;
    private UploadPhotoRequestPresenter mUploadPhotoRequestPresenter;
    private UploadPhotoFSEProvider mUploadPhotoFSEProvider;
    private FlowStateEngineController mFseController;
    private FlowMessageListener mFlowMessageListener;
    protected ModesResultsView mModesResultsView;
    protected TagsLayout mTagsLayout;
    protected CardDrawerPresenter mCardDrawer;
    protected FeaturesProvider mWeblabFeaturesProvider;
    protected UploadPhotoFailurePresenter mUploadPhotoFailurePresenter;
    protected FailurePresenter mFailurePresenter;
    protected MShopDependencyWrapper mMShopDependencyWrapper;
    protected ResultsPresenter mResultsPresenter;
    protected UploadPhotoTimerBasedFailure timerBasedFailurePresenter;
    /**
     * True from onCreate and from onPreBitmapProcessing, and false once processing ends, a timer
     * failure fires or the user exits; shouldProcessResults reports it.
     */
    private boolean mShouldProcessResults;
    private boolean mIsSharedFromGalleryPhoto;
    private TextView mSearchingTextView;
    /**
     * True only between onPreBitmapProcessing and onPostBitmapProcessing; onBackPressed is ignored
     * and onPause keeps the failure timer running while it is set.
     */
    private boolean mIsBitmapProcessing;
    private FailureLandingPagePresenter mFailureLandingPagePresenter;
    /**
     * Comes from the share intent or from the gallery result, and is kept so the
     * permission-granted callback can upload it later.
     */
    private Uri mPhotoGallaryImageUri;
    /**
     * Created in onCreate on the main thread, before any permission request, because the denial
     * callback posts finish through it.
     */
    private Handler mHandler;
    // set in onPause when the image is still being processed
    private boolean mShouldRestartEngine = false;

    /**
     * Reacts only to the drawer closing: a shared photo returns ON_START_SNAP_SCAN to the caller
     * and finishes, while a gallery pick is treated as a back press.
     */
    private ResultsDrawerListener mResultListener = new ResultsDrawerListener() {
        public void onResultsDrawerOpened() {

        }

        public void onResultsDrawerClosed() {
            if (mIsSharedFromGalleryPhoto) {
                setResult(ON_START_SNAP_SCAN);
                finish();
            } else {
                onBackPressed();
            }
        }
    };

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflates the layout first, because every init method below looks up views in it.
        pushView(R.layout.activity_upload_photo);
        mContext = getBaseContext();
        // Results are accepted from the start; onPostBitmapProcessing and the failure paths turn
        // this off.
        mShouldProcessResults = true;
        mIsSharedFromGalleryPhoto = getIntent().getBooleanExtra(IS_SHARED_FROM_GALLERY_KEY, false);
        // Order matters: the results view must exist before the drawer listener and results
        // presenter take it, the presenter before initCardDrawer checks its type, the flow
        // listener before the FSE provider receives it, and the card drawer before
        // initFailurePresenter.
        initView();
        initResultsView();
        initResultsDrawer();
        initResultPresenter();
        initFlowMessageListener();
        initFSEProvider();
        initCardDrawer();
        initFailurePresenter();
        mHandler = new Handler();
        // A shared photo is uploaded straight from its URI; otherwise the gallery is opened once
        // read permission is confirmed.
        if (mIsSharedFromGalleryPhoto) {
            initSharedFromGallery();
        } else {
            checkPermissionAndLaunchGallery();
        }
    }

    private int getSearchPageType() {
        // Builds the page type from the shared flag and the constant true; card-link and
        // flow-error metrics use it so they can tell shared photos from gallery picks.
        return SearchPageType.getType(mIsSharedFromGalleryPhoto, true);
    }

    private ImageView uploadPhotoImageView;

    protected void initView() {
        mSearchingTextView = (TextView) findViewById(R.id.upload_photo_searching_text);
    }

    protected void initFSEProvider() {
        // The provider takes the flow message listener, so initFlowMessageListener must run first;
        // the request presenter drives the same engine controller that sendImageToServer starts.
        ConfigProvider configProvider = VSearchApp.getInstance();
        ModesWeblabHelper featureProvider = new ModesWeblabHelper();
        mUploadPhotoFSEProvider = new UploadPhotoFSEProvider(configProvider, this, featureProvider, mFlowMessageListener);
        mFseController = new FlowStateEngineController(this, mUploadPhotoFSEProvider, Boolean.valueOf(false));
        mUploadPhotoRequestPresenter = new UploadPhotoRequestPresenter(mContext, mFseController, this);
    }

    protected void initResultsView() {
        mTagsLayout = (TagsLayout) getContentView().findViewById(R.id.snap_scan_tag_list_layout);
        // The tags layout is looked up inside the content view and handed to the results view.
        mModesResultsView = new ModesResultsView(this, null, mTagsLayout, true);
    }

    protected void initResultsDrawer() {
        mModesResultsView.registerResultsDrawerListener(mResultListener);
    }

    protected void initFailurePresenter() {
        // The activity itself is passed as each listener, so failure actions come back to onFLP*,
        // onFailurePickAnotherPhoto and onFailureExit here.
        mUploadPhotoFailurePresenter = new UploadPhotoFailurePresenter(this, this, this);
        mFailureLandingPagePresenter = new FailureLandingPagePresenter(this, null, true, this, true, mIsSharedFromGalleryPhoto);
        mFailureLandingPagePresenter.setDrawer(null);
        FailureDialogHelper failureDialogHelper = new FailureDialogHelper(new ModesCommonDialogPresenter(this, this), mFailureLandingPagePresenter, mUploadPhotoFailurePresenter);
        // Takes mCardDrawer, which is why initCardDrawer runs before this method in onCreate.
        mFailurePresenter = new FailurePresenter(failureDialogHelper, mCardDrawer, true);
        // The timer presenter reports back through showTimerBasedFailure on this activity.
        timerBasedFailurePresenter = new UploadPhotoTimerBasedFailure(mModesResultsView, this);
        // Handed over here, once it exists; initCardDrawer runs before this method.
        mResultsPresenter.setFailurePresenter(timerBasedFailurePresenter);
    }

    private void initCardDrawer() {
        mCardDrawer = new CardDrawerPresenter(this);

        // The link and callback wiring happens only when the results presenter is a
        // BaseFseResultsPresenter; the page type update at the end runs either way.
        if (mResultsPresenter instanceof BaseFseResultsPresenter) {
            ((BaseFseResultsPresenter) mResultsPresenter).setCardPresenter(mCardDrawer);
            mCardDrawer.setLinkListener(new CardLinkClickListener() {
                public void onClicked(final String link) {
                    // Links are matched by prefix; null, empty or unmatched links do nothing. For
                    // example, a link starting with "UploadPhoto" hides the drawer, resets the
                    // result state and opens the gallery again after a permission check.
                    if (!TextUtils.isEmpty(link)) {
                        if (link.startsWith("Search")) {
                            // Finishes this activity and then starts a blank search.
                            onFLPTypeYourSearch();
                            ModesMetricsWrapper.logFailureTypeSelected(getSearchPageType());
                            SearchUtil.launchBlankSearch("");
                        } else if (link.startsWith("TryAgain")) {
                            ModesMetricsWrapper.logFailureTryAgainSelected(getSearchPageType());
                            finish();
                        } else if (link.startsWith("UploadPhoto")) {
                            mCardDrawer.hide();
                            onFailurePickAnotherPhoto();
                            ModesMetricsWrapper.logFailureUploadSelected(getSearchPageType());
                        }
                    }
                }
            });
            mCardDrawer.setCallback(new CardDrawerCallBack() {
                public void onShow() {
                    // The searching text is hidden as soon as a card appears so it doesn't overlap
                    // it.
                    hideSearchingText();
                }

                public void onHide() {
                }

                public void onBack() {
                    finish();
                }
            });
        }

        mCardDrawer.updateSearchPageType(mIsSharedFromGalleryPhoto, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides the action bar and separator each time the activity comes back to the foreground.
        setActionBarAndSeparatorDecoratorVisibility(View.GONE);

        // clear the flag set in onPause
        if(mShouldRestartEngine){

            // Clears the flag set in onPause, so the next pause decides it afresh.
            mShouldRestartEngine=false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // While a bitmap is still being processed the failure timer keeps running; otherwise it is
        // stopped so it can't fire in the background.
        if (mIsBitmapProcessing) {
            // we would like to restart the engine
            mShouldRestartEngine=true;
        } else {
            mShouldRestartEngine=false;
            // stop the FLP timer
            timerBasedFailurePresenter.stopTimer();
        }
    }

    @Override
    public void onBackPressed() {
        // Back presses are ignored entirely while a bitmap is being processed.
        if (!mIsBitmapProcessing) {
            if (mIsSharedFromGalleryPhoto) {
                setResult(RESULT_CANCELED);
                finish();
            } else {
                // The results view gets the back press first, and the card drawer gets it only
                // when the results view does not consume it.
                if (!mModesResultsView.onBackPressed()) {
                    mCardDrawer.onBackPressed();
                }
            }

            // Runs the default back handling after the branch above in both cases.
            super.onBackPressed();
        }
    }

    protected void checkPermissionAndLaunchGallery() {
        // Gallery mode path: opens the picker at once when read access is present, otherwise the
        // permission callback opens it after a grant.
        if (isReadExternalStoragePermissionGranted()) {
            launchGalleryForPhoto();
        } else {
            requestReadExternalStoragePermission();
        }
    }

    private void initSharedFromGallery() {
        // Read as a Parcelable extra; doPhotoUpload skips a null URI, so a share without the extra
        // uploads nothing.
        mPhotoGallaryImageUri = getIntent().getParcelableExtra(SHARE_PHOTO_IMAGE_URI_KEY);
        setGalleryShareResultViewHandle();
        checkPermissionAndDoUpload(mPhotoGallaryImageUri);
    }

    private void checkPermissionAndDoUpload(Uri imageUri) {
        if (isReadExternalStoragePermissionGranted()) {
            doPhotoUpload(imageUri);
        } else {
            requestReadExternalStoragePermission();
        }
    }

    private void setGalleryShareResultViewHandle() {
        // Shared mode replaces the back-to-camera label with the back-to-product-search text.
        String backToPreoductSearch = getResources().getString(R.string.a9vs_modes_gallery_share_back_to_product_search);
        TextView backToCamera = (TextView) findViewById(R.id.back_to_camera);
        backToCamera.setText(backToPreoductSearch);
    }

    protected boolean isReadExternalStoragePermissionGranted() {
        boolean granted = true;
        // Below Android M permissions are granted at install time, so the result stays true there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Check if we have External Storage Permission to read from gallery
            if (checkSelfPermission(READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                granted = true;
            } else {
                granted = false;
            }
        }

        return granted;
    }

    protected void requestReadExternalStoragePermission() {
        final String firstAlertTitle = getString(R.string.a9vs_modes_upload_photo_mgm_permission_title);
        final String firstAlertMessage = getString(R.string.a9vs_modes_upload_photo_mgm_permission_subtitle);
        final String secondAlertTitle = getString(R.string.a9vs_modes_upload_photo_mgm_permission_title);
        final String secondAlertMessage = getString(R.string.a9vs_modes_upload_photo_mgm_permission_subtitle);
        final String allowCameraButtonTitle = getString(R.string.a9vs_modes_upload_photo_mgm_permission_allow_button);

        // Local name for the permission string, set to the platform Manifest constant on Jelly
        // Bean and later.
        String READ_EXTERNAL_STORAGE = "android.permission.READ_EXTERNAL_STORAGE";

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            READ_EXTERNAL_STORAGE = android.Manifest.permission.READ_EXTERNAL_STORAGE;
        }

        // Asks the permission service for required read access, showing a full-screen interstitial
        // first and a bottom sheet as the fallback, both with the same title and message.
        A9VSDaggerModule.getSubcomponent().getPermissionService().requestPermissions(new RequestPermissionsRequest.Builder().activity(UploadPhotoActivity.this)
                .permissions(READ_EXTERNAL_STORAGE).permissionType(PermissionType.REQUIRED)
                .informationInterstitialConfiguration(new InterstitialConfiguration.Builder().template(InterstitialConfiguration.Template.FULLSCREEN).title(firstAlertTitle)
                        // Description which describes the benefit of the permission we are trying to get
                        .description(firstAlertMessage)
                        // Title for the allow button
                        .allowButtonTitle(allowCameraButtonTitle)
                        // Build the permission configuration
                        .build()).fallbackInterstitialConfiguration(new InterstitialConfiguration.Builder().template(InterstitialConfiguration.Template.BOTTOM_SHEET)
                        // Title displayed in the bottom sheet
                        .title(secondAlertTitle)
                        // Description displayed in the bottom sheet
                        .description(secondAlertMessage)
                        // Build the permission configuration
                        .build()).requestPermissionCallback(new RequestPermissionCallback() {
            @Override
            public void onPermissionsGranted() {
                // Photo picking and uploading process ---- Start
                if (mIsSharedFromGalleryPhoto) {
                    // After a grant the flow continues where it stopped: a shared photo is
                    // uploaded, otherwise the gallery opens.
                    doPhotoUpload(mPhotoGallaryImageUri);
                } else {
                    launchGalleryForPhoto();
                }
                // Photo picking and uploading process ---- Ends
                TutorialMetrics.getInstance().logDevicePromptAllowPhotoPermissionsSelected();
            }

            @Override
            public void onPermissionsDenied(Set<String> permissionsDenied) {
                TutorialMetrics.getInstance().logDevicePromptDenyPhotoPermissionsSelected();
                // Finish is posted to the main-thread handler, so it runs on a later pass of the
                // message loop instead of inside the permission callback.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Close the image gallery activity
                        finish();
                    }
                });
            }
        }).build());
    }

    private void launchGalleryForPhoto() {
        Intent pickPhotoIntent;
        // Before Lollipop the picker opens with ACTION_PICK on the external images store; later
        // versions use ACTION_GET_CONTENT limited to image types.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            pickPhotoIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        } else {
            pickPhotoIntent = new Intent();
            pickPhotoIntent.setType(GALLERY_INTENT_TYPE_IMAGE);
            pickPhotoIntent.setAction(Intent.ACTION_GET_CONTENT);
        }
        startActivityForResult(pickPhotoIntent, PICK_PHOTO_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            case PICK_PHOTO_REQUEST_CODE:
                // A successful pick carries the image URI in the result intent's data; a cancel or
                // any other result code closes the activity.
                if (resultCode == Activity.RESULT_OK) {
                    mPhotoGallaryImageUri = intent.getData();
                    doPhotoUpload(mPhotoGallaryImageUri);
                } else {
                    // Close the image gallery activity
                    finish();
                }
                break;
            default:
                // Other request codes go to the base activity's handling.
                super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (timerBasedFailurePresenter != null) {
            timerBasedFailurePresenter.stopTimer();
        }
        // Nulling the failure presenter makes any later doPhotoUpload or showTimerBasedFailure
        // skip its work.
        mFailurePresenter = null;

        // Unregisters the same listener instance registered in initResultsDrawer.
        mModesResultsView.unregisterResultsDrawerListener(mResultListener);
        // Reset ModesManager so that results drawer is not shown by default.
        ModesManager.resetDrawerStatus();
    }

    protected void doPhotoUpload(final Uri imageUri) {
        // Does nothing for a null URI or after onDestroy has cleared the failure presenter.
        if (imageUri != null && mFailurePresenter != null) {
            mFailurePresenter.onStartScanning();
            // The URI is handed to the request presenter before decoding starts, so the presenter
            // already holds it when the upload begins.
            mUploadPhotoRequestPresenter.setImageUri(imageUri);
            showImageToUser(imageUri);
        }
    }

    private void showImageToUser(Uri imageUri) {
        // The image view is looked up here, before decoding starts, so onBitmapDecoded can fill it
        // when the callback arrives.
        uploadPhotoImageView = (ImageView) getContentView().findViewById(R.id.upload_photo_image_view);
        // The activity is both the context and the decode listener, so the result comes back
        // through onBitmapDecoded.
        BitmapDecodeHelper bitmapLoadAndRotateHelper = new BitmapDecodeHelper(this, this);
        bitmapLoadAndRotateHelper.decodeBitmap(imageUri);

    }

    private void sendImageToServer(Bitmap rotateBitmap) {
        // Without a network the engine is never started and only the no-network dialog is shown.
        if (!NetworkConnectivityUtil.isNetworkConnectionAvailable(this)) {
            showNetworkError();
            Log.e(TAG, "ERROR: No Network Connection");
        } else {
            // A new session id is set before the engine starts, so this upload's metrics and
            // responses belong to a fresh session.
            resetFseSessionId();
            // The engine is started before the upload, so it is running when the response arrives.
            mFseController.startEngine(true, true);
            mUploadPhotoRequestPresenter.doUpload(rotateBitmap, UPLOAD_PHOTO_MAX_WIDTH, UPLOAD_PHOTO_MAX_HEIGHT);
        }
    }

    private void resetFseSessionId() {
        // Resets the shared session id against this controller and logs the start with this page
        // type.
        FseSessionId.getInstance().reset(mFseController);
        ModesMetricsWrapper.logFSEStarted(getSearchPageType());
    }

    @Override
    public boolean shouldProcessResults() {
        return mShouldProcessResults;
    }

    /**
     * Delegates the responsibility of handling results from Kraken to the
     * mResultsPresenter object.
     *
     * @param response The results from kraken.
     */
    @Override
    public void onSearchResultsAvailable(final A9VSResult response) {
        // Each response is forwarded unchanged; whether it is still wanted is reported separately
        // by shouldProcessResults.
        mResultsPresenter.onSearchResultsAvailable(response);
    }

    protected void initResultPresenter() {
        mMShopDependencyWrapper = new MShopDependencyWrapperImpl();
        mWeblabFeaturesProvider = new ModesWeblabHelper();
        // Same page type value as getSearchPageType, computed inline.
        final int pageType = SearchPageType.getType(mIsSharedFromGalleryPhoto, true);
        // The activity fills several listener slots, and the failure presenter is attached later
        // in initFailurePresenter.
        mResultsPresenter = new BaseFseResultsPresenter(this, mModesResultsView, mMShopDependencyWrapper, mWeblabFeaturesProvider, null, this, pageType, "ProductSearch");
    }

    @Override
    public void forwardToActivity(ProductController productController) {
        forward(productController);
    }

    @Override
    public void onPreBitmapProcessing() {
        // Marks processing as started, which blocks back presses, and accepts results again in
        // case an earlier attempt turned them off.
        mIsBitmapProcessing = true;
        setActionBarAndSeparatorDecoratorVisibility(View.GONE);
        mShouldProcessResults = true;
        // start the failure timer while the bitmap is being processed
        timerBasedFailurePresenter.startTimer();
    }

    @Override
    public void onPostBitmapProcessing() {
        mIsBitmapProcessing = false;

        // stop the timer we are done with the bitmap processing
        timerBasedFailurePresenter.stopTimer();

        boolean isFLPTriggered = false;
        // A failure is shown only when the engine never received its single-image response. For
        // example, no network shows the network dialog, while a live network with no response
        // shows the timed failure message.
        if (!mFseController.isProcessSingleImageResponseReceived()) {
            isFLPTriggered = true;
        }

        if (isFLPTriggered) {
            if (!NetInfo.hasNetworkConnection()) {
                showNetworkError();
            } else {
                // hit the failure case: network on, but still no result
                timerBasedFailurePresenter.showFailureMessage();
            }
        }

        // stop the FSE as soon as the bitmap processing is complete
        if (mFseController != null) {
            // The engine is paused and then stopped as soon as processing ends, whether or not it
            // succeeded.
            mFseController.pauseEngine();
            mFseController.stopEngine(true);
        }

        // we no longer would like to process any responses from the server
        mShouldProcessResults = false;
    }

    private void showNetworkError() {
        // Builds a new dialog presenter each time it is called.
        new ModesCommonDialogPresenter(this, this).showNoNetworkConnectionDialog(true);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void doSearch(Intent queryIntent) {

    }

    public void setSearchEntryViewAsRoot(Intent searchIntent, boolean finishSelf) {

    }

    @Override
    public void showSearchEntryView(Intent searchIntent, boolean finishSelf) {

    }

    @Override
    public void addSearchEventListener(SearchActivityEventListener listener) {

    }

    @Override
    public void removeSearchEventListener(SearchActivityEventListener listener) {

    }

    @Override
    public boolean isSplitViewEnabled() {
        return false;
    }

    @Override
    public void onKeywordChanged(String newKeyword) {

    }

    @Override
    public void onUrlLoad(String refTag) {

    }

    @Override
    public void showTimerBasedFailure() {
        // we no longer would like to process any responses from the server
        mShouldProcessResults = false;

        // With cards enabled the failure goes to the card drawer; otherwise the failure presenter
        // shows it, but only while the activity isn't finishing and hasn't been destroyed.
        if (mWeblabFeaturesProvider.isKrakennCardEnabled()) {
            mCardDrawer.showGenericFailure(true);
        } else if (!isFinishing() && mFailurePresenter != null) {
            getContentView().findViewById(R.id.upload_photo_searching_text).setVisibility(View.INVISIBLE);
            mFailurePresenter.showFailure();
        }
    }

    @Override
    public void onFailureExit() {
        // we no longer would like to process any responses from the server
        mShouldProcessResults = false;
        finish();
    }

    @Override
    public void onFailurePickAnotherPhoto() {
        // The results presenter's state is reset before a new photo is picked.
        mResultsPresenter.onResetResultState();
        checkPermissionAndLaunchGallery();
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        onBackPressed();
    }

    @Override
    public void triggerVLADCall(String queryId, String vladDataLogLocaleKey) {
        // Fires only when a query id is present and the weblab flag allows it.
        if (queryId != null && new ModesWeblabHelper().isVLADServerTriggerCallEnabled()) {
            VLADServerTriggerCall.getInstance().trigger(queryId);
        }
    }

    @Override
    public void onBitmapDecoded(final Bitmap bitmap) {
        // Shows the searching text and the decoded image before the upload starts, so the user
        // sees the photo while waiting.
        getContentView().findViewById(R.id.upload_photo_searching_text).setVisibility(View.VISIBLE);
        uploadPhotoImageView.setImageBitmap(bitmap);
        sendImageToServer(bitmap);
    }

    @Override
    public void updateRefTagOnIntent(String refTag) {
    }

    @Override
    public void onSearchQueryChanged() {
        if (mModesResultsView != null) {
            // A new query dismisses any results already on screen.
            mModesResultsView.dismissResults();
        }
    }

    @Override
    public void onResultsFinal() {
        hideSearchingText();
    }

    @Override
    public void onResultsInitiated() {
        // A failure shown by an earlier attempt is dismissed once new results start to arrive.
        dismissFailure();
    }

    private void dismissFailure() {
        // The presenter is checked for null and for being visible before dismissing, so this is
        // harmless when no failure is showing.
        if (mUploadPhotoFailurePresenter != null && mUploadPhotoFailurePresenter.isShowing()) {
            mUploadPhotoFailurePresenter.dismissUploadPhotoFailure();
        }
    }

    private void hideSearchingText() {
        if (mSearchingTextView != null) {
            mSearchingTextView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onUrlValidationFailed() {

    }

    public void onFLPClose() {
        // Shared mode tells the caller the user cancelled; gallery mode just finishes.
        if (mIsSharedFromGalleryPhoto) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    public void onFLPTryAgain() {
        if (mIsSharedFromGalleryPhoto) {
            // Shared mode returns ON_START_SNAP_SCAN so the caller can start a new scan.
            setResult(ON_START_SNAP_SCAN);
        }
        finish();
    }

    public void onFLPUploadPhoto() {
        // Goes through the same permission check as a first pick.
        checkPermissionAndLaunchGallery();
    }

    public void onFLPTypeYourSearch() {
        finish();
    }

    private void initFlowMessageListener() {
        // Most engine events are ignored; only onError does anything, logging an error metric with
        // this page type.
        mFlowMessageListener = new FlowMessageListener() {
            @Override
            public void onReceiveFrame() {
            }

            @Override
            public void onProcessFrame(final ObjectModuleID objectModuleId, final long frameId, final int info) {
            }

            @Override
            public void onShowDebugMessage(final String debugString) {
            }

            public void onReceiveScannerStuck() {
            }

            @Override
            public void onReceiveScannerBoring() {
            }

            @Override
            public void onError(final FlowErrorEvent errorEvent) {
                ModesMetricsWrapper.logModeProcessErrorDisplayed(getSearchPageType());
            }

            @Override
            public void onReceiveDarkScene() {
            }

            @Override
            public void onEngineReady() {
            }
        };
    }
}
