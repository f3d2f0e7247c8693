package com.amazon.mShop.appgrade.executor;

import com.amazon.mShop.appgrade.engine.Campaign;
import com.amazon.mShop.appgrade.engine.Command;
import com.amazon.mShop.appgrade.infrastructure.CommandContainer;
import com.amazon.mShop.appgrade.metrics.MetricName;
import com.amazon.mShop.appgrade.metrics.MetricsRecorder;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

public class CampaignExecutor {
    private final CommandContainer commandContainer;
    private final MetricsRecorder metricsRecorder;

    @SuppressFBWarnings(justification = "generated code")
    public CampaignExecutor(CommandContainer commandContainer, MetricsRecorder metricsRecorder) {
        this.commandContainer = commandContainer;
        this.metricsRecorder = metricsRecorder;
    }

    /**
     * Only the first command of the campaign is considered. An empty command list throws
     * IndexOutOfBoundsException. Returns true only when the command was started.
     */
    public boolean execute(Campaign campaign) {
        boolean started = false;
        Command command = campaign.getCommands().get(0);
        if (!shouldSkip(command)) {
            // The previous active command is cancelled and cleared before the new one is stored
            // and run.
            cancelLastCommand();
            commandContainer.addCommand(command);
            command.execute();
            metricsRecorder.recordCounter(MetricName.COMMAND_STARTED.stringWithId(command.getId()));
            started = true;
        }
        return started;
    }

    private boolean shouldSkip(Command commandToExecute) {
        // Skip when the command is the same as the active one
        Command lastCommand = commandContainer.peekActiveCommand();
        // Matching is by id only, so a campaign that repeats the active command leaves it running
        // untouched.
        if (lastCommand != null && lastCommand.getId().equals(commandToExecute.getId())) return true;
        else return false;
    }

    public void cancelLastCommand() {
        // Cancel the active command, if any
        Command lastCommand = commandContainer.popActiveCommand();
        if (lastCommand != null) {
            lastCommand.cancel();
        }
    }


}
