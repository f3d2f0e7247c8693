/*
 * Gates entry to credit card scanning behind the camera permission and hands the scanner's result
 * back to whoever started this activity. With the permission already held, onCreate goes straight
 * to startCameraActivity. Otherwise the two tutorial flags, read once in the constructor, pick one
 * of three paths: the vision library's permission service when neither is on, a tutorial whose
 * progress animation ends in the system permission prompt for T2, or a tutorial with continue and
 * not-now buttons for T1. Request code 101 carries the system prompt's answer, 20 the scanner's
 * result, and 1002 the return from the app settings screen.
 */
package com.fenberix.activities;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import androidx.core.app.ActivityCompat;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.a9.cameralibrary.util.PermissionUtils;
import com.amazon.mShop.permission.service.InterstitialConfiguration;
import com.amazon.mShop.permission.service.PermissionType;
import com.amazon.mShop.permission.service.RequestPermissionCallback;
import com.amazon.mShop.permission.service.RequestPermissionsRequest;
import com.amazon.mShop.vision.shopkit.MShopAndroidVisionCommonLibModule;
import com.amazon.vsearch.ModesActivity;
import com.fenberix.R;
import com.fenberix.metrics.CreditCardMetricsLogger;
import com.fenberix.tutorial.CreditCardPermissionsPreference;
import com.fenberix.tutorial.ProgressLoad;
import com.fenberix.weblab.CreditCardWeblabHelper;

import java.util.Locale;
import java.util.Random;
import java.util.Set;

import javax.annotation.Nonnull;

public class CreditCardEntryActivity extends Activity {

	private View mTutorialView;

	/**
	 * Scheme for the package: URI built in startAppSettings, which opens this app's details page
	 * in system settings.
	 */
	private final String URI_PACKAGE_SCHEME = "package";

	/*
	 * If T1 treatment enabled for tutorial page
	 */
	final boolean mCreditCardTutorialT1TreatmentEnabled;

	/*
	 * If T2 treatment enabled for tutorial page
	 */
	final boolean mCreditCardTutorialT2TreatmentEnabled;

	/**
	 * Both flags are read when the instance is built, before onCreate, and stay fixed for its
	 * lifetime; a recreated activity reads them again.
	 */
	public CreditCardEntryActivity() {

		/*
		 * If T1 treatment enabled for tutorial page
		 */
		mCreditCardTutorialT1TreatmentEnabled = CreditCardWeblabHelper.isCreditCardTutorialT1TreatmentEnabled();

		/*
		 * If T2 treatment enabled for tutorial page
		 */
		mCreditCardTutorialT2TreatmentEnabled= CreditCardWeblabHelper.isCreditCardTutorialT2TreatmentEnabled();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.credit_card_tutorial);

		mTutorialView = findViewById(R.id.cc_tutorial_view_layout);

