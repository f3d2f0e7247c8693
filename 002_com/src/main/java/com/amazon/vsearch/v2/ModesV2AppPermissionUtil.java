package com.amazon.vsearch.v2;

import android.Manifest;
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
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.ActivityCompat;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.a9.cameralibrary.util.PermissionUtils;
import com.amazon.mShop.platform.AndroidPlatform;
import com.amazon.mShop.sso.SSOUtil;
import com.amazon.mShop.ui.EmberTextView;
import com.amazon.mShop.util.Util;
import com.amazon.vsearch.R;
import com.amazon.vsearch.modes.metrics.ModesMetrics;
import com.amazon.vsearch.modes.v2.modes.ModeV2PermissionsPreference;
import com.amazon.vsearch.tutorial.ConditionsAndPrivacyLegalMessageHelper;
import com.amazon.vsearch.weblab.ModesWeblabHelper;

/**
 *   Camera Permission util for Modes2.0
 */
public class ModesV2AppPermissionUtil implements ModesV2CameraPermissionInterface {

    private static final String TAG = ModesV2AppPermissionUtil.class.getSimpleName();

    private static ModesV2AppPermissionUtil INSTANCE = null;
    private final String URI_PACKAGE_SCHEME = "package";
    private Context mContext;
    private boolean mIsModeINEnabled, mIsUserSignedIn;
    private BottomSheetDialog mAppSettingsRequestDialog;
    private BottomSheetDialog mLegalPermissionRequestDialog;
    private EmberTextView mAgreementsText;


    /**
     * The context is cast to Activity in most methods, so it must be an Activity. The weblab flag
     * and sign-in state are read only once, here, so later changes to either are not seen by this
     * object.
     */
    public ModesV2AppPermissionUtil(Context mContext) {
        this.mContext = mContext;
        mIsModeINEnabled = new ModesWeblabHelper().isModesINEnabled();

        Context appContext = AndroidPlatform.getInstance().getApplicationContext();
        String currentAccount = SSOUtil.getCurrentAccount(appContext);
        mIsUserSignedIn = !Util.isEmpty(currentAccount);
    }

    /**
     * Request modes Camera Permission/Legal Notice or Transition to Modes  based on Legal state.
     * @param isDeepLink
     */
    public void startModesOrRequestPermission(boolean isDeepLink) {

        // Order of checks: if the legal text was shown and the camera is granted, nothing is
        // asked. Otherwise the weblab flag wins over sign-in, and only a signed-out user sees the
        // legal sheet.
        if (mContext != null) {
            // Based on logic table check if user needs to see dialogs or not.
            if (ModeV2PermissionsPreference.isLegalTextShown(mContext) && PermissionUtils.hasCameraPermissions((Activity)mContext)) {
                // Already shown Legal Text and has Camera permission
                // No dialog has to be shown, close any open dialogs
                if(mAppSettingsRequestDialog != null && mAppSettingsRequestDialog.isShowing()) {
                    mAppSettingsRequestDialog.dismiss();
                }
                if(mLegalPermissionRequestDialog != null && mLegalPermissionRequestDialog.isShowing()) {
                    mLegalPermissionRequestDialog.dismiss();
                }
            } else if (mIsModeINEnabled) {
                // user needs to be taken to settings -> dialog needs to have Go To settings Opt
                showAppSettingsRequestDialog(false);
            } else if (mIsUserSignedIn) {
                // show app settings dialog if camera permission dont ask again selected
                // else show Camera permission dialog
                if(!PermissionUtils.hasCameraPermissions((Activity)mContext)) {
                    // After "don't ask again" Android no longer shows the system prompt, so the
                    // only route left is the app settings page.
                    if (ModeV2PermissionsPreference.isCameraPermissionDontAskAgainSelected(mContext)) {
                        showAppSettingsRequestDialog(false);
                    } else {
                        // user needs to be asked for camera permission -> show system dialog asking for camera persission
                        ModesMetrics.getInstance().logModesMenuCameraPermissionsPrompted();
                        // Request code 1100 marks a deep-link launch and 1000 a normal one, so the
                        // permission result can tell them apart. A signed-in user who already has
                        // the camera permission gets no dialog at all.
                        PermissionUtils.requestCameraPermissions((Activity) mContext, isDeepLink ? 1100 : 1000);
                    }
                }
            } else {
                // show modes legal permission dialog
                // only show dialog if there is no modes dialog already showing
                requestModesV2LegalPermission(mContext,false,isDeepLink);
            }
        }
    }

    /**
     * isDeepLink defaults to false.
     */
    public void requestModesV2LegalPermission(Context mContext,boolean isStyleSnap) {
        requestModesV2LegalPermission(mContext,isStyleSnap,false);
    }

