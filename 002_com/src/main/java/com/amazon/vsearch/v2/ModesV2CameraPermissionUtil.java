/*
 * Decides, for the modes camera screen, whether to do nothing, show the Android camera permission
 * prompt, show an onboarding bottom sheet with legal text, or show a bottom sheet that sends the
 * user to the app's system settings page. The constructor reads a feature flag and the signed-in
 * state once, and startModesOrRequestPermission picks a path from them. The two dialog fields hold
 * at most one live sheet of each kind, so repeat calls don't stack sheets and closeAllDialogs can
 * dismiss both. Storage permission for styles goes through an injected permission service whose
 * callback reports to ModesActivity2. The stored Context is cast to Activity throughout, so it
 * must be an Activity.
 */
package com.amazon.vsearch.v2;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.a9.cameralibrary.util.PermissionUtils;
import com.amazon.mShop.permission.service.InterstitialConfiguration;
import com.amazon.mShop.permission.service.PermissionType;
import com.amazon.mShop.permission.service.RequestPermissionCallback;
import com.amazon.mShop.permission.service.RequestPermissionsRequest;
import com.amazon.mShop.platform.AndroidPlatform;
import com.amazon.mShop.sso.SSOUtil;
import com.amazon.mShop.ui.EmberTextView;
import com.amazon.mShop.util.Util;
import com.amazon.vsearch.R;
import com.amazon.vsearch.dagger.A9VSDaggerModule;
import com.amazon.vsearch.modes.metrics.ModesMetrics;
import com.amazon.vsearch.modes.v2.modes.ModeV2PermissionsPreference;
import com.amazon.vsearch.tutorial.ConditionsAndPrivacyLegalMessageHelper;
import com.amazon.vsearch.weblab.ModesWeblabHelper;

import java.util.Set;

public class ModesV2CameraPermissionUtil implements ModesV2CameraPermissionInterface {
    private static final String TAG = ModesV2CameraPermissionUtil.class.getSimpleName();

    public static final int REQUEST_CODE_START_APP_SETTINGS = 1;
    /**
     * Used for the runtime camera prompt and for opening settings on the camera path;
     * startAppSettings logs the settings-tapped metric only for this code.
     */
    public static final int REQUEST_CODE_CAMERA_PERMISSION = 1000;

    /**
     * Every method casts this to Activity, so a non-Activity context fails with ClassCastException
     * once a method reaches a cast.
     */
    private Context mContext;
    /**
     * Reused so a sheet already on screen is not built a second time, and so the granted branch
     * and closeAllDialogs can dismiss it.
     */
    private BottomSheetDialog mCameraPermissionRequestDialog;
    /**
     * Set only in the constructor and not refreshed later in this class.
     */
    private boolean mIsUserSignedIn;
    private boolean mIsModeINEnabled;
    private BottomSheetDialog mAppSettingsRequestDialog;
    /**
     * Combined with the app's package name into the URI that the settings intent uses to open this
     * app's details page.
     */
    private final String URI_PACKAGE_SCHEME = "package";

    /**
     * Assigned each time the onboarding sheet is built, then passed with this to
     * ConditionsAndPrivacyLegalMessageHelper.
     */
    private EmberTextView mAgreementsText;

    public ModesV2CameraPermissionUtil(Context context) {
        mContext = context;
        mIsModeINEnabled = new ModesWeblabHelper().isModesINEnabled();
        final String activeUsername = SSOUtil.getCurrentAccount(AndroidPlatform.getInstance().getApplicationContext());
        // The account counts as signed in only when Util.isEmpty reports the current account name
        // as not empty.
        mIsUserSignedIn = !Util.isEmpty(activeUsername);
    }

