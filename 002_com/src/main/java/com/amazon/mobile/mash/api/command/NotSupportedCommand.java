package com.amazon.mobile.mash.api.command;

import com.amazon.mobile.mash.api.Command;
import com.amazon.mobile.mash.api.CommandException;

/**
 * A command that the app keeps for older pages but does not carry out: it always fails.
 */
public class NotSupportedCommand extends Command {
    @Override
    protected void onExecute() throws CommandException {
        throw new CommandException("NOT_SUPPORTED");
    }
}
