/*
 * Coordinates the camera and photo permission flow for the lens screen. For each entry it decides
 * whether to resume the camera at once, show a legal bottom sheet first, or ask the platform
 * permission service, and it reports each outcome back to the root fragment. One status flag,
 * shared by the camera, photo and retry paths, blocks overlapping requests: each path sets it to
 * SHOWING before asking, and the granted and denied callbacks reset it. Whether the legal text was
 * shown is persisted through LensPermissionsPreference, so the sheet keeps appearing until its
 * allow button is tapped once.
 */
package com.amazon.vsearch.lens.mshop.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.amazon.mShop.permission.v2.service.PermissionRequest;
import com.amazon.mShop.permission.v2.service.PermissionService;
import com.amazon.mShop.platform.AndroidPlatform;
import com.amazon.mShop.sso.SSOUtil;
import com.amazon.mShop.ui.EmberTextView;
import com.amazon.mShop.util.Util;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.vsearch.R;
import com.amazon.vsearch.lens.mshop.LensRootFragment;
import com.amazon.vsearch.lens.mshop.features.stylesnap.fragments.StyleSnapMode;
import com.amazon.vsearch.lens.mshop.features.stylesnap.interfaces.StyleFragmentPermissionInterface;
import com.amazon.vsearch.lens.mshop.listeners.LensCommonListeners;
import com.amazon.vsearch.lens.mshop.metrics.ModesMetrics;
import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * Exposes various methods available for Modes Camera Permission check and request.
 * - Permissions required for modes camera.
 * - Permissions required for Reading External Storage.
 */
public class LensPermissionsManager implements LensCameraPermissionInterface {

    private static final String TAG = LensPermissionsManager.class.getSimpleName();
    private Context mContext;
    /**
     * While SHOWING, new camera, photo or retry requests return without asking. It goes back to
     * NOTSHOWING only in a permission callback or after a BadTokenException in
     * showAppSettingsRequestDialog.
     */
    private LenssPermissionsStatus mModesPermissionsStatus = LenssPermissionsStatus.NOTSHOWING;
    private LensCommonListeners lensCommonListeners;
    private LensRootFragment lensRootFragment;
    private EmberTextView mAgreementsText;
    /**
     * Sent as the feature ID with every PermissionRequest; the constructor replaces this default
     * with "stylesnap" when style snap is enabled.
     */
    private String mCurrentFeatureID = "visual_search";
    /**
     * Rebuilt by requestModesLegalPermission each time the sheet is shown, which overwrites the
     * earlier reference; closeLegalDisclaimerPrompt and the resume path dismiss whichever instance
     * is stored.
     */
    private BottomSheetDialog mLegalPermissionRequestDialog;
    /**
     * Read once from the root fragment's features provider and passed to every camera permission
     * check.
     */
    private final boolean isStyleSnapEnabled;
    /**
     * Captured once at construction; true when the current SSO account is non-empty. Later sign-in
     * changes are not seen by this instance.
     */
    private boolean mIsUserSignedIn;

    /**
     * This enum is used to hold the status of modes camera permission in progress state.
     */
    private enum LenssPermissionsStatus {
        NOTSHOWING, SHOWING
    }

    /**
     * The root fragment fills both lensRootFragment and lensCommonListeners, and its features
     * provider is read here, so it must be non-null.
     */
    public LensPermissionsManager(final Context context, LensRootFragment lensRootFragment) {
        mContext = context;
        this.lensRootFragment = lensRootFragment;
        lensCommonListeners = lensRootFragment;
        isStyleSnapEnabled = lensRootFragment.getFeaturesProvider().isStyleSnapEnabled();
        mIsUserSignedIn = !Util.isEmpty(SSOUtil.getCurrentAccount(AndroidPlatform.getInstance()
                .getApplicationContext()));
        mCurrentFeatureID = isStyleSnapEnabled ?
                    "stylesnap" : "visual_search";
    }

