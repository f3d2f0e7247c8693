/*
 * Drives an activity's upload status area by switching between an information view (auto-save on
 * or off, last check time, count saved) and a progress view (bar, percent, saved and queued
 * counts, or a pause reason). startUpdate binds the tracker to an activity, creates three Handlers
 * and subscribes to the transfer state manager and, when auto-save is on, to the auto-upload
 * service; stopUpdate drops the activity and unsubscribes. Each callback only posts a Message. The
 * handlers pick the view and cancel pending messages for the opposing view or state, and the view
 * methods then change widgets through runOnUiThread. Every UI step first checks that the weakly
 * held activity still exists, so messages arriving after stopUpdate do nothing.
 */
package com.amazon.clouddrive.library.uploadprogress;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amazon.clouddrive.library.CloudDriveLibrary;
import com.amazon.clouddrive.library.CloudDrivePreferencesManager;
import com.amazon.clouddrive.library.database.UploadsHelper;
import com.amazon.clouddrive.library.module.shopkit.CloudDriveShopKitModule;
import com.amazon.clouddrive.library.permissions.ActivityPermissionsManager;
import com.amazon.clouddrive.library.permissions.PermissionsDependentOperation;
import com.amazon.clouddrive.library.permissions.UploadPermissions;
import com.amazon.clouddrive.library.service.AutoUploadServiceDelegate;
import com.amazon.clouddrive.library.service.AutoUploadServiceDelegate.AutoUploadListener;
import com.amazon.clouddrive.library.service.AutoUploadServiceProxy;
import com.amazon.clouddrive.library.uploadprogress.TransferStateManager.TransferState;
import com.amazon.clouddrive.library.uploadprogress.TransferStateManager.TransferStateInfo;
import com.amazon.clouddrive.library.uploadprogress.TransferStateManager.TransferStateListener;
import com.amazon.clouddrive.uploadlibrary.R;
import com.amazon.shopkit.service.marketplaceresources.MarketplaceResources;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.inject.Inject;

/**
 * AutoSave Progress Reporter's responsibility is to report the progress of the currently
 * processed batch. This progress along with upload state is surfaced to the user. It updates progress information,
 * upload information views.
 */
public class UploadProgressTracker implements AutoUploadListener, TransferStateListener {

    /**
     * Message codes for mUpdateUploadViewsHandler (0 to 2), mUpdateUploadInformationViewHandler
     * (3) and mUpdateUploadProgressViewHandler (4 to 7); removeMessages only clears the queue of
     * the handler it is called on, so each code must be sent to the handler that handles it.
     */
    private static final int UPDATE_UPLOAD_VIEWS = 0;

    private static final int SHOW_UPLOAD_INFORMATION_VIEW = 1;

    private static final int SHOW_UPLOAD_PROGRESS_VIEW = 2;

    private static final int UPDATE_UPLOAD_INFORMATION_VIEW = 3;

    /**
     * Sets the progress header to the uploading text and shows the bar, or reports the kill switch
     * instead.
     */
    private static final int UPDATE_UPLOAD_PROGRESS_VIEW_STATUS_START_UPLOAD = 4;

    /**
     * Carries a Progress in obj; handling it cancels any pending error or kill-switch message so
     * the bar is not hidden again afterwards.
     */
    private static final int UPDATE_UPLOAD_PROGRESS_VIEW_SHOW_PROGRESS = 5;

    /**
     * Carries the message String in obj, or null when the activity was already gone when the text
     * was built, in which case nothing changes.
     */
    private static final int UPDATE_UPLOAD_PROGRESS_VIEW_SHOW_ERROR = 6;

    /**
     * Displayed the same way as a show-error message, but kept as its own code so it can be queued
     * and cancelled separately.
     */
    private static final int UPDATE_UPLOAD_PROGRESS_KILL_SWITCH = 7;

    /**
     * Filled by the injection in the constructor; supplies the marketplace strings that are looked
     * up by name rather than by resource id.
     */
    @Inject
    MarketplaceResources marketplaceResources;

    /**
     * Weak so the tracker does not keep a finished activity alive; set to null by stopUpdate, and
     * every UI method returns early when it or its referent is null.
     */
    private WeakReference<Activity> mainActivity;

    /**
     * Created in setLayoutHandlers, so all three handlers are null until startUpdate runs; a
     * callback or toggle arriving before that would fail.
     */
    private Handler mUpdateUploadViewsHandler;

    private Handler mUpdateUploadInformationViewHandler;