    /**
     * Legal disclaimer bottom sheet
     *
     * @param isStyleSnap if Style Snap this flag is true
     * @param isDeepLink  if Style Snap launched from Deeplink this flag is true
     */
    private void requestModesV2LegalPermission(final Context mContext, final boolean isStyleSnap, final boolean isDeepLink) {
        // show modes legal permission dialog
        // only show dialog if there is no modes dialog already showing

        if (mLegalPermissionRequestDialog == null || !mLegalPermissionRequestDialog.isShowing()) {
            mLegalPermissionRequestDialog = null;

            // A sheet that is still showing is kept. One that is hidden or was dismissed is
            // replaced by a new one.
            mLegalPermissionRequestDialog = new BottomSheetDialog(mContext);
            View dialogView = View.inflate(mContext, R.layout.mode_v2_camera_permissions_bottomsheet, null);
            mLegalPermissionRequestDialog.setContentView(dialogView);
            // setContentView wraps the view in the design library's bottom sheet container, so the
            // parent exists only after that call.
            final BottomSheetBehavior bottomSheetBehaviorLegalPermission = BottomSheetBehavior.from( (View) dialogView.getParent());
            // Not hideable, so swiping down cannot close the sheet without a choice.
            bottomSheetBehaviorLegalPermission.setHideable(false);

            // this.mContext is the field. The parameter of the same name shadows it in the rest of
            // this method.
            if (PermissionUtils.hasCameraPermissions((Activity) this.mContext) || isStyleSnap) {
                TextView allowCameraAccessButton = (TextView) mLegalPermissionRequestDialog.findViewById(R.id.allow_camera_access);
                allowCameraAccessButton.setText(R.string.snap_scan_allow_camera_access_title);
            }

            mAgreementsText = (EmberTextView) mLegalPermissionRequestDialog.findViewById(R.id.modes_v2_legal_notice);
            mAgreementsText.setTypefaceStyle(Typeface.ITALIC, false);
            mAgreementsText.setText(R.string.style_snap_legal_notice);
            mAgreementsText.setMovementMethod(LinkMovementMethod.getInstance());
            ConditionsAndPrivacyLegalMessageHelper.initLegalNoticeMessage(mContext, ModesV2AppPermissionUtil.this, mAgreementsText);

            // add an on click listener to the camera access button
            mLegalPermissionRequestDialog.findViewById(R.id.allow_camera_access).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Recorded before any branch, so the next startModesOrRequestPermission call
                    // skips the legal sheet even if the permission is then denied.
                    ModeV2PermissionsPreference.setLegalTextShown(mContext);
                    if (isStyleSnap) {
                        mLegalPermissionRequestDialog.dismiss();
                        // Request code 2 is the storage code, also used by
                        // requestReadExternalStoragePermission and startAppSettings.
                        ActivityCompat.requestPermissions((Activity) mContext, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
                    } else {

                        if (PermissionUtils.hasCameraPermissions((Activity) ModesV2AppPermissionUtil.this.mContext)) {
                            //  closing the bottom sheet if the permissions are already granted.
                            mLegalPermissionRequestDialog.dismiss();
                        }
                        // If the camera is already granted, showAppSettingsRequestDialog(false)
                        // shows nothing.
                        if (ModeV2PermissionsPreference.isCameraPermissionDontAskAgainSelected(mContext)) {
                            // show the app settings dialog
                            ModesMetrics.getInstance().logModesMenuOnboardingContinueTapped();
                            showAppSettingsRequestDialog(false);
                        } else {
                            // ask for camera permissions, user hasn't selected Dont ask agian
                            ModesMetrics.getInstance().logModesMenuCameraPermissionsPrompted();
                            ModesMetrics.getInstance().logModesMenuOnboardingAllowTapped();
                            //Ask for camera permissions.
                            PermissionUtils.requestCameraPermissions((Activity) mContext, isDeepLink ? 1100 : 1000);
                        }
                        ModesMetrics.getInstance().logModesMenuOnboardingDismissed();
                        mLegalPermissionRequestDialog.dismiss();
                    }
                }
            });

