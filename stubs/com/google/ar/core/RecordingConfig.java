// Stand-in for ARCore's RecordingConfig (README: Stand-ins): ARCore sessions are not rebuilt here; this device does
// not support ARCore, so no session, frame or trackable is ever made.
package com.google.ar.core;

/** Where and how a session records. */
public class RecordingConfig {
    private String mMp4DatasetFilePath;
    private boolean mAutoStopOnPause = true;

    public RecordingConfig(Session session) {
    }

    public RecordingConfig setMp4DatasetFilePath(String datasetPath) {
        mMp4DatasetFilePath = datasetPath;
        return this;
    }

    public RecordingConfig setAutoStopOnPause(boolean autoStopOnPause) {
        mAutoStopOnPause = autoStopOnPause;
        return this;
    }
}