    private Handler mUpdateUploadProgressViewHandler;

    /**
     * Created by startUpdate; onAutoSaveToggle uses it to decide whether the auto-upload service
     * can start right away.
     */
    private UploadPermissions uploadPermissions;

    private ActivityPermissionsManager permissionsMgr;

    /**
     * Limits the permission prompt to once per tracker; later toggles without permission only
     * refresh the information text.
     */
    private boolean haveAlreadyRequestedUploadPermissions;

    /**
     * Kept from startUpdate so the permissions-denied callback can report the paused state through
     * it.
     */
    private TransferStateManager transferStateMgr;

    public UploadProgressTracker() {
        // Fills marketplaceResources before any other method can run.
        CloudDriveShopKitModule.getSubcomponent().inject(this);
    }

    /**
     * Handler() with no arguments binds to the Looper of the calling thread, so startUpdate must
     * run on a thread that has one, such as the main thread; messages posted from other threads
     * are then handled there.
     */
    private void setLayoutHandlers() {
        mUpdateUploadViewsHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case UPDATE_UPLOAD_VIEWS:
                    // obj is the TransferState taken from the state info by startUpdate or
                    // onTransferStateChange.
                    TransferState state = (TransferState)msg.obj;
                    updateViews(state);
                    break;
                case SHOW_UPLOAD_INFORMATION_VIEW:
                    // Information and progress views exclude each other. updateViews drops an
                    // older pending request for the opposite view when it queues a new one.
                    initUploadProgressView(true);
                    // Runs after the reset above was queued to the UI thread; if uploads are found
                    // in progress it shows the progress view instead.
                    showUploadInformationView();
                    // update upload text
                    mUpdateUploadInformationViewHandler.sendEmptyMessage(UPDATE_UPLOAD_INFORMATION_VIEW);
                    break;
                case SHOW_UPLOAD_PROGRESS_VIEW:
                    showUploadProgressView();
                    break;
                }
            }
        };

        mUpdateUploadInformationViewHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case UPDATE_UPLOAD_INFORMATION_VIEW:
                    updateUploadInformationView();
                    break;
                }
            }
        };

        mUpdateUploadProgressViewHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case UPDATE_UPLOAD_PROGRESS_VIEW_STATUS_START_UPLOAD:
                    initUploadProgressView(false);
                    break;
                case UPDATE_UPLOAD_PROGRESS_VIEW_SHOW_PROGRESS:
                    // A fresh progress value supersedes any error or kill-switch text still
                    // waiting, so the most recently reported state wins.
                    removeMessages(UPDATE_UPLOAD_PROGRESS_VIEW_SHOW_ERROR);
                    removeMessages(UPDATE_UPLOAD_PROGRESS_KILL_SWITCH);
                    Progress p = (Progress)msg.obj;
                    // A null obj is ignored rather than blanking the bar.
                    if (p != null) {
                        updateUploadProgressViewOnProgress(p.progress, p.currentItem, p.totalItemsLeft);
                    }
                    break;
                case UPDATE_UPLOAD_PROGRESS_VIEW_SHOW_ERROR:
                    // An error supersedes any pending progress or kill-switch update, mirroring
                    // the progress case.
                    removeMessages(UPDATE_UPLOAD_PROGRESS_VIEW_SHOW_PROGRESS);
                    removeMessages(UPDATE_UPLOAD_PROGRESS_KILL_SWITCH);
                    updateUploadProgressViewOnError((String)msg.obj);
                    break;
                case UPDATE_UPLOAD_PROGRESS_KILL_SWITCH:
                    removeMessages(UPDATE_UPLOAD_PROGRESS_VIEW_SHOW_PROGRESS);
                    removeMessages(UPDATE_UPLOAD_PROGRESS_VIEW_SHOW_ERROR);
                    updateUploadProgressViewOnError((String)msg.obj);
                    break;
                }
            }
        };
    }

    public void startUpdate(Activity activity, ActivityPermissionsManager permissionsMgr) {
        // The current upload state is read before the listeners are wired, so the first views
        // drawn match the state at this moment.
        transferStateMgr = CloudDriveLibrary.getInstance().getTransferStateManager();
        TransferStateInfo uploadState = transferStateMgr.getUploadStateInfo();
        mainActivity = new WeakReference<Activity>(activity);
        this.permissionsMgr = permissionsMgr;
        // Fresh objects on each call: a repeated startUpdate replaces the handlers, and messages
        // already queued on the old ones still run against whatever mainActivity holds.
        uploadPermissions = new UploadPermissions();
        setLayoutHandlers();
        transferStateMgr.removeListener(this); // just in case it was already added
        transferStateMgr.addListener(this);

        // Auto-upload callbacks are wanted only while auto-save is on; onAutoSaveToggle registers
        // later if the user turns it on. Unregistering first mirrors the transfer state listener
        // handling above.
        if (CloudDrivePreferencesManager.isAutoSaveEnabled(activity)) {
            AutoUploadServiceDelegate.unregisterListener(this);
            AutoUploadServiceDelegate.registerListener(this);
        }
        // Posts the initial state through the same path as onTransferStateChange instead of
        // drawing the views directly.
        Message msg = new Message();
        msg.what = UPDATE_UPLOAD_VIEWS;
        msg.obj = uploadState.getState();
        mUpdateUploadViewsHandler.sendMessage(msg);
    }

    public void stopUpdate() {
        // Only the activity reference is cleared; the handlers stay, and messages still pending
        // reach methods that now return early.
        mainActivity = null;
        TransferStateManager transferStateManager = CloudDriveLibrary.getInstance().getTransferStateManager();
        transferStateManager.removeListener(this);
        AutoUploadServiceDelegate.unregisterListener(this);
    }

    // show upload information view that shows text info about autosave status
    private void showUploadInformationView() {
        if (mainActivity != null) {
            final Activity activity = mainActivity.get();
            if (activity != null) {
                // Checked again when the view is shown: even if the state said nothing was queued,
                // uploads found in progress win and the progress view is shown.
                if (UploadsHelper.areUploadsInProgress(activity.getApplicationContext())) {
                    showUploadProgressView();
                } else {
                    // Both layouts are looked up by id and toggled together, one shown and the
                    // other gone; a layout missing from the activity is skipped.
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            View uploadInfoView = activity.findViewById(R.id.upload_information_layout);
                            if (uploadInfoView != null) {
                                uploadInfoView.setVisibility(View.VISIBLE);
                            }
                            View progressBarView = activity.findViewById(R.id.upload_progress_layout);
                            if (progressBarView != null) {
                                progressBarView.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }
        }
    }

    // show progress view that shows progress bar and shows items saved so far, items queued and etc
    private void showUploadProgressView() {
        if (mainActivity != null) {
            final Activity activity = mainActivity.get();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        View uploadInfoView = activity.findViewById(R.id.upload_information_layout);
                        if (uploadInfoView != null) {
                            uploadInfoView.setVisibility(View.GONE);
                        }
                        View progressBarView = activity.findViewById(R.id.upload_progress_layout);
                        if (progressBarView != null) {
                            progressBarView.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }
    }

    /**
     * Rebuilds the header and description from the current auto-save setting, saved count and last
     * check time, or switches to the progress view while uploads are running.
     */
    public void updateUploadInformationView() {
        if (mainActivity != null) {
            final Activity activity = mainActivity.get();
            if(activity != null){
                if (UploadsHelper.areUploadsInProgress(activity.getApplicationContext())) {
                    showUploadProgressView();
                } else {
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            // Null here means no timestamp is stored; that selects the plain
                            // auto-save-on header and hides the description.
                            String lastCheckedText = prepareLastCheckedString();
                            String headerText;
                            if (CloudDrivePreferencesManager.isAutoSaveEnabled(activity)) {
                                if (lastCheckedText == null) {
                                    headerText = marketplaceResources.getString("com.amazon.clouddrive.uploadlibrary:string/adrive_lib_android_upload_information_header_autosave_on");
                                } else {
                                    long numberOfPhotosSaved = UploadsHelper.getNumberOfPhotosSaved();
                                    // The singular string is used only for exactly 1; 0 and larger
                                    // counts use the formatted string, e.g. 5 fills the x_saved
                                    // string with 5.
                                    if (numberOfPhotosSaved == 1) {
                                        headerText = activity.getResources().getString(R.string.adrive_lib_android_upload_information_header_1_saved);
                                    } else {
                                        headerText = activity.getResources().getString(R.string.adrive_lib_android_upload_information_header_x_saved, numberOfPhotosSaved);
                                    }
                                }
                            } else {
                                // With auto-save off the header ignores both the timestamp and the
                                // saved count.
                                headerText = marketplaceResources.getString("com.amazon.clouddrive.uploadlibrary:string/adrive_lib_android_upload_information_header_autosave_off");
                            }

                            TextView uploadInfoHeaderView = (TextView)activity.findViewById(R.id.upload_information_header);
                            if (uploadInfoHeaderView != null) {
                                uploadInfoHeaderView.setText(headerText);
                            }

                            TextView uploadInfoDescView = (TextView)activity.findViewById(R.id.upload_information_desc);
                            if (uploadInfoDescView != null) {
                                if (lastCheckedText == null) {
                                    uploadInfoDescView.setVisibility(View.GONE);
                                } else {
                                    uploadInfoDescView.setVisibility(View.VISIBLE);
                                    uploadInfoDescView.setText(lastCheckedText);
                                }
                            }
                        }
                    });
                }
            }
        }

    }

    // shows progress bar at 0 percent. if should be called if just switching to upload mode
    // or shows error
    private void initUploadProgressView(final boolean defaultProgress) {
        if (mainActivity != null) {
            final Activity activity = mainActivity.get();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        CloudDrivePreferencesManager prefsMgr = CloudDriveLibrary.getInstance()
                                .getCloudDrivePreferencesManager();
                        // The kill switch overrides the uploading text: instead of drawing here,
                        // it queues the kill-switch message, which hides the bar and shows the
                        // kill-switch text.
                        if (prefsMgr.getKillSwitchStatus()) {
                            Message msg = new Message();
                            msg.what = UPDATE_UPLOAD_PROGRESS_KILL_SWITCH;
                            msg.obj = getUploadErrorMessage(TransferState.PAUSED_KILL_SWITCH);
                            mUpdateUploadProgressViewHandler.sendMessage(msg);
                        } else {
                            // set default upload text
                            String headerText = marketplaceResources.getString("com.amazon.clouddrive.uploadlibrary:string/adrive_lib_android_uploading_short_text");
                            TextView headerView = (TextView)activity.findViewById(R.id.upload_progress_bar_status_header);
                            if (headerView != null) {
                                headerView.setText(headerText);
                            }

                            // show progress bar
                            ProgressBar progressBar = (ProgressBar)activity.findViewById(R.id.upload_progress_bar);
                            if (progressBar != null) {
                                progressBar.setVisibility(View.VISIBLE);
                                // Only the reset path (true, used when the information view is
                                // shown) zeroes the bar and hides the counts, and only when
                                // nothing is uploading, so a running upload keeps its last
                                // progress. With false the bar is shown but its value is left
                                // alone.
                                if (defaultProgress && !UploadsHelper.areUploadsInProgress(activity
                                        .getApplicationContext())) {
                                    progressBar.setProgress(0);

                                    View uploadProgressView = activity.findViewById(R.id.upload_progress_bar_status_desc);
                                    if (uploadProgressView != null) {
                                        uploadProgressView.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    private long getLastUploadTime(Context context, String timePref) {
        // Reads from the library's private preferences file; 0 is returned when the key was never
        // written, which callers treat as no time recorded.
        SharedPreferences sharedPrefs = context.getSharedPreferences("CDUploadLibSharedPrefs", Context.MODE_PRIVATE);
        return sharedPrefs.getLong(timePref, 0);
    }

    /**
     * Takes the later of the last photo and video request times, e.g. photos 1200 and video 1500
     * gives 1500.
     */
    private long getLastUploadTime(Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences("CDUploadLibSharedPrefs", Context.MODE_PRIVATE);
        long lastUploadTime = 0;
        long lastPhotosTime = sharedPrefs.getLong("auto_upload_last_photo_request_time", 0);
        long lastVideoTime = sharedPrefs.getLong("auto_upload_last_video_request_time", 0);

        lastUploadTime = Math.max(lastPhotosTime, lastVideoTime);
        return lastUploadTime;
    }

    private String prepareLastCheckedString() {
        String lastCheckedText = null;
        if (mainActivity != null) {
            Activity activity = mainActivity.get();
            if (activity != null) {
                boolean autoSaveOn = CloudDrivePreferencesManager.isAutoSaveEnabled(activity);
                long lastCheckedTime = 0;
                if (autoSaveOn) {
                    lastCheckedTime = getLastUploadTime(activity);
                    if (lastCheckedTime == 0) {
                        // fall back to the photos request time
                        lastCheckedTime = getLastUploadTime(activity,
                                "auto_upload_last_photo_request_time");
                    }
                } else {
                    // With auto-save off the text reports the last completed upload rather than
                    // the last check, so a different key and different strings are used.
                    lastCheckedTime = getLastUploadTime(activity,
                            "last_upload_completed_time");
                }

                // if still 0 -- don't draw the field
                if (lastCheckedTime != 0) {
                    // Stored times are in seconds, e.g. 1500 becomes 1,500,000 ms; the product is
                    // computed as a long.
                    FormattedDate formattedDate = new FormattedDate(lastCheckedTime * 1000); // need in milliseconds
                    // Today and yesterday show only the time of day; any other day, including a
                    // date after today, also shows the month and day.
                    if (formattedDate.isToday()) {
                        int bodyString;
                        if (autoSaveOn) {
                            bodyString = R.string.adrive_lib_android_upload_information_desc_checked_today;
                        } else {
                            bodyString = R.string.adrive_lib_android_upload_information_desc_uploaded_today;
                        }
                        lastCheckedText = activity.getResources().getString(bodyString, formattedDate.hoursMinutes);
                    } else if (formattedDate.isYesterday()) {
                        int bodyString;
                        if (autoSaveOn) {
                            bodyString = R.string.adrive_lib_android_upload_information_desc_checked_yesterday;
                        } else {
                            bodyString = R.string.adrive_lib_android_upload_information_desc_uploaded_yesterday;
                        }
                        lastCheckedText = activity.getResources().getString(bodyString, formattedDate.hoursMinutes);
                    } else {
                        int bodyString;
                        if (autoSaveOn) {
                            bodyString = R.string.adrive_lib_android_upload_information_desc_checked_other_day;
                        } else {
                            bodyString = R.string.adrive_lib_android_upload_information_desc_uploaded_other_day;
                        }
                        lastCheckedText = activity.getResources().getString(bodyString, formattedDate.monthText,
                                formattedDate.monthDay,
                                formattedDate.hoursMinutes);

                    }
                }
            }
        }
        return lastCheckedText;
    }

    /**
     * IN_PROGRESS and PREPARING show progress and reset its header; NONE_QUEUED and CANCELING show
     * information; every other state is treated as a pause or error and shows the progress view
     * with its message. Each branch first removes any pending show request for the other view so
     * the newest state wins.
     */
    private void updateViews(TransferState uploadState) {
        if (uploadState == TransferState.IN_PROGRESS || uploadState == TransferState.PREPARING) {
            mUpdateUploadViewsHandler.removeMessages(SHOW_UPLOAD_INFORMATION_VIEW);
            mUpdateUploadViewsHandler.sendEmptyMessage(SHOW_UPLOAD_PROGRESS_VIEW);
            mUpdateUploadProgressViewHandler.sendEmptyMessage(UPDATE_UPLOAD_PROGRESS_VIEW_STATUS_START_UPLOAD);
        } else if (uploadState == TransferState.NONE_QUEUED || uploadState == TransferState.CANCELING) {
            mUpdateUploadViewsHandler.removeMessages(SHOW_UPLOAD_PROGRESS_VIEW);
            mUpdateUploadViewsHandler.sendEmptyMessage(SHOW_UPLOAD_INFORMATION_VIEW);
        } else {
            mUpdateUploadViewsHandler.removeMessages(SHOW_UPLOAD_INFORMATION_VIEW);
            mUpdateUploadViewsHandler.sendEmptyMessage(SHOW_UPLOAD_PROGRESS_VIEW);
            Message msg = new Message();

            // kill switch uses its own message type
            if (uploadState == TransferState.PAUSED_KILL_SWITCH) {
                msg.what = UPDATE_UPLOAD_PROGRESS_KILL_SWITCH;
            } else {
                msg.what = UPDATE_UPLOAD_PROGRESS_VIEW_SHOW_ERROR;
            }
            // Built at queue time, so it is null if the activity is already gone; the error
            // handler then leaves the views unchanged.
            msg.obj = getUploadErrorMessage(uploadState);
            mUpdateUploadProgressViewHandler.sendMessage(msg);
        }
    }

    /**
     * Returns null when there is no activity; states without a case here get the generic error
     * text.
     */
    private String getUploadErrorMessage(TransferState uploadState) {
        String errorMsg = null;
        if (mainActivity != null) {
            final Activity activity = mainActivity.get();
            if (activity != null) {
                switch (uploadState) {
                case PAUSED_WIFI:
                    errorMsg = activity.getResources()
                            .getString(R.string.adrive_lib_android_upload_error_no_wifi_desc);
                    break;
                case PAUSED_LOW_BATTERY:
                    errorMsg = activity.getResources().getString(
                            R.string.adrive_lib_android_upload_error_low_battery_desc);
                    break;
                case PAUSED_STORAGE_FULL:
                    CloudDrivePreferencesManager prefsMgr = CloudDriveLibrary.getInstance()
                            .getCloudDrivePreferencesManager();
                    // The prime variant of the storage-full text is chosen only when the
                    // prefetched status detail equals 1; any other value gets the standard text.
                    if (prefsMgr.getPrefetchedUserPrimeStatusDetail() == 1) {
                        errorMsg = activity.getResources().getString(
                                R.string.adrive_lib_android_upload_error_prime_storage_full_desc);
                    } else {
                        errorMsg = activity.getResources().getString(
                                R.string.adrive_lib_android_upload_error_storage_full_desc);
                    }
                    break;
                case PAUSED_CONNECTION:
                    errorMsg = activity.getResources().getString(
                            R.string.adrive_lib_android_upload_error_no_network_desc);
                    break;
                case PAUSED_TRANSIENT_ERRORS:
                    // Two strings joined with the platform line separator, so the message spans
                    // two lines in the header.
                    errorMsg = activity.getResources().getString(R.string.adrive_lib_android_uploads_queued_message)
                            + System.getProperty("line.separator")
                            + activity.getResources().getString(
                                    R.string.adrive_lib_android_upload_will_resume_message);
                    break;
                case PAUSED_INSUFFICIENT_PERMISSIONS:
                    errorMsg = activity.getResources().getString(
                            R.string.adrive_lib_android_upload_error_insufficient_permissions_desc);
                    break;
                case PAUSED_KILL_SWITCH:
                    errorMsg = activity.getResources().getString(R.string.adrive_lib_android_killswitch_message);
                    break;
                default:
                    errorMsg = activity.getResources().getString(
                            R.string.adrive_lib_android_upload_generic_error_status_desc);
                }
            }

        }
        return errorMsg;
    }

    /**
     * savedItems and totalItemsLeft come from onCurrentItemUploadProgressChange; this re-shows the
     * status line that the reset and error paths hide, then fills the percent, counts and
     * separators.
     */
    private void updateUploadProgressViewOnProgress(final int progress, final int savedItems, final int totalItemsLeft) {
        if (mainActivity != null) {
            final Activity activity = mainActivity.get();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        ProgressBar progressBar = (ProgressBar)activity.findViewById(R.id.upload_progress_bar);
                        if (progressBar != null) {
                            progressBar.setProgress(progress);
                        }

                        View uploadProgressView = activity.findViewById(R.id.upload_progress_bar_status_desc);
                        if (uploadProgressView != null) {
                            uploadProgressView.setVisibility(View.VISIBLE);
                        }

                        TextView progressText = (TextView)activity.findViewById(R.id.progress_percentage);
                        if (progressText != null) {
                            String percentText = activity.getResources().getString(
                                    R.string.adrive_lib_android_upload_progress_progress_percent_text, progress);
                            progressText.setText(percentText);
                        }

                        String itemsSavedText = String.format(activity.getResources().getString(
                                        R.string.adrive_lib_android_upload_progress_already_saved_text), savedItems);
                        TextView alreadySavedTextView = (TextView)activity.findViewById(R.id.progress_already_saved);
                        if (alreadySavedTextView != null) {
                            alreadySavedTextView.setText(itemsSavedText);
                        }

                        String itemsLeftText = String.format(activity.getResources().getString(
                                        R.string.adrive_lib_android_upload_progress_queued_text), totalItemsLeft);
                        TextView queuedTextView = (TextView)activity.findViewById(R.id.progress_queued);
                        if (queuedTextView != null) {
                            queuedTextView.setText(itemsLeftText);
                        }

                        // The same Drawable instance is set on both separators.
                        Drawable separatorDrawable = activity.getResources().getDrawable(
                                R.drawable.upload_text_separator_drawable);

                        ImageView firstSeparator = (ImageView)activity.findViewById(R.id.progress_separator1);
                        if (firstSeparator != null) {
                            firstSeparator.setImageDrawable(separatorDrawable);
                        }
                        ImageView secondSeparator = (ImageView)activity.findViewById(R.id.progress_separator2);
                        if (secondSeparator != null) {
                            secondSeparator.setImageDrawable(separatorDrawable);
                        }
                    }
                });
            }
        }
    }

    /**
     * Replaces the uploading header with the message and hides the counts and the bar; INVISIBLE
     * keeps the bar's space in the layout, while GONE on the status line frees its space.
     */
    private void updateUploadProgressViewOnError(final String uploadErrorString) {
        if (mainActivity != null) {
            final Activity activity = mainActivity.get();
            if (activity != null && uploadErrorString != null) {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        TextView uploadProgressHeaderTV = (TextView)activity.findViewById(R.id.upload_progress_bar_status_header);
                        if (uploadProgressHeaderTV != null) {
                            uploadProgressHeaderTV.setText(uploadErrorString);
                        }
                        View uploadProgressView = activity.findViewById(R.id.upload_progress_bar_status_desc);
                        if (uploadProgressView != null) {
                            uploadProgressView.setVisibility(View.GONE);
                        }
                        View uploadProgressBar = activity.findViewById(R.id.upload_progress_bar);
                        if (uploadProgressBar != null) {
                            uploadProgressBar.setVisibility(View.INVISIBLE);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onTransferStateChange(TransferStateInfo uploadState, TransferStateInfo downloadState) {
        Message msg = new Message();
        msg.what = UPDATE_UPLOAD_VIEWS;
        msg.obj = uploadState.getState();
        mUpdateUploadViewsHandler.sendMessage(msg);
    }

    @Override
    public void onCurrentItemUploadProgressChange(long bytesTransferred, TransferStateInfo stateInfo) {
        // Progress covers the whole batch: bytes of finished items plus bytes of the current item,
        // over the batch total. E.g. total 1000, already 400 and current 100 give 0.5, shown as
        // 50; with a total of 0 it stays 0.
        long totalBytesToTransfer = stateInfo.getTotalItemsSizeBytes();
        long bytesAlreadyTransferred = stateInfo.getTotalBytesTransferredSoFar();

        float progress = 0.0f;
        if (totalBytesToTransfer > 0) {
            progress = (float)(bytesAlreadyTransferred + bytesTransferred) / totalBytesToTransfer;
        }
        // The int cast truncates, so 0.999 shows as 99 rather than 100.
        int uploadProgress = (int)(100 * progress);
        Message msg = new Message();
        msg.what = UPDATE_UPLOAD_PROGRESS_VIEW_SHOW_PROGRESS;
        // Equality means the current item has just finished, so it counts as saved: with 5 items
        // and current item 3 this gives 3 saved and 2 left, while mid-item it gives 2 saved and 3
        // left. A batch total of 0 with nothing transferred also takes this branch.
        if (totalBytesToTransfer == bytesAlreadyTransferred + bytesTransferred) {
            // Just finished current asset
            msg.obj = new Progress(uploadProgress, stateInfo.getCurrentItem(), stateInfo.getTotalItems()
                    - stateInfo.getCurrentItem());
        } else {
            // Still uploading current asset
            msg.obj = new Progress(uploadProgress, stateInfo.getCurrentItem() - 1, stateInfo.getTotalItems()
                    - stateInfo.getCurrentItem() + 1);
        }
        mUpdateUploadProgressViewHandler.sendMessage(msg);
    }

    /**
     * Relies on startUpdate having run, since it uses the handlers, permission objects and state
     * manager created there. The information text is refreshed whichever way the setting changed.
     */
    public void onAutoSaveToggle(boolean autoSaveEnabled) {
        if (autoSaveEnabled) {
            // register for callbacks from the auto upload service
            AutoUploadServiceDelegate.registerListener(this);

            if (mainActivity != null && mainActivity.get() != null) {
                // With permissions already available the service is started right away, with the
                // current time in seconds as the request time.
                if (uploadPermissions.areAvailable(mainActivity.get())) {
                    Intent service = new Intent(mainActivity.get(), AutoUploadServiceProxy.class);
                    service.putExtra("request_time", System.currentTimeMillis() / 1000);
                    mainActivity.get().startService(service);
                } else if (!haveAlreadyRequestedUploadPermissions) {
                    // Granting starts the same service as the branch above; denying sets
                    // PAUSED_INSUFFICIENT_PERMISSIONS, which updateViews shows with the
                    // insufficient-permissions text when that state reaches it.
                    PermissionsDependentOperation operation = new PermissionsDependentOperation() {
                        public void onPermissionsGranted() {
                            // the tracker may have been stopped while permissions were requested
                            Activity appContext = mainActivity != null ? mainActivity.get() : null;
                            if (appContext != null) {
                                Intent service = new Intent(appContext, AutoUploadServiceProxy.class);
                                service.putExtra("request_time", System.currentTimeMillis() / 1000);
                                appContext.startService(service);
                            }
                        }

                        public void onPermissionsDenied() {
                            transferStateMgr.setUploadState(TransferState.PAUSED_INSUFFICIENT_PERMISSIONS);
                        }
                    };
                    permissionsMgr.checkPermissionsAndRunOperation(ActivityPermissionsManager.PermissionCategory.CATEGORY_UPLOAD_PERMISSIONS, operation);
                    // Set once the request is issued, whatever the answer, so a later toggle does
                    // not prompt again.
                    haveAlreadyRequestedUploadPermissions = true;
                }
            }

        } else {
            AutoUploadServiceDelegate.unregisterListener(this);
        }
        mUpdateUploadInformationViewHandler.sendEmptyMessage(UPDATE_UPLOAD_INFORMATION_VIEW);
    }

    @Override
    public void onUpdateLastCheckedTime() {
        // update upload information view text
        mUpdateUploadInformationViewHandler.sendEmptyMessage(UPDATE_UPLOAD_INFORMATION_VIEW);
    }

    /**
     * Splits one instant into the calendar fields used for the today and yesterday checks and the
     * two display strings, all in the device's default time zone.
     */
    private static class FormattedDate {
        private int year;

        private int monthNum;

        private int monthDay;

        private String monthText;

        private String hoursMinutes;

        /**
         * Takes milliseconds since the epoch; the month is 0-based as Calendar returns it, and it
         * is only compared with other Calendar month values.
         */
        public FormattedDate(long timeInEpoch) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(timeInEpoch);
            year = calendar.get(Calendar.YEAR);
            monthNum = calendar.get(Calendar.MONTH);
            monthDay = calendar.get(Calendar.DAY_OF_MONTH);

            monthText = getDeviceTimeInfo(timeInEpoch, Info.MONTH_TEXT);
            hoursMinutes = getDeviceTimeInfo(timeInEpoch, Info.HOURS_MINUTES_AMPM);
        }

        private String getDeviceTimeInfo(long timeInEpoch, Info dateInfo) {
            Date date = new Date(timeInEpoch);
            // A new SimpleDateFormat is built per call with the default locale, and its time zone
            // is set to the default one that Calendar uses.
            SimpleDateFormat timeFormat = new SimpleDateFormat(dateInfo.getFormatter());
            timeFormat.setTimeZone(Calendar.getInstance().getTimeZone());
            return timeFormat.format(date);
        }

        /**
         * Compares year, month and day with now, so 23:59 yesterday and 00:01 today count as
         * different days though two minutes apart.
         */
        public boolean isToday() {
            Calendar calendar = Calendar.getInstance();
            return year == calendar.get(Calendar.YEAR) && monthNum == calendar.get(Calendar.MONTH)
                    && monthDay == calendar.get(Calendar.DAY_OF_MONTH);
        }

        public boolean isYesterday() {
            Calendar calendar = Calendar.getInstance();
            // Calendar.add rolls across month and year ends, e.g. 1 March steps back to the last
            // day of February and 1 January to 31 December of the year before.
            calendar.add(Calendar.DATE, -1);
            return year == calendar.get(Calendar.YEAR) && monthNum == calendar.get(Calendar.MONTH)
                    && monthDay == calendar.get(Calendar.DAY_OF_MONTH);
        }

        public String toString() {
            return year + "," + monthText + " " + monthDay + " " + hoursMinutes;
        }

        /**
         * MMM gives the short month name and h:mm aa a 12-hour time with an AM/PM marker, e.g.
         * 3:05 PM.
         */
        public enum Info {
            MONTH_TEXT("MMM"),
            HOURS_MINUTES_AMPM("h:mm aa");

            private String formatter;

            Info(String format) {
                formatter = format;
            }

            public String getFormatter() {
                return formatter;
            }
        }
    }

    /**
     * Holder sent as Message.obj from onCurrentItemUploadProgressChange to the progress handler;
     * progress is a whole percent and the other two fields are item counts.
     */
    private static class Progress {
        private int progress;

        private int currentItem;

        private int totalItemsLeft;

        public Progress(int progress, int currentItem, int totalItemsLeft) {
            this.progress = progress;
            this.currentItem = currentItem;
            this.totalItemsLeft = totalItemsLeft;
        }
    }

}