		// If both flags are on, the tutorial is shown and showTutorialScreen gives T2 precedence.
		if (!PermissionUtils.hasCameraPermissions(this)) {
			if (!mCreditCardTutorialT1TreatmentEnabled && !mCreditCardTutorialT2TreatmentEnabled) {
				requestPermissionForVisionFeature();
			} else {
				showTutorialScreen();
			}
		} else {
			startCameraActivity();
		}
	}

	private void startCameraActivity() {
		// Checked at each launch rather than cached, so the camera screen chosen follows the
		// helper's current answer.
		boolean creditCardModesCXEnabled = CreditCardWeblabHelper.isModesComparableCXEnabled();
		CreditCardMetricsLogger.getInstance().logCreditCardScanStarted();

		Intent cameraIntent;
		if (creditCardModesCXEnabled) {
			cameraIntent = new Intent(this, ModesActivity.class);
			// These extras tell ModesActivity to open directly in its credit card mode.
			cameraIntent.putExtra("DeepLinkEntry",true);
			cameraIntent.putExtra("DeepLinkEntryMode","CreditCard");
		} else {

			cameraIntent = new Intent(this, CreditCardScanRedesignedActivity.class);
			// Brings an existing scanner instance in the task to the front instead of stacking a
			// new one.
			cameraIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		}

		// Request code 20 is matched in onActivityResult, which relays the scanner's result.
		startActivityForResult(cameraIntent, 20);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Passes the scanner's result code and data through unchanged and finishes, so the caller
		// receives the scan result as if from this activity.
		if (requestCode == 20) {
			setResult(resultCode, data);
			finish();
		} else if (requestCode == 1002) {
			if (PermissionUtils.hasCameraPermissions(this)) {
				hideTutorialsScreen();

				//Now permissions are granted.
				startCameraActivity();
			} else {
				finish();
			}
		} else {
			// Any other request code goes to the default handling.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * show tutorial screen
	 */
	protected void showTutorialScreen() {

		// Flag precedence: T2 is checked first, so it wins when both flags are on.
		mTutorialView.setVisibility(View.VISIBLE);

		if (mCreditCardTutorialT2TreatmentEnabled) {
			setupTutorialScreenForT2Treatment();
			startProgressDialogAnimation();
		} else {
			setupTutorialScreenForT1Treatment();
			setTutorialPageOnClickListeners();
		}
	}

	private void setTutorialPageOnClickListeners() {

		Button tutorialPositiveButton = (Button) findViewById(R.id.cc_tutorial_continue_btn);

		tutorialPositiveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the system prompt; the answer arrives in onRequestPermissionsResult with
				// code 101.
				requestCameraPermissionsDirectly();
			}

		});

		TextView tutorialNegativeButton = (TextView) findViewById(R.id.cc_tutorial_not_now_btn);

		tutorialNegativeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/*
	 * Will Toggle between 2 given onboarding images for tutorial view
	 */
	private void toggleOnboardingImages() {
		//randomly serve between 2 images
		Random random = new Random();
		// nextInt(2) gives 0 or 1, so the name is image_onboarding_1 or image_onboarding_2, e.g. 1
		// + 1 gives image_onboarding_2.
		String resourceName = String.format(Locale.getDefault(), "image_onboarding_%d", random.nextInt(2) + 1);
		// Looked up by name at runtime; getIdentifier returns 0 when no drawable has that name.
		int resourceId = getResources().getIdentifier(resourceName, "drawable", getPackageName());

		ImageView onbordingImageView = (ImageView) findViewById(R.id.cc_tutorial_image);
		onbordingImageView.setImageResource(resourceId);
	}

	private void setupTutorialScreenForT2Treatment() {
		toggleOnboardingImages();

		//for T2 treatment we don't want to show these views
		Button tutorialPositiveButton = (Button) findViewById(R.id.cc_tutorial_continue_btn);
		// T2 has no user controls: the progress bar is shown and its animation end triggers the
		// permission prompt.
		tutorialPositiveButton.setVisibility(View.GONE);

		TextView tutorialNegativeButton = (TextView) findViewById(R.id.cc_tutorial_not_now_btn);
		tutorialNegativeButton.setVisibility(View.GONE);

		ProgressLoad progressLoadScreen = (ProgressLoad) findViewById(R.id.progressbar);
		progressLoadScreen.setVisibility(View.VISIBLE);
	}

	private void setupTutorialScreenForT1Treatment() {
		toggleOnboardingImages();

		Button tutorialPositiveButton = (Button) findViewById(R.id.cc_tutorial_continue_btn);
		// Uppercases the layout's label using the default locale.
		String actionButtonText = tutorialPositiveButton.getText().toString().toUpperCase();
		tutorialPositiveButton.setText(actionButtonText);
		tutorialPositiveButton.setVisibility(View.VISIBLE);

		TextView tutorialNegativeButton = (TextView) findViewById(R.id.cc_tutorial_not_now_btn);
		tutorialNegativeButton.setVisibility(View.VISIBLE);

		ProgressLoad progressLoadScreen = (ProgressLoad) findViewById(R.id.progressbar);
		// T1 hides the progress bar; the user advances with the buttons wired in
		// setTutorialPageOnClickListeners.
		progressLoadScreen.setVisibility(View.GONE);
	}

	/**
	 * @return dialog title res id
	 */
	private int getPermissionsDialogTitleResId() {
		return R.string.cc_camera_permission_title;
	}

	/**
	 * @return dialog message res id
	 */
	private int getPermissionsDialogMessageResId() {
		return R.string.cc_camera_permission_message;
	}

	/**
	 * Used only when neither tutorial flag is on: the library shows a full-screen interstitial
	 * first and a bottom sheet as fallback, then reports through the callback below.
	 */
	private void requestPermissionForVisionFeature() {
		RequestPermissionsRequest request = new RequestPermissionsRequest.Builder()
				.activity(this)
				.permissions(Manifest.permission.CAMERA)
				.permissionType(PermissionType.REQUIRED)
				.informationInterstitialConfiguration(new InterstitialConfiguration.Builder()
						.template(InterstitialConfiguration.Template.FULLSCREEN)
						.title(getString(getPermissionsDialogTitleResId()))
						.description(getString(getPermissionsDialogMessageResId()))
						.allowButtonTitle(getString(com.amazon.mShop.vision.R.string.vision_common_allow_camera_access))
						.build())
				.fallbackInterstitialConfiguration(new InterstitialConfiguration.Builder()
						.template(InterstitialConfiguration.Template.BOTTOM_SHEET)
						.title(getString(getPermissionsDialogTitleResId()))
						.description(getString(getPermissionsDialogMessageResId()))
						.build())
				.requestPermissionCallback(new RequestPermissionCallback() {
					@Override
					public void onPermissionsGranted() {
						// Approval is logged only under the modes flag; the camera starts either
						// way.
						if(CreditCardWeblabHelper.isModesComparableCXEnabled()) {
							CreditCardMetricsLogger.getInstance().logCreditCardCameraApprovedCTreatment();
						}
						// Start camera
						startCameraActivity();
					}

					@Override
					public void onPermissionsDenied(Set<String> permissionsDenied) {
						// Denial leaves the feature by finishing, logging only under the modes
						// flag.
						if(CreditCardWeblabHelper.isModesComparableCXEnabled()) {
							CreditCardMetricsLogger.getInstance().logCreditCardCameraDeniedCTreatment();
						}
						// Get out of CCR feature
						finish();
					}
				})
				.build();

		// Using shopkit permission service
		MShopAndroidVisionCommonLibModule.getSubcomponent().getPermissionService().requestPermissions(request);

	}
	/*
	 * Start animation and then after its finished, request camera permissions.
	 */
	private void startProgressDialogAnimation() {

		// Whenever the animation ends the permission prompt is requested; Android also calls
		// onAnimationEnd after a cancel, so a cancelled animation still leads to the prompt.
		ProgressLoad progressLoadScreen = (ProgressLoad) findViewById(R.id.progressbar);
		ObjectAnimator animator = progressLoadScreen.startAnimation();
		animator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				requestCameraPermissionsDirectly();
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});
	}

	/*
	 * Request camera permissions with OS pop up dialog
	 */
	private void requestCameraPermissionsDirectly() {
		// Code 101 is the only request code onRequestPermissionsResult handles.
		ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.CAMERA}, 101);
	}

	@Override
	/**
	 * This method handles the logic rules when user returns with a request code.
	 */
	public void onRequestPermissionsResult(int requestCode, @Nonnull String permissions[], int[] grantResults) {

		// Codes other than 101 are ignored.
		switch (requestCode) {
			case 101: {
				// An empty result array returns without finishing, so the activity stays on its
				// current screen.
				if (grantResults.length == 0) {
					return;
				}
				// Only CAMERA was requested, so the first entry is the whole answer.
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					logCameraPermissionsGranted();

					//Permission was granted
					startCameraActivity();
				} else {
					logCameraPermissionsNotGranted();
					boolean shouldShowRationale = false;

					// The rationale check needs API 23; on older versions a denial simply
					// finishes.
					if (Build.VERSION.SDK_INT >= 23) {
						// After a denial, false means the system will not explain further. Trace:
						// first such denial stores the preference and finishes; on a later visit
						// the same denial finds it set and opens the settings sheet.
						shouldShowRationale = shouldShowRequestPermissionRationale(permissions[0]);
						if (!shouldShowRationale) {
							//first denial without rationale is only remembered,
							//later ones show the android settings dialog
							if (!CreditCardPermissionsPreference.isCameraPermissionDeniedOnce(this)) {
								CreditCardPermissionsPreference.setCameraPermissionDeniedOnce(this);
								finish();
							} else {
								showRequestAccessDialog();
							}

						} else {
							//permission denied need to go
							finish();
						}
					} else {
						finish();
					}
				}
			}
		}
	}

	private void logCameraPermissionsGranted() {
		// Metrics follow the T1 flag alone; whenever T1 is off the T2 metric is logged, and with
		// both flags on T1 is logged although the T2 screen was shown.
		if (this.mCreditCardTutorialT1TreatmentEnabled) {
			CreditCardMetricsLogger.getInstance().logCreditCardCameraApprovedT1Treatment();
		} else {
			CreditCardMetricsLogger.getInstance().logCreditCardCameraApprovedT2Treatment();
		}
	}

	private void logCameraPermissionsNotGranted() {
		if (this.mCreditCardTutorialT1TreatmentEnabled) {
			CreditCardMetricsLogger.getInstance().logCreditCardCameraDeniedT1Treatment();
		} else {
			CreditCardMetricsLogger.getInstance().logCreditCardCameraDeniedT2Treatment();
		}
	}

	/**
	 * Hide tutorial screen
	 */
	private void hideTutorialsScreen() {
		// Called after permission is granted from the settings page, just before the camera
		// starts.
		mTutorialView.setVisibility(View.GONE);
	}

	/**
	 * BottomSheetDialog to direct user to android settings for permissions
	 */
	private void showRequestAccessDialog() {
		// Every way out of this sheet except the settings button finishes the activity; the
		// settings button leaves the sheet open while the settings page is in front.
		BottomSheetDialog mBottomSheetAccessDialog = new BottomSheetDialog(this);
		mBottomSheetAccessDialog.setContentView(R.layout.permissions_settings);
		mBottomSheetAccessDialog.findViewById(R.id.tutorial_android_settings).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startAppSettings();
			}
		});

		mBottomSheetAccessDialog.findViewById(R.id.tutorial_android_settings_not_now).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Outside taps are ignored; a back press can still cancel the sheet, which reaches the
		// dismiss listener and finishes.
		mBottomSheetAccessDialog.setCanceledOnTouchOutside(false);
		mBottomSheetAccessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				// When bottom sheet access dialog window is dismissed, stop the activity.
				finish();
			}
		});

		mBottomSheetAccessDialog.show();
	}

	public void startAppSettings() {
		Intent intent = new Intent();
		intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		// Builds package:<this app's package name>, which targets this app's details screen.
		Uri uri = Uri.fromParts(URI_PACKAGE_SCHEME, getApplicationContext().getPackageName(), null);
		intent.setData(uri);
		// Request code 1002 sends the return to onActivityResult, which checks the permission
		// again.
		startActivityForResult(intent, 1002);
	}
}
