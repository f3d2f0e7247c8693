/*
 * Runs the camera-search onboarding screen and decides where the user goes next. onCreate first
 * handles gallery shares and deep links, then initializeState picks a settings dialog, a
 * permission or continue state for the tutorial button, or a direct jump into ModesActivity. The
 * button calls back through TutorialNextListener into requestCameraPermission or startModesDrawer,
 * and the permission service answers through a callback that holds this activity weakly. When the
 * Modes(IN) weblab is off, an intro video plays on a SurfaceView through VideoPlayerHelper, with a
 * shutter view covering it until playback is ready. Legal-notice links open help pages in a
 * fragment, and back closes that fragment first.
 */
package com.amazon.vsearch.tutorial;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.a9.cameralibrary.util.PermissionUtils;
import com.amazon.mShop.permission.service.InterstitialConfiguration;
import com.amazon.mShop.permission.service.PermissionType;
import com.amazon.mShop.permission.service.RequestPermissionCallback;
import com.amazon.mShop.permission.service.RequestPermissionsRequest;
import com.amazon.mShop.ui.EmberTextView;
import com.amazon.vsearch.BaseVSearchActivity;
import com.amazon.vsearch.ModesActivity;
import com.amazon.vsearch.R;
import com.amazon.vsearch.dagger.A9VSDaggerModule;
import com.amazon.vsearch.deeplinking.ModesDeeplinkHelper;
import com.amazon.vsearch.help.VideoPlayerHelper;
import com.amazon.vsearch.modes.ModesHelpFragment;
import com.amazon.vsearch.modes.listeners.ModesHelpListener;
import com.amazon.vsearch.modes.metrics.ModesMetrics;
import com.amazon.vsearch.modes.metrics.ModesMetricsWrapper;
import com.amazon.vsearch.modes.metrics.TutorialMetrics;
import com.amazon.vsearch.modes.util.ModesPreference;
import com.amazon.vsearch.weblab.ModesWeblabHelper;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.util.Util;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Set;

/**
 * The activity is itself the surface, player, help and tutorial-button listener, so all of those
 * components call back into this one instance.
 */