    /**
     * Nothing happens in the gallery synthesis state. Otherwise, when the legal text was already
     * shown and the camera permission is held, the camera resumes. Signed-in users skip the legal
     * sheet: the camera resumes if the permission is held, else the camera permission is
     * requested. Signed-out users go through the legal sheet flow.
     */
    public void startModesOrRequestPermission(final boolean fromDeeplink, final boolean isInGallerySynthesisState) {
        if (mContext != null) {
            if (!isInGallerySynthesisState) {
                if (LensPermissionsPreference.isLegalTextShown(mContext)
                        && LensPermissionsUtil.hasCameraPermissions(mContext, isStyleSnapEnabled)) {
                    if (mLegalPermissionRequestDialog != null && mLegalPermissionRequestDialog.isShowing()) {
                        // Dismissed so its window is released.
                        mLegalPermissionRequestDialog.dismiss();
                    }

                    lensRootFragment.resumeCameraIfPermissionGranted(true);
                } else {
                    if (mIsUserSignedIn) {
                        if (LensPermissionsUtil.hasCameraPermissions(mContext, isStyleSnapEnabled)) {
                            lensRootFragment.resumeCameraIfPermissionGranted(true);
                        } else {
                            requestStyleCameraPermissions(mContext, false, fromDeeplink);
                        }
                    } else {
                        // Style-snap handling depends on the fragment active now, not on the
                        // cached style-snap flag.
                        boolean isStyleSnap = lensRootFragment.getCurrentActiveFragment() instanceof StyleSnapMode;
                        requestModesLegalPermission(mContext, isStyleSnap, fromDeeplink);
                    }
                }
            }
        }
    }

    /**
     * Check for Permissions required by Lens Camera (camera) and display the Permission Dialog, if needed.
     */
    public void requestModesLegalPermission(Context context, boolean isStyleSnapMode, boolean fromDeeplink) {
        // Once the ToS has been shown, go straight to the permission request; otherwise display the ToS first
        if (LensPermissionsPreference.isLegalTextShown(mContext)) {
            // The shown check reads mContext, while the requests use the passed context.
            // Style-snap mode asks for photo permission; any other mode asks for camera
            // permission.
            if (isStyleSnapMode) {
                requestReadExternalStoragePermission((Activity) context, fromDeeplink);
            } else {
                requestStyleCameraPermissions(context, false, fromDeeplink);
            }
        } else {
            if (mLegalPermissionRequestDialog != null && mLegalPermissionRequestDialog.isShowing()) {
                // Do not process the click event if Permission Dialog is currently being display
            } else {
                // A new dialog is built on each call, so listeners set on an earlier instance are
                // not reused.
                mLegalPermissionRequestDialog = new LensLegalDialog(context);
                // When the camera permission is already held, or in style-snap mode, the allow
                // button gets the alternate title.
                if (LensPermissionsUtil.hasCameraPermissions(mContext, isStyleSnapEnabled) || isStyleSnapMode){
                    TextView textView = mLegalPermissionRequestDialog.findViewById(R.id.allow_camera_access);
                    textView.setText(R.string.snap_scan_allow_camera_access_title);

                }
                mAgreementsText = mLegalPermissionRequestDialog.findViewById(R.id.modes_v2_legal_notice);
                mAgreementsText.setTypefaceStyle(Typeface.ITALIC, false);
                // LinkMovementMethod is needed for the ClickableSpans added by the helper to
                // receive taps.
                mAgreementsText.setMovementMethod(LinkMovementMethod.getInstance());

                // Passing this makes the helper keep the manager, so its links draw in black and a
                // link tap closes this sheet.
                ConditionsAndPrivacyLegalMessageHelper.initLegalNoticeMessage(context, this, mAgreementsText);

                mLegalPermissionRequestDialog.findViewById(R.id.allow_camera_access).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Persisted before any request, so later calls skip the sheet even if the
                        // user then denies the permission.
                        LensPermissionsPreference.setLegalTextShown(context);
                        if(isStyleSnapMode) {
                            mLegalPermissionRequestDialog.dismiss();
                            ModesMetrics.getInstance().logModesMenuOnboardingContinueTapped();
                            requestReadExternalStoragePermission((Activity) context, fromDeeplink);
                        } else {
                            // check if user granted camera permission
                            if (LensPermissionsUtil.hasCameraPermissions(mContext, isStyleSnapEnabled)) {
                                // Although the camera resumes here, the code goes on to the checks
                                // below: requestStyleCameraPermissions then returns at once
                                // because the permission is held, and the final dismiss has no
                                // further effect.
                                mLegalPermissionRequestDialog.dismiss();
                                lensRootFragment.resumeCameraIfPermissionGranted(true);
                            }
                            // With don't-ask-again recorded, the camera request goes through
                            // showAppSettingsRequestDialog on every SDK level, not only up to Q as
                            // in requestStyleCameraPermissions.
                            if (LensPermissionsPreference.isCameraPermissionDontAskAgainSelected(context)) {
                                ModesMetrics.getInstance().logModesMenuOnboardingContinueTapped();
                                // Attempt to show the permission dialog, but if it is not able to be shown since the
                                // permission has been denied (likely due to the user checking the box in the prompt),
                                // redirect the user to the appropriate settings if the user wishes to continue.
                                showAppSettingsRequestDialog(false, fromDeeplink);
                            } else {
                                ModesMetrics.getInstance().logModesMenuOnboardingAllowTapped();
                                // isStyleSnapMode is always false in this branch.
                                requestStyleCameraPermissions(context, isStyleSnapMode, fromDeeplink);
                            }
                            ModesMetrics.getInstance().logModesMenuOnboardingDismissed();
                            // Hide the legal prompt
                            mLegalPermissionRequestDialog.dismiss();
                        }

                    }
                });

