package com.amazon.mobile.mash.api.command;

import com.amazon.mobile.mash.api.Command;
import com.amazon.mobile.mash.api.CommandException;
import com.amazon.mobile.mash.transition.TransitionType;

/**
 * Opens a location that the page names, with the transition it asks for.
 */
public class NavigationCommand extends Command {

    /**
     * What the adapter of a page that can navigate offers.
     */
    public interface Host {
        void navigate(String url, TransitionType transitionEffect);
    }

    private String mUrl;
    private TransitionType mTransitionEffect;

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setTransitionEffect(TransitionType transitionEffect) {
        mTransitionEffect = transitionEffect;
    }

    @Override
    protected void onExecute() throws CommandException {
        if (mUrl == null) {
            throw new CommandException("No location to navigate to");
        }
        if (!(getAdapter() instanceof Host)) {
            throw new CommandException("This page cannot navigate");
        }
        ((Host) getAdapter()).navigate(mUrl, mTransitionEffect);
        getAdapter().setSuccess();
    }
}
