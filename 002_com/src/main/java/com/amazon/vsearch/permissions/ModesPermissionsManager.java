/*
 * Runs the camera and photo permission flow for the modes camera screen. It decides whether to
 * show the legal consent dialog, ask for a runtime permission through the shared
 * PermissionService, or use a settings-style request when "don't ask again" was recorded.
 * startModesOrRequestPermission is the entry point and routes to requestModesLegalPermission or
 * requestStyleCameraPermissions. Those methods, and requestReadExternalStoragePermission, fall
 * through to showAppSettingsRequestDialog when a preference shows the prompt was blocked. Results
 * go back to the host fragment, which resumes the camera, receives a style-fragment result,
 * handles a deeplink or finishes the screen. A status flag stops the two runtime-request methods
 * from stacking a second prompt, and the stored legal dialog reference is the check against
 * opening a second dialog.
 */
package com.amazon.vsearch.permissions;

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

import androidx.fragment.app.Fragment;

import com.amazon.mShop.permission.v2.service.PermissionRequest;
import com.amazon.mShop.permission.v2.service.PermissionService;
import com.amazon.mShop.platform.AndroidPlatform;
import com.amazon.mShop.sso.SSOUtil;
import com.amazon.mShop.ui.EmberTextView;
import com.amazon.mShop.util.Util;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.vsearch.R;
import com.amazon.vsearch.bottomchrome.A9VSAndroidFragment;
import com.amazon.vsearch.v2.ModesV2CameraPermissionInterface;
import com.amazon.vsearch.modes.listeners.ModesCommonListeners;
import com.amazon.vsearch.modes.metrics.ModesMetrics;
import com.amazon.vsearch.modes.v2.StyleFragmentPermissionInterface;
import com.amazon.vsearch.modes.v2.modes.ModesPermissionsPreference;
import com.amazon.vsearch.tutorial.ConditionsAndPrivacyLegalMessageHelper;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import kotlin.jvm.functions.Function0;

public class ModesPermissionsManager implements ModesV2CameraPermissionInterface {

    // This is to prevent multiple permisionRequestDialog to appear.
    private enum ModesPermissionsStatus { NOTSHOWING, SHOWING }

    /**
     * Set to SHOWING just before a PermissionService request and reset in both the granted and
     * denied callbacks. While it is SHOWING, the camera and storage request methods skip their
     * request, so later calls do nothing until a callback resets it.
     */
    private ModesPermissionsStatus mModesPermissionsStatus = ModesPermissionsStatus.NOTSHOWING;

    private static final String TAG = "ModesPermissionsManager";

    //Permission dialog to be shown to the user
    private BottomSheetDialog mLegalPermissionRequestDialog;
    /**
     * The legal notice view inside the current dialog. It is reassigned each time a new dialog is
     * built.
     */
    private EmberTextView mAgreementsText;

    private Context mContext;

    /**
     * Computed once at construction from the current SSO account, so a later sign-in or sign-out
     * is not reflected.
     */
    private boolean mIsUserSignedIn;
    private A9VSAndroidFragment mA9VSAndroidFragment;
    private ModesCommonListeners mModesCommonListeners;
    /**
     * The feature id sent in every PermissionRequest this class makes. The fragment constructor
     * keeps "visual_search"; the other constructor switches to "stylesnap" when the features
     * provider enables it.
     */
    private String mCurrentFeatureID = "visual_search"; //default feature
    /**
     * Set only by the first constructor. The cancel listener uses it to finish its activity when
     * no host modes fragment is present.
     */
    private Fragment mCurrentFragment;

    /**
     * Leaves the host modes fragment and the common listeners null. The signed-out path of
     * startModesOrRequestPermission and the permission callbacks call into the host fragment,
     * which only the other constructor sets.
     */
    public ModesPermissionsManager(final Context context, final Fragment currentFragment) {
        mContext = context;
        mCurrentFragment = currentFragment;
        mIsUserSignedIn = !Util.isEmpty(SSOUtil.getCurrentAccount(AndroidPlatform.getInstance().getApplicationContext()));
    }