                // Clearing the touch-outside listener stops taps outside the sheet from cancelling
                // it; other cancellations, such as a back press, reach the cancel listener below.
                View touchOutside = mLegalPermissionRequestDialog.getWindow().getDecorView()
                        .findViewById(com.google.android.material.R.id.touch_outside);
                if (touchOutside != null) {
                    touchOutside.setOnClickListener(null);
                }
                mLegalPermissionRequestDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        ModesMetrics.getInstance().logModesMenuOnboardingDismissed();
                        // Cancelling the sheet finishes the root fragment, so the lens screen
                        // closes with no permission requested.
                        lensRootFragment.finish();
                    }
                });
                mLegalPermissionRequestDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                ModesMetrics.getInstance().logModesMenuOnboardingDisplayed();
                mLegalPermissionRequestDialog.show();
            }
        }
    }

    /**
     * from is the deeplink flag. The method returns when the camera permission is already held.
     * With don't-ask-again recorded and SDK at or below Q it goes through
     * showAppSettingsRequestDialog; on newer SDKs the permission service is asked directly even
     * with that flag set.
     */
    public void requestStyleCameraPermissions(final Context context, final boolean isStyleSnapMode, final boolean from) {
        // no op if permission already granted
        if (LensPermissionsUtil.hasCameraPermissions(context, isStyleSnapEnabled)) {
            return;
        }
        // check if user checked don't ask again; up to Android 10 this goes through the settings dialog
        if (LensPermissionsPreference.isCameraPermissionDontAskAgainSelected(context)
                && Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            // Attempt to show the permission dialog, but if it is not able to be shown since the
            // permission has been denied (likely due to the user checking the box in the prompt),
            // redirect the user to the appropriate settings if the user wishes to continue.
            showAppSettingsRequestDialog(isStyleSnapMode, from);
        } else {
            // Check if permission request is already ongoing
            if (mModesPermissionsStatus == LenssPermissionsStatus.SHOWING) {
                // A duplicate call returns with no callback of its own; the outcome comes from the
                // request already in flight.
                return;
            }
            // Set before asking, so calls made while the system prompt is up return at the check
            // above.
            mModesPermissionsStatus = LenssPermissionsStatus.SHOWING;
            ModesMetrics.getInstance().logModesMenuCameraPermissionsPrompted();
            ShopKitProvider.getService(PermissionService.class)
                    .requireForFeature(new PermissionRequest(mCurrentFeatureID, "camera_permission", mContext))
                    .onPermissionGranted(() -> {
                        ModesMetrics.getInstance().logModesMenuCameraPermissionsAllowSelected();
                        // A grant closes any legal sheet still showing before the camera resumes.
                        closeLegalDisclaimerPrompt();
                        lensRootFragment.resumeCameraIfPermissionGranted(true);
                        mModesPermissionsStatus = LenssPermissionsStatus.NOTSHOWING;
                    })
                    .onPermissionDenied(() -> {
                        ModesMetrics.getInstance().logModesMenuCameraPermissionDenySelected();
                        if (from) {
                            //Deeplink use-case , the activity has to be finished as
                            // permissions are not granted and user doesn't want to continue.
                            lensRootFragment.finish();
                        } else {
                            closeLegalDisclaimerPrompt();
                            // Passing false tells the fragment to carry on without camera
                            // permission instead of closing.
                            lensRootFragment.resumeCameraIfPermissionGranted(false);
                        }
                        mModesPermissionsStatus = LenssPermissionsStatus.NOTSHOWING;
                    });
        }
    }

    /**
     * Request for the photo permission.
     */
    public void requestReadExternalStoragePermission(Activity activity, boolean fromDeeplink) {
        // no op if permission already granted
        if (LensPermissionsUtil.hasPhotoPermissions(activity, lensCommonListeners.getFeaturesProvider().isStyleSnapEnabled())) {
            // The style-snap flag is read from the common listeners' features provider here, not
            // from the cached field; both come from the root fragment.
            return;
        }
        // check if user checked don't ask again
        if (LensPermissionsPreference.isStoragePermissionDontAskAgainSelected(activity)) {
            // true selects the photo permission in the retry path.
            showAppSettingsRequestDialog(true, fromDeeplink);
        } else {
            // Check if permission request is already ongoing
            if (mModesPermissionsStatus == LenssPermissionsStatus.NOTSHOWING) {
                mModesPermissionsStatus = LenssPermissionsStatus.SHOWING;
                ShopKitProvider.getService(PermissionService.class)
                        .requireForFeature(new PermissionRequest(mCurrentFeatureID, "photo_permission", mContext))
                        .onPermissionGranted(() -> {
                            // The fragment gets the grant together with the persisted denied-once
                            // flag, so it can tell a first grant from a grant after an earlier
                            // denial.
                            if (lensRootFragment != null && lensRootFragment instanceof StyleFragmentPermissionInterface) {
                                ((StyleFragmentPermissionInterface) lensRootFragment).onStyleFragmentPermissionResult(true,
                                        LensPermissionsPreference.isPhotoPermissionDeniedOnce(mContext));
                            }
                            mModesPermissionsStatus = LenssPermissionsStatus.NOTSHOWING;
                        })
                        .onPermissionDenied(() -> {
                            // The flag is written before the fragment is notified, so its second
                            // argument is true on every denial.
                            LensPermissionsPreference.setPhotoPermissionDeniedOnce(mContext);
                            if (lensRootFragment != null && lensRootFragment instanceof StyleFragmentPermissionInterface) {
                                LensPermissionsPreference.setPhotoPermissionDeniedOnce(mContext);
                                ((StyleFragmentPermissionInterface) lensRootFragment).onStyleFragmentPermissionResult(false,
                                        LensPermissionsPreference.isPhotoPermissionDeniedOnce(mContext));
                            }
                            mModesPermissionsStatus = LenssPermissionsStatus.NOTSHOWING;
                        });
            }
        }

    }

    /**
     * Requests a permission again after it has been denied.
     *
     * @param isForPermissionDialog true to request the photo permission, false to request the camera permission.
     * @param fromDeepLink          true when Modes was entered from a deeplink; a denial then finishes the fragment.
     */
    public void showAppSettingsRequestDialog(boolean isForPermissionDialog, boolean fromDeepLink) {
        // Asks the permission service again for the photo or camera permission chosen by the flag.
        // A BadTokenException from showing a window is caught below and resets the status flag so
        // later requests are not blocked.
        try {
            // Do not proceed if Context is null
            if (mContext == null) {
                return;
            }

            // Nothing to do if the camera permission is already granted
            if (!isForPermissionDialog && LensPermissionsUtil.hasCameraPermissions(mContext, isStyleSnapEnabled)) {
                return;
            }
            String permissionType = isForPermissionDialog ? "photo_permission" :
                                                            "camera_permission";
            // While another request is SHOWING, this call does nothing.
            if (mModesPermissionsStatus == LenssPermissionsStatus.NOTSHOWING) {
                mModesPermissionsStatus = LenssPermissionsStatus.SHOWING;
                ShopKitProvider.getService(PermissionService.class)
                        .requireForFeature(new PermissionRequest(mCurrentFeatureID, permissionType, mContext))
                        .onPermissionGranted(() -> {
                            mModesPermissionsStatus = LenssPermissionsStatus.NOTSHOWING;
                            // The instanceof check is made on the root fragment, but the result
                            // goes to its active child fragment, which is cast to the interface
                            // and so must implement it too.
                            if (isForPermissionDialog && lensRootFragment instanceof StyleFragmentPermissionInterface) {
                                ((StyleFragmentPermissionInterface) lensRootFragment.getCurrentActiveFragment()).onStyleFragmentPermissionResult(
                                        LensPermissionsUtil.hasPhotoPermissions(mContext, isStyleSnapEnabled),
                                                LensPermissionsPreference.isPhotoPermissionDeniedOnce(mContext));

                            } else {
                                lensRootFragment.resumeCameraIfPermissionGranted(true);
                            }
                        })
                        .onPermissionDenied(() -> {
                            mModesPermissionsStatus = LenssPermissionsStatus.NOTSHOWING;
                            // A photo denial only records the denied-once flag; the fragment is
                            // not notified.
                            if (isForPermissionDialog && lensRootFragment instanceof StyleFragmentPermissionInterface) {
                                if (!LensPermissionsUtil.hasPhotoPermissions(mContext, isStyleSnapEnabled)) {
                                    if (!LensPermissionsPreference.isPhotoPermissionDeniedOnce(mContext)) {
                                        LensPermissionsPreference.setPhotoPermissionDeniedOnce(mContext);
                                    }
                                }
                            } else if (fromDeepLink) {
                                lensRootFragment.finish();
                            } else {
                                closeLegalDisclaimerPrompt();
                                lensRootFragment.resumeCameraIfPermissionGranted(false);
                            }
                        });
            }
        } catch (WindowManager.BadTokenException e) {
            Log.e(TAG, "Exception in showing settings dialog", e);
            mModesPermissionsStatus = LenssPermissionsStatus.NOTSHOWING;
        }
    }

    /**
     * Opens the application settings screen so the user can grant permissions.
     */
    public void startAppSettings(int requestCode) {
        if (mContext == null) {
            return;
        }
        // Only request code 1000 logs the onboarding settings metric; other codes open settings
        // without it.
        if (requestCode == 1000) {
            ModesMetrics.getInstance().logModesMenuOnboardingSettingsTapped();
        }
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Builds a "package:" URI for this app so the settings screen opens on this app's details
        // page.
        Uri uri = Uri.fromParts("package", mContext.getPackageName(), null);
        intent.setData(uri);
        ((Activity) mContext).startActivityForResult(intent, requestCode);
    }

    @Override
    public void closeLegalDisclaimerPrompt() {
        // May be called before any sheet was built, as it is from the permission callbacks and
        // from the legal message link taps.
        if (mLegalPermissionRequestDialog == null) {
            return;
        }
        if (mLegalPermissionRequestDialog.isShowing()) {
            mLegalPermissionRequestDialog.dismiss();
        }
    }

}