            // remove the ON CLICK Listener so that the user cannot dismiss the Bottom Sheet.
            View touch_outside = mLegalPermissionRequestDialog.getWindow().getDecorView().findViewById(android.support.design.R.id.touch_outside);
            if (touch_outside != null) {
                touch_outside.setOnClickListener(null);
            }
            mLegalPermissionRequestDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    // Take the user out of modes as they clicked back button and have not granted camera permissions.
                    ModesMetrics.getInstance().logModesMenuOnboardingDismissed();
                    ((Activity)mContext).finish();
                }
            });

            // Leaves only the inflated layout's own background visible.
            mLegalPermissionRequestDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Logged only when a new sheet is actually built and shown.
            ModesMetrics.getInstance().logModesMenuOnboardingDisplayed();
            mLegalPermissionRequestDialog.show();
        }
    }

    /**
     * Request read_external storage permission
     *
     * @param activity - activity to be used for requesting permission
     * @param retry  - flag for retrying permission
     */
    protected void requestReadExternalStoragePermission(Activity activity, boolean retry) {
        String permission = Manifest.permission.READ_EXTERNAL_STORAGE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            permission = Manifest.permission.READ_EXTERNAL_STORAGE;
        }

        // With storage "don't ask again" stored, the system prompt would not appear, so the
        // settings sheet with storage wording is shown instead.
        boolean isDontAskSelected = ModeV2PermissionsPreference.isStoragePermissionDontAskAgainSelected(activity);
        if (isDontAskSelected) {
            showAppSettingsRequestDialog(true);
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, 2);
        }

    }

    /**
     * Shows a bottom sheet that sends the user to the app settings to grant the permission.
     *
     * @param isStyle true for the storage permission of Style Snap, false for the camera permission of Modes
     */
    public void showAppSettingsRequestDialog(final boolean isStyle) {
        try {
            // For the camera case nothing is shown once the permission is granted. The storage
            // case is always shown.
            if (mContext != null && (isStyle || !PermissionUtils.hasCameraPermissions((Activity) mContext))) {

                if (mAppSettingsRequestDialog == null || !mAppSettingsRequestDialog.isShowing()) {
                    mAppSettingsRequestDialog = new BottomSheetDialog(mContext);

                    View dialogView = View.inflate(mContext, R.layout.request_permission_bottom_sheet, null);

                    // Replaces the layout's default camera wording with the photo-upload wording.
                    if (isStyle) {
                        TextView description = (TextView) dialogView.findViewById(R.id.request_permissions_title);
                        description.setText(R.string.a9vs_modes_upload_photo_mgm_permission_title);

                        TextView subTitle = (TextView) dialogView.findViewById(R.id.request_permissions_desc);
                        subTitle.setText(R.string.a9vs_modes_upload_photo_mgm_permission_subtitle);
                    }

                    mAppSettingsRequestDialog.setContentView(dialogView);
                    final BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from( (View) dialogView.getParent());
                    bottomSheetBehavior.setHideable(false);

                    mAppSettingsRequestDialog.findViewById(R.id.tutorial_android_settings).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Code 2 for storage and 1000 for camera. Only 1000 logs the
                            // settings-tapped metric.
                            startAppSettings(isStyle ? 2 : 1000);
                            mAppSettingsRequestDialog.dismiss();
                        }
                    });

                    // Without the camera, Modes cannot run, so "not now" leaves the activity. For
                    // storage it only closes the sheet.
                    mAppSettingsRequestDialog.findViewById(R.id.tutorial_android_settings_not_now).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // User chose not to allow permissions
                            if (isStyle) {
                                mAppSettingsRequestDialog.dismiss();
                            } else {
                                ((Activity)mContext).finish();
                            }
                        }
                    });

                    mAppSettingsRequestDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                          // Back on the storage sheet leaves the screen through the activity's
                          // back handling. On the camera sheet it leaves only if the permission is
                          // still missing.
                          if (isStyle) {
                                // called from StyleSnap
                                // taking the user back Home Screen
                                mAppSettingsRequestDialog.dismiss();
                                ((Activity)mContext).onBackPressed();
                            } else {
                                // called from Modes
                                if (!PermissionUtils.hasCameraPermissions((Activity) ModesV2AppPermissionUtil.this.mContext)) {
                                    // user has dismissed the dialog without granting camera permission. Take them out of Modes.
                                    ((Activity)mContext).finish();
                                }
                            }
                        }
                    });

                    mAppSettingsRequestDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialogInterface) {
                            // Opens fully expanded rather than at peek height.
                            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                        }
                    });
                    mAppSettingsRequestDialog.show();
                }
            }
        }
        catch(WindowManager.BadTokenException e)
        {
            Log.e(TAG, "Exception in showing settings dialog", e);
        }
    }

    /**
     * Start appSetting
     */
    public void startAppSettings(int requestCode) {
        if(mContext != null) {
            if (requestCode == 1000) {
                ModesMetrics.getInstance().logModesMenuOnboardingSettingsTapped();
            }

            Intent intent = new Intent();

            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

            // Builds a URI such as "package:" followed by this app's package name, which opens
            // this app's own details page in Settings.
            Uri uri = Uri.fromParts(URI_PACKAGE_SCHEME, mContext.getPackageName(), null);
            intent.setData(uri);

            ((Activity) mContext).startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Close all open Dialogs
     */
    @Override
    public void closeAllDialogs() {
        // Uses dismiss, like startModesOrRequestPermission.
        if(mAppSettingsRequestDialog != null && mAppSettingsRequestDialog.isShowing()) {
            mAppSettingsRequestDialog.dismiss();
        }
        if(mLegalPermissionRequestDialog != null && mLegalPermissionRequestDialog.isShowing()) {
            mLegalPermissionRequestDialog.dismiss();
        }
    }
}