public class ModesTutorialActivity extends BaseVSearchActivity
        implements SurfaceHolder.Callback, VideoPlayerHelper.Listener, ModesHelpListener, TutorialNextListener {
    /**
     * Loaded by name through reflection, so it is used only if the class exists in the app;
     * otherwise startModesActivity falls back to ModesActivity.
     */
    private static final String AMAZON_BOOKS_MODES_ACTIVITY_CLASS =
            "com.amazon.mShop.amazonbooks.scanit.BooksModesActivity";
    private static final String AMAZON_BOOKS_MODE_METRICS_KEY = "BooksProductSearch";
    public static final String MODE_PRODUCT_SEARCH_KEY = "Product search";
    /**
     * Used as the request code when launching ModesActivity for a gallery share, and also compared
     * against that launch's result code in onActivityResult.
     */
    private static final int REQUEST_CODE_GALLERY_SHARE = 101;
    private static final String GALLERY_SHARE_START_PRODUCT_SEARCH = "GALLERY_SHARE_START_PRODUCT_SEARCH";
    private final String URI_PACKAGE_SCHEME = "package";

    View mTutorialClose;
    TutorialButton mTutorialNext;
    private SurfaceView surfaceView;
    private VideoPlayerHelper mPlayerHelper;
    /**
     * Saved from the player when it is released and reset to 0 by onNewIntent.
     */
    private long mCurrentPosition;
    private View mShutterView;
    private EmberTextView mWelcomeText;
    private EmberTextView mProductText;
    private EmberTextView mAgreementsText;
    private Handler mHandler;
    private Animation mFadeOutAnimation;
    private BottomSheetDialog mRequestAccessDialog;
    /**
     * Keeps the player's play-when-ready flag across a release and a later preparePlayer; it
     * starts true so the first preparation plays immediately.
     */
    private boolean mIsVideoPlaying;
    private Fragment mModesHelpFragment;
    private boolean mIsFromDeeplinking;
    private String mClickStreamOrigin;
    /**
     * Read once in onCreate. When set, no video is prepared and the welcome texts are shown. A
     * missing camera permission can then route straight to the settings dialog instead of the
     * button's permission state.
     */
    private boolean mIsModeINEnabled;

    private static final int DURATION_FADE_OUT_MS = 200;
    private boolean mIsSharedFromGallery;
    public static final int REQUEST_CODE_START_APP_SETTINGS = 1;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A gallery share launches ModesActivity for a result right away, but onCreate keeps
        // running; startModesActivity does nothing for this instance because of the flag.
        mIsSharedFromGallery = getIntent().getBooleanExtra("isSharedFromGallery", false);
        if (mIsSharedFromGallery) {
            skipTutorialAndStartUploadPhoto();
        }
        mClickStreamOrigin = getIntent().getStringExtra("clickStreamOrigin");
        mIsFromDeeplinking = ModesDeeplinkHelper.isDeeplinkEnabled(mClickStreamOrigin);
        // A deep link skips the tutorial unless camera permission is missing and the settings
        // route is required; in that case the settings dialog is already shown and the tutorial is
        // built behind it.
        if (mIsFromDeeplinking) {
            final boolean showSettingsPermissionsDeeplinking = shouldShowCameraSettingsPermissionsDeeplinking();
            if (!showSettingsPermissionsDeeplinking) {
                // Returns before setContentView, because startModesActivity launches the next
                // screen and finishes this one.
                startModesActivity(false /* openDrawer */);
                return;
            }
        }
        mIsModeINEnabled = new ModesWeblabHelper().isModesINEnabled();
        setContentView(R.layout.modes_tutorial);
        initTutorial();
        mIsVideoPlaying = true;
        mHandler = new Handler();
        mModesHelpFragment = new ModesHelpFragment();
    }

    /**
     * Only deep-linked launches forward the parameter map and click-stream origin, so the next
     * activity receives the same deep link extras this one got.
     */
    private void addDeeplinkParamsToNewIntent(final Intent newIntent) {
        if (mIsFromDeeplinking) {
            final HashMap<String, String> deeplinkingParams = (HashMap<String, String>) getIntent().getSerializableExtra("flowActivatedFromDeepLinkParams");
            newIntent.putExtra("flowActivatedFromDeepLinkParams", deeplinkingParams);
            newIntent.putExtra("clickStreamOrigin", mClickStreamOrigin);
        }
    }

    /**
     * Checks whether Camera permissions setting dialog is enabled and is deeplinking
     * and if the prerequisites are met, it displays the camera settings permission dialog
     */
    private boolean shouldShowCameraSettingsPermissionsDeeplinking() {
        boolean showSettingsPermissionsDeeplinking = false;
        final boolean hasCameraPermissions = PermissionUtils.hasCameraPermissions(this);
        // Shows the dialog as a side effect; the caller only reads the returned flag to decide
        // whether to stay.
        if ((!hasCameraPermissions) && (ModesPreference.shouldRequestPermissionsInSettings(this)) && mIsFromDeeplinking) {
            showSettingsPermissionsDeeplinking = true;
            showRequestAccessDialog();
        }
        return showSettingsPermissionsDeeplinking;
    }

    private void initTutorial() {
        initializeViews();
        initializeState();
    }

    private void startBackToProductSearch() {
        // Only stores the selected mode; onActivityResult recreates the activity so the new
        // selection takes effect.
        ModesPreference.putSelectedMode(this, MODE_PRODUCT_SEARCH_KEY);
    }

    private void skipTutorialAndStartUploadPhoto() {
        final Intent snapScanActivityIntent = new Intent(this, ModesActivity.class);
        putExtraGallerySharedPhotoSearch(snapScanActivityIntent);
        this.startActivityForResult(snapScanActivityIntent, REQUEST_CODE_GALLERY_SHARE);
    }

    private void putExtraGallerySharedPhotoSearch(final Intent snapScanActivityIntent) {
        // Forwarded as is; getParcelableExtra returns null when the share intent carried no image
        // URI.
        final Uri imageURI = getIntent().getParcelableExtra("imageURI");

        snapScanActivityIntent.putExtra("isSharedFromGallery", true);
        snapScanActivityIntent.putExtra("imageURI", imageURI);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_START_APP_SETTINGS:
                // Coming back from app settings continues only if camera access was granted there;
                // otherwise the activity stays where it was.
                if (PermissionUtils.hasCameraPermissions(this)) {
                    startModesActivity(true);
                }
                break;

            case REQUEST_CODE_GALLERY_SHARE:
                // Example: if ModesActivity finishes with result code 101, product search becomes
                // the selected mode. The gallery flag is then cleared in this intent so the
                // recreated instance takes the normal tutorial path instead of relaunching the
                // share. Any other result code ends the tutorial.
                if (resultCode == REQUEST_CODE_GALLERY_SHARE) {
                    startBackToProductSearch();
                    getIntent().putExtra("isSharedFromGallery", false);
                    recreate();
                } else {
                    finish();
                }
        }
    }

    /**
     * Requires the content view to be set. With the weblab on, the shutter gets a static
     * background and the two texts are styled. With it off, the texts are hidden and the shutter
     * covers the video surface until playback is ready.
     */
    private void initializeViews() {
        initConditionsAndPrivacyMessage();
        surfaceView = (SurfaceView) findViewById(R.id.modes_tutorial_video);
        surfaceView.getHolder().addCallback(this);
        mShutterView = findViewById(R.id.modes_tutorial_shutter);
        mWelcomeText = (EmberTextView) findViewById(R.id.modes_text_welcome);
        mProductText = (EmberTextView) findViewById(R.id.modes_text_product);

        if (mIsModeINEnabled) {
            mShutterView.setBackgroundResource(R.drawable.tutorial_background);
            mWelcomeText.setTypefaceStyle(Typeface.BOLD, false);
            mProductText.setTypefaceStyle(Typeface.NORMAL, false);
        } else {
            mWelcomeText.setVisibility(View.GONE);
            mProductText.setVisibility(View.GONE);
        }

        mTutorialNext = (TutorialButton) findViewById(R.id.modes_tutorial_next_button);
        mTutorialNext.setListener(this);
        mTutorialClose = findViewById(R.id.modes_tutorial_close_image);
        // Fades the close icon from full to half opacity over 200 ms as tap feedback; finish is
        // requested right after the animation starts.
        mFadeOutAnimation = new AlphaAnimation(1.0f, 0.5f);
        mFadeOutAnimation.setDuration(DURATION_FADE_OUT_MS);
        mTutorialClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                mTutorialClose.startAnimation(mFadeOutAnimation);
                TutorialMetrics.getInstance().logCameraSearchTutorialDismissed();
                ModesTutorialActivity.this.finish();
            }
        });
    }

    /**
     * The plain notice string is set before links are added, and LinkMovementMethod is what makes
     * the clickable spans respond to taps.
     */
    private void initConditionsAndPrivacyMessage() {
        mAgreementsText = (EmberTextView) findViewById(R.id.snap_scan_legal_notice);
        mAgreementsText.setTypefaceStyle(Typeface.ITALIC, false);
        mAgreementsText.setText(R.string.snap_scan_legal_notice);
        mAgreementsText.setMovementMethod(LinkMovementMethod.getInstance());
        // Passing this activity as the context routes link taps to onHelp, because the activity
        // implements ModesHelpListener.
        ConditionsAndPrivacyLegalMessageHelper.initLegalNoticeMessage(this, mAgreementsText);
    }

    /**
     * Picks one outcome from camera permission, the settings preference, the weblab flag and
     * provisioning. No permission with the preference and weblab both on shows the settings
     * dialog. No permission with the weblab off gives the permission button. Otherwise an
     * unprovisioned user gets the continue button, and a provisioned one goes straight to
     * ModesActivity. The displayed metric is logged only in the two button cases.
     */
    private void initializeState() {
        boolean tutorialDisplayed = true;
        final boolean hasCameraPermissions = PermissionUtils.hasCameraPermissions(this);
        if ((!hasCameraPermissions) && (ModesPreference.shouldRequestPermissionsInSettings(this)) && mIsModeINEnabled) {
            showRequestAccessDialog();
            tutorialDisplayed = false;
        } else {
            if ((!hasCameraPermissions) && !mIsModeINEnabled) {
                /*
                * Checking !mIsModeINEnabled - If Modes(IN) weblab enabled, we want
                * to follow different flow to display request access dialog first instead
                * of requesting permissions from the tutorial page.
                */
                mTutorialNext.setState(TutorialButton.BUTTON_STATE_REQUEST_CAMERA_PERMISSION);
            } else if (!ModesPreference.isProvisioned(this)) {
                mTutorialNext.setState(TutorialButton.BUTTON_STATE_REQUEST_CONTINUE);
            } else {
                startModesActivity(false /* expandDrawer */);
                tutorialDisplayed = false;
            }

            if (tutorialDisplayed) {
                TutorialMetrics.getInstance().logCameraSearchTutorialDisplayed();
            }
        }
    }

    /**
     * Shows a dialog which allows the user to either navigate to settings or to exit modes.
     */
    private void showRequestAccessDialog() {
        // Does not stack a second dialog while one is showing, since both the deep link check and
        // initializeState can ask for it during one onCreate.
        if (mRequestAccessDialog == null || !mRequestAccessDialog.isShowing()) {
            mRequestAccessDialog = new BottomSheetDialog(this);
            mRequestAccessDialog.setContentView(R.layout.request_permission_bottom_sheet);
            mRequestAccessDialog.findViewById(R.id.tutorial_android_settings).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    startAppSettings();
                }
            });
            mRequestAccessDialog.findViewById(R.id.tutorial_android_settings_not_now).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    finish();
                }
            });
            // Back and outside taps cannot dismiss it, so the user must choose settings or not
            // now; any dismissal finishes the activity.
            mRequestAccessDialog.setCancelable(false);
            mRequestAccessDialog.setCanceledOnTouchOutside(false);
            mRequestAccessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(final DialogInterface dialogInterface) {
                    finish();
                }
            });
            mRequestAccessDialog.show();
        }
    }

    /**
     * Does nothing for gallery shares, which have already launched ModesActivity for a result.
     * When the DefaultProductSearch extra equals the books flag string, the books class is looked
     * up and its display metric logged, falling back to ModesActivity if the class is missing. The
     * default mode and drawer flag are forwarded, and finish removes the tutorial from the back
     * stack.
     */
    private void startModesActivity(final boolean openDrawer) {
        if (!mIsSharedFromGallery) {
            final String defaultMode = getIntent().getStringExtra("DefaultProductSearch");
            Class<?> ModesActivityClass = ModesActivity.class;
            if (TextUtils.equals(defaultMode, getString(R.string.amazon_books_modes_flag))) {
                try {
                    ModesActivityClass = Class.forName(AMAZON_BOOKS_MODES_ACTIVITY_CLASS);
                    ModesMetricsWrapper.logModeDisplayed(AMAZON_BOOKS_MODE_METRICS_KEY);
                } catch (final ClassNotFoundException exception) {
                    ModesActivityClass = ModesActivity.class;
                }
            }

            // The sheet metrics are logged only on paths that open the modes drawer after the
            // tutorial.
            if (openDrawer) {
                ModesMetrics.getInstance().logModesSheetDisplayed();
                TutorialMetrics.getInstance().logCameraSearchTutorialModesSheetDisplayedAfterTutorial();
            }

            final Intent intent = new Intent(this, ModesActivityClass);
            addDeeplinkParamsToNewIntent(intent);
            intent.putExtra("DefaultProductSearch", defaultMode);
            intent.putExtra("expandDrawer", openDrawer);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void startAppSettings() {
        // Opens this app's details page in system settings using a package-scheme URI built from
        // the package name; the result returns under REQUEST_CODE_START_APP_SETTINGS, where camera
        // access is checked again.
        final Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        final Uri uri = Uri.fromParts(URI_PACKAGE_SCHEME, getApplicationContext().getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, REQUEST_CODE_START_APP_SETTINGS);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void requestCameraPermission() {


        // Builds two interstitial configurations for the permission service: a full-screen
        // explanation with an allow button, and a bottom sheet registered as the fallback. The
        // service receives both and reports the outcome to TutorialReqeustPermissionCallback.
        final String informationTitle =
                getString(R.string.view_it_camera_permission_denied_title);
        final String informationDescription =
                getString(R.string.view_it_camera_permission_denied_message);

        final String fallbackTitle =
                getString(R.string.snap_scan_allow_camera_access);
        final String fallbackDescription =
                getString(R.string.scan_allow_access_dialog_message);
        final String allowDescription =
                getString(R.string.snap_scan_allow_camera_access_title);

        final InterstitialConfiguration informationInterstitialConfiguration =
                new InterstitialConfiguration.Builder()
                        .template(InterstitialConfiguration.Template.FULLSCREEN)
                        .title(informationTitle)
                        .description(informationDescription)
                        .allowButtonTitle(allowDescription)
                        .build();

        final InterstitialConfiguration fallbackInterstitialConfiguration =
                new InterstitialConfiguration.Builder()
                        .template(InterstitialConfiguration.Template.BOTTOM_SHEET)
                        .title(fallbackTitle)
                        .description(fallbackDescription)
                        .build();

        // The permission is marked REQUIRED and the callback holds this activity only weakly.
        A9VSDaggerModule.getSubcomponent().getPermissionService().requestPermissions(
                new RequestPermissionsRequest.Builder()
                        .activity(this)
                        .permissions(android.Manifest.permission.CAMERA)
                        .permissionType(PermissionType.REQUIRED)
                        .informationInterstitialConfiguration(informationInterstitialConfiguration)
                        .fallbackInterstitialConfiguration(fallbackInterstitialConfiguration)
                        .requestPermissionCallback(new TutorialReqeustPermissionCallback(this))
                        .build()
        );
        // These metrics are logged on every call, whatever the user later answers.
        ModesMetrics.getInstance().logCameraSearchCameraPermissionsPresented();
        TutorialMetrics.getInstance().logCameraSearchTutorialPermissionsPrompted();
    }

    @Override
    public void startModesDrawer() {
        // Opens ModesActivity with the drawer expanded; the metric line still runs after finish is
        // requested, because finish does not end the current method.
        startModesActivity(true);
        TutorialMetrics.getInstance().logCameraSearchTutorialGetStartedSelected();
    }

    @Override
    public void onNewIntent(final Intent intent) {
        // Drops the player and resets the saved position so the next onShown prepares from the
        // start; setIntent makes later getIntent calls return the new extras.
        releasePlayer();
        mCurrentPosition = 0;
        setIntent(intent);
    }

    @Override
    public void onStart() {
        super.onStart();
        // From API 24 the player follows onStart and onStop, because in multi-window mode a paused
        // activity can still be visible; at 23 and below it follows onResume and onPause.
        if (Util.SDK_INT > 23) {
            onShown();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null check also re-runs onShown on newer API levels when no player exists, for
        // example after onNewIntent released it while the activity stayed started.
        if ((Util.SDK_INT <= 23 || mPlayerHelper == null)) {
            onShown();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (Util.SDK_INT <= 23) {
            onHidden();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (Util.SDK_INT > 23) {
            onHidden();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releasePlayer();
    }

    /**
     * Shows the shutter and prepares a player only when none exists and the weblab is off; the
     * shutter is hidden again when playback reaches STATE_READY.
     */
    private void onShown() {
        // Play.
        mShutterView.setVisibility(View.VISIBLE);
        if (mPlayerHelper == null && !mIsModeINEnabled) {
            preparePlayer(mIsVideoPlaying);
        }
    }

    /**
     * A new helper is created, sought to 0 and prepared only when none exists; the surface and
     * play-when-ready are applied on every call. surfaceCreated attaches the holder's surface
     * again once it exists.
     */
    private void preparePlayer(final boolean videoIsPlaying) {
        if (mPlayerHelper == null) {
            mPlayerHelper = new VideoPlayerHelper(this);
            mPlayerHelper.addListener(this);
            mPlayerHelper.seekTo(0);
            mPlayerHelper.prepare();
        }
        mPlayerHelper.setSurface(surfaceView.getHolder().getSurface());
        mPlayerHelper.setPlayWhenReady(videoIsPlaying);
    }

    /**
     * Stores the play-when-ready flag so the next preparePlayer resumes in the same playing or
     * paused state, then stops and releases the helper. Nulling the field lets onShown create a
     * fresh player, and calling this with no player does nothing.
     */
    private void releasePlayer() {
        if (mPlayerHelper != null) {
            mCurrentPosition = mPlayerHelper.getCurrentPosition();
            mIsVideoPlaying = mPlayerHelper.getPlayWhenReady();
            mPlayerHelper.setPlayWhenReady(false);
            mPlayerHelper.release();
            mPlayerHelper.removeListener(this);
            mPlayerHelper = null;
        }
    }

    private void onHidden() {
        // Release the player.
        releasePlayer();
        // The shutter covers the surface while no player is attached.
        mShutterView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStateChanged(final boolean playWhenReady, final int playbackState) {
        // STATE_READY hides the shutter through the handler created in onCreate, so the view
        // change is queued on the main thread.
        switch (playbackState) {
            case ExoPlayer.STATE_READY:
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mShutterView.setVisibility(View.GONE);
                    }
                });
                break;
            // Seeking to 0 at the end makes the video start over; it plays again if
            // play-when-ready is still set.
            case ExoPlayer.STATE_ENDED:
                if (mPlayerHelper != null) {
                    mPlayerHelper.seekTo(0);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void surfaceCreated(final SurfaceHolder holder) {
        // A surface created before the player exists is attached later by preparePlayer.
        if (mPlayerHelper != null) {
            mPlayerHelper.setSurface(holder.getSurface());
        }
    }

    @Override
    public void surfaceChanged(final SurfaceHolder surfaceHolder, final int format, final int width, final int height) {
        // Do nothing.
    }

    @Override
    public void surfaceDestroyed(final SurfaceHolder surfaceHolder) {
        // Clears the surface synchronously so the player stops rendering into it before it is
        // destroyed.
        if (mPlayerHelper != null) {
            mPlayerHelper.blockingClearSurface();
        }
    }


    @Override
    public void onBackPressed() {
        // Back first closes a visible help fragment and leaves the activity only when none is
        // shown.
        if (!handleCloseHelpFragment()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onHelp(final String url) {
        // Reuses the single ModesHelpFragment made in onCreate and gives it new arguments with
        // each URL. The transaction goes on the back stack, so onHelpBack or back can pop it.
        final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        //pass the url
        final Bundle bundle = new Bundle();
        bundle.putString("modes_help_url", url);
        mModesHelpFragment.setArguments(bundle);
        // Replace whatever is in the fragment_container view with this fragment,
        // and add the transaction to the back stack
        ft.setCustomAnimations(R.anim.fade_in_fast, R.anim.fade_out_fast, R.anim.fade_in_fast, R.anim.fade_out_fast);
        ft.replace(R.id.modes_tutorial_fragments_container, mModesHelpFragment);
        ft.addToBackStack("modes_help_url");
        ft.commit();
    }

    @Override
    public void onHelpBack() {
        final FragmentManager fm = getSupportFragmentManager();
        // Pops only when the back stack has an entry, so with no help page shown the call does
        // nothing.
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        }
    }

    private boolean handleCloseHelpFragment() {
        boolean handled = false;
        // A fragment that is in the container but not visible does not consume the back press.
        final Fragment frag = getSupportFragmentManager().findFragmentById(R.id.modes_tutorial_fragments_container);
        if (frag != null && frag.isVisible()) {
            onHelpBack();
            handled = true;
        }
        return handled;
    }

    /**
     * Static and holding the activity through a WeakReference, so the permission service keeping
     * this callback does not keep the activity alive. Both results do nothing once the activity is
     * gone.
     */
    private static class TutorialReqeustPermissionCallback implements RequestPermissionCallback {
        WeakReference<ModesTutorialActivity> mActivity;

        public TutorialReqeustPermissionCallback(final ModesTutorialActivity activity) {
            mActivity = new WeakReference<ModesTutorialActivity>(activity);
        }

        @Override
        public void onPermissionsGranted() {
            // A grant goes straight to ModesActivity with the drawer open.
            final ModesTutorialActivity activity = mActivity.get();
            if (activity != null) {
                TutorialMetrics.getInstance().logDevicePromptAllowCameraPermissionsSelected();
                TutorialMetrics.getInstance().logCameraSearchTutorialAllowSelected();
                activity.startModesActivity(true /* openDrawer */);
            }
        }

        @Override
        public void onPermissionsDenied(final Set<String> deniedPermissions) {
            final ModesTutorialActivity activity = mActivity.get();
            // A denial logs the not-now metrics and ends the tutorial.
            if (activity != null) {
                TutorialMetrics.getInstance().logDevicePromptDenyCameraPermissionsSelected();
                TutorialMetrics.getInstance().logCameraSearchTutorialNotNowSelected();
                activity.finish();
            }
        }
    }
}
