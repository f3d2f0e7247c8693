package com.amazon.mShop.appgrade.executor;

import com.amazon.mShop.appgrade.engine.Campaign;
import com.amazon.mShop.appgrade.engine.Command;
import com.amazon.mShop.appgrade.engine.KillSwitchCommand;
import com.amazon.mShop.appgrade.engine.UICommand;
import com.amazon.mShop.appgrade.metrics.MetricName;
import com.amazon.mShop.appgrade.metrics.MetricsRecorder;
import com.amazon.mShop.appgrade.ui.controller.Controller;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

/**
 * This class executes migration campaigns and provides the controller
 * of the last executed command
 */
public class MigrationCampaignExecutor implements CampaignExecutor {
    private Command lastCommand;
    private final MetricsRecorder metricsRecorder;
    private final Controller defaultController;

    @SuppressFBWarnings(justification = "generated code")
    public MigrationCampaignExecutor(final MetricsRecorder metricsRecorder, final Controller defaultController) {
        this.metricsRecorder = metricsRecorder;
        this.defaultController = defaultController;
    }

    /**
     * This method executes the first command of the given campaign
     * @param campaign campaign containing one or more commands
     * @return true if the command was executed, false if it was skipped
     */
    @Override
    public boolean execute(Campaign campaign) {
        // Only the first command is used. An empty command list makes get(0) throw
        // IndexOutOfBoundsException.
        Command nextCommand = campaign.getCommands().get(0);

        // A matching id alone is not enough. A dismissed or finished command with the same id runs
        // again.
        if (shouldSkip(nextCommand)) {
            // Command is already active
            return false;
        }

        // each execution of the appgrade process removes the active command first (if possible)
        dismissLastCommand();

        this.lastCommand = nextCommand;
        this.lastCommand.execute();
        // Recorded only after execute returns, so a command that throws records no start.
        this.metricsRecorder.recordCounter(MetricName.COMMAND_STARTED.stringWithId(nextCommand.getId()));

        return true;
    }

    private boolean shouldSkip(Command nextCommand) {
        // Command is already active
        return lastCommand != null &&
                lastCommand.isActive() &&
                lastCommand.getId().equals(nextCommand.getId());
    }

    private void dismissLastCommand() {
        if (lastCommand != null) {
            lastCommand.dismiss();
        }
    }

    /**
     * Cancels the last executed command, if any.
     */
    @Override
    public void cancelLastCommand() {
        if (lastCommand != null) {
            lastCommand.cancel();
        }
    }

    /***
     * Returns the controller of the last UI command, or the default controller otherwise.
     * @return Controller object.
     */

    @Override
    public Controller getController() {
        // instanceof is false for null, so before any execution this returns the default
        // controller and counts the metric.
        if (lastCommand instanceof UICommand) {
            return ((UICommand) lastCommand).getController();
        } else {
            metricsRecorder.recordCounter(MetricName.EXECUTE_RETURN_DEFAULT_CONTROLLER.toString());
            return defaultController;
        }
    }

    /**
     * Set the value of kill switch command to the last command.
     * @param killSwitchCommand the kill switch command to store as last command
     */
    public void setKillSwitchToLastCommand(final KillSwitchCommand killSwitchCommand) {
        // Replaces the tracked command without dismissing the previous one. The next execute
        // dismisses the kill switch command instead, and getController returns the default
        // controller unless KillSwitchCommand is a UICommand.
        this.lastCommand = killSwitchCommand;
    }
}
