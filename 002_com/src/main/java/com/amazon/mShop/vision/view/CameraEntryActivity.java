package com.amazon.mShop.vision.view;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;

import com.a9.cameralibrary.util.PermissionUtils;
import com.amazon.mShop.permission.service.InterstitialConfiguration;
import com.amazon.mShop.permission.service.PermissionType;
import com.amazon.mShop.permission.service.RequestPermissionCallback;
import com.amazon.mShop.permission.service.RequestPermissionsRequest;
import com.amazon.mShop.vision.R;
import com.amazon.mShop.vision.shopkit.MShopAndroidVisionCommonLibModule;

import java.util.Set;

/**
 * Aim of the {@link CameraEntryActivity} is to request {@link android.Manifest.permission#CAMERA}
 * permission before starting the camera activity. If user doesn't grant a required
 * {@link android.Manifest.permission#CAMERA} permission(s) CameraEntryActivity is finished.
 */
public abstract class CameraEntryActivity extends Activity {
    /**
     * This runs again whenever the activity is recreated, so the permission request or the camera
     * start can happen more than once.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the permission is already granted, the camera starts at once with no dialog.
        if (!PermissionUtils.hasCameraPermissions(this)) {
            // The request completes through the callback below. The activity stays open until one
            // of its methods runs.
            requestPermissionForVisionFeature();
        } else {
            startCameraActivity();
        }
    }

    /**
     * Method is used to obtain resource id of the camera permission request dialog title, at the
     * time of building {@link RequestPermissionsRequest}
     * @return an {@link Integer} which represents a valid resource id
     */
    protected abstract int getPermissionsDialogTitleResId();

    /**
     * Method is used to obtain resource id of the camera permission request dialog description, at
     * the time of building {@link RequestPermissionsRequest}
     * @return an {@link Integer} which represents a valid resource id
     */
    protected abstract int getPermissionsDialogMessageResId();

    /**
     * Method starts the camera activity.
     */
    protected abstract void startCameraActivity();

    /**
     * Requests CAMERA permission through Shopkit
     */
    private void requestPermissionForVisionFeature() {
        // The title and message come from subclass resource ids, which must be valid or
        // getString() throws. The full-screen interstitial carries the allow button. The
        // bottom-sheet fallback reuses the same texts and sets no button title.
        MShopAndroidVisionCommonLibModule.getSubcomponent().getPermissionService()
                .requestPermissions(new RequestPermissionsRequest.Builder()
                        .activity(this)
                        .permissions(Manifest.permission.CAMERA)
                        .permissionType(PermissionType.REQUIRED)
                        .informationInterstitialConfiguration(new InterstitialConfiguration.Builder()
                                .template(InterstitialConfiguration.Template.FULLSCREEN)
                                .title(getString(getPermissionsDialogTitleResId()))
                                .description(getString(getPermissionsDialogMessageResId()))
                                .allowButtonTitle(getString(R.string.vision_common_allow_camera_access))
                                .build())
                        .fallbackInterstitialConfiguration(new InterstitialConfiguration.Builder()
                                .template(InterstitialConfiguration.Template.BOTTOM_SHEET)
                                .title(getString(getPermissionsDialogTitleResId()))
                                .description(getString(getPermissionsDialogMessageResId()))
                                .build())
                        .requestPermissionCallback(new RequestPermissionCallback() {
                            @Override
                            public void onPermissionsGranted() {
                                // Nothing here finishes this activity after a grant. Whether it
                                // stays open is left to the subclass's startCameraActivity().
                                startCameraActivity();
                            }

                            @Override
                            public void onPermissionsDenied(Set<String> permissionsDenied) {
                                // Any denial ends the activity. The set of denied permissions is
                                // not examined.
                                finish();
                            }
                        })
                        .build());
    }
}
