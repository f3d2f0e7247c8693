/*
 * Lets the user pick an image from the device and search with it. onCreate builds the presenter,
 * the UI, the shared scan-it view and the engine provider, then checks storage permission and
 * opens the picker with request code 101. A picked URI is decoded with 1024 by 1024 bounds, shown
 * in the preview, then handed with the engine controller to UploadPhotoRequestPresenter. onResume
 * recreates the engine controller and the AITL checker on every resume, so later steps use the
 * newest instances. An AITL request ends by returning extras through setResult and finishing.
 */
package com.amazon.mShop.search.viewit.uploadphoto;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.control.item.ProductController;
import com.amazon.mShop.module.PhoneLibModule;
import com.amazon.mShop.net.NetInfo;
import com.amazon.mShop.permission.service.InterstitialConfiguration;
import com.amazon.mShop.permission.service.PermissionService;
import com.amazon.mShop.permission.service.PermissionType;
import com.amazon.mShop.permission.service.RequestPermissionCallback;
import com.amazon.mShop.permission.service.RequestPermissionsRequest;
import com.amazon.mShop.search.viewit.ProductControllerView;
import com.amazon.mShop.search.viewit.R;
import com.amazon.mShop.search.viewit.ScanItError;
import com.amazon.mShop.search.viewit.aitl.AskAmazonRequestPresenter;
import com.amazon.mShop.search.viewit.aitl.AskAmazonView;
import com.amazon.mShop.search.viewit.common.ScanItApplication;
import com.amazon.mShop.search.viewit.util.BitmapDecodeHelper;
import com.amazon.mShop.search.viewit.util.ImageUtil;
import com.valrorel.android.engine.library.FlowStateEngineController;

import java.util.Set;

/**
 * Activity in which the user can use a photo on the device to search for an item on Amazon
 */
