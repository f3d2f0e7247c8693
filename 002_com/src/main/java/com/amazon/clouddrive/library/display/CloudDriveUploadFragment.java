/*
 * Drives the auto-save screen of the upload library. onCreateView inflates the layout and picks
 * one of three views: a Snuffy interstitial, a first-run splash with a terms-of-use link, or the
 * settings screen. onResume then chooses between opening or promoting the photos app, a
 * locale-paused view, and resumeUploadMode, which binds the auto-save toggle and the photo and
 * video checkboxes to stored preferences. Toggle changes pass through updateAutoSaveSwitch, which
 * writes preferences, starts the upload service once upload permissions are granted, and redraws
 * the controls. A static StorageHandler lets outside code post storage warnings and the
 * view-storage link to the UI, while a self-reposting runnable refreshes upload status every
 * second while the static foreground flag is set.
 */
package com.amazon.clouddrive.library.display;

import android.app.Activity;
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
import com.amazon.clouddrive.library.CloudDrivePreferencesManager;
import com.amazon.clouddrive.library.CloudDriveUtilities;
import com.amazon.clouddrive.library.alarms.RepeatingAutoSaveAlarm;
import com.amazon.clouddrive.library.authentication.AccountStatusChecker;
import com.amazon.clouddrive.library.database.CloudDrivePhotosDatabase;
import com.amazon.clouddrive.library.metrics.AggregatedMetricsCollector;
import com.amazon.clouddrive.library.metrics.ForesterMetricsCollector;
import com.amazon.clouddrive.library.metrics.MetricsHelper;
import com.amazon.clouddrive.library.module.shopkit.CloudDriveShopKitModule;
import com.amazon.clouddrive.library.permissions.ActivityPermissionsManager;
import com.amazon.clouddrive.library.permissions.PermissionsDependentOperation;
import com.amazon.clouddrive.library.service.AutoUploadServiceDelegate;
import com.amazon.clouddrive.library.service.UploadServiceDelegate;
import com.amazon.clouddrive.library.uploadprogress.TransferStateManager;
import com.amazon.clouddrive.library.uploadprogress.UploadProgressTracker;
import com.amazon.clouddrive.library.utils.Log;
import com.amazon.clouddrive.uploadlibrary.R;
import com.amazon.mShop.util.VersionUtil;
import com.amazon.shopkit.service.marketplaceresources.MarketplaceResources;
import com.google.common.collect.ImmutableMap;

import java.lang.ref.WeakReference;
import java.util.Map;

import javax.inject.Inject;

/**
 * Fragment that provides the auto-save upload display elements and handles the main logic for them.
 */
public class CloudDriveUploadFragment extends Fragment {

    /**
     * How often the upload status is refreshed while in the foreground.
     */
    private static final int STATUS_POLL_INTERVAL_MS = 1000;

    /**
     * For the StorageHandler Handler.
     */
    private static final int LOW_STORAGE_WARNING = 0;
    /**
     * Message codes that StorageHandler switches on; displayStorageWarning sends this one when
     * isStorageFull is true and LOW_STORAGE_WARNING when it is false.
     */
    private static final int STORAGE_FULL_WARNING = 1;
    /**
     * Sent by displayViewStorageLink so the handler shows or hides the manage-storage link
     * depending on the marketplace domain check.
     */
    private static final int SHOW_VIEW_STORAGE_LINK = 2;

    /**
     * Keeps track of whether this UploadFragment is visible to the user, so that UI updates can be skipped if we don't need to.
     */
    private static boolean mInForeground = false;

    /**
     * The handler for storage related UI updates.
     */
    private static StorageHandler sStorageHandler;

    /**
     * Created in onCreateView on the thread that builds the view; updateStatusRunnable reposts
     * itself on it, so it must exist before that runnable first runs.
     */
    private Handler mHandler;
    /**
     * Null when onCreateView showed the Snuffy interstitial, because the tracker is only created
     * on the other path; updateStatusRunnable and onDestroy test for null before using it.
     */
    private UploadProgressTracker mUploadProgressTracker;
    /**
     * Built in onCreate from the host activity; startAutoUploadServiceAfterPermissionCheck uses it
     * to gate the upload service, and onPermissionsResult feeds it the results of its requests.
     */
    private ActivityPermissionsManager permissionsMgr;
    /**
     * Root view inflated in onCreateView; nearly every method finds child views through it, so
     * they rely on onCreateView having already run.
     */
    private RelativeLayout mLayout;
    /**
     * The splash and settings screens are shown one at a time; each method that makes one visible
     * hides the other.
     */
    private View mAutoSaveSplashScreen;
    private View mAutoSaveSettingsScreen;


    /**
     * Maps each layout TextView id to a marketplace resource key, and setupTextViews applies every
     * pair when the view is built. The splash body and terms text set here are later overwritten
     * by handleFTUE, handleLaunchPhotosAppSplashPage and setTOULink.
     */
    private static final Map<Integer, String> VIEW_ID_TO_STRING_ID =
        new ImmutableMap.Builder<Integer, String>()
            .put(Integer.valueOf(R.id.adrive_lib_android_backup_and_view_textview),
                "com.amazon.clouddrive.uploadlibrary:string/adrive_lib_android_backup_and_view")
            .put(Integer.valueOf(R.id.adrive_lib_android_autosave_paused_country_textview),
                "com.amazon.clouddrive.uploadlibrary:string/adrive_lib_android_autosave_paused_country")
            .put(Integer.valueOf(R.id.splash_body),
                "com.amazon.clouddrive.uploadlibrary:string/adrive_lib_android_autosave_info")
            .put(Integer.valueOf(R.id.agree_with_tos_text),
                "com.amazon.clouddrive.uploadlibrary:string/adrive_lib_android_tos_agree_statement")
            .build();


    /**
     * Filled by the subcomponent injection in onCreate and null before that; it supplies the
     * marketplace-specific strings used across the splash, settings and dialog text.
     */
    @Inject
    MarketplaceResources marketplaceResources;

    /**
     * Applies storage messages to whichever fragment was last registered through setTarget. The
     * no-argument Handler constructor binds it to the looper of the thread that first runs
     * onCreate, so messages sent from any thread are handled there.
     */
    private static class StorageHandler extends Handler{

