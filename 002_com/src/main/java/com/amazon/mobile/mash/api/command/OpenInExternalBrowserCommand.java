/*
 * Turns the URL into an ACTION_VIEW intent and starts it from the adapter's context. Success is
 * reported only after the start call returns.
 */
package com.amazon.mobile.mash.api.command;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.amazon.mobile.mash.api.Command;
import com.amazon.mobile.mash.api.CommandException;

/**
 * Opens the page's URL in the device's browser, outside the app.
 */
public class OpenInExternalBrowserCommand extends Command {
    private String mUrl;

    public void setUrl(String url) {
        mUrl = url;
    }

    @Override
    protected void onExecute() throws CommandException {
        // Null and empty strings both fail here, before any intent is built.
        if (TextUtils.isEmpty(mUrl)) {
            throw new CommandException("INVALID_URL");
        }
        final Context context = getAdapter().getContext();
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl));
        // Starting an activity from a context that is not an activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            throw new CommandException("NO_BROWSER");
        }
        getAdapter().setSuccess();
    }
}
