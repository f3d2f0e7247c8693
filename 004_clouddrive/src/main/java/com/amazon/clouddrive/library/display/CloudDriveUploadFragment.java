/*
 * Shows the automatic-upload settings screen, its first-run splash page, and a splash page that
 * points to the installed photos app. onCreateView inflates the layout, wires every row and
 * checkbox to the stored preferences, and creates the progress tracker. onResume then picks one of
 * four paths: open or advertise the photos app, show the paused screen, handle a removed photos
 * app, or enter normal upload mode. resumeUploadMode starts a one-second status poll that runs
 * while the static foreground flag is set, and it points the static storage-warning handler at
 * this fragment. The static displayStorageWarning reaches that fragment through the handler's weak
 * reference, so onCreateView must run before onResume or any warning.
 */
package com.amazon.clouddrive.library.display;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amazon.clouddrive.library.CloudDriveLibrary;
import com.amazon.clouddrive.library.ServiceManager;
import com.amazon.clouddrive.library.alarms.RepeatingAutoSaveAlarm;
import com.amazon.clouddrive.library.authentication.AccountStatusChecker;
import com.amazon.clouddrive.library.database.CloudDrivePhotosDatabase;
import com.amazon.clouddrive.library.metrics.AggregatedMetricsCollector;
import com.amazon.clouddrive.library.metrics.ForesterMetricsCollector;
import com.amazon.clouddrive.library.metrics.MetricsHelper;
import com.amazon.clouddrive.library.service.UploadServiceDelegate;
import com.amazon.clouddrive.library.uploadprogress.UploadProgressTracker;
import com.amazon.clouddrive.library.utils.Constants;
import com.amazon.clouddrive.library.utils.Log;
import com.amazon.clouddrive.uploadlibrary.R;

import java.lang.ref.WeakReference;

/**
 * The CloudDriveUploadFragment displays relevant information about the automatic uploads
 * feature of Cloud Drive, and provides a way for the user to view their uploaded photos
 * and configure automatic uploads.
 */
public class CloudDriveUploadFragment extends Fragment {

    /**
     * Used only by postDelayed, so each status refresh is scheduled one second after the previous
     * tick has finished its work.
     */
    private static final int STATUS_POLL_INTERVAL_MS = 1000;
    /**
     * Created in onCreateView on the thread that inflates the view. The same instance posts and
     * removes updateStatusRunnable, so onDestroy can cancel pending ticks.
     */
    private Handler mHandler;
    /**
     * Self-rescheduling poll, first run directly by resumeUploadMode. Each tick refreshes the
     * tracker and posts itself again. The chain ends when a tick finds the fragment out of the
     * foreground, so after onPause it restarts only when resumeUploadMode runs again.
     */
    private Runnable updateStatusRunnable = new Runnable() {
        @Override
        public void run() {
            // isInForeground reads a static flag, so the check reflects whichever instance last
            // ran onResume or onPause. The tracker is null until onCreateView has finished.
            if (isInForeground() && mUploadProgressTracker != null) {
                // Checked on every tick, so if the photos app is installed while this screen is
                // open, the splash page replaces the settings within about one
                // STATUS_POLL_INTERVAL_MS. Polling stops once the splash page is shown.
                if (ServiceManager.getCloudDriveUtilities().isCloudDrivePhotosAppInstalled()) {
                    handleLaunchPhotosAppSplashPage();
                    return;
                } else {
                    mUploadProgressTracker.startUpdate(getActivity());
                }

                // This is the only place a tick posts itself again.
                mHandler.postDelayed(this, STATUS_POLL_INTERVAL_MS);
            }
        }
    };

    /**
     * Message codes read by StorageStatusHandler.handleMessage. displayStorageWarning maps its
     * boolean to one of them, so true sends STORAGE_FULL_WARNING (1) and false sends
     * LOW_STORAGE_WARNING (0).
     */
    private static final int LOW_STORAGE_WARNING = 0;
    private static final int STORAGE_FULL_WARNING = 1;
    /**
     * Static so that the static displayStorageWarning can reach it. It is created lazily in
     * resumeUploadMode and stays null until some instance has entered upload mode.
     */
    private static StorageStatusHandler sStorageWarningHandler;

    /**
     * Static and shared by all instances. onResume sets it to true before any branch, and onPause
     * clears it.
     */
    private static boolean mInForeground = false;
    private RelativeLayout mLayout;
    /**
     * Looked up in onCreateView. handleFTUE and handleLaunchPhotosAppSplashPage both check it for
     * null and do nothing when the layout lacks it.
     */
    private View mAutoSaveSplashScreen;
    private View mAutoSaveSettingsScreen;

