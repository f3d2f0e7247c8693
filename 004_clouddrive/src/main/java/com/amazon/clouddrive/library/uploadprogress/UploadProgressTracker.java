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

import com.amazon.clouddrive.library.ServiceManager;
import com.amazon.clouddrive.library.database.UploadsHelper;
import com.amazon.clouddrive.library.service.AutoUploadServiceDelegate;
import com.amazon.clouddrive.library.service.AutoUploadServiceDelegate.AutoUploadListener;
import com.amazon.clouddrive.library.service.AutoUploadServiceProxy;
import com.amazon.clouddrive.library.uploadprogress.TransferStateManager.TransferState;
import com.amazon.clouddrive.library.uploadprogress.TransferStateManager.TransferStateInfo;
import com.amazon.clouddrive.library.uploadprogress.TransferStateManager.TransferStateListener;
import com.amazon.clouddrive.uploadlibrary.R;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * This class is responsible for keeping the Upload related UI in sync with the current state of uploads.
 * This class determines the UI that should be shown and updates the UI based on the information it has on
 * the current upload state. It implements the listeners required to listen to the upload progress and state
 * changes.
 * 
 * The UI consists of two mutually exclusive views (only one will be shown at any instant in time):
 * 1. A upload status view shows the upload information (number of auto saved photos, last checked time)
 * 2. A upload progress view shows the progress of the upload, including number of items uploaded and queued.
 *    If any error happens during uploading, the error information will be shown here.
 * 
 */
public class UploadProgressTracker implements AutoUploadListener, TransferStateListener {

    /**
     * Held weakly so this tracker does not keep the activity alive. Every view method returns
     * silently once the activity is collected.
     */
    private WeakReference<Activity> mainActivity;

    private Handler mUpdateUploadViewsHandler;
    private Handler mUpdateUploadInformationViewHandler;
    private Handler mUpdateUploadProgressViewHandler;

    private static final int UPDATE_UPLOAD_VIEWS = 0;
    private static final int SHOW_UPLOAD_INFORMATION_VIEW = 1;
    private static final int SHOW_UPLOAD_PROGRESS_VIEW = 2;
    private static final int UPDATE_UPLOAD_INFORMATION_VIEW = 3;
    private static final int UPDATE_UPLOAD_PROGRESS_VIEW_STATUS_START_UPLOAD = 4;
    private static final int UPDATE_UPLOAD_PROGRESS_VIEW_SHOW_PROGRESS = 5;
    private static final int UPDATE_UPLOAD_PROGRESS_VIEW_SHOW_ERROR = 6;

