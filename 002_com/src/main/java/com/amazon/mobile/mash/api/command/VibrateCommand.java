/*
 * Looks up the system vibrator from the adapter's context and vibrates it for the set duration.
 * The duration is 0 if it was never set.
 */
package com.amazon.mobile.mash.api.command;

import android.content.Context;
import android.os.Vibrator;

import com.amazon.mobile.mash.api.Command;
import com.amazon.mobile.mash.api.CommandException;

/**
 * Vibrates the device for the page's duration, in milliseconds.
 */
public class VibrateCommand extends Command {
    private int mDuration;

    public void setDuration(int duration) {
        mDuration = duration;
    }

    @Override
    protected void onExecute() throws CommandException {
        final Vibrator vibrator = (Vibrator) getAdapter().getContext().getSystemService(Context.VIBRATOR_SERVICE);
        // A missing service and a device without a vibrator both fail with NOT_SUPPORTED instead
        // of succeeding silently.
        if (vibrator == null || !vibrator.hasVibrator()) {
            throw new CommandException("NOT_SUPPORTED");
        }
        vibrator.vibrate(mDuration);
        getAdapter().setSuccess();
    }
}
