/*
 * Starts either recording the ARCore session to an MP4 dataset or replaying one into it, depending
 * on the arRecord and arReplay feature flags. Recording takes precedence when both are set. Files
 * live directly under the external storage root, and getFilePath creates the directory and an
 * empty file when needed. A single lazily created instance keeps sessionCount across sessions so
 * that successive replays can step through numbered files, and stop ends recording whenever either
 * flag is on.
 */
package com.a9.fez.engine;

import android.os.Environment;
import android.text.TextUtils;

import com.a9.fez.ARFeatures;
import com.a9.fez.ARLog;
import com.google.ar.core.RecordingConfig;
import com.google.ar.core.Session;
import com.google.ar.core.exceptions.CameraNotAvailableException;
import com.google.ar.core.exceptions.PlaybackFailedException;
import com.google.ar.core.exceptions.RecordingFailedException;

import java.io.File;
import java.io.IOException;

/**
 * Records or replays ARCore sessions on external storage, depending on feature flags
 */

public class ARSessionRecorder {

    private static ARSessionRecorder instance;
    private final String TAG = getClass().getSimpleName();
    /**
     * Number of successful replays in the current sequence; it selects the numbered suffix for the
     * next replay and drops back to zero when the next numbered file is missing.
     */
    private int sessionCount = 0;

    private ARSessionRecorder() {
    }

    public static ARSessionRecorder getInstance() {
        if (instance == null)
            instance = new ARSessionRecorder();

        return instance;
    }

    public void start(Session session) {
        if (ARFeatures.isFeatureEnabled("arRecord"))
            recordARSession(session);
        else if (ARFeatures.isFeatureEnabled("arReplay"))
            replayARSession(session);
    }

    private void recordARSession(Session session) {

        if (!ARFeatures.isFeatureEnabled("arRecord")) return;

        String filePath = getFeatureTextValue("automationRecordText");

        // Recording stops automatically when the session pauses; a failure to start is only
        // logged.
        RecordingConfig recordingConfig = new RecordingConfig(session)
                .setMp4DatasetFilePath(getFilePath(filePath))
                .setAutoStopOnPause(true);

        try {
            session.startRecording(recordingConfig);

        } catch (RecordingFailedException e) {
            ARLog.e(TAG, "Failed to start recording \n" + e);
        }
    }

    private String getFeatureTextValue(String featureKey) {
        String filePath = ARFeatures.getFeatureTextValue(featureKey);
        // An empty or missing flag text falls back to arSession.mp4.
        if (TextUtils.isEmpty(filePath)) filePath = "arSession.mp4";
        return filePath;
    }

    private void replayARSession(Session session) {

        if (!ARFeatures.isFeatureEnabled("arReplay")) {
            return;
        }

        String filePath = getFeatureTextValue("automationReplayText");

        // Later sessions replay numbered files (e.g. name1.mp4) while they exist
        if (sessionCount > 0) {
            // For example, with run.mp4 and a count of 2 this tries run2.mp4, and with run and no
            // dot it tries run2. If that file is absent, the base file is replayed and the count
            // restarts, so the next call tries run1.mp4.
            int dot = filePath.lastIndexOf('.');
            String session_file = dot < 0 ? filePath + sessionCount
                    : filePath.substring(0, dot) + sessionCount + filePath.substring(dot);
            if (fileExists(session_file)) {
                filePath = session_file;
            } else {
                sessionCount = 0;
            }
        }

        try {
            // The dataset is set while the session is paused, and resume sits in finally so the
            // session is resumed even if the dataset is rejected; the count advances only when
            // nothing threw.
            session.pause();
            try {
                session.setPlaybackDataset(getFilePath(filePath));
            } finally {
                session.resume();
            }
            sessionCount++;
        } catch (PlaybackFailedException | CameraNotAvailableException e) {
            ARLog.e(TAG, " Failed to replay the session \n" + e);
        }
    }

    private boolean fileExists(String filename) {
        String path = Environment.getExternalStorageDirectory().toString();
        File directory = new File(path);
        // Creating the storage directory is a side effect of this check.
        directory.mkdirs();
        File file = new File(directory, filename);
        return file.exists();
    }

    public void stop(Session session) {

        boolean recordingEnabled = ARFeatures.isFeatureEnabled("arRecord");
        boolean replayEnabled = ARFeatures.isFeatureEnabled("arReplay");

        // Replay mode also reaches stopRecording here.
        if (!recordingEnabled && !replayEnabled)
            return;

        try {
            session.stopRecording();
        } catch (RecordingFailedException e) {
            ARLog.e(TAG, "Failed to stop recording \n" + e);
        }
    }

    private String getFilePath(String customPathName) {
        String filePath = Environment.getExternalStorageDirectory().toString();
        File directory = new File(filePath);
        directory.mkdirs();
        File file = new File(directory, customPathName);
        // A missing file is created empty; an IOException is printed and the path is returned
        // anyway.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file.getAbsolutePath();
    }
}