public class UploadPhotoActivity extends AmazonActivity implements ProductControllerView,
        AskAmazonView, UploadPhotoScanItView.AITLAvailabilityListener, UploadPhotoView.OnUserActionListener,
        BitmapDecodeHelper.BitmapDecodeListener {

    /**
     * One instance, shared by the UI, the engine provider, the AITL checker and the request
     * presenter.
     */
    private UploadPhotoScanItView mScanItCommonView;
    private UploadPhotoRequestPresenter mUploadPhotoRequestPresenter;
    private UploadPhotoAITLStatusChecker mUploadPhotoAITLStatusChecker;
    private BitmapDecodeHelper mBitmapDecodeHelper;
    private UploadPhotoPresenter mUploadPhotoPresenter;
    private UploadPhotoFSEProvider mUploadPhotoFSEProvider;
    /**
     * Created in onResume rather than onCreate; onPause and doUpload dereference it, so they rely
     * on a resume having run first.
     */
    private FlowStateEngineController mFseController;
    private UploadPhotoUI mUploadPhotoUI;
    private AskAmazonRequestPresenter mAskAmazonRequestPresenter;
    private ImageView mImageView;
    /**
     * Set from the picker result; onAskAmazon later turns it into a file path, so it must stay the
     * last picked image.
     */
    private Uri mImageUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pushView(R.layout.activity_upload_photo);
        setActionBarAndSeparatorDecoratorVisibility(View.GONE);
        mImageView = (ImageView) getContentView().findViewById(R.id.upload_photo_preview);
        // Order matters: UploadPhotoUI needs the presenter, and the provider built in
        // initFSEProvider needs mScanItCommonView.
        initUploadPhotoPresenter();
        initScanItCommonView();
        Bundle bundle = getIntent().getExtras();
        String clickStreamOrigin = null;
        // Extras may be absent, in which case a null origin is passed to the provider.
        if (bundle != null) {
            clickStreamOrigin = bundle.getString("click_stream_origin");
        }
        initFSEProvider(clickStreamOrigin);
        checkPermissionAndLaunchGallery();
    }

    private void initUploadPhotoPresenter() {
        mUploadPhotoPresenter = new UploadPhotoPresenter(this);
    }

    private void initScanItCommonView() {
        mUploadPhotoUI = new UploadPhotoUI(this, mUploadPhotoPresenter);
        mScanItCommonView = new UploadPhotoScanItView(this, mUploadPhotoUI, this, this);
    }

    private void initFSEProvider(String clickStreamOrigin) {
        mUploadPhotoFSEProvider = new UploadPhotoFSEProvider(this, clickStreamOrigin,
                mScanItCommonView, this);
        mUploadPhotoFSEProvider.initModules();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A new controller and checker replace the old ones on each resume, so the AITL flag drops
        // back to false until the new status reply arrives.
        mFseController = new FlowStateEngineController(this, mUploadPhotoFSEProvider);
        mFseController.startEngine(true);

        mUploadPhotoAITLStatusChecker = new UploadPhotoAITLStatusChecker(this, mScanItCommonView);
        mUploadPhotoAITLStatusChecker.check();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the controller made by the latest onResume, and the presenter then sends the
        // logged metrics.
        mFseController.pauseEngine();
        mUploadPhotoPresenter.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mScanItCommonView != null) {
            mScanItCommonView.onDestroy();
        }
    }

    private void doPhotoUpload(Uri imageUri) {
        mImageUri = imageUri;
        // A null URI does nothing: no loading dialog is shown and no decode starts.
        if (mImageUri != null) {
            mUploadPhotoUI.showLoadingDialog();
            mBitmapDecodeHelper = new BitmapDecodeHelper(this, this);
            // The decoded bitmap comes back through onBitmapDecoded, because this activity is
            // passed as the listener.
            mBitmapDecodeHelper.decodeBitmap(mImageUri,
                    1024,
                    1024);
        }
    }

    /**
     * Check permission and launch gallery
     */
    private void checkPermissionAndLaunchGallery() {
        if (isReadExternalStoragePermissionGranted()) {
            launchGalleryForPhoto();
        } else {
            requestReadExternalStoragePermission();
        }
    }

    /**
     * Launch the gallery
     */
    private void launchGalleryForPhoto() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // Request code 101 is matched in onActivityResult.
        startActivityForResult(intent, 101);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 101:
                if (resultCode == RESULT_OK) {
                    // doPhotoUpload ignores a null URI.
                    doPhotoUpload(data.getData());
                } else {
                    // Any result other than RESULT_OK, such as backing out of the picker, logs a
                    // cancel and closes the screen.
                    mUploadPhotoPresenter.onUploadPhotoCanceled();
                    finish();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onSearchUsingAnotherPhoto() {
        checkPermissionAndLaunchGallery();
    }

    @Override
    public void onAskAmazon() {
        // Engine metadata from the last run is sent as debug JSON with the request.
        final String matchDebugJson = ScanItApplication.getInstance().getFSEMetadata();
        // get the file path for the image
        final String imagePath = ImageUtil.getImageFullPath(this, mImageUri);
        if(imagePath != null) {
            mAskAmazonRequestPresenter = new AskAmazonRequestPresenter(this, imagePath, matchDebugJson);
            mAskAmazonRequestPresenter.onSendRequest(this);
        } else {
            // If the URI cannot be resolved to a file path, the request is not sent and the
            // failure result is returned instead.
            showRequestPostFailure();
        }
    }

    @Override
    public void onBackToCameraSearch() {
        finish();
    }

    @Override
    public boolean isAITLAvailable() {
        // Reads the checker made in the latest onResume.
        return mUploadPhotoAITLStatusChecker.isAITLAvailable();
    }

    @Override
    public void showLoading() {
        mUploadPhotoUI.showLoadingDialog();
    }

    @Override
    public void launchCameraForPhoto() {
        // not implemented for upload photo
    }

    @Override
    public void showRequestPostSuccess() {
        Intent data = new Intent();
        // On success the result code is RESULT_OK and only the result extra is set.
        data.putExtra("ask_amazon_result", true);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void showRequestPostFailure() {
        Intent data = new Intent();
        // Failure sets both extras under RESULT_CANCELED, so it differs from success by the error
        // extra and the result code.
        data.putExtra("ask_amazon_error", true);
        data.putExtra("ask_amazon_result", true);
        setResult(RESULT_CANCELED, data);
        finish();
    }

    /**
     * @return true if READ_EXTERNAL_STORAGE permission is granted
     */
    private boolean isReadExternalStoragePermissionGranted() {
        boolean isReadExternalStoragePermissionGranted = true;
        // Before API 23, permissions are granted at install time, so the method reports them as
        // granted without a runtime check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            isReadExternalStoragePermissionGranted = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED;
        }
        return isReadExternalStoragePermissionGranted;
    }

    /**
     * Request read external storage permission
     */
    private void requestReadExternalStoragePermission() {
        InterstitialConfiguration interstitialConfiguration = new InterstitialConfiguration.Builder()
                .interstitialTemplate(InterstitialConfiguration.Template.LIGHT)
                .informationInterstitialTitle(getResources().getString(R.string.read_storage_request_title))
                .informationInterstitialDescription(getResources().getString(R.string.read_storage_request_desc))
                .informationInterstitialAllowButtonTitle(getResources().getString(R.string.read_storage_request_allow))
                .fallbackInterstitialTitle(getResources().getString(R.string.read_storage_request_title))
                .fallbackInterstitialDescription(getResources().getString(R.string.read_storage_request_desc))
                .build();

        RequestPermissionCallback requestPermissionCallback = new RequestPermissionCallback() {
            @Override
            public void onPermissionsGranted() {
                // Granting opens the picker straight away; denial logs and closes the activity,
                // since nothing can be done without an image.
                mUploadPhotoPresenter.onStoragePermissionGranted();
                launchGalleryForPhoto();
            }

            @Override
            public void onPermissionsDenied(Set<String> permissions) {
                mUploadPhotoPresenter.onStoragePermissionDenied();
                // permission was not granted, hence nothing to do in the activity
                finish();
            }
        };

        PermissionService permissionService = PhoneLibModule.getModuleContext().getPlatformService(PermissionService.class);
        // Asked as a REQUIRED permission, and the interstitial built above is shown around the
        // system prompt.
        permissionService.requestPermissions(new RequestPermissionsRequest.Builder()
                .activity(this)
                .permissions(Manifest.permission.READ_EXTERNAL_STORAGE)
                .permissionType(PermissionType.REQUIRED)
                .interstitialConfiguration(interstitialConfiguration)
                .requestPermissionCallback(requestPermissionCallback)
                .build());
    }

    @Override
    public void onBitmapDecoded(Bitmap bitmap) {
        // Update the view to display the image before doing fse async operations
        mImageView.setImageBitmap(bitmap);
        // The preview is set before the upload starts, so the image stays visible while the engine
        // works on it.
        doUpload();
    }

    private void doUpload() {
        // Without a connection, a network error is shown and no upload task is started.
        if (NetInfo.hasNetworkConnection()) {
            mUploadPhotoRequestPresenter = new UploadPhotoRequestPresenter(this, mFseController, mScanItCommonView);
            // Uses the same 1024 by 1024 bounds as the preview decode, together with the
            // controller from the latest resume.
            mUploadPhotoRequestPresenter.doUpload(mImageUri, 1024, 1024);
        } else {
            mScanItCommonView.onError(ScanItError.ERROR_NETWORK);
        }
    }

    @Override
    public void forwardToActivity(final ProductController product) {
        forward(product);
    }
}
