/*
 * Runs every command of a background-task campaign in list order on the calling thread. It records
 * a COMMAND_STARTED counter keyed by each command's id just before that command runs. It keeps no
 * record of what ran, so cancelling does nothing and no controller is offered.
 */
package com.amazon.mShop.appgrade.executor;

import android.util.Log;

import com.amazon.mShop.appgrade.engine.Campaign;
import com.amazon.mShop.appgrade.engine.Command;
import com.amazon.mShop.appgrade.metrics.MetricName;
import com.amazon.mShop.appgrade.metrics.MetricsRecorder;
import com.amazon.mShop.appgrade.ui.controller.Controller;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

/**
 * A Campaign Executor for 'Background Task' Campaigns
 */
public class BackgroundTaskCampaignExecutor implements CampaignExecutor {

    private static final String TAG = "BGTaskCampaignExecutor";
    private final MetricsRecorder metricsRecorder;

    @SuppressFBWarnings(justification = "generated code")
    public BackgroundTaskCampaignExecutor(final MetricsRecorder metricsRecorder) {
        this.metricsRecorder = metricsRecorder;
    }

    @Override
    public boolean execute(final Campaign campaign) {
        Log.i(TAG, "Executing MShop Background Task Execution Campaign with Id : " + campaign.getId());

        // Returns true whatever the commands do; an exception thrown by a command leaves the later
        // commands unrun.
        for(final Command command:campaign.getCommands()) {
            this.metricsRecorder.recordCounter(MetricName.COMMAND_STARTED.stringWithId(command.getId()));
            command.execute();
        }

        return true;
    }

    @Override
    public void cancelLastCommand() {
        //do nothing
    }

    @Override
    public Controller getController() {
        //no controller for background tasks
        return null;
    }

}