    /**
     * Assigned at the end of onCreateView. The polling runnable checks it for null, but
     * updateAutoSaveSwitch uses it directly.
     */
    private UploadProgressTracker mUploadProgressTracker;

    /**
     * Shows the storage warning banner without blocking the caller.
     */
    private static class StorageStatusHandler extends Handler {
        /**
         * A weak reference, so the static handler does not keep a destroyed fragment alive.
         * setTarget replaces it on every resumeUploadMode, so the most recently resumed instance
         * receives the warnings.
         */
        private WeakReference<CloudDriveUploadFragment> mFragmentRef;

        public void setTarget(CloudDriveUploadFragment hostFragment) {
            mFragmentRef = new WeakReference<CloudDriveUploadFragment>(hostFragment);
        }

        /**
         * Runs on the looper of the thread that created the handler in resumeUploadMode. Messages
         * that arrive before setTarget, or after the fragment has been collected, are dropped.
         */
        @Override
        public void handleMessage(Message msg) {
            if (mFragmentRef == null) {
                return;
            }

            final CloudDriveUploadFragment hostFragment = mFragmentRef.get();
            if (hostFragment == null) {
                return;
            }

            // The banner is updated only while the fragment is visible and not being removed.
            // Otherwise the message is lost, and the banner stays hidden because resumeUploadMode
            // hides it on every resume.
            if (hostFragment == null || (hostFragment.isVisible() && !hostFragment.isRemoving())) {
                View addStorageLayout = hostFragment.mLayout.findViewById(R.id.add_storage_layout);
                addStorageLayout.setVisibility(View.VISIBLE);
                // The click listener is set again on each message. A tap looks up the purchase
                // page for the user's marketplace domain and does nothing when the map has no
                // entry for that domain.
                addStorageLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String cloudDrivePurchaseUrl = Constants.MARKETPLACE_TO_PURCHASE_STORAGE_URLS
                                .get(ServiceManager.getSennaClient().getEndpoint().getUserDomain());
                        if (cloudDrivePurchaseUrl != null) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(cloudDrivePurchaseUrl));
                            hostFragment.getActivity().startActivity(intent);
                            MetricsHelper.recordStoragePurchaseLaunched();
                        }
                    }
                });

                // An unknown code leaves the banner visible with whatever text it already had.
                switch (msg.what) {
                    // The low-storage message is formatted with a fixed integer argument that
                    // fills the string's placeholder.
                    case LOW_STORAGE_WARNING:
                        ((TextView)addStorageLayout.findViewById(R.id.storage_warning_text))
                                .setText(hostFragment.getActivity().getResources().getString(
                                        R.string.adrive_lib_android_cloud_drive_almost_full_message,
                                        Integer.valueOf(500)));
                        break;
                    case STORAGE_FULL_WARNING:
                        ((TextView)addStorageLayout.findViewById(R.id.storage_warning_text))
                                .setText(hostFragment.getActivity().getResources().getString(
                                        R.string.adrive_lib_android_cloud_drive_full_message));
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * On create view, draw the layout, setup TOU link
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated without attaching to the container, as Fragment.onCreateView requires. The
        // container only supplies layout parameters.
        mLayout = (RelativeLayout) inflater.inflate(R.layout.cloud_drive_upload_fragment,
                container, false);
        mHandler = new Handler();
        mAutoSaveSplashScreen = mLayout.findViewById(R.id.auto_save_splash_layout);
        mAutoSaveSettingsScreen = mLayout.findViewById(R.id.auto_save_settings_layout);
        // handleFTUE reads the two screen fields assigned just above, so these lines must stay in
        // this order.
        handleFTUE();
        setTOULink();

        /*
         * setup listener for autosave enable/disable on the whole auto save row
         */
        View autoSaveToggleButton = mLayout.findViewById(R.id.auto_save_layout);
        // A tap anywhere on the row flips the stored auto-save flag through
        // updateAutoSaveSwitch(true).
        autoSaveToggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateAutoSaveSwitch(true);
            }
        });

        /*
         * setup listeners for photos and videos upload checkbox
         */
        final CheckBox photosCheckbox = (CheckBox) mLayout.findViewById(R.id.photos_checkbox);
        // The checkbox is set from the stored value before its listener is attached, so this first
        // setChecked writes no preference and records no metric.
        photosCheckbox.setChecked(ServiceManager.getCloudDrivePreferencesManager()
                .shouldAutoSavePhotos());
        photosCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton cb, boolean checked) {
                // The preference is saved first so that updateAutoSaveEnabled sees the new value.
                // For example, with auto-save on, photos checked and videos unchecked, unchecking
                // photos stores false. updateAutoSaveEnabled then sees both types off and flips
                // auto-save off, and updateAutoSaveSwitch(false) redraws the toggle as off.
                ServiceManager.getCloudDrivePreferencesManager().setAutoSavePhotos(checked);
                updateAutoSaveEnabled();
                updateAutoSaveSwitch(false);
                MetricsHelper.recordPhotoUploadEnabled(checked);
            }
        });
        View photosView = mLayout.findViewById(R.id.photos_enable_layout);
        // A row tap goes through performClick so the same listener runs. It is ignored while
        // auto-save is off, which matches the disabled checkboxes set by updateAutoSaveCheckboxes.
        photosView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /* Do not manually check/uncheck photos if auto-save is disabled */
                if (ServiceManager.getCloudDrivePreferencesManager().isAutoSaveEnabled()) {
                    photosCheckbox.performClick();
                }
            }
        });

        final CheckBox videosCheckbox = (CheckBox) mLayout.findViewById(R.id.videos_checkbox);
        videosCheckbox.setChecked(ServiceManager.getCloudDrivePreferencesManager()
                .shouldAutoSaveVideos());
        // Same flow as the photos checkbox, applied to the videos preference.
        videosCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton cb, boolean checked) {
                ServiceManager.getCloudDrivePreferencesManager().setAutoSaveVideos(checked);
                updateAutoSaveEnabled();
                updateAutoSaveSwitch(false);
                MetricsHelper.recordVideoUploadEnabled(checked);
            }
        });
        View videosView = mLayout.findViewById(R.id.videos_enable_layout);
        videosView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /* Do not manually check/uncheck videos if auto-save is disabled */
                if (ServiceManager.getCloudDrivePreferencesManager().isAutoSaveEnabled()) {
                    videosCheckbox.performClick();
                }
            }
        });

        /*
         * setup listener to bring up the Cloud Drive Library's manage storage screen
         */
        mLayout.findViewById(R.id.storage_details_layout).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens whatever activity class the library reports for managing storage.
                        Intent i = new Intent(getActivity(),
                                CloudDriveLibrary.getInstance().getManageStorageClass());
                        getActivity().startActivity(i);
                    }
                });

        /*
         * Set up the click listener for the view your photos button.
         */
        View viewPhotosButton = mLayout.findViewById(R.id.view_your_photos_button);
        // If the photos app is missing, the user is sent to a store page. If it is present, the
        // app is opened and this activity finishes.
        viewPhotosButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ServiceManager.getCloudDriveUtilities().isCloudDrivePhotosAppInstalled()) {
                    String locale = ServiceManager.getCloudDriveUtilities().getMShopCurrentLocale();
                    // Only the locale's ending is checked. For example, "en_GB" opens the store
                    // link in launchAmazonAppStoreActivity, while "fr_FR" falls back to
                    // launchPlayStore.
                    if (locale.endsWith("US") || locale.endsWith("GB") || locale.endsWith("DE")) {
                        launchAmazonAppStoreActivity();
                    } else {
                        launchPlayStore();
                    }
                } else {
                    launchPhotos();
                }
            }
        });

        // Initialize the upload progress tracker
        mUploadProgressTracker = new UploadProgressTracker();

        MetricsHelper.recordBackUpYourPhotosLaunched();
        return mLayout;
    }

    /**
     * Update the user interface and start a session timer.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Set before the branches because updateStatusRunnable, run from resumeUploadMode, keeps
        // polling only while this flag is true.
        mInForeground = true;

        /* Make sure the database is initialized */
        CloudDrivePhotosDatabase.initialize(getActivity());

        // Order of precedence: an installed photos app wins over a paused locale, which wins over
        // the removed-app flag. Only the final branch resumes user-paused uploads.
        if (ServiceManager.getCloudDriveUtilities().isCloudDrivePhotosAppInstalled()) {
            if (ServiceManager.getCloudDrivePreferencesManager()
                    .shouldShowLaunchPhotosAppSplashPage()) {
                handleLaunchPhotosAppSplashPage();
            } else {
                // launchPhotos finishes the host activity, so this screen closes without the
                // splash page.
                launchPhotos();
            }
        } else if (ServiceManager.getCloudDrivePreferencesManager().getAutoSavePausedLocale()) {
            // Auto save is paused for the locale, so show the paused screen and don't start uploads
            mLayout.findViewById(R.id.autosave_paused_layout).setVisibility(View.VISIBLE);
            mLayout.findViewById(R.id.auto_save_settings_layout).setVisibility(View.GONE);
            // Uploads are paused as a user pause, the same kind of pause that the last branch
            // resumes on a later onResume.
            ServiceManager.getTransferStateManager()
                    .userPauseUploads(getActivity());
        } else if (ServiceManager.getCloudDrivePreferencesManager().wasPhotosAppRemoved()) {
            handlePhotosAppRemoved();
        } else {
            // Uploads must be resumed before resumeUploadMode starts polling progress.
            ServiceManager.getTransferStateManager().resumeUserPausedUploads(getActivity());
            resumeUploadMode();
        }
    }

    /**
     * Shared entry to normal upload mode, called from onResume, handlePhotosAppRemoved and
     * onAutoSaveOKClick. Each call hides the paused screen, refreshes the toggle, runs one polling
     * tick and starts the session timer.
     */
    private void resumeUploadMode() {
        mLayout.findViewById(R.id.autosave_paused_layout).setVisibility(View.GONE);
        // Settings are shown when there is no splash container or the user has already
        // acknowledged. Otherwise the first-run splash from handleFTUE stays in front.
        if (mAutoSaveSplashScreen == null
                || ServiceManager.getCloudDrivePreferencesManager().isAutoSaveAcknowledged()) {
            mLayout.findViewById(R.id.auto_save_settings_layout).setVisibility(View.VISIBLE);
        }

        /*
         * start account status checker if
         * 1- the user has signed in
         * 2- the user acknowledged the TOS
         */
        if (ServiceManager.getIdentityManager().signedIn() &&
                ServiceManager.getCloudDrivePreferencesManager().isAutoSaveAcknowledged()) {
            checkAccountStatus();
        }

        // warn if auto save is not supported on this device
        if (!ServiceManager.getCloudDriveUtilities().supportsFeatureAutoSave()) {
            Toast.makeText(
                    getActivity(),
                    getActivity().getString(
                            R.string.adrive_lib_android_autosave_not_supported), Toast.LENGTH_SHORT)
                    .show();
        }
        // The banner starts hidden on each entry and appears again only when a warning message
        // reaches the handler.
        mLayout.findViewById(R.id.add_storage_layout).setVisibility(View.GONE);
        if (sStorageWarningHandler == null) {
            sStorageWarningHandler = new StorageStatusHandler();
        }
        // Points the shared handler at this instance, so warnings from displayStorageWarning
        // update this layout.
        sStorageWarningHandler.setTarget(this);
        // false refreshes the toggle image and checkboxes without changing the stored flag.
        updateAutoSaveSwitch(false);
        // Run directly once; from then on the runnable reposts itself through mHandler.
        updateStatusRunnable.run();
        // Start the session timer after everything is done loading.
        AggregatedMetricsCollector.getInstance().startSessionTimer();
    }

    /**
     * Stop the session timer and publish the metrics in the Aggregated Metrics Collector.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Clearing the flag makes the next polling tick skip its repost, which ends the poll
        // chain.
        mInForeground = false;

        // Publish the batched metrics.
        ForesterMetricsCollector.getInstance().publishBatchedMetrics(false);

        // Stop the timer and publish the session metric captured.
        AggregatedMetricsCollector.getInstance().stopSessionTimer();
    }

    @Override
    public void onDestroy() {
        // mHandler is null when onCreateView never ran. Removing pending ticks stops the runnable
        // from touching the tracker after destruction.
        if (mHandler != null) {
            mHandler.removeCallbacks(updateStatusRunnable);
        }
        if (mUploadProgressTracker != null) {
            mUploadProgressTracker.stopUpdate();
        }

        super.onDestroy();
    }

    /**
     * Static, so any caller can ask without holding a fragment instance.
     */
    public static boolean isInForeground() {
        return mInForeground;
    }

    /**
     * Change the current auto save state of the app. if toggle is true, we invert the previous
     * state of auto save, otherwise we set it to the current.
     * 
     * @return true if auto save is now enabled, false otherwise.
     */
    public boolean updateAutoSaveSwitch(boolean toggle) {
        final ImageView toggleButton = (ImageView) mLayout.findViewById(R.id.auto_save_toggle_button);
        // Read before any change. When toggle is false, this is also the value returned.
        boolean currentAutoSaveValue = ServiceManager.getCloudDrivePreferencesManager().isAutoSaveEnabled();
        mUploadProgressTracker.startUpdate(getActivity());
        // The tracker is told the current state here, and told again after a flip below.
        mUploadProgressTracker.onAutoSaveToggle(currentAutoSaveValue);
        /*
         * if toggle is true, then invert the stored value, otherwise keep it as it is and only
         * refresh the UI.
         */
        if (toggle) {
            // For example, a stored true with toggle true becomes false. It is saved,
            // notifications are cleared, and the method returns false without scheduling the
            // alarm.
            currentAutoSaveValue = !currentAutoSaveValue;
            ServiceManager.getCloudDrivePreferencesManager().setIsAutoSaveEnabled(currentAutoSaveValue);

            if (currentAutoSaveValue) {
                // Make sure either photos or videos (or both) is/are enabled
                boolean photosEnabled = ServiceManager.getCloudDrivePreferencesManager()
                        .shouldAutoSavePhotos();
                boolean videosEnabled = ServiceManager.getCloudDrivePreferencesManager()
                        .shouldAutoSaveVideos();
                // Turning auto-save on with both media types off would leave nothing to upload, so
                // both are forced on. Setting the checkboxes fires their listeners, which save
                // true again. updateAutoSaveEnabled then makes no change because both types are
                // now on.
                if (!photosEnabled && !videosEnabled) {
                    final CheckBox photosCheckBox = (CheckBox)mLayout.findViewById(R.id.photos_checkbox);
                    final CheckBox videosCheckBox = (CheckBox)mLayout.findViewById(R.id.videos_checkbox);

                    ServiceManager.getCloudDrivePreferencesManager().setAutoSavePhotos(true);
                    ServiceManager.getCloudDrivePreferencesManager().setAutoSaveVideos(true);
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            photosCheckBox.setChecked(true);
                            videosCheckBox.setChecked(true);
                        }
                    });
                }
            } else {
                // Clear the upload notifications when auto save is disabled.
                UploadServiceDelegate.clearAllNotifications(getActivity().getApplicationContext());
            }

            mUploadProgressTracker.onAutoSaveToggle(currentAutoSaveValue);
            MetricsHelper.recordAutoSaveToggled(currentAutoSaveValue);
        }

        // Copied into a final local so the posted runnable can read it.
        final boolean autoSaveEnabled = currentAutoSaveValue;
        // Posted to the toggle's view queue so the drawable changes after the current event.
        // updateAutoSaveCheckboxes reads the stored preference, not this local.
        toggleButton.post(new Runnable() {
            @Override
            public void run() {
                if (autoSaveEnabled) {
                    toggleButton.setBackgroundDrawable(getActivity().getResources().getDrawable(
                            R.drawable.ic_on));
                } else {
                    toggleButton.setBackgroundDrawable(getActivity().getResources().getDrawable(
                            R.drawable.ic_off));
                }
                updateAutoSaveCheckboxes();
            }
        });
        // The repeating alarm is set up whenever the result is on, including plain refreshes where
        // toggle is false.
        if (currentAutoSaveValue) {
            RepeatingAutoSaveAlarm.setupRepeatingAlarm(getActivity().getApplicationContext());
        }
        return currentAutoSaveValue;
    }

    private void handlePhotosAppRemoved() {
        // The flag is cleared first so that the next onResume takes a different branch instead of
        // repeating this one.
        ServiceManager.getCloudDrivePreferencesManager().setPhotosAppRemoved(false);

        // if the user is not signed in, then just exit the activity
        if (!ServiceManager.getIdentityManager().signedIn()) {
            getActivity().finish();
        } else {
            resumeUploadMode();
        }
    }

    /**
     * Updates whether auto save should be enabled or not based on the state of the photos and
     * videos checkboxes. This method must be called from the Main Thread.
     */
    private void updateAutoSaveEnabled() {
        // This can only turn auto-save off. It flips the switch when auto-save is enabled and both
        // media types are off, and never turns it on.
        boolean enabled = ServiceManager.getCloudDrivePreferencesManager().isAutoSaveEnabled();
        boolean savePhotos = ServiceManager.getCloudDrivePreferencesManager()
                .shouldAutoSavePhotos();
        boolean saveVideos = ServiceManager.getCloudDrivePreferencesManager()
                .shouldAutoSaveVideos();
        if (!savePhotos && !saveVideos && enabled) {
            updateAutoSaveSwitch(true);
        }
    }

    /**
     * Updates the Autosave settings checkboxes and enabled status of the 'Photos from this device'
     * and 'Videos from this device' rows. This method must be called from the Main Thread.
     */
    private void updateAutoSaveCheckboxes() {
        // Both checkboxes follow the stored enabled flag, and their rows fade in or out to match.
        boolean enabled = ServiceManager.getCloudDrivePreferencesManager().isAutoSaveEnabled();
        View photosLayout = mLayout.findViewById(R.id.photos_enable_layout);
        View videosLayout = mLayout.findViewById(R.id.videos_enable_layout);
        final View photosCheckbox = mLayout.findViewById(R.id.photos_checkbox);
        final View videosCheckbox = mLayout.findViewById(R.id.videos_checkbox);
        photosCheckbox.setEnabled(enabled);
        videosCheckbox.setEnabled(enabled);

        animateViewEnabled(photosLayout, enabled);
        animateViewEnabled(videosLayout, enabled);
    }

    /**
     * Animates the changing enabled status of a view
     */
    private void animateViewEnabled(final View view, boolean enabled) {
        Animation animation;
        if (enabled) {
            animation = AnimationUtils.loadAnimation(getActivity().getApplicationContext(),
                    R.anim.enable_anim);
        } else {
            animation = AnimationUtils.loadAnimation(getActivity().getApplicationContext(),
                    R.anim.disable_anim);
        }
        // fillAfter keeps the last animation frame, so the rows stay in their enabled or disabled
        // look after the animation ends.
        animation.setFillAfter(true);

        final Animation anim = animation;
        // Started through post so the animation begins from the view's own message queue.
        view.post(new Runnable() {
            @Override
            public void run() {
                view.startAnimation(anim);
            }
        });
    }

    /**
     * Show the first time user experience flow if required, otherwise show the settings screen
     */
    private void handleFTUE() {
        // Without a splash container nothing changes here, and the settings visibility is left to
        // the layout and to resumeUploadMode.
        if (mAutoSaveSplashScreen != null) {

            /*
             * if not acknowledged, show the FTUE splash screen
             */
            if (!ServiceManager.getCloudDrivePreferencesManager().isAutoSaveAcknowledged()) {
                mAutoSaveSplashScreen.setVisibility(View.VISIBLE);
                mAutoSaveSettingsScreen.setVisibility(View.GONE);

                // setup texts and handlers
                TextView title = (TextView) mAutoSaveSplashScreen.findViewById(R.id.splash_title);
                title.setText(getResources().getString(R.string.adrive_lib_android_backup_your_photos));

                TextView subtitle = (TextView) mAutoSaveSplashScreen.findViewById(R.id.splash_subtitle);
                subtitle.setVisibility(View.VISIBLE);

                TextView body = (TextView) mAutoSaveSplashScreen.findViewById(R.id.splash_body);
                body.setText(getResources().getString(R.string.adrive_lib_android_autosave_info));

                View dontShowAgain = mAutoSaveSplashScreen.findViewById(R.id.dont_show_again);
                dontShowAgain.setVisibility(View.GONE);

                TextView tos = (TextView) mAutoSaveSplashScreen
                        .findViewById(R.id.agree_with_tos_text);
                tos.setVisibility(View.VISIBLE);

                Button autoSaveOk = (Button) mAutoSaveSplashScreen
                        .findViewById(R.id.auto_save_ok_button);
                autoSaveOk.setText(getResources().getString(R.string.adrive_lib_android_ok));
                // Opts in through onAutoSaveOKClick, then swaps the splash for the settings
                // screen.
                autoSaveOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onAutoSaveOKClick();
                        mAutoSaveSettingsScreen.setVisibility(View.VISIBLE);
                        mAutoSaveSplashScreen.setVisibility(View.GONE);
                    }
                });

                MetricsHelper.recordFTUEDisplayed();
            } else { // hide splash & show normal activity display
                mAutoSaveSplashScreen.setVisibility(View.GONE);
                mAutoSaveSettingsScreen.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Reuses the first-run splash container with different text. It replaces the OK button's
     * listener, so the button opens the photos app instead of opting in.
     */
    private void handleLaunchPhotosAppSplashPage() {
        if (mAutoSaveSplashScreen != null) {
            mAutoSaveSplashScreen.setVisibility(View.VISIBLE);
            mAutoSaveSettingsScreen.setVisibility(View.GONE);

            // setup texts and handlers
            TextView title = (TextView) mAutoSaveSplashScreen.findViewById(R.id.splash_title);
            title.setText(getResources().getString(R.string.adrive_lib_android_photo_backup_from_acd));

            TextView subtitle = (TextView) mAutoSaveSplashScreen.findViewById(R.id.splash_subtitle);
            subtitle.setVisibility(View.GONE);

            TextView body = (TextView) mAutoSaveSplashScreen.findViewById(R.id.splash_body);
            body.setText(getResources().getString(R.string.adrive_lib_android_app_manages_backups));

            TextView tos = (TextView) mAutoSaveSplashScreen
                    .findViewById(R.id.agree_with_tos_text);
            tos.setVisibility(View.GONE);

            final CheckBox dontShowAgain = (CheckBox) mAutoSaveSplashScreen.findViewById(R.id.checkbox_dont_show_again);
            View checkboxContainer = mAutoSaveSplashScreen.findViewById(R.id.dont_show_again);
            checkboxContainer.setVisibility(View.VISIBLE);
            // A tap anywhere on the container row flips the checkbox.
            checkboxContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dontShowAgain.isChecked()) {
                        dontShowAgain.setChecked(false);
                    } else {
                        dontShowAgain.setChecked(true);
                    }
                }
            });

            Button openApp = (Button) mAutoSaveSplashScreen
                    .findViewById(R.id.auto_save_ok_button);
            openApp.setText(getResources().getString(R.string.adrive_lib_android_open_cdp_app));
            openApp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The preference is written from the checkbox on each press. Checked stores
                    // false, so the next onResume opens the photos app directly.
                    if (dontShowAgain.isChecked()) {
                        ServiceManager.getCloudDrivePreferencesManager().setShouldShowLaunchPhotosAppSplashPage(false);
                    } else {
                        ServiceManager.getCloudDrivePreferencesManager().setShouldShowLaunchPhotosAppSplashPage(true);
                    }

                    // launchPhotos finishes the host activity whether or not the app starts.
                    launchPhotos();
                }
            });

            MetricsHelper.recordLaunchPhotosAppSplashDisplayed();
        }
    }

    /**
     * Create the TOS string and make it clickable such that clicking on it brings up a dialog
     * containing a webview showing the terms of use page
     */
    private void setTOULink() {
        // Looked up through mLayout. This is the same terms line that the two splash methods show
        // or hide.
        TextView tosAgreeText = (TextView) mLayout.findViewById(R.id.agree_with_tos_text);

        CharSequence touText = getText(R.string.adrive_lib_android_terms_of_use);
        // The statement and the link text are joined with one space, and both spans cover exactly
        // the trailing link text. For example, a 20-character statement and a 12-character link
        // give a 33-character string, touStart 21 and spans over [21, 33).
        CharSequence fullText = String.valueOf(getText(R.string.adrive_lib_android_tos_agree_statement)) + " " + touText;
        SpannableString content = new SpannableString(fullText);
        int touStart = fullText.length() - touText.length();
        // Each tap builds a new dialog holding a web view with a centred loading spinner.
        content.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View v) {
                AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                alert.setCancelable(true);
                final ProgressBar spinner = new ProgressBar(getActivity(), null,
                        android.R.attr.progressBarStyle);
                WebView wv = new WebView(getActivity());
                wv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                // The spinner is hidden once the page reports it has finished loading.
                wv.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        spinner.setVisibility(View.GONE);
                    }
                });
                wv.loadUrl("https://www.amazon.com/cd/tou/flagpage");

                RelativeLayout rl = new RelativeLayout(getActivity());
                rl.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                rl.addView(wv);
                rl.addView(spinner);
                // addView gave the spinner RelativeLayout parameters, which is why this cast
                // works. -1 is RelativeLayout.TRUE for the centring rule.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) spinner.getLayoutParams();
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                spinner.setLayoutParams(layoutParams);

                alert.setView(rl);

                alert.setPositiveButton(getActivity().getResources().getString(R.string.adrive_lib_android_close),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });

                alert.show();

                MetricsHelper.recordTOUShown();
            }
        }, touStart, fullText.length(), 0);

        content.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.amznDarkGrey)),
                touStart, fullText.length(), 0);
        tosAgreeText.setText(content);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
        tosAgreeText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /*
     * called when the user presses ok on auto save FTUE. It
     * sets the preference for acknowledged, and it does
     * the actual opt in to auto save.
     */
    public void onAutoSaveOKClick() {
        // Acknowledgment and enabling must come before updateAutoSaveSwitch so that it draws "on"
        // and schedules the alarm. Acknowledgment also lets resumeUploadMode show the settings and
        // run checkAccountStatus.
        ServiceManager.getCloudDrivePreferencesManager().setAutoSaveAcknowledged(true);
        ServiceManager.getCloudDrivePreferencesManager().setIsAutoSaveEnabled(true);

        ServiceManager.getIdentityManager().signIn();
        updateAutoSaveSwitch(false);
        // Stores the current locale at opt-in time.
        ServiceManager.getCloudDrivePreferencesManager().setCloudDriveLocale(
                ServiceManager.getCloudDriveUtilities().getMShopCurrentLocale());
        MetricsHelper.recordTOUAccepted();
        resumeUploadMode();
    }

    /**
     * Launches user to the current Cloud Drive photos app, and exits this activity
     */
    private void launchPhotos() {
        // Any exception is caught here, including the failure when getLaunchIntentForPackage
        // returns null. The finally block still runs.
        try {
            Intent appStartIntent = getActivity().getPackageManager().getLaunchIntentForPackage(
                    "com.amazon.clouddrive.photos");
            appStartIntent.putExtra("isMShopIntent", true);

            getActivity().startActivity(appStartIntent);
            MetricsHelper.recordPhotosAppLaunched();
        } catch (Exception e) {
            /*
             * The launch intent is null if the app is not installed; the activity is
             * finished either way.
             */
        } finally {
            // The host activity is finished in every case, so callers in onResume and on the
            // splash button always leave this screen.
            getActivity().finish();
        }
    }

    /**
     * A missing handler for the store link is only logged, and the metric is recorded only after a
     * successful start.
     */
    private void launchAmazonAppStoreActivity() {
        try {
            getActivity().startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("amzn://apps/android?asin=B00A11AN6O")));
            MetricsHelper.recordAmazonStoreLaunched();
        } catch (ActivityNotFoundException e) {
            Log.e(CloudDriveUploadFragment.class.getSimpleName(),
                    "Could not launch Cloud Drive Photos app detail page", e);
        }
    }

    /**
     * Same pattern as launchAmazonAppStoreActivity, except that no metric is recorded.
     */
    private void launchPlayStore() {
        try {
            getActivity().startActivity(
                    new Intent(Intent.ACTION_VIEW, Uri
                            .parse("http://play.google.com/store/apps/details?id=com.amazon.clouddrive.photos")));
        } catch (ActivityNotFoundException e) {
            Log.e(CloudDriveUploadFragment.class.getSimpleName(),
                    "Cannot open Play Store - not installed!");
            Log.e(CloudDriveUploadFragment.class.getSimpleName(),
                    "Could not launch Cloud Drive Photos app detail page", e);
        }
    }

    /**
     * Returns false when there is no active network, or when that network is not connected.
     */
    private boolean isNetworkConnectionAvailable() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    /**
     * Checks the ACD account status if no customer id is stored yet for the current user.
     */
    private void checkAccountStatus() {
        // The check runs only when no customer id is stored (null or empty), the locale is not
        // paused and a network is connected. Otherwise it returns without doing anything, and a
        // success result also changes nothing.
        String customerId = ServiceManager.getCloudDrivePreferencesManager().getCustomerId();

        if ((customerId == null || customerId.length() <= 0)
                && !ServiceManager.getCloudDrivePreferencesManager().getAutoSavePausedLocale()
                && isNetworkConnectionAvailable()) {

            AccountStatusChecker accountChecker = new AccountStatusChecker(
                    getActivity().getApplicationContext(),
                    new AccountStatusChecker.AccountStatusCheckerCallback() {
                        @Override
                        public void onSuccess() {
                            // Nothing to do on success.
                        }

                        @Override
                        public void onFailure() {
                            handleAccountStatusFailure();
                        }
                    });

            accountChecker.start();
        }
    }

    /**
     * If the account status checker failed:
     * 1. reset the TOS acknowledgement, cancel uploads and turn auto save off
     * 2. show an alert dialog to the user with a help and a cancel button
     * 2.a if the user cancels, the FTUE is shown again
     * 2.b if the user presses the help button, the FTUE is shown again and the help page is opened
     */
    private void handleAccountStatusFailure() {
        // The checker's callback may arrive after the fragment has been detached. A null activity
        // means there is no screen to update.
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Clearing the acknowledgment makes the handleFTUE calls from the dialog buttons
                // show the first-run splash again.
                ServiceManager.getCloudDrivePreferencesManager().setAutoSaveAcknowledged(false);
                ServiceManager.getTransferStateManager().cancelUploads(
                        getActivity().getApplicationContext());

                // Inverts the stored value only when it is on, so auto-save always ends up off.
                updateAutoSaveSwitch(ServiceManager.getCloudDrivePreferencesManager()
                        .isAutoSaveEnabled());

                // Not cancelable, so the user must choose one of the two buttons. Both buttons
                // rerun handleFTUE before doing anything else.
                AlertDialog dialog = new AlertDialog.Builder(getActivity())
                        .setMessage(
                                getActivity().getString(
                                        R.string.adrive_lib_android_account_status_error_message))
                        .setCancelable(false)
                        .setNegativeButton(
                                getActivity().getString(
                                        R.string.adrive_lib_android_account_status_help_text),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        CloudDriveUploadFragment.this.handleFTUE();
                                        dialog.dismiss();
                                        Intent i = new Intent(Intent.ACTION_VIEW);
                                        i.setData(Uri.parse("http://www.amazon.com/help"));
                                        getActivity().startActivity(i);
                                    }
                                })
                        .setPositiveButton(
                                getActivity().getString(R.string.adrive_lib_android_cancel),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        CloudDriveUploadFragment.this.handleFTUE();
                                        dialog.dismiss();
                                    }
                                }).create();
                dialog.show();
                // The message view exists only after show, so its gravity is set here.
                TextView messageText = (TextView) dialog.findViewById(android.R.id.message);
                messageText.setGravity(Gravity.CENTER);
            }
        });
    }

    /**
     * Pass the request to show the storage warning to the user to the handler
     */
    public static void displayStorageWarning(boolean isStorageFull) {
        // Does nothing until some instance has run resumeUploadMode. The message is handled later
        // on the handler's thread, so this can be called from any thread.
        if (sStorageWarningHandler != null) {
            sStorageWarningHandler.sendEmptyMessage(isStorageFull ? STORAGE_FULL_WARNING
                    : LOW_STORAGE_WARNING);
        }
    }
}
