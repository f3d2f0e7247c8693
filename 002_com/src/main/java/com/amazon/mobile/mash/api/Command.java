package com.amazon.mobile.mash.api;

import android.os.Handler;
import android.os.Looper;

/**
 * A command that a web page sends to the app: it runs on the main thread and answers through its
 * adapter; a command that cannot run answers a failure with the reason.
 */
public abstract class Command {
    private CommandAdapter mAdapter;

    public void setAdapter(CommandAdapter adapter) {
        mAdapter = adapter;
    }

    public CommandAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * Runs the command on the main thread, after what is already queued there.
     */
    public void enqueue() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    onExecute();
                } catch (CommandException e) {
                    mAdapter.setFailure(e.getMessage());
                }
            }
        });
    }

    protected abstract void onExecute() throws CommandException;
}