        /**
         * Weak so the static handler does not keep a destroyed fragment alive; it stays null until
         * setTarget is first called, and until then every message is ignored.
         */
        private WeakReference<CloudDriveUploadFragment> mFragmentRef;

        public StorageHandler(){
        }

        /**
         * Called from every onCreate, so a newer fragment instance replaces the previous target.
         */
        public void setTarget(CloudDriveUploadFragment hostFragment) {
            this.mFragmentRef = new WeakReference<CloudDriveUploadFragment>(hostFragment);
        }

        @Override
        public void handleMessage(Message msg) {

            if (mFragmentRef != null) {
                final CloudDriveUploadFragment hostFragment = mFragmentRef.get();
                // Messages for a fragment that was collected, is not visible or is being removed
                // are dropped rather than kept, so a warning sent while the screen is hidden never
                // shows.
                if (hostFragment == null || !hostFragment.isVisible() || hostFragment.isRemoving()) {
                    return; //This hostFragment may have been removed from the activity
                }
                final View addStorageLayout = hostFragment.mLayout.findViewById(R.id.add_storage_layout);
                // The listener is reinstalled on every message, whatever its what value, and
                // decides its action only when clicked. If the storage details link is visible it
                // opens the manage storage screen; otherwise it opens the library's purchase URL.
                addStorageLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (hostFragment.mLayout.findViewById(R.id.storage_details_message).getVisibility() == View.VISIBLE) {
                            hostFragment.launchManageStorageWebView();
                        } else {
                            // Launch CloudDrive purchase webpage
                            String cloudDrivePurchaseUrl = CloudDriveLibrary.getInstance().getManageStorageUrl();
                            // With no purchase URL configured the click does nothing and no metric
                            // is recorded.
                            if (cloudDrivePurchaseUrl != null) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(cloudDrivePurchaseUrl));
                                hostFragment.getActivity().startActivity(intent);
                                MetricsHelper.recordStoragePurchaseLaunched();
                            }
                        }
                    }
                });
                // Only the three known codes change the UI; any other what value leaves just the
                // freshly installed click listener.
                switch(msg.what) {
                    case LOW_STORAGE_WARNING:
                        // Both warning cases reveal the add-storage banner and differ only in
                        // text: the low-storage message comes from marketplace resources with an
                        // extra argument, and the full message comes from the app resources.
                        addStorageLayout.setVisibility(View.VISIBLE);
                        ((TextView)addStorageLayout.findViewById(R.id.storage_warning_text)).setText(
                                hostFragment.marketplaceResources.getString("com.amazon.clouddrive.uploadlibrary:string/adrive_lib_android_cloud_drive_almost_full_message", 500));
                        break;
                    case STORAGE_FULL_WARNING:
                        addStorageLayout.setVisibility(View.VISIBLE);
                        ((TextView)addStorageLayout.findViewById(R.id.storage_warning_text)).setText(
                                hostFragment.getActivity().getResources().getString(R.string.adrive_lib_android_cloud_drive_full_message));
                        break;
                    case SHOW_VIEW_STORAGE_LINK:

                        // The link shows if the manage storage screen was opened before, or if
                        // account setup has finished and the account domain matches the current
                        // marketplace. For example, a user who has never opened that screen and
                        // whose domain does not match gets GONE.
                        boolean domainMatch = false;

                        if (CloudDriveLibrary.getInstance().getCloudDrivePreferencesManager().getMShopWebViewInitialized()) {
                            domainMatch = true;
                        } else if (CloudDriveLibrary.getInstance().getCloudDrivePreferencesManager().isAccountSetupFinished() &&
                                CloudDriveLibrary.getInstance().getCloudDriveUtilities().doesCloudDriveUserDomainMatchCurrentMarketplace()) {
                            domainMatch = true;
                        }

                        hostFragment.mLayout.findViewById(R.id.storage_details_message)
                                .setVisibility(domainMatch ? View.VISIBLE : View.GONE);
                        break;
                }
            }
        }
    }
    /**
     * Refreshes upload status while the fragment is in the foreground and a tracker exists, then
     * reposts itself. Once isInForeground turns false the chain stops at its next tick, and
     * resumeUploadMode starts a new chain. While the photos app is installed, each tick redraws
     * the launch-photos splash instead of updating progress.
     */
    private Runnable updateStatusRunnable = new Runnable() {
        @Override
        public void run() {
            if (isInForeground() && mUploadProgressTracker != null) {
                if (CloudDriveLibrary.getInstance().getCloudDriveUtilities().isCloudDrivePhotosAppInstalled()) {
                    handleLaunchPhotosAppSplashPage();
                } else {
                    mUploadProgressTracker.startUpdate(getActivity(), permissionsMgr);
                }
                // Reposting only inside the condition means the first tick after onPause finds the
                // flag false and schedules nothing further.
                mHandler.postDelayed(this, STATUS_POLL_INTERVAL_MS);
            }
        }
    };

    /**
     * Inject dependencies and register this fragment as the storage handler target.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to happen here, before onCreateView, because setupTextViews and the splash
        // builders read marketplaceResources.
        CloudDriveShopKitModule.getSubcomponent().inject(this);
        // getActivity is available here since a fragment is attached before onCreate runs.
        permissionsMgr = new ActivityPermissionsManager(getActivity());

        // The handler is static and created once per process; each later fragment only retargets
        // it.
        if (sStorageHandler == null) {
            sStorageHandler = new StorageHandler();
        }
        sStorageHandler.setTarget(this);
    }

    /**
     * Set the marketplace specific strings on the text views of the fragment.
     */
    private void setupTextViews(RelativeLayout layout){
        // Each mapped id has to resolve to a TextView in the inflated layout; a missing id gives
        // null from findViewById and the setText call throws.
        for (Integer viewId : VIEW_ID_TO_STRING_ID.keySet()) {
            TextView textView = (TextView)layout.findViewById(viewId.intValue());
            textView.setText(marketplaceResources.getText(VIEW_ID_TO_STRING_ID.get(viewId)));
        }
    }

    /**
     * Hook up the views in the fragment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, so the container only supplies layout params and the
        // fragment manager attaches the view itself.
        mLayout = (RelativeLayout) inflater.inflate(R.layout.cloud_drive_upload_fragment, container, false);
        setupTextViews(mLayout);

        mHandler = new Handler();
        mAutoSaveSplashScreen = mLayout.findViewById(R.id.auto_save_splash_layout);
        mAutoSaveSettingsScreen = mLayout.findViewById(R.id.auto_save_settings_layout);

        // The Snuffy check runs first. When it shows the interstitial, the splash, the terms link,
        // the progress tracker and the launch metric are all skipped, which leaves
        // mUploadProgressTracker null.
        if (!handleSnuffyMaster()) {
            handleFTUE();
            setTOULink();
            mUploadProgressTracker = new UploadProgressTracker();
            MetricsHelper.recordBackUpYourPhotosLaunched();
        }

        return mLayout;
    }

    /**
     * Decide which screen to show and resume or pause uploads accordingly.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Set before any branch so that updateStatusRunnable, reached through resumeUploadMode,
        // sees the fragment as being in the foreground.
        mInForeground = true;
        TransferStateManager transferStateMgr = CloudDriveLibrary.getInstance().getTransferStateManager();
        CloudDriveUtilities cloudDriveUtilities = CloudDriveLibrary.getInstance().getCloudDriveUtilities();
        CloudDrivePreferencesManager prefsMgr = CloudDriveLibrary.getInstance().getCloudDrivePreferencesManager();

        // The photos database is initialized on every resume, before any branch decides which
        // screen to show.
        CloudDrivePhotosDatabase.initialize(getActivity(), cloudDriveUtilities, prefsMgr);

        // Branches are tried in order: photos app installed, auto-save paused for the locale, the
        // Snuffy interstitial, then a removed photos app. Only the final fall-through resumes
        // user-paused uploads and rebuilds the settings screen.
        if (cloudDriveUtilities.isCloudDrivePhotosAppInstalled()) {
            if (prefsMgr.shouldShowLaunchPhotosAppSplashPage()) {
                handleLaunchPhotosAppSplashPage();
            } else {
                //Cloud Drive Photos app is installed, launch it
                launchPhotos();
            }
        } else if (prefsMgr.getAutoSavePausedLocale()) {
            // A paused locale shows the paused banner, hides settings and pauses uploads as a user
            // pause; resumeUserPausedUploads in the last branch undoes that on a later visit.
            mLayout.findViewById(R.id.autosave_paused_layout).setVisibility(View.VISIBLE);
            mLayout.findViewById(R.id.auto_save_settings_layout).setVisibility(View.GONE);
            transferStateMgr.userPauseUploads(getActivity());
        } else if (!handleSnuffyMaster()) {
            if (prefsMgr.wasPhotosAppRemoved()) {
                handlePhotosAppRemoved();
            } else {
                // User-paused uploads resume before the UI is rebuilt, so the status poll started
                // in resumeUploadMode reflects the resumed state.
                transferStateMgr.resumeUserPausedUploads(getActivity());
                resumeUploadMode();
            }
        }
    }

    /**
     * Resume the upload library UI as if the TOU splash screen had immediately finished.
     */
    private void resumeUploadMode() {
        final View autoSaveToggleButton = mLayout.findViewById(R.id.auto_save_layout);
        final View viewStorage = mLayout.findViewById(R.id.storage_details_message);
        final View viewPhotos = mLayout.findViewById(R.id.view_your_photos_button);

        final View videosView = mLayout.findViewById(R.id.videos_enable_layout);
        final CheckBox videosCheckbox = (CheckBox) mLayout.findViewById(R.id.videos_checkbox);
        final View photosView = mLayout.findViewById(R.id.photos_enable_layout);
        final CheckBox photosCheckbox = (CheckBox) mLayout.findViewById(R.id.photos_checkbox);
        final CloudDrivePreferencesManager prefsMgr = CloudDriveLibrary.getInstance().getCloudDrivePreferencesManager();

        // Before the terms are acknowledged the controls only lose their click listeners, so the
        // settings view stays inert behind the splash, and the method returns without starting the
        // status poll or session timer.
        if (!prefsMgr.isAutoSaveAcknowledged()) {
            autoSaveToggleButton.setOnClickListener(null);
            viewStorage.setOnClickListener(null);
            viewPhotos.setOnClickListener(null);
            videosView.setOnClickListener(null);
            videosCheckbox.setOnClickListener(null);
            photosView.setOnClickListener(null);
            photosCheckbox.setOnClickListener(null);
        } else {
            // Posts a message instead of changing the view directly, so the link's visibility is
            // decided on the handler's thread and only if the fragment is visible then.
            displayViewStorageLink();
            autoSaveToggleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passing true flips the stored auto-save value rather than just redrawing it.
                    updateAutoSaveSwitch(true);
                }
            });


            // Each resume restores the box from the stored preference and then installs a fresh
            // listener, replacing any listener from an earlier resume.
            photosCheckbox.setChecked(prefsMgr.shouldAutoSavePhotos());
            photosCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton cb, boolean isChecked) {
                    // Order matters. The preference is saved first so updateAutoSaveEnabled sees
                    // the new state of both boxes and turns auto-save off if both are now off.
                    // updateAutoSaveSwitch(false) then redraws without toggling. Example: photos
                    // on and videos off, the user unchecks photos, both are false, and auto-save
                    // is switched off.
                    prefsMgr.setAutoSavePhotos(isChecked);
                    updateAutoSaveEnabled();
                    updateAutoSaveSwitch(false);
                    // Only checking a box requests the upload service; unchecking just changes the
                    // stored preference.
                    if (isChecked) {
                        startAutoUploadServiceAfterPermissionCheck(
                                AutoUploadServiceDelegate.newAutoUploadIntent(getActivity(),
                                        "TogglePhotos", false));
                    }
                    MetricsHelper.recordPhotoUploadEnabled(isChecked);
                }
            });

            photosView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A row tap reaches the checkbox only while auto-save is on, in line with the
                    // disabled state set by updateAutoSaveCheckboxes; performClick toggles the box
                    // and fires its listener.
                    if (CloudDrivePreferencesManager.isAutoSaveEnabled(getActivity())) {
                        photosCheckbox.performClick();
                    }
                }
            });

            // Same flow as the photos box, with its own trigger tag in the service intent.
            videosCheckbox.setChecked(prefsMgr.shouldAutoSaveVideos());
            videosCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton cb, boolean isChecked) {
                    prefsMgr.setAutoSaveVideos(isChecked);
                    updateAutoSaveEnabled();
                    updateAutoSaveSwitch(false);
                    if (isChecked) {
                        startAutoUploadServiceAfterPermissionCheck(
                                AutoUploadServiceDelegate.newAutoUploadIntent(getActivity(),
                                        "ToggleVideos", false));
                    }
                    MetricsHelper.recordVideoUploadEnabled(isChecked);
                }
            });
            videosView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CloudDrivePreferencesManager.isAutoSaveEnabled(getActivity())) {
                        videosCheckbox.performClick();
                    }
                }
            });


            // The storage link opens the manage storage screen, which also marks it as opened for
            // later link checks.
            viewStorage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    launchManageStorageWebView();
                }
            });

            viewPhotos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the photos app when it is installed; otherwise it opens a store page
                    // for it, preferring the in-app store when that is available.
                    CloudDriveUtilities cloudDriveUtils = CloudDriveLibrary.getInstance().getCloudDriveUtilities();
                    if (!cloudDriveUtils.isCloudDrivePhotosAppInstalled()) {
                        if (cloudDriveUtils.isAmazonAppstoreAvailableInMShop()) {
                            launchAmazonAppStoreActivity();
                        } else {
                            launchPlayStore();
                        }
                    } else {
                        launchPhotos();
                    }
                }
            });

            // Hides the paused banner and shows settings, undoing what the paused-locale branch of
            // onResume set.
            mLayout.findViewById(R.id.autosave_paused_layout).setVisibility(View.GONE);
            mLayout.findViewById(R.id.auto_save_settings_layout).setVisibility(View.VISIBLE);


            // The account check runs only for a signed-in user; its failure path clears
            // acknowledgement and shows a dialog.
            if(CloudDriveLibrary.getInstance().getIdentityManager().signedIn()) {
                checkAccountStatus();
            }

            //Display warning about devices that do not support auto save
            if (!CloudDriveUtilities.supportsFeatureAutoSave(getActivity())) {
                // The toast is only a notice; the settings stay usable on devices that lack the
                // auto-save feature.
                Toast.makeText(getActivity(),
                        marketplaceResources.getString("com.amazon.clouddrive.uploadlibrary:string/adrive_lib_android_autosave_not_supported"),
                        Toast.LENGTH_SHORT).show();
            }

            // The storage banner is hidden on every resume and comes back only when a new warning
            // message arrives through the static handler.
            mLayout.findViewById(R.id.add_storage_layout).setVisibility(View.GONE);

            // The switch is redrawn from the stored value without toggling, then the status poll
            // runs once right away and schedules its own repeats.
            updateAutoSaveSwitch(false);
            updateStatusRunnable.run();

            // Paired with stopSessionTimer in onPause.
            AggregatedMetricsCollector.getInstance().startSessionTimer();
        }
    }

    /**
     * Publish batched metrics and stop the session timer.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Clearing the static flag ends the status poll at its next tick.
        mInForeground = false;
        ForesterMetricsCollector.getInstance().publishBatchedMetrics(false);
        AggregatedMetricsCollector.getInstance().stopSessionTimer();
    }

    /**
     * Stop the upload progress updates.
     */
    @Override
    public void onDestroy() {
        // The tracker is null when the Snuffy interstitial was shown, so there is nothing to stop.
        if (mUploadProgressTracker != null) {
            mUploadProgressTracker.stopUpdate();
        }
        super.onDestroy();
    }

    /**
     * Static, so it reflects whichever fragment instance last resumed or paused, and code outside
     * this class can read it.
     */
    public static boolean isInForeground() {
        return mInForeground;
    }

    /**
     * Updates the auto-save switch UI, optionally toggling the stored auto-save value first.
     *
     * @return the resulting auto-save value
     */
    public boolean updateAutoSaveSwitch(final boolean updateValue){
        final ImageView toggleButton = (ImageView) mLayout.findViewById(R.id.auto_save_toggle_button);
        boolean currentAutoSaveValue = CloudDrivePreferencesManager.isAutoSaveEnabled(getActivity());
        CloudDrivePreferencesManager prefsMgr = CloudDriveLibrary.getInstance().getCloudDrivePreferencesManager();

        // The tracker is refreshed and told the value before any toggle; if the value flips it is
        // told again further down, so it sees both states in order.
        mUploadProgressTracker.startUpdate(getActivity(), permissionsMgr);
        mUploadProgressTracker.onAutoSaveToggle(currentAutoSaveValue);

        if (updateValue) {
            // Example: a stored true with updateValue true becomes false, which is stored,
            // reported and returned.
            currentAutoSaveValue = !currentAutoSaveValue;
            prefsMgr.setIsAutoSaveEnabled(currentAutoSaveValue);
            if (currentAutoSaveValue) {
                //If no media type is selected, enable both
                final boolean photosEnabled = prefsMgr.shouldAutoSavePhotos();
                final boolean videosEnabled = prefsMgr.shouldAutoSaveVideos();
                // Turning auto-save on with neither media type selected selects both, so switching
                // it on always leaves at least one type to save.
                if (!photosEnabled && !videosEnabled) {
                    final CheckBox photosCheckBox = (CheckBox) mLayout.findViewById(R.id.photos_checkbox);
                    final CheckBox videosCheckBox = (CheckBox) mLayout.findViewById(R.id.videos_checkbox);

                    prefsMgr.setAutoSavePhotos(true);
                    prefsMgr.setAutoSaveVideos(true);
                    // The boxes are checked on the UI thread. Checking fires their listeners,
                    // which store true again and, because isChecked is true, each request the
                    // upload service as well.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            photosCheckBox.setChecked(true);
                            videosCheckBox.setChecked(true);
                        }
                    });
                }
                startAutoUploadServiceAfterPermissionCheck(
                        AutoUploadServiceDelegate.newAutoUploadIntent(getActivity(),
                                "ToggleAutoSave", false));
            } else {
                // Switching auto-save off clears upload notifications through the application
                // context.
                UploadServiceDelegate.clearAllNotifications(getActivity().getApplicationContext());
            }
            mUploadProgressTracker.onAutoSaveToggle(currentAutoSaveValue);
            MetricsHelper.recordAutoSaveToggled(currentAutoSaveValue);
        }
        final boolean autoSaveEnabled = currentAutoSaveValue;
        // The icon and checkbox redraw is posted to the button's queue, so it runs after the
        // current event and reads the preference stored above.
        toggleButton.post(new Runnable() {
            @Override
            public void run() {
                if (autoSaveEnabled) {
                    toggleButton.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.ic_on));
                } else {
                    toggleButton.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.ic_off));
                }
                updateAutoSaveCheckboxes();
            }
        });
        // Every call that ends with auto-save on sets up the repeating alarm, whether or not it
        // toggled.
        if (currentAutoSaveValue) {
            RepeatingAutoSaveAlarm.setupRepeatingAlarm(getActivity().getApplicationContext());
        }
        return currentAutoSaveValue;
    }

    /**
     * Clear the photos-app-removed flag, then finish if signed out or resume the upload UI otherwise.
     */
    private void handlePhotosAppRemoved() {
        CloudDrivePreferencesManager prefMgr = CloudDriveLibrary.getInstance().getCloudDrivePreferencesManager();
        // The flag is cleared first, so this path runs once per removal; a signed-out user has
        // nothing to resume, so the activity closes.
        prefMgr.setPhotosAppRemoved(false);

        if (!CloudDriveLibrary.getInstance().getIdentityManager().signedIn()) {
            getActivity().finish();
        } else {
            resumeUploadMode();
        }
    }

    /**
     * Toggles off the auto-save switch if all of the media types are unchecked.
     *
     * This is called when one of the media checkboxes changes.
     */
    private void updateAutoSaveEnabled () {
        CloudDrivePreferencesManager prefsMgr = CloudDriveLibrary.getInstance().getCloudDrivePreferencesManager();
        boolean enabled = CloudDrivePreferencesManager.isAutoSaveEnabled(getActivity());
        boolean savePhotos = prefsMgr.shouldAutoSavePhotos();
        boolean saveVideos = prefsMgr.shouldAutoSaveVideos();

        // Only ever turns auto-save off: the switch flips only when both media types are off while
        // auto-save is on. Example: photos false, videos false and enabled true lead to
        // updateAutoSaveSwitch(true), which stores false.
        if (!savePhotos && !saveVideos && enabled) {
            updateAutoSaveSwitch(true);
        }
    }

    /**
     * Set the enabled state of the different filetype checkboxes, and apply a fade animation to their layouts.
     */
    @SuppressWarnings("deprecation")
    private void updateAutoSaveCheckboxes () {
        // The enabled state comes from the stored preference, so callers must write the preference
        // before this runs, as updateAutoSaveSwitch does before posting it.
        boolean enabled = CloudDrivePreferencesManager.isAutoSaveEnabled(getActivity());
        View photosLayout = mLayout.findViewById(R.id.photos_enable_layout);
        View videosLayout = mLayout.findViewById(R.id.videos_enable_layout);
        View photosCheckbox = mLayout.findViewById(R.id.photos_checkbox);
        View videosCheckbox = mLayout.findViewById(R.id.videos_checkbox);

        // Checkbox enabled state and the fade of its row are always set together, so a disabled
        // box also looks faded.
        photosCheckbox.setEnabled(enabled);
        videosCheckbox.setEnabled(enabled);

        animateViewEnabled(photosLayout, enabled);
        animateViewEnabled(videosLayout, enabled);
    }

    /**
     * Apply a fade-in or fade-out animation to a view.
     *
     * @param view
     * Apply the animation to this view.
     *
     * @param enabled
     * true for fade in, false for fade out.
     */
    @SuppressWarnings("deprecation")
    private void animateViewEnabled (final View view, boolean enabled) {
        Animation animation;
        if (enabled) {
            animation = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.enable_anim);
        } else {
            animation = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.disable_anim);
        }
        // setFillAfter keeps the final frame, so a faded-out row stays faded when the animation
        // ends instead of snapping back.
        animation.setFillAfter(true);
        final Animation anim = animation;
        // Started from the view's message queue rather than inside the caller, so the animation
        // begins once the current event has finished.
        view.post(new Runnable() {
            @Override
            public void run() {
                view.startAnimation(anim);
            }
        });
    }

    /**
     * In the lite version, with auto-save off and Snuffy installed, this signs out and shows an interstitial page
     * with a button allowing the user to open Snuffy.
     * @return
     * True if the interstitial is shown, false otherwise
     */
    private boolean handleSnuffyMaster(){
        boolean needsSnuffyMaster = false;
        // All four conditions must hold: a lite build, auto-save off, Snuffy installed, and not
        // the China or Japan app. Whenever they do, the user is signed out, including when this
        // runs again from onResume.
        if (VersionUtil.isLiteVersion() &&
                !CloudDriveLibrary.getInstance().getCloudDrivePreferencesManager().isAutoSaveEnabled() &&
                CloudDriveLibrary.getInstance().getCloudDriveUtilities().isSnuffyInstalled() &&
                !CloudDriveLibrary.getInstance().getCloudDriveUtilities().isThisAppChinaOrJapan()) {

            CloudDriveLibrary.getInstance().getIdentityManager().signOut();

            // Reuses the splash layout: the title shows the interstitial message and the body,
            // phone image and terms text are hidden, while the dont_show_again row keeps whatever
            // visibility it already had.
            mAutoSaveSplashScreen.setVisibility(View.VISIBLE);
            mAutoSaveSettingsScreen.setVisibility(View.GONE);

            TextView title = ((TextView)mAutoSaveSplashScreen.findViewById(R.id.splash_title));
            title.setText(R.string.adrive_lib_android_snuffy_interstitial_message);
            title.setVisibility(View.VISIBLE);
            TextView body = ((TextView)mAutoSaveSplashScreen.findViewById(R.id.splash_body));
            body.setVisibility(View.GONE);
            View image = mAutoSaveSplashScreen.findViewById(R.id.splash_phone_image);
            image.setVisibility(View.GONE);
            TextView tos = (TextView) mAutoSaveSplashScreen.findViewById(R.id.agree_with_tos_text);
            tos.setVisibility(View.GONE);
            final Button openApp = ((Button)mAutoSaveSplashScreen.findViewById(R.id.auto_save_ok_button));
            openApp.setText(getResources().getString(R.string.adrive_lib_android_snuffy_interstitial_button));
            openApp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button opens Snuffy and closes this activity; setFlags replaces any
                    // flags the returned intent already carried with FLAG_ACTIVITY_NEW_TASK.
                    Intent intent = CloudDriveLibrary.getInstance().getCloudDriveUtilities().getSnuffyHorseyIntent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    getActivity().finish();
                }
            });

            needsSnuffyMaster = true;
        }
        return needsSnuffyMaster;
    }

    /**
     * Handles the first time user experience.
     *
     * Shows the auto-save splash screen until the user acknowledges it, otherwise shows the settings screen.
     */
    private void handleFTUE() {
        final CloudDrivePreferencesManager prefMgr;

        // Does nothing until onCreateView has set the splash view.
        if (mAutoSaveSplashScreen != null) {
            prefMgr = CloudDriveLibrary.getInstance().getCloudDrivePreferencesManager();
            // Users who have not acknowledged see the splash with the auto-save info and terms
            // text, and the photos-app checkbox row is hidden. The account-failure dialog also
            // calls this after clearing acknowledgement, which brings the splash back.
            if (!prefMgr.isAutoSaveAcknowledged()) {
                mAutoSaveSplashScreen.setVisibility(View.VISIBLE);
                mAutoSaveSettingsScreen.setVisibility(View.GONE);

                TextView title = ((TextView)mAutoSaveSplashScreen.findViewById(R.id.splash_title));
                title.setText(getResources().getString(R.string.adrive_lib_android_backup_your_photos));
                title.setVisibility(View.VISIBLE);
                TextView body = ((TextView)mAutoSaveSplashScreen.findViewById(R.id.splash_body));
                body.setText(
                        marketplaceResources.getString("com.amazon.clouddrive.uploadlibrary:string/adrive_lib_android_autosave_info"));
                body.setVisibility(View.VISIBLE);
                View dontShowAgain = mAutoSaveSplashScreen.findViewById(R.id.dont_show_again);
                dontShowAgain.setVisibility(View.GONE);
                TextView tos = (TextView) mAutoSaveSplashScreen.findViewById(R.id.agree_with_tos_text);
                tos.setVisibility(View.VISIBLE);
                Button autoSaveOk = ((Button)mAutoSaveSplashScreen.findViewById(R.id.auto_save_ok_button));
                autoSaveOk.setText(getResources().getString(R.string.adrive_lib_android_ok));
                autoSaveOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The OK handler first acknowledges, enables auto-save and rebuilds
                        // settings, then swaps the visible screen from splash to settings.
                        onAutoSaveOKClick();
                        mAutoSaveSettingsScreen.setVisibility(View.VISIBLE);
                        mAutoSaveSplashScreen.setVisibility(View.GONE);
                    }
                });
                MetricsHelper.recordFTUEDisplayed();
            } else {
                mAutoSaveSplashScreen.setVisibility(View.GONE);
                mAutoSaveSettingsScreen.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shows a splash page explaining that the Cloud Drive Photos app manages backups, with a
     * "don't show again" checkbox and a button that launches the Cloud Drive Photos app.
     */
    private void handleLaunchPhotosAppSplashPage() {
        // Rebuilds the whole splash and records its metric on each call, including every poll tick
        // while the photos app is installed. The checkbox itself is never reset here, so a user's
        // tick survives the redraws.
        if (mAutoSaveSplashScreen != null) {

            mAutoSaveSplashScreen.setVisibility(View.VISIBLE);
            mAutoSaveSettingsScreen.setVisibility(View.GONE);

            TextView title = ((TextView)mAutoSaveSplashScreen.findViewById(R.id.splash_title));
            title.setText(getResources().getString(R.string.adrive_lib_android_photo_backup_from_acd));
            title.setVisibility(View.VISIBLE);
            TextView body = ((TextView)mAutoSaveSplashScreen.findViewById(R.id.splash_body));
            body.setText(
                    marketplaceResources.getString("com.amazon.clouddrive.uploadlibrary:string/adrive_lib_android_app_manages_backups"));
            body.setVisibility(View.VISIBLE);
            View image = mAutoSaveSplashScreen.findViewById(R.id.splash_phone_image);
            image.setVisibility(View.VISIBLE);
            TextView tos = (TextView) mAutoSaveSplashScreen.findViewById(R.id.agree_with_tos_text);
            tos.setVisibility(View.GONE);
            final CheckBox dontShowAgain = (CheckBox) mAutoSaveSplashScreen.findViewById(R.id.checkbox_dont_show_again);
            View checkboxContainer = mAutoSaveSplashScreen.findViewById(R.id.dont_show_again);
            checkboxContainer.setVisibility(View.VISIBLE);
            // Tapping the row toggles the box, so the whole row works as its touch area.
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
            final Button openApp = ((Button)mAutoSaveSplashScreen.findViewById(R.id.auto_save_ok_button));
            openApp.setText(
                    marketplaceResources.getString("com.amazon.clouddrive.uploadlibrary:string/adrive_lib_android_open_cdp_app"));
            openApp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The stored flag follows the box on every click: checked stores false so the
                    // next onResume launches the app directly, and unchecked stores true;
                    // launchPhotos then finishes the activity.
                    if (dontShowAgain.isChecked()) {
                        CloudDriveLibrary.getInstance().getCloudDrivePreferencesManager().setShouldShowLaunchPhotosAppSplashPage(false);
                    } else {
                        CloudDriveLibrary.getInstance().getCloudDrivePreferencesManager().setShouldShowLaunchPhotosAppSplashPage(true);
                    }
                    launchPhotos();
                }
            });
            MetricsHelper.recordLaunchPhotosAppSplashDisplayed();
        }
    }



    /**
     * Hooks up the "Terms of Use" link to display a modal containing the TOU page in a webview.
     */
    private void setTOULink() {
        final TextView tosAgreeText = (TextView) mLayout.findViewById(R.id.agree_with_tos_text);
        CharSequence touText = getText(R.string.adrive_lib_android_terms_of_use);
        // String concatenation turns both CharSequences into plain text, so any styling from the
        // resources is dropped before the new spans are added.
        CharSequence fullText = marketplaceResources.getText("com.amazon.clouddrive.uploadlibrary:string/adrive_lib_android_tos_agree_statement")
                + " " + touText;

        SpannableString content = new SpannableString(fullText);
        // The link covers exactly the trailing label. Example: a 30-character statement, a space
        // and a 12-character label give a length of 43 and a touStart of 31.
        int touStart = fullText.length() - touText.length();
        content.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                alert.setCancelable(true);

                // Prepare the load screen
                final ProgressBar spinner = new ProgressBar(getActivity(),null,android.R.attr.progressBarStyle);
                final WebView wv = new WebView(getActivity());
                wv.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                wv.setWebViewClient(new WebViewClient(){

                    @Override
                    public void onPageFinished(WebView view, String url){
                        spinner.setVisibility(View.GONE);
                    }

                });
                // A new web view and dialog are built and the page loaded on every click of the
                // link.
                wv.loadUrl("https://www.amazon.com/cd/tou/flagpage");


                RelativeLayout rl = new RelativeLayout(getActivity());
                rl.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                rl.addView(wv);
                rl.addView(spinner);
                // getLayoutParams is non-null only after addView, which gives the spinner
                // RelativeLayout params, so the cast and the centering rule must follow the
                // addView calls; -1 is the TRUE value addRule expects.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)spinner.getLayoutParams();
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT,-1);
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
        // The color span covers the same range as the click span, so only the clickable label is
        // recolored.
        content.setSpan(new ForegroundColorSpan(
                getResources().getColor(R.color.amznDarkGrey)), touStart, fullText.length(), 0);

        tosAgreeText.setText(content);
        // Without LinkMovementMethod the ClickableSpan would never receive taps.
        tosAgreeText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Callback for when the OK button is clicked at the TOU splash screen.
     *
     * This will set the autosave acknowledged flag to true, update the UI, and start the upload service.
     */
    @SuppressWarnings("deprecation")
    public void onAutoSaveOKClick() {
        CloudDrivePreferencesManager prefsMgr = CloudDriveLibrary.getInstance().getCloudDrivePreferencesManager();
        // Acknowledgement and enable are stored before sign-in and the switch redraw, so
        // updateAutoSaveSwitch(false) reads auto-save as on and sets up the repeating alarm.
        prefsMgr.setAutoSaveAcknowledged(true);
        prefsMgr.setIsAutoSaveEnabled(true);

        // Sign in from the TOU acknowledgement stage
        CloudDriveLibrary.getInstance().getIdentityManager().signIn();

        updateAutoSaveSwitch(false);

        //Need to start the upload process after the toggle, in the case of toggling reattempted uploads.
        startAutoUploadServiceAfterPermissionCheck(
                AutoUploadServiceDelegate.newAutoUploadIntent(getActivity(),
                "EnableAtFTUE", false));

        // The marketplace domain in effect when the terms are accepted is saved to preferences.
        prefsMgr.setCurrentMarketplaceDomain(
                CloudDriveLibrary.getInstance().getCloudDriveUtilities().getCurrentMarketplaceDomain());
        MetricsHelper.recordTOUAccepted();
        // resumeUploadMode now sees the acknowledgement, so it binds the settings controls and
        // starts the status poll and session timer.
        resumeUploadMode();
    }

    private void launchManageStorageWebView() {
        // Opens the manage storage screen class supplied by the library and records that it was
        // opened; that flag alone later makes StorageHandler show the view-storage link.
        Intent i = new Intent(getActivity(), CloudDriveLibrary.getInstance().getManageStorageClass());
        getActivity().startActivity(i);
        CloudDriveLibrary.getInstance().getCloudDrivePreferencesManager().setMShopWebViewInitialized(true);
        MetricsHelper.recordManageStorageResumed();
    }

    /**
     * Launch Cloud Drive Photos App on the device
     */
    private void launchPhotos() {
        try {
            // getLaunchIntentForPackage returns null when the package has no launcher entry, and
            // the putExtra call then throws into the catch. Any exception is ignored, and the
            // finally block closes the activity either way.
            Intent appStartIntent = getActivity().getPackageManager().getLaunchIntentForPackage("com.amazon.clouddrive.photos");
            appStartIntent.putExtra("isMShopIntent", true);
            getActivity().startActivity(appStartIntent);
            MetricsHelper.recordPhotosAppLaunched();
        } catch (Exception e) {
            // The photos app could not be launched
        } finally {
            getActivity().finish();
        }
    }

    /**
     * Launch Amazon AppStore on the device to the Cloud Drive Photos app detail page
     */
    private void launchAmazonAppStoreActivity() {
        try {
            // ActivityNotFoundException, thrown when nothing installed handles the store URI, is
            // only logged, and the screen stays open.
            getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("amzn://apps/android?asin=B00A11AN6O")));
            MetricsHelper.recordAmazonStoreLaunched();
        } catch (ActivityNotFoundException anfe) {
            Log.e(CloudDriveUploadFragment.class.getSimpleName(), "Could not launch Cloud Drive Photos app detail page", anfe);
        }
    }

    /**
     * Launch Play Store on the device to the appropriate app page
     */
    private void launchPlayStore() {
        try {
            // Unlike launchPhotos, the store launches leave the activity open; a missing handler
            // is only logged.
            getActivity().startActivity(
                    new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=com.amazon.clouddrive.photos")));
        } catch (ActivityNotFoundException anfe) {
            Log.e(CloudDriveUploadFragment.class.getSimpleName(), "Cannot open Play Store - not installed!");
            Log.e(CloudDriveUploadFragment.class.getSimpleName(), "Could not launch Cloud Drive Photos app detail page", anfe);
        }
    }

    /**
     * Get the current network connectivity status
     */
    private boolean isNetworkConnectionAvailable() {

        final ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();

        // A null active network, as when nothing is connected, counts as unavailable.
        return (netInfo != null && netInfo.isConnected());
    }

    /**
     * Start the AccountStatusChecker if there is no customer ID, auto-save is not paused for the locale and the network is available.
     */
    private void checkAccountStatus() {
        String customerId = CloudDriveLibrary.getInstance().getCloudDrivePreferencesManager().getCustomerId();

        // The check runs only when the stored customer ID is null or empty, auto-save is not
        // paused for the locale, and a network is connected; a stored ID skips it entirely.
        if ((customerId == null || customerId.length() <= 0) &&
                !CloudDriveLibrary.getInstance().getCloudDrivePreferencesManager().getAutoSavePausedLocale() &&
                isNetworkConnectionAvailable()) {

            // The checker gets the application context, and only onFailure acts;
            // handleAccountStatusFailure posts its work to the UI thread, so the callback need not
            // run there.
            AccountStatusChecker accountChecker = new AccountStatusChecker (getActivity().getApplicationContext(), new AccountStatusChecker.AccountStatusCheckerCallback() {
                @Override
                public void onSuccess() {
                    // Nothing to do on success
                }

                @Override
                public void onFailure() {
                    handleAccountStatusFailure();
                }
            });

            accountChecker.start();
        }
    }

    private void handleAccountStatusFailure(){
        // The activity is read once up front; a null means the fragment is detached, and the
        // failure is then ignored.
        final Activity tmpActivity = getActivity();

        if (tmpActivity != null) {
            tmpActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Acknowledgement is cleared and uploads are cancelled before the redraw.
                    // Passing the stored enabled value as updateValue flips a true value off,
                    // while false only redraws. Example: enabled true leads to
                    // updateAutoSaveSwitch(true), which stores false.
                    CloudDriveLibrary.getInstance().getCloudDrivePreferencesManager().setAutoSaveAcknowledged(false);
                    CloudDriveLibrary.getInstance().getTransferStateManager().cancelUploads(getActivity().getApplicationContext());
                    updateAutoSaveSwitch(CloudDrivePreferencesManager.isAutoSaveEnabled(getActivity()));
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
                    // Not cancelable, so the user must press a button, and every button calls
                    // handleFTUE to bring back the splash now that acknowledgement is false.
                    dialogBuilder.setCancelable(false);

                    //check if the killswitch is turned on...
                    if (CloudDriveLibrary.getInstance().getCloudDrivePreferencesManager().getKillSwitchStatus()){
                        // The kill switch status decides between a single-button notice and the
                        // account error message with help and cancel choices.
                        dialogBuilder.setMessage(getActivity().getString(R.string.adrive_lib_android_killswitch_message))
                            .setPositiveButton(R.string.adrive_lib_android_ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    handleFTUE();
                                    dialog.dismiss();
                                }
                            });
                    } else {
                        dialogBuilder.setMessage(
                                marketplaceResources.getString(
                                        "com.amazon.clouddrive.uploadlibrary:string/adrive_lib_android_account_status_error_message"))
                            .setNegativeButton(getActivity().getString(R.string.adrive_lib_android_account_status_help_text),
                                    new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        handleFTUE();
                                        dialog.dismiss();
                                        // The help page opens after the dialog is dismissed and
                                        // the splash is restored.
                                        Intent i = new Intent(android.content.Intent.ACTION_VIEW);
                                        i.setData(Uri.parse("https://www.amazon.com/help"));
                                        getActivity().startActivity(i);
                                    }
                                })
                                .setPositiveButton(getActivity().getString(R.string.adrive_lib_android_cancel),
                                        new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        handleFTUE();
                                        dialog.dismiss();
                                    }
                                });
                    }

                    final AlertDialog dialog = dialogBuilder.create();

                    dialog.show();

                    // Center the dialog message
                    TextView messageView = (TextView) dialog.findViewById(android.R.id.message);
                    messageView.setGravity(Gravity.CENTER);
                }
            });
        }
    }

    void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Package-private entry through which the host passes permission results on to the
        // permission manager, so it can act on the results of its own requests.
        permissionsMgr.onPermissionsResult(requestCode, permissions, grantResults);
    }

    private void startAutoUploadServiceAfterPermissionCheck(final Intent launchIntent) {
        // The activity is captured before the check so the granted callback can start the service
        // even if it runs later. Denial starts nothing and sets the upload state to paused for
        // insufficient permissions instead.
        final Activity activity = getActivity();

        permissionsMgr.checkPermissionsAndRunOperation(ActivityPermissionsManager.PermissionCategory.CATEGORY_UPLOAD_PERMISSIONS, new PermissionsDependentOperation() {
            @Override
            public void onPermissionsGranted() {
                activity.startService(launchIntent);
            }

            @Override
            public void onPermissionsDenied() {

                TransferStateManager transferStateMgr = CloudDriveLibrary.getInstance().getTransferStateManager();
                transferStateMgr.setUploadState(TransferStateManager.TransferState.PAUSED_INSUFFICIENT_PERMISSIONS);
            }
        });
    }

    /**
     * If the UI Fragment is currently visible, then this will display the storage warning text.
     *
     * This provides the way for the Upload Service to communicate with the UI to display the warning text.
     * This is a static method so that this can easily be called from outside the context of the UploadFragment's UI logic.
     *
     * @param isStorageFull - true when the storage limit has been exceeded, false for a low storage warning.
     */
    public static void displayStorageWarning(boolean isStorageFull) {
        if (sStorageHandler != null) {
            // Does nothing until some fragment has run onCreate. After that the message is queued
            // even if no fragment is visible, and StorageHandler then drops it.
            sStorageHandler.sendEmptyMessage(isStorageFull ? STORAGE_FULL_WARNING : LOW_STORAGE_WARNING);
        }
    }

    /**
     * If the UI Fragment is currently visible, then this will show or hide the link that launches the manage storage web view.
     *
     * This is a static method so that this can easily be called from outside the context of the UploadFragment's UI logic.
     * If the marketplace domain is not matched between CD and SK, then do not show the view storage link
     */
    public static void displayViewStorageLink() {
        if (sStorageHandler != null) {
            // Same rules as displayStorageWarning: the message is queued only once the handler
            // exists and takes effect only if the target fragment is visible when it is handled.
            sStorageHandler.sendEmptyMessage(SHOW_VIEW_STORAGE_LINK);
        }
    }
}
