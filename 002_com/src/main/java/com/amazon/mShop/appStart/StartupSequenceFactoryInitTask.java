package com.amazon.mShop.appStart;

import android.os.Process;
import android.os.SystemClock;

import com.amazon.mShop.android.staged.appStart.StagedTask;
import com.amazon.mShop.android.staged.appStart.StagedTaskContext;
import com.amazon.mShop.startup.sequence.impl.StartupSequenceFactoryImpl;

/**
 * Sets up the startup sequence factory. This stage has no context loading times of its own, so the
 * span runs from the process start to this task, both in elapsedRealtime milliseconds.
 */
public class StartupSequenceFactoryInitTask extends StagedTask {

    @Override
    protected String getTaskID() {
        return "StartupSequenceFactory.Init";
    }

    @Override
    protected boolean isLatencyTracked() {
        return true;
    }

    @Override
    protected void apply(StagedTaskContext context) {
        StartupSequenceFactoryImpl.initialize(false, Process.getStartElapsedRealtime(), SystemClock.elapsedRealtime());
    }
}