    /**
     * Sets up the Handlers for this class.
     */
    private void setLayoutHandlers() {
        // Handler() binds to the Looper of the thread calling startUpdate, so startUpdate must run
        // on a thread that has one. Listener callbacks post to these handlers, so they must not
        // arrive before startUpdate has created them.
        mUpdateUploadViewsHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case UPDATE_UPLOAD_VIEWS:
                    TransferState uploadState = (TransferState) msg.obj;
                    updateViews(uploadState);
                    break;
                case SHOW_UPLOAD_INFORMATION_VIEW:
                    // Drops any queued request for the opposite view, so the most recent show
                    // request wins. Otherwise a stale message could flip the layout back after
                    // this one runs.
                    removeMessages(SHOW_UPLOAD_PROGRESS_VIEW);
                    // Resets the bar to 0 and hides its summary, but only when no uploads are in
                    // progress. The next upload then starts from an empty bar.
                    initUploadProgressView(true);
                    showUploadInformationView();
                    // Refresh upload information view.
                    mUpdateUploadInformationViewHandler.sendEmptyMessage(UPDATE_UPLOAD_INFORMATION_VIEW);
                    break;
                case SHOW_UPLOAD_PROGRESS_VIEW:
                    removeMessages(SHOW_UPLOAD_INFORMATION_VIEW);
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
                    // Progress and error updates cancel each other's pending messages, so
                    // whichever arrived last decides what the progress view shows.
                    removeMessages(UPDATE_UPLOAD_PROGRESS_VIEW_SHOW_ERROR);
                    Progress progress = (Progress) msg.obj;
                    if (progress != null)
                        updateUploadProgressViewOnProgress(progress.progress, progress.currentItem,
                                progress.totalItemsLeft);
                    break;
                case UPDATE_UPLOAD_PROGRESS_VIEW_SHOW_ERROR:
                    removeMessages(UPDATE_UPLOAD_PROGRESS_VIEW_SHOW_PROGRESS);
                    updateUploadProgressViewOnError((String) msg.obj);
                    break;
                }

            }
        };

    }

    /**
     * Starts updating the UploadProgress UI.
     * 
     * @param activity
     *            The activity in which the upload UI is getting shown.
     */
    public void startUpdate(final Activity activity) {
        // The current state is read here and posted below, so the UI reflects it immediately
        // instead of waiting for the next state change.
        TransferStateInfo uploadState = ServiceManager.getTransferStateManager().getUploadStateInfo();
        mainActivity = new WeakReference<Activity>(activity);
        setLayoutHandlers();
        // To avoid duplicate listeners being registered, clearing any previously registered listener.
        ServiceManager.getTransferStateManager().removeListener(this);
        ServiceManager.getTransferStateManager().addListener(this);
        // The auto upload listener is registered only while autosave is on. onAutoSaveToggle
        // registers or unregisters it when the setting changes later.
        if (ServiceManager.getCloudDrivePreferencesManager().isAutoSaveEnabled()) {
            AutoUploadServiceDelegate.unregisterListener(this);
            AutoUploadServiceDelegate.registerListener(this);
        }
        Message msg = new Message();
        msg.what = UPDATE_UPLOAD_VIEWS;
        msg.obj = uploadState.getState();
        mUpdateUploadViewsHandler.sendMessage(msg);
    }

    /**
     * Stops updating the UploadProgress UI.
     * 
     */
    public void stopUpdate() {
        // Clearing the reference turns every queued handler message into a no-op, because each
        // view method checks mainActivity before touching views.
        mainActivity = null;
        ServiceManager.getTransferStateManager().removeListener(this);
        AutoUploadServiceDelegate.unregisterListener(this);
    }

    /**
     * Shows the Upload Information View and hide the Upload Progress View.
     */
    private void showUploadInformationView() {
        if (mainActivity != null) {
            final Activity activity = mainActivity.get();
            if (activity != null) {
                // The information view is never shown while the upload table reports uploads in
                // progress. The progress view is shown instead, even if a state change asked for
                // information.
                if (UploadsHelper.areUploadsInProgress(activity.getApplicationContext())) {
                    showUploadProgressView();
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            View uploadInformationLayout = activity.findViewById(R.id.upload_information_layout);
                            if (uploadInformationLayout != null) {
                                uploadInformationLayout.setVisibility(View.VISIBLE);
                            }

                            View uploadProgressBar = activity.findViewById(R.id.upload_progress_layout);
                            if (uploadProgressBar != null) {
                                uploadProgressBar.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Shows the Upload Progress View and hide the Upload Information View.
     */
    private void showUploadProgressView() {
        if (mainActivity != null) {
            final Activity activity = mainActivity.get();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        View uploadInformationLayout = activity.findViewById(R.id.upload_information_layout);
                        if (uploadInformationLayout != null) {
                            uploadInformationLayout.setVisibility(View.GONE);
                        }
                        View uploadProgressBar = activity.findViewById(R.id.upload_progress_layout);
                        if (uploadProgressBar != null) {
                            uploadProgressBar.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }
    }

    /**
     * Updates the upload information view to reflect the upload status.
     */
    public void updateUploadInformationView() {
        if (mainActivity != null) {
            final Activity activity = mainActivity.get();
            if (activity != null) {
                // Same guard as showUploadInformationView. An autosave toggle or last-checked
                // update during an upload switches to the progress view instead of rewriting
                // information text.
                if (UploadsHelper.areUploadsInProgress(activity.getApplicationContext())) {
                    showUploadProgressView();
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String lastCheckedText = prepareLastCheckedString();
                            String headerText;
                            if (ServiceManager.getCloudDrivePreferencesManager().isAutoSaveEnabled()) {
                                // With autosave on but no recorded check time, a generic header is
                                // shown and the photo count is not read.
                                if (lastCheckedText == null) {
                                    headerText = activity
                                            .getResources()
                                            .getString(
                                                    R.string.adrive_lib_android_upload_information_header_autosave_on);
                                } else {
                                    long photosSaved = UploadsHelper.getNumberOfPhotosSaved();
                                    // A separate resource handles the singular case. Every other
                                    // count, including 0, uses the formatted plural text.
                                    if (photosSaved == 1) {
                                        headerText = activity
                                                .getResources()
                                                .getString(
                                                        R.string.adrive_lib_android_upload_information_header_1_saved);
                                    } else {
                                        headerText = activity
                                                .getResources()
                                                .getString(
                                                        R.string.adrive_lib_android_upload_information_header_x_saved,
                                                        photosSaved);
                                    }
                                }
                            } else {
                                headerText = activity
                                        .getResources()
                                        .getString(
                                                R.string.adrive_lib_android_upload_information_header_autosave_off);
                            }
                            TextView infoHeader = (TextView) activity.findViewById(R.id.upload_information_header);
                            if (infoHeader != null) {
                                infoHeader.setText(headerText);
                            }

                            TextView infoDesc = (TextView) activity.findViewById(R.id.upload_information_desc);
                            if (infoDesc != null) {
                                // Without a recorded time the description is hidden rather than
                                // left showing old text.
                                if (lastCheckedText == null) {
                                    infoDesc.setVisibility(View.GONE);
                                } else {
                                    infoDesc.setVisibility(View.VISIBLE);
                                    infoDesc.setText(lastCheckedText);
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Resets the Upload Progress view to its initial state.
     * 
     * @param shouldResetProgress
     *            If true, indicates that the progress indicator bar and progress totals should be reset to their
     *            initial values.
     */
    private void initUploadProgressView(final boolean shouldResetProgress) {
        if (mainActivity != null) {
            final Activity activity = mainActivity.get();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String headerText = activity.getResources().getString(
                                R.string.adrive_lib_android_uploading_short_text);
                        TextView status = (TextView) activity.findViewById(R.id.upload_progress_bar_status_header);
                        if (status != null) {
                            status.setText(headerText);
                        }
                        ProgressBar progressBar = (ProgressBar) activity.findViewById(R.id.upload_progress_bar);
                        if (progressBar != null) {
                            progressBar.setVisibility(View.VISIBLE);
                            // Only a full reset clears the bar. The start-upload path passes false
                            // so progress already shown is kept.
                            if (shouldResetProgress) {
                                if (!UploadsHelper.areUploadsInProgress(activity.getApplicationContext())) {
                                    progressBar.setProgress(0);
                                    View statusDesc = activity.findViewById(R.id.upload_progress_bar_status_desc);
                                    if (statusDesc != null) {
                                        statusDesc.setVisibility(View.GONE);
                                    }
                                }

                            }
                        }
                    }

                });
            }

        }
    }

    /**
     * Returns the time of the last upload check.
     * 
     * @param context
     *            Context to use for reading from shared preferences.
     * @param prefLastUpdateTime
     *            The preference key used to store the last upload time.
     * @return The last upload check time.
     */
    private long getLastUploadTime(Context context, String prefLastUpdateTime) {
        SharedPreferences prefs = (SharedPreferences) context.getSharedPreferences("CDUploadLibSharedPrefs",
                Context.MODE_PRIVATE);
        // Returns 0 when the key was never written. Callers treat 0 as no time to show.
        return prefs.getLong(prefLastUpdateTime, 0L);
    }

    /**
     * Returns the time of the last upload check.
     * 
     * @param context
     *            Context to use for reading from shared preferences.
     * @return The last upload check time.
     */
    private long getLastUploadTime(Context context) {
        SharedPreferences prefs = (SharedPreferences) context.getSharedPreferences("CDUploadLibSharedPrefs",
                Context.MODE_PRIVATE);
        long lastPhotoRequestTime;
        long lastVideoRequestTime;
        lastPhotoRequestTime = prefs.getLong("auto_upload_last_photo_request_time", 0);
        lastVideoRequestTime = prefs.getLong("auto_upload_last_video_request_time", 0);
        // The most recent of the photo and video request times is used. A missing key reads as 0,
        // meaning never checked.
        return Math.max(lastPhotoRequestTime, lastVideoRequestTime);
    }

    /**
     * Provides the status string indicating the upload status based on the last upload check time and last upload time.
     * 
     * @return A string indicating the current upload status
     */
    private String prepareLastCheckedString() {
        String lastCheckedString = null;
        if (mainActivity != null) {
            Activity activity = mainActivity.get();
            if (activity != null) {
                long uploadOrCheckEpochTime = 0;
                if (ServiceManager.getCloudDrivePreferencesManager().isAutoSaveEnabled()) {
                    uploadOrCheckEpochTime = getLastUploadTime(activity);
                    if (uploadOrCheckEpochTime == 0) {
                        uploadOrCheckEpochTime = getLastUploadTime(activity,
                                "auto_upload_last_photo_request_time");
                    }
                } else {
                    // With autosave off, the time shown is the last completed upload rather than
                    // the last check.
                    uploadOrCheckEpochTime = getLastUploadTime(activity, "last_upload_completed_time");
                }
                // A zero time yields null, which hides the description and selects the generic
                // autosave header.
                if (uploadOrCheckEpochTime != 0) {
                    // Stored times are in seconds, and onAutoSaveToggle writes request_time as
                    // currentTimeMillis / 1000. Calendar and Date need milliseconds, so 90 seconds
                    // becomes 90000 ms.
                    uploadOrCheckEpochTime *= 1000;
                    FormattedDate dateTime = new FormattedDate(uploadOrCheckEpochTime);
                    boolean isAutoSave = ServiceManager.getCloudDrivePreferencesManager().isAutoSaveEnabled();
                    if (dateTime.isToday()) {
                        int msgFormatResId;
                        if (isAutoSave) {
                            msgFormatResId = R.string.adrive_lib_android_upload_information_desc_checked_today;
                        } else {
                            msgFormatResId = R.string.adrive_lib_android_upload_information_desc_uploaded_today;
                        }
                        lastCheckedString = activity.getResources()
                                .getString(msgFormatResId, dateTime.hoursMinutes);
                    } else if (dateTime.isYesterday()) {
                        int msgFormatResId;
                        if (isAutoSave) {
                            msgFormatResId = R.string.adrive_lib_android_upload_information_desc_checked_yesterday;
                        } else {
                            msgFormatResId = R.string.adrive_lib_android_upload_information_desc_uploaded_yesterday;
                        }
                        lastCheckedString = activity.getResources()
                                .getString(msgFormatResId, dateTime.hoursMinutes);
                    } else {
                        int msgFormatResId;
                        if (isAutoSave) {
                            msgFormatResId = R.string.adrive_lib_android_upload_information_desc_checked_other_day;
                        } else {
                            msgFormatResId = R.string.adrive_lib_android_upload_information_desc_uploaded_other_day;
                        }

                        lastCheckedString = activity.getResources().getString(msgFormatResId, dateTime.monthText,
                                dateTime.monthDay, dateTime.hoursMinutes);
                    }
                }
            }
        }
        return lastCheckedString;
    }

    /**
     * Displays the appropriate views based on the current upload state, if the views should be shown for that upload
     * state.
     * 
     * @param uploadState
     *            The current upload state.
     */
    private void updateViews(TransferState uploadState) {
        Message msg;
        // Active states show the progress view without resetting the bar. NONE_QUEUED and
        // CANCELING show the information view. Every other state is treated as paused and shown as
        // an error text.
        if (uploadState == TransferState.IN_PROGRESS || uploadState == TransferState.PREPARING) {
            mUpdateUploadViewsHandler.sendEmptyMessage(SHOW_UPLOAD_PROGRESS_VIEW);
            mUpdateUploadProgressViewHandler.sendEmptyMessage(UPDATE_UPLOAD_PROGRESS_VIEW_STATUS_START_UPLOAD);
        } else if (uploadState == TransferState.NONE_QUEUED || uploadState == TransferState.CANCELING) {
            mUpdateUploadViewsHandler.sendEmptyMessage(SHOW_UPLOAD_INFORMATION_VIEW);
        } else {
            mUpdateUploadViewsHandler.sendEmptyMessage(SHOW_UPLOAD_PROGRESS_VIEW);

            msg = new Message();
            msg.what = UPDATE_UPLOAD_PROGRESS_VIEW_SHOW_ERROR;
            msg.obj = getUploadErrorMessage(uploadState);
            mUpdateUploadProgressViewHandler.sendMessage(msg);
        }
    }

    /**
     * Returns an error message based on the state in which current uploads are paused.(i.e. error state)
     * 
     * @param uploadState
     *            The state indicating current uploads are in error
     * @return String indicating error
     */
    private String getUploadErrorMessage(TransferState uploadState) {
        // Stays null when the activity is gone. updateUploadProgressViewOnError then ignores the
        // message.
        String errorMsg = null;
        if (mainActivity != null) {
            Activity activity = mainActivity.get();
            if (activity != null) {
                switch (uploadState) {
                case PAUSED_WIFI:
                    errorMsg = activity.getResources().getString(R.string.adrive_lib_android_upload_error_no_wifi_desc);
                    break;

                case PAUSED_LOW_BATTERY:
                    errorMsg = activity.getResources().getString(
                            R.string.adrive_lib_android_upload_error_low_battery_desc);
                    break;

                case PAUSED_STORAGE_FULL:
                    errorMsg = activity.getResources().getString(
                            R.string.adrive_lib_android_upload_error_storage_full_desc);
                    break;

                case PAUSED_CONNECTION:
                    errorMsg = activity.getResources().getString(
                            R.string.adrive_lib_android_upload_error_no_network_desc);
                    break;

                case PAUSED_TRANSIENT_ERRORS:
                    errorMsg = activity.getResources().getString(R.string.adrive_lib_android_uploads_queued_message);
                    // Transient errors show two messages on separate lines: that items are queued,
                    // and that the upload will resume.
                    errorMsg += System.getProperty("line.separator")
                            + activity.getResources().getString(R.string.adrive_lib_android_upload_will_resume_message);
                    break;

                default:
                    errorMsg = activity.getResources().getString(
                            R.string.adrive_lib_android_upload_generic_error_status_desc);
                    break;
                }
            }
        }
        return errorMsg;
    }

    /**
     * Update views to show the upload progress based on the number of items uploaded.
     * 
     * @param progress
     *            The percentage upload progress.
     * @param currentItem
     *            The current item that is being uploaded.
     * @param totalItemsLeft
     *            The number of items left in the queue.
     */
    private void updateUploadProgressViewOnProgress(final int progress, final int currentItem, final int totalItemsLeft) {
        if (mainActivity != null) {
            final Activity activity = mainActivity.get();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Update progress bar value
                        ProgressBar progressBar = (ProgressBar) activity.findViewById(R.id.upload_progress_bar);
                        if (progressBar != null) {
                            progressBar.setProgress(progress);
                        }
                        // Show progress bar summary.
                        View status = activity.findViewById(R.id.upload_progress_bar_status_desc);
                        if (status != null) {
                            status.setVisibility(View.VISIBLE);
                        }

                        // Update percentage of progress already done
                        TextView progressPercentString = (TextView) activity.findViewById(R.id.progress_percentage);
                        if (progressPercentString != null) {
                            progressPercentString.setText(activity.getResources().getString(
                                    R.string.adrive_lib_android_upload_progress_progress_percent_text, progress));
                        }
                        // Update items already saved information
                        String itemsSavedText = String.format(activity.getResources()
                                .getString(R.string.adrive_lib_android_upload_progress_already_saved_text), currentItem);
                        TextView saved = (TextView) activity.findViewById(R.id.progress_already_saved);
                        if (saved != null) {
                            saved.setText(itemsSavedText);
                        }
                        // Update items left to upload
                        String itemsLeftText = String.format(activity.getResources()
                                .getString(R.string.adrive_lib_android_upload_progress_queued_text), totalItemsLeft);
                        TextView queued = (TextView) activity.findViewById(R.id.progress_queued);
                        if (queued != null) {
                            queued.setText(itemsLeftText);
                        }

                        // Set drawable for circular separator between the progress information texts
                        Drawable separatorDrawable = activity.getResources().getDrawable(
                                R.drawable.upload_text_separator_drawable);
                        ImageView separator1 = (ImageView) activity.findViewById(R.id.progress_separator1);
                        if (separator1 != null) {
                            separator1.setImageDrawable(separatorDrawable);
                        }
                        ImageView separator2 = (ImageView) activity.findViewById(R.id.progress_separator2);
                        if (separator2 != null) {
                            separator2.setImageDrawable(separatorDrawable);
                        }
                    }
                });
            }
        }
    }

    /**
     * Update views to show the upload error
     * 
     * @param uploadErrorString
     *            The error message that will be displayed to describe the reason for the upload error.
     */
    private void updateUploadProgressViewOnError(final String uploadErrorString) {
        if (mainActivity != null) {
            final Activity activity = mainActivity.get();
            // A null message, produced when the activity was gone, leaves the views unchanged.
            if (activity != null && uploadErrorString != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TextView status = (TextView) activity.findViewById(R.id.upload_progress_bar_status_header);
                        if (status != null) {
                            status.setText(uploadErrorString);
                        }
                        // Hide visibility of the progress bar status text
                        View statusDesc = activity.findViewById(R.id.upload_progress_bar_status_desc);
                        if (statusDesc != null) {
                            statusDesc.setVisibility(View.GONE);
                        }
                        View progress = activity.findViewById(R.id.upload_progress_bar);
                        if (progress != null) {
                            // INVISIBLE keeps the bar's space in the layout so the error header
                            // does not shift, while the summary row is removed entirely with GONE.
                            progress.setVisibility(View.INVISIBLE);
                        }
                    }
                });
            }
        }
    }

    /**
     * Implementation of {@link TransferStateListener#onTransferStateChange(TransferStateInfo, TransferStateInfo)}
     */
    @Override
    public void onTransferStateChange(TransferStateInfo uploadState, TransferStateInfo downloadState) {
        Message msg = new Message();
        msg.what = UPDATE_UPLOAD_VIEWS;
        msg.obj = uploadState.getState();
        mUpdateUploadViewsHandler.sendMessage(msg);
    }

    /**
     * Implementation of
     * {@link TransferStateListener#onCurrentItemUploadProgressChange(long , TransferStateInfo)}
     */
    @Override
    public void onCurrentItemUploadProgressChange(long currentItemBytesTransferred, TransferStateInfo uploadState) {
        float progress = 0.0f;
        long totalBytesToTransfer = uploadState.getTotalItemsSizeBytes();
        long bytesAlreadyTransferred = uploadState.getTotalBytesTransferredSoFar();
        if (totalBytesToTransfer > 0) {
            // Overall progress counts bytes of finished items plus bytes of the current item. For
            // example, a 200-byte total with 100 bytes finished and 50 of the current item gives
            // 0.75, shown as 75. When the total is 0 the progress stays 0 instead of dividing by
            // zero.
            progress = (float) (bytesAlreadyTransferred + currentItemBytesTransferred) / totalBytesToTransfer;
        }
        // The cast truncates rather than rounds, so 0.999 shows as 99. It reaches 100 only when
        // every byte is counted.
        int uploadProgress = (int) (progress * 100);
        Message msg = new Message();
        msg.what = UPDATE_UPLOAD_PROGRESS_VIEW_SHOW_PROGRESS;
        // The current item counts as saved only once all bytes are transferred. For example, with
        // 5 items and item 3 mid-upload, this reports 2 saved and 3 left; once item 3 completes it
        // reports 3 saved and 2 left. A total of 0 with nothing sent also takes this branch.
        if (totalBytesToTransfer == bytesAlreadyTransferred + currentItemBytesTransferred) {
            msg.obj = new Progress(uploadProgress, uploadState.getCurrentItem(), uploadState.getTotalItems()
                    - uploadState.getCurrentItem());
        } else {
            msg.obj = new Progress(uploadProgress, uploadState.getCurrentItem() - 1, uploadState.getTotalItems()
                    - uploadState.getCurrentItem() + 1);
        }
        mUpdateUploadProgressViewHandler.sendMessage(msg);
    }

    public void onAutoSaveToggle(boolean isAutoSave) {
        if (isAutoSave) {
            // Registers without unregistering first, unlike startUpdate.
            AutoUploadServiceDelegate.registerListener(this);
            // Start an auto save scan right away when auto save gets enabled.
            if (mainActivity != null && mainActivity.get() != null) {
                final Intent autoUploadIntent = new Intent(mainActivity.get(), AutoUploadServiceProxy.class);
                // Written in seconds, matching the unit prepareLastCheckedString expects before it
                // multiplies by 1000.
                autoUploadIntent.putExtra("request_time",
                        System.currentTimeMillis() / 1000);
                mainActivity.get().startService(autoUploadIntent);
            }
        } else {
            AutoUploadServiceDelegate.unregisterListener(this);
        }
        // Refreshes the header immediately, since the autosave setting changes which header and
        // time are shown.
        mUpdateUploadInformationViewHandler.sendEmptyMessage(UPDATE_UPLOAD_INFORMATION_VIEW);
    }

    @Override
    public void onUpdateLastCheckedTime() {
        mUpdateUploadInformationViewHandler.sendEmptyMessage(UPDATE_UPLOAD_INFORMATION_VIEW);
    }

    /**
     * totalItemsLeft includes the current item until all of its bytes are sent.
     */
    private static class Progress {
        private int progress;
        private int currentItem;
        private int totalItemsLeft;

        public Progress(int uploadProgress, int itemSaved, int itemsLeft) {
            progress = uploadProgress;
            currentItem = itemSaved;
            totalItemsLeft = itemsLeft;
        }
    }

    /**
     * Class to encapsulate the date and time formatting required to display in a particular format.
     */
    private static class FormattedDate {
        /**
         * The year corresponding to the date
         */
        private int year;
        /**
         * The month corresponding to the date as an integer
         */
        private int monthNum;
        /**
         * The month day of the month
         */
        private int monthDay;
        /**
         * The month corresponding to the date as a string
         */
        private String monthText;
        /**
         * The hours and minutes in the time
         */
        private String hoursMinutes;

        /**
         * Gets all the date and time information in the formatted form from the time in epoch
         * 
         * @param timeInEpoch
         *            The time in milliseconds

         */
        public FormattedDate(long timeInEpoch) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(timeInEpoch);
            year = cal.get(Calendar.YEAR);
            monthNum = cal.get(Calendar.MONTH);
            monthDay = cal.get(Calendar.DAY_OF_MONTH);
            monthText = getDeviceTimeInfo(timeInEpoch, Info.MONTH_TEXT);
            hoursMinutes = getDeviceTimeInfo(timeInEpoch, Info.HOURS_MINUTES_AMPM);
        }

        /**
         * Returns the time string in the given format.
         * 
         * @param timeInEpoch
         *            The time in milliseconds since Jan 1, 1970.
         * @param info
         *            The format to return time in.
         * @return The time string in the given format.
         */
        private String getDeviceTimeInfo(long timeInEpoch, Info info) {
            Date date = new Date(timeInEpoch);
            // "MMM" gives the abbreviated month name in the default locale. "h:mm aa" gives
            // 12-hour time such as "3:05 PM".
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(info.getFormatter());
            // Uses the same default time zone as the Calendar fields, so the month text and time
            // agree with isToday and isYesterday.
            simpleDateFormat.setTimeZone(Calendar.getInstance().getTimeZone());
            return simpleDateFormat.format(date);
        }

        /**
         * Returns whether the date stored in the object is same as today’s date or not.
         * 
         * @return Whether the date stored in the object is same as today’s date or not.
         */
        public boolean isToday() {
            Calendar cal = Calendar.getInstance();
            // Compares calendar date in the device time zone, not a 24-hour window. Something at
            // 23:59 yesterday is not today.
            if (year == cal.get(Calendar.YEAR) && monthNum == cal.get(Calendar.MONTH)
                    && monthDay == cal.get(Calendar.DAY_OF_MONTH)) {
                return true;
            }
            return false;
        }

        /**
         * Returns whether the date stored in the object is same as yesterday’s date or not.

         */
        public boolean isYesterday() {
            Calendar cal = Calendar.getInstance();
            // Calendar.add rolls month and year, so on the 1st of a month yesterday is the last
            // day of the previous month.
            cal.add(Calendar.DAY_OF_MONTH, -1); // subtract one day from today’s date.
            if (year == cal.get(Calendar.YEAR) && monthNum == cal.get(Calendar.MONTH)
                    && monthDay == cal.get(Calendar.DAY_OF_MONTH)) {
                return true;
            }
            return false;
        };

        /**
         * Describes the possible format in which time can be retrieved.
         */
        public static enum Info {
            /**
             * The formatter for the month text.
             */
            MONTH_TEXT("MMM"),
            /**
             * The formatter for the hours, minutes and meridian.
             */
            HOURS_MINUTES_AMPM("h:mm aa");
            private String formatter;

            /**
             * Constructor
             * 
             * 
             * @param format
             *            The format string.
             */
            Info(String format) {
                formatter = format;
            }

            public String getFormatter() {
                return formatter;
            }
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public String toString() {
            return (year + "," + monthText + " " + monthDay + " " + hoursMinutes);
        }
    }

}
