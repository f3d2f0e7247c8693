package com.amazon.mas.client.ui.myapps;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The views of one row of a My Apps list (app_rowlayout), kept as the row view's holder, and the
 * states an app's row can be in.
 */
public class AppRowView {

    /** Where an app stands on this device. */
    public enum UpdateState {
        CLOUD, INSTALLED, UPDATEABLE, DOWNLOAD_ENQUEUED, DOWNLOADING, DOWNLOAD_PAUSED, DOWNLOAD_COMPLETE,
        DOWNLOAD_FAILED, INSTALLING, FAILED
    }

    final TextView title;
    final TextView reason;
    final Button button;
    final View progressDetails;
    final TextView percent;
    final ProgressBar progress;

    AppRowView(final View row) {
        title = (TextView) row.findViewById(R.id.title);
        reason = (TextView) row.findViewById(R.id.reason);
        button = (Button) row.findViewById(R.id.button);
        progressDetails = row.findViewById(R.id.progress_details);
        percent = (TextView) row.findViewById(R.id.percent);
        progress = (ProgressBar) row.findViewById(R.id.progress);
    }

    /**
     * Shows the app: its name, why its update is stuck, and its download's progress while it downloads.
     * The button stays off while a download or install is under way.
     */
    void bind(final AppRow app) {
        title.setText(app.getAppName());
        reason.setText(app.getReason());
        reason.setVisibility(app.getReason().isEmpty() ? View.GONE : View.VISIBLE);
        final boolean busy = app.getState() == UpdateState.DOWNLOAD_ENQUEUED
                || app.getState() == UpdateState.DOWNLOADING || app.getState() == UpdateState.DOWNLOAD_PAUSED
                || app.getState() == UpdateState.DOWNLOAD_COMPLETE || app.getState() == UpdateState.INSTALLING;
        progressDetails.setVisibility(busy ? View.VISIBLE : View.GONE);
        progress.setProgress(app.getProgress());
        percent.setText(app.getProgress() + "%");
        button.setEnabled(!busy);
    }
}