    public ModesPermissionsManager(Context context, A9VSAndroidFragment a9VSAndroidFragment) {
        mContext = context;
        mA9VSAndroidFragment = a9VSAndroidFragment;

        // The host fragment is also the source of the common listeners, which lets the next line
        // read isStyleSnapEnabled to choose the feature id.
        mModesCommonListeners = a9VSAndroidFragment;
        mIsUserSignedIn = !Util.isEmpty(SSOUtil.getCurrentAccount(AndroidPlatform.getInstance().getApplicationContext()));
        mCurrentFeatureID = isStyleSnapEnabled() ? "stylesnap" : "visual_search";
    }

    /**
     * Start Modes camera flow or request camera permission based on existence of camera permission.
     */
    public void startModesOrRequestPermission(boolean shouldHandleDeeplink) {
        // Ensure useful context for flow
        if (mContext == null) {
            return;
        }

        // Hide legal if permission is present
        if (ModesPermissionsPreference.isLegalTextShown(mContext)
                && ModesPermissionsUtil.hasCameraPermissions(mContext)) {
            // Dismiss dialog if permission is present
            if (mLegalPermissionRequestDialog != null && mLegalPermissionRequestDialog.isShowing()) {
                mLegalPermissionRequestDialog.dismiss();
            }
        } else if (mIsUserSignedIn) {
            // Signed-in users only get the camera permission prompt
            if (!ModesPermissionsUtil.hasCameraPermissions(mContext)) {
                // Signed-in users never see the legal dialog. For example, a signed-in user with
                // no camera access who has never seen the legal text goes straight to the system
                // prompt, with isPhotoPermission false.
                requestStyleCameraPermissions(mContext, false, shouldHandleDeeplink);
            }
        } else {
            boolean isStyleSnapRequest;
            // For a signed-out user, the request counts as StyleSnap when the active child
            // fragment implements StyleFragmentPermissionInterface. Before any child exists, the
            // deeplink mode name decides, so "stylesnap" gives true and anything else false.
            if (mA9VSAndroidFragment.getCurrentFragment() != null) {
                isStyleSnapRequest = mA9VSAndroidFragment.getCurrentFragment() instanceof StyleFragmentPermissionInterface;
            } else {
                isStyleSnapRequest = mA9VSAndroidFragment.getModeDeeplinkName().equals("stylesnap");
            }

            requestModesLegalPermission(mContext, isStyleSnapRequest, shouldHandleDeeplink);
        }
    }

    public void requestModesLegalPermission(final Context context, final boolean isStyleSnapRequest, final boolean shouldHandleDeeplink) {
        // Shorthand that always requests missing permissions and passes no info-fragment callback.
        requestModesLegalPermission(context, isStyleSnapRequest, shouldHandleDeeplink, true, null);
    }

    /**
     * Shows the legal consent dialog, or requests the missing permission directly once legal has
     * been accepted. When requestMissingPermissions is false, accepted legal still falls through
     * and shows the dialog again; its Continue button then only records consent, runs
     * infoFragmentNavigation and dismisses. Below Android M, accepted legal returns early whatever
     * the flags are.
     */
    public void requestModesLegalPermission(final Context context, final boolean isStyleSnapRequest, final boolean shouldHandleDeeplink, final boolean requestMissingPermissions, final Function0<Void> infoFragmentNavigation) {
        //Check if Legal has been previously agreed
        if (ModesPermissionsPreference.isLegalTextShown(mContext)) {

            // Nothing to request below Android M
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return;
            }

            if (requestMissingPermissions) {
                // A StyleSnap request asks only for storage, and only while the host is in gallery
                // mode; otherwise nothing is requested here, but the method still returns.
                if (isStyleSnapRequest) {
                    if (mA9VSAndroidFragment.isGallery()) {
                        requestReadExternalStoragePermission((Activity)context, shouldHandleDeeplink);
                    }
                } else {// Request Camera Permission
                    requestStyleCameraPermissions(context, false, shouldHandleDeeplink);
                }

                // Avoid re-creation of legal dialog once it has been accepted
                return;
            }
        }

        // Do not show a second dialog while one is showing
        if (mLegalPermissionRequestDialog != null && mLegalPermissionRequestDialog.isShowing()) {
            return;
        }

        // Replaces the stored reference. closeAllDialogs and the listeners below reach the dialog
        // through this field.
        mLegalPermissionRequestDialog = new ModesLegalDialog(context);

