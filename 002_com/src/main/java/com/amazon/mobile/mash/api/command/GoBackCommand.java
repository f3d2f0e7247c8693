package com.amazon.mobile.mash.api.command;

import com.amazon.mobile.mash.api.Command;
import com.amazon.mobile.mash.api.CommandException;

/**
 * Takes the page back one step, as the app's back key does.
 */
public class GoBackCommand extends Command {

    /**
     * What the adapter of a page that can go back offers.
     */
    public interface Host {
        void goBack();
    }

    @Override
    protected void onExecute() throws CommandException {
        if (!(getAdapter() instanceof Host)) {
            throw new CommandException("This page cannot go back");
        }
        ((Host) getAdapter()).goBack();
        getAdapter().setSuccess();
    }
}