    /**
     * Branches are tried in order. If the legal text was acknowledged and the camera is granted,
     * open sheets are only dismissed. Otherwise the flag wins over sign-in: with the flag on, even
     * a signed-in user gets the settings sheet. Example: legal text never shown, permission
     * already granted, flag on. The first test fails, and showAppSettingsRequestDialog(false) then
     * shows nothing because permission is granted.
     */
    public void startModesOrRequestPermission(boolean showStorage) {
        // With a null context the call does nothing.
        if (mContext != null) {
            if (ModeV2PermissionsPreference.isLegalTextShown(mContext) && PermissionUtils.hasCameraPermissions((Activity)mContext)) {
                // Permission already granted - hide any open permission dialogs
                if (mAppSettingsRequestDialog != null && mAppSettingsRequestDialog.isShowing()) {
                    mAppSettingsRequestDialog.dismiss();
                }
                if (mCameraPermissionRequestDialog != null && mCameraPermissionRequestDialog.isShowing()) {
                    mCameraPermissionRequestDialog.dismiss();
                }
            } else if (mIsModeINEnabled) {
                showAppSettingsRequestDialog(false);
            } else if (mIsUserSignedIn) {
                // Signed in user: if permission is not already granted, request permission
                if (!PermissionUtils.hasCameraPermissions((Activity)mContext)) {
                    ModesMetrics.getInstance().logModesMenuCameraPermissionsPrompted();
                    // Android delivers the outcome to the activity's onRequestPermissionsResult
                    // with code 1000.
                    PermissionUtils.requestCameraPermissions((Activity) mContext, REQUEST_CODE_CAMERA_PERMISSION);
                }
            } else {
                // User has not signed in: show the camera permission bottom sheet
                requestModesV2CameraPermission(mContext);
            }
        }
    }