        // Use the camera access title when permission is present or for StyleSnap
        final boolean isHintPresent = ModesPermissionsUtil.hasCameraPermissions(mContext) || isStyleSnapRequest;
        if (isHintPresent) {
            final TextView allowCameraAccess = mLegalPermissionRequestDialog.findViewById(R.id.allow_camera_access);
            allowCameraAccess.setText(R.string.snap_scan_allow_camera_access_title);
        }

        mAgreementsText = (EmberTextView) mLegalPermissionRequestDialog.findViewById(R.id.modes_v2_legal_notice);
        mAgreementsText.setTypefaceStyle(Typeface.ITALIC, false);
        mAgreementsText.setMovementMethod(LinkMovementMethod.getInstance());
        // Fills the italic notice with the conditions and privacy message. The LinkMovementMethod
        // set above lets its links respond to taps.
        ConditionsAndPrivacyLegalMessageHelper.initLegalNoticeMessage(context, this, mAgreementsText);

        // Add onClick listener for Continue button
        View v = mLegalPermissionRequestDialog.findViewById(R.id.allow_camera_access);
        // The listener captures this call's arguments, so the flags in effect when the dialog was
        // built decide what Continue does.
        v.setOnClickListener(clickedView -> {
            // Store preference, do carousel requests if permission was granted
            ModesPermissionsPreference.setLegalTextShown(context);

            if (requestMissingPermissions) {
                if (isStyleSnapRequest) { // StyleSnap: request storage permission from the gallery
                    mLegalPermissionRequestDialog.dismiss();
                    ModesMetrics.getInstance().logModesMenuOnboardingContinueTapped();

                    if (mA9VSAndroidFragment.isGallery()) {
                        requestReadExternalStoragePermission((Activity) context, shouldHandleDeeplink);
                    }
                    // Returns before the shared dismissal below, so neither infoFragmentNavigation
                    // nor the dismissed metric runs on this path.
                    return;
                }

                // Check if camera permission is granted and continue
                if (ModesPermissionsUtil.hasCameraPermissions(mContext)) {
                    mLegalPermissionRequestDialog.dismiss();
                }

                // Permission is blocked - request as continue action
                if (ModesPermissionsPreference.isCameraPermissionDontAskAgainSelected(context)) {
                    ModesMetrics.getInstance().logModesMenuOnboardingContinueTapped();

                    showAppSettingsRequestDialog(false, shouldHandleDeeplink);
                } else { // Request permission as continue action
                    ModesMetrics.getInstance().logModesMenuOnboardingAllowTapped();

                    requestStyleCameraPermissions(context, isStyleSnapRequest, shouldHandleDeeplink);
                }
            }

            // Runs for both values of requestMissingPermissions, after any request has been
            // started.
            if (infoFragmentNavigation != null) {
                infoFragmentNavigation.invoke();
            }

            ModesMetrics.getInstance().logModesMenuOnboardingDismissed();
            // Covers the camera path, where the earlier dismiss ran only if camera access was
            // already granted.
            mLegalPermissionRequestDialog.dismiss();
        });

        // Disallow closing the dialog by touching outside it
        final View dialogTouchOutside = mLegalPermissionRequestDialog.getWindow().getDecorView().findViewById(com.google.android.material.R.id.touch_outside);
        if (dialogTouchOutside != null) {
            dialogTouchOutside.setOnClickListener(null);
        }
        // Back press cancels the dialog without accepting legal. The screen is then closed through
        // whichever host this manager has, trying the modes fragment first.
        mLegalPermissionRequestDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // User hit the back button cancelling the dialog without accepting the legal flow
                ModesMetrics.getInstance().logModesMenuOnboardingDismissed();

                if (mA9VSAndroidFragment != null) {
                    mA9VSAndroidFragment.finish();
                } else if (mCurrentFragment != null) {
                    mCurrentFragment.getActivity().finish();
                }
            }
        });

        // A transparent window background leaves only the card's own layout visible around the
        // sheet.
        mLegalPermissionRequestDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ModesMetrics.getInstance().logModesMenuOnboardingDisplayed();

        mLegalPermissionRequestDialog.show();
    }

    /**
     * Prompt the user to grant camera permission with the feature context of Modes via PermissionService API.
     */
    public void requestStyleCameraPermissions(final Context context, final boolean isPhotoPermission, final boolean shouldHandleDeeplink) {

        // Three outcomes. If access is already granted, nothing happens. If "don't ask again" is
        // recorded on Android 10 or lower, the settings-style request runs. Otherwise
        // PermissionService is asked when no prompt is pending; on Android 11 and above the
        // preference is not consulted here.
        if (ModesPermissionsUtil.hasCameraPermissions(context)) {
            //no op
        } else if (ModesPermissionsPreference.isCameraPermissionDontAskAgainSelected(context)
                && Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            showAppSettingsRequestDialog(isPhotoPermission, shouldHandleDeeplink);
        } else {
            // Logged even when the status flag then skips the request because one is still
            // pending.
            ModesMetrics.getInstance().logModesMenuCameraPermissionsPrompted();
            // Hide dialog and resume camera
            if (mModesPermissionsStatus == ModesPermissionsStatus.NOTSHOWING) {
                mModesPermissionsStatus = ModesPermissionsStatus.SHOWING;
                // Asks with this manager's feature id and stored context; the context argument is
                // used only for the checks above.
                ShopKitProvider.getService(PermissionService.class)
                        .requireForFeature(new PermissionRequest(mCurrentFeatureID, "camera_permission", mContext))
                        .onPermissionGranted(() -> {
                            // On grant, any legal dialog is closed and the host resumes the camera
                            // before the flag is cleared.
                            closeAllDialogs();
                            mA9VSAndroidFragment.resumeCameraIfPermissionGranted(true);
                            mModesPermissionsStatus = ModesPermissionsStatus.NOTSHOWING;
                        })
                        .onPermissionDenied(() -> {
                            // For a deeplink launch, denial finishes the screen. Otherwise dialogs
                            // close and the host is told that permission is missing.
                            if (shouldHandleDeeplink) {
                                mA9VSAndroidFragment.finish();
                            } else {
                                closeAllDialogs();
                                mA9VSAndroidFragment.resumeCameraIfPermissionGranted(false);
                            }
                            mModesPermissionsStatus = ModesPermissionsStatus.NOTSHOWING;
                        });
            }
        }
    }

    /**
     * Mirrors the camera flow for photo access. If access is granted, nothing happens. If "don't
     * ask again" is recorded, the settings-style request runs, checked before the Android M
     * cutoff. Otherwise a PermissionService request is made, guarded by the shared status flag.
     * Results reach the host only when it implements StyleFragmentPermissionInterface.
     */
    public void requestReadExternalStoragePermission(final Activity activity, final boolean shouldHandleDeeplink) {

        if (ModesPermissionsUtil.hasPhotoPermissions(activity)) {
            //no op
        } else if (ModesPermissionsPreference.isStoragePermissionDontAskAgainSelected(activity)) {
            showAppSettingsRequestDialog(true, shouldHandleDeeplink);
        } else {

            // Nothing to request below Android M
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return;
            }

            if (mModesPermissionsStatus == ModesPermissionsStatus.NOTSHOWING) {
                mModesPermissionsStatus = ModesPermissionsStatus.SHOWING;

                ShopKitProvider.getService(PermissionService.class)
                        .requireForFeature(new PermissionRequest(mCurrentFeatureID, "photo_permission", mContext))
                        .onPermissionGranted(() -> {
                            // The second argument tells the host whether photo access was denied
                            // at some earlier point.
                            if (mA9VSAndroidFragment != null && mA9VSAndroidFragment instanceof StyleFragmentPermissionInterface) {
                                ((StyleFragmentPermissionInterface) mA9VSAndroidFragment).onStyleFragmentPermissionResult(true, ModesPermissionsPreference.isPhotoPermissionDeniedOnce(mContext));
                            }
                            mModesPermissionsStatus = ModesPermissionsStatus.NOTSHOWING;
                        })
                        .onPermissionDenied(() -> {
                            // Stored before the host is told, so the denied-once value passed to
                            // onStyleFragmentPermissionResult reads true.
                            ModesPermissionsPreference.setPhotoPermissionDeniedOnce(mContext);
                            if (mA9VSAndroidFragment != null && mA9VSAndroidFragment instanceof StyleFragmentPermissionInterface) {
                                ModesPermissionsPreference.setPhotoPermissionDeniedOnce(mContext);
                                ((StyleFragmentPermissionInterface) mA9VSAndroidFragment).onStyleFragmentPermissionResult(false, ModesPermissionsPreference.isPhotoPermissionDeniedOnce(mContext));
                            }
                            mModesPermissionsStatus = ModesPermissionsStatus.NOTSHOWING;
                        });
            }
        }
    }

    /**
     * Requests the permission again via Permission Service API when "don't ask again" was selected.
     */
    public void showAppSettingsRequestDialog(final boolean isPhotoPermission, final boolean shouldHandleDeeplink) {
        // Guard against WindowManager$BadTokenException while requesting the permission
        try {

            if (mContext == null) {
                return;
            }

            // A camera request is dropped when camera access is already granted. Photo requests
            // have no such check and always reach PermissionService.
            if (!isPhotoPermission && ModesPermissionsUtil.hasCameraPermissions(mContext)) {
                return;
            }

            final String permissionName = isPhotoPermission ? "photo_permission" :
                    "camera_permission";

            // Unlike the two runtime-request methods, this one neither reads nor sets the status
            // flag.
            ShopKitProvider.getService(PermissionService.class)
                    .requireForFeature(new PermissionRequest(mCurrentFeatureID, permissionName, mContext))
                    .onPermissionGranted(() -> {
                        // For a photo request with a StyleFragmentPermissionInterface host, the
                        // result goes to the host's current child fragment, using fresh checks of
                        // photo access and the denied-once preference. Every other grant resumes
                        // the camera and, for deeplink launches, also handles the deeplink.
                        if (isPhotoPermission && mA9VSAndroidFragment instanceof StyleFragmentPermissionInterface) {
                            ((StyleFragmentPermissionInterface) mA9VSAndroidFragment.getCurrentFragment()).onStyleFragmentPermissionResult(ModesPermissionsUtil.hasPhotoPermissions(mContext), ModesPermissionsPreference.isPhotoPermissionDeniedOnce(mContext));
                        } else {
                            mA9VSAndroidFragment.resumeCameraIfPermissionGranted(true);
                            if (shouldHandleDeeplink) {
                                mA9VSAndroidFragment.handleFeatureDeeplink();
                            }
                        }

                    })
                    .onPermissionDenied(() -> {
                        if (isPhotoPermission && mA9VSAndroidFragment instanceof StyleFragmentPermissionInterface) {
                            // Photo denial records the denied-once preference only the first time.
                            // Camera denial either finishes the screen for a deeplink, or closes
                            // dialogs and reports no permission.
                            if (!ModesPermissionsUtil.hasPhotoPermissions(mContext) && !ModesPermissionsPreference.isPhotoPermissionDeniedOnce(mContext)) {
                                ModesPermissionsPreference.setPhotoPermissionDeniedOnce(mContext);
                            }
                        } else {
                            if (shouldHandleDeeplink) {
                                mA9VSAndroidFragment.finish();
                            } else {
                                closeAllDialogs();
                                mA9VSAndroidFragment.resumeCameraIfPermissionGranted(false);
                            }
                        }
                    });

        } catch(WindowManager.BadTokenException e) {
            // A BadTokenException, raised when a window's token is no longer valid, is logged here
            // instead of propagating to the caller.
            Log.e(TAG, "Exception in showing settings dialog", e);
        }
    }

    /**
     * Opens the system app-details screen for this package. mContext must be an Activity for the
     * cast below, and the result comes back through onActivityResult with the given request code.
     */
    public void startAppSettings(final int requestCode) {
        if (mContext == null) {
            return;
        }
        // Only request code 1000 logs the settings-tapped metric; other codes just open the
        // screen.
        if (requestCode == 1000) {
            ModesMetrics.getInstance().logModesMenuOnboardingSettingsTapped();
        }

        final Intent appSettingsIntent = new Intent();
        appSettingsIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package" scheme with this app's package name selects its own details page.
        appSettingsIntent.setData(Uri.fromParts("package", mContext.getPackageName(), null));

        ((Activity)mContext).startActivityForResult(appSettingsIntent, requestCode);
    }
    /**
     * Close the legal permission dialog if it is showing.
     */
    @Override
    public void closeAllDialogs() {
        if (mLegalPermissionRequestDialog != null && mLegalPermissionRequestDialog.isShowing()) {
            mLegalPermissionRequestDialog.dismiss();
        }
    }

    /**
     * @return true if StyleSnap is enabled
     */
    private boolean isStyleSnapEnabled() {
        // Depends on the listeners set by the host-fragment constructor, and reads the features
        // provider on each call.
        return mModesCommonListeners.getFeaturesProvider().isStyleSnapEnabled();
    }
}