    /**
     * Request camera permission on user action
     */
    private void requestModesV2CameraPermission(final Context context) {
        // A sheet that is already showing is left as is, so repeated calls while it is visible do
        // nothing.
        if (mCameraPermissionRequestDialog == null || !mCameraPermissionRequestDialog.isShowing()) {
            mCameraPermissionRequestDialog = null;
            mCameraPermissionRequestDialog = new BottomSheetDialog(context);

            View cameraPermissionView = View.inflate(context, R.layout.mode_v2_camera_permissions_bottomsheet, null);
            mCameraPermissionRequestDialog.setContentView(cameraPermissionView);
            // The inflated view's parent is the bottom sheet container. Making it non-hideable
            // stops a swipe from hiding it, though an outside tap still cancels it (see
            // setCanceledOnTouchOutside below).
            BottomSheetBehavior mBottomSheetBehavior3 = BottomSheetBehavior.from((View) cameraPermissionView.getParent());
            mBottomSheetBehavior3.setHideable(false);

            // When permission is already granted, the allow button shows a different title string.
            if (PermissionUtils.hasCameraPermissions((Activity)mContext)) {
                TextView tvCameraGranted = (TextView) mCameraPermissionRequestDialog.findViewById(R.id.allow_camera_access);
                tvCameraGranted.setText(R.string.snap_scan_allow_camera_access_title);
            }

            mAgreementsText = (EmberTextView) mCameraPermissionRequestDialog.findViewById(R.id.modes_v2_legal_notice);
            mAgreementsText.setTypefaceStyle(Typeface.ITALIC, false);
            mAgreementsText.setText(R.string.snap_scan_legal_notice);
            // Lets taps on link spans in the legal notice open them instead of being ignored.
            mAgreementsText.setMovementMethod(LinkMovementMethod.getInstance());

            ConditionsAndPrivacyLegalMessageHelper.initLegalNoticeMessage(context, this, mAgreementsText);

            mCameraPermissionRequestDialog.setCancelable(true);
            mCameraPermissionRequestDialog.setCanceledOnTouchOutside(true);
            View allowCameraTextView = mCameraPermissionRequestDialog.findViewById(R.id.allow_camera_access);
            allowCameraTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //set has been shown in the shared preference
                    ModeV2PermissionsPreference.setLegalTextShown(context);
                    // The legal flag is stored first. A later startModesOrRequestPermission call
                    // with permission granted then takes the first branch.
                    if (PermissionUtils.hasCameraPermissions((Activity) mContext)) {
                        mCameraPermissionRequestDialog.dismiss();
                    }
                    // After "don't ask again", Android no longer shows the system prompt, so the
                    // user is sent toward settings instead.
                    if (ModeV2PermissionsPreference.isCameraPermissionDontAskAgainSelected(context)) {
                        ModesMetrics.getInstance().logModesMenuOnboardingContinueTapped();
                        showAppSettingsRequestDialog(false);
                    } else {
                        ModesMetrics.getInstance().logModesMenuCameraPermissionsPrompted();
                        ModesMetrics.getInstance().logModesMenuOnboardingAllowTapped();
                        PermissionUtils.requestCameraPermissions((Activity) context, REQUEST_CODE_CAMERA_PERMISSION);
                    }
                    ModesMetrics.getInstance().logModesMenuOnboardingDismissed();
                    // The sheet is closed on every path after the tap.
                    mCameraPermissionRequestDialog.dismiss();
                }
            });

            // Back or an outside tap without permission finishes the host activity. With
            // permission granted, only the sheet closes.
            mCameraPermissionRequestDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if(!PermissionUtils.hasCameraPermissions((Activity) context)) {
                        ModesMetrics.getInstance().logModesMenuOnboardingDismissed();
                        ((Activity) context).finish();
                    }
                }
            });
            // Colour 0 is fully transparent, so only the layout's own background is drawn.
            mCameraPermissionRequestDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            ModesMetrics.getInstance().logModesMenuOnboardingDisplayed();
            mCameraPermissionRequestDialog.show();
        }
    }

    /**
     * PermissionService request for Storage permission
     */
    protected void requestReadExternalStoragePermission(final Activity activity) {
        final String firstAlertTitle = activity.getString(R.string.a9vs_modes_upload_photo_mgm_permission_title);
        final String firstAlertMessage = activity.getString(R.string.a9vs_modes_upload_photo_mgm_permission_subtitle);
        final String secondAlertTitle = activity.getString(R.string.a9vs_modes_upload_photo_mgm_permission_title);
        final String secondAlertMessage = activity.getString(R.string.a9vs_modes_upload_photo_mgm_permission_subtitle);
        final String secondPositiveButtonText = activity.getString(R.string.a9vs_modes_upload_photo_mgm_permission_allow_button);
        String readExternalStorage = Manifest.permission.READ_EXTERNAL_STORAGE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            readExternalStorage = Manifest.permission.READ_EXTERNAL_STORAGE;
        }
        // Only the fallback configuration uses these strings, through the second title and
        // message.
        A9VSDaggerModule.getSubcomponent().getPermissionService().requestPermissions(
                new RequestPermissionsRequest.Builder()
                        .activity(activity)
                        .permissions(readExternalStorage)
                        .permissionType(PermissionType.REQUIRED)
                        .informationInterstitialConfiguration(null)
                        .fallbackInterstitialConfiguration(new InterstitialConfiguration.Builder()
                                .template(InterstitialConfiguration.Template.BOTTOM_SHEET)
                                .title(secondAlertTitle)
                                .description(secondAlertMessage)
                                .build())
                        .requestPermissionCallback(new RequestPermissionCallback() {
                            // The second argument is read from preferences at callback time, not
                            // before the request.
                            @Override
                            public void onPermissionsGranted() {
                                ((ModesActivity2)activity).onStyleFragmentPermissionResult(true,
                                        ModeV2PermissionsPreference.isStoragePermissionDeniedOnce(activity));
                            }

                            @Override
                            public void onPermissionsDenied(Set<String> deniedPermissions) {
                                ((ModesActivity2)activity).onStyleFragmentPermissionResult(false,
                                        ModeV2PermissionsPreference.isStoragePermissionDeniedOnce(activity));
                            }
                        })
                        .build());
    }

    /**
     * Start Modes v2 UI
     */
    private void startModesSwipeUI () {
        // Finishing after startActivity removes the current activity, so Back from ModesActivity2
        // does not return to it.
        if (mContext != null) {
            Intent modeActivity = new Intent(mContext, ModesActivity2.class);
            mContext.startActivity(modeActivity);
            ((Activity)mContext).finish();
        }
    }

    /**
     * @param isStyle true when the dialog is shown for the storage permission of styles;
     *                "not now" and cancel then go back instead of finishing the activity
     */
    public void showAppSettingsRequestDialog(final boolean isStyle){
        try {
            // Outside the style flow, nothing is shown while camera permission is granted.
            if (mContext != null && (isStyle || !PermissionUtils.hasCameraPermissions((Activity) mContext))) {
                if (mAppSettingsRequestDialog == null || !mAppSettingsRequestDialog.isShowing()) {
                    mAppSettingsRequestDialog = new BottomSheetDialog(mContext);
                    View settingsView = View.inflate(mContext, R.layout.request_permission_bottom_sheet, null);
                    mAppSettingsRequestDialog.setContentView(settingsView);
                    BottomSheetBehavior mBottomSheetBehavior1 = BottomSheetBehavior.from((View) settingsView.getParent());
                    mBottomSheetBehavior1.setHideable(false);
                    View appSettings = mAppSettingsRequestDialog.findViewById(R.id.tutorial_android_settings);
                    appSettings.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The chosen request code comes back to the activity's
                            // onActivityResult when the user returns from settings.
                            startAppSettings(isStyle ? REQUEST_CODE_PHOTO_STORAGE_PERMISSION : REQUEST_CODE_CAMERA_PERMISSION);
                            mAppSettingsRequestDialog.dismiss();
                        }
                    });
                    View notNow = mAppSettingsRequestDialog.findViewById(R.id.tutorial_android_settings_not_now);
                    notNow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The style path only steps back, leaving the activity open; the
                            // camera path closes the whole activity.
                            if (isStyle) {
                                mAppSettingsRequestDialog.dismiss();
                                ((Activity)mContext).onBackPressed();
                            } else {
                                ((Activity)mContext).finish();
                            }
                        }
                    });
                    mAppSettingsRequestDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // On the camera path, cancelling finishes the activity only if
                            // permission is still missing.
                            if (isStyle) {
                                mAppSettingsRequestDialog.dismiss();
                                ((Activity)mContext).onBackPressed();
                            } else if (!PermissionUtils.hasCameraPermissions((Activity) mContext)) {
                                ((Activity) mContext).finish();
                            }
                        }
                    });
                    mAppSettingsRequestDialog.show();
                }
            }
        } catch (WindowManager.BadTokenException e) {
            Log.e(TAG, "Exception in showing settings dialog", e);
        }
    }

    /**
     * Opens the system details page for this package and waits for a result, so the caller's
     * requestCode reaches the activity's onActivityResult. A null context does nothing.
     */
    public void startAppSettings(int requestCode) {
        if (mContext != null) {
            if (requestCode == REQUEST_CODE_CAMERA_PERMISSION) {
                ModesMetrics.getInstance().logModesMenuOnboardingSettingsTapped();
            }
            Intent appSettings = new Intent();
            appSettings.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // Scheme "package" plus the app's package name, with no fragment, forms the data URI
            // that selects this app's settings page.
            Uri uri = Uri.fromParts(URI_PACKAGE_SCHEME, mContext.getPackageName(), null);
            appSettings.setData(uri);
            ((Activity)mContext).startActivityForResult(appSettings, requestCode);
        }
    }

    @Override
    public void closeAllDialogs() {
        if (mAppSettingsRequestDialog != null && mAppSettingsRequestDialog.isShowing()) {
            mAppSettingsRequestDialog.dismiss();
        }
        if (mCameraPermissionRequestDialog != null && mCameraPermissionRequestDialog.isShowing()) {
            mCameraPermissionRequestDialog.dismiss();
        }
    }

    /**
     * Request code for returning from settings on the style storage path; it differs from 1 and
     * 1000 so the result can be told apart.
     */
    public static final int REQUEST_CODE_PHOTO_STORAGE_PERMISSION = 2;
    /**
     * Holds the same permission string as Manifest.permission.READ_EXTERNAL_STORAGE.
     */
    public static final String READ_EXTERNAL_STORAGE = "android.permission.READ_EXTERNAL_STORAGE";
}
