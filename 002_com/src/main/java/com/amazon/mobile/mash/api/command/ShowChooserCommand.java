package com.amazon.mobile.mash.api.command;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.amazon.mobile.mash.api.CommandException;

/**
 * Lets the user choose one of the page's options from a list; answers the index of the choice,
 * or the number of options for the cancel button.
 */
public class ShowChooserCommand extends AbsShowCommand {

    @Override
    protected void onExecute() throws CommandException {
        final String[] buttonTitles = getButtonTitles() == null ? new String[0] : getButtonTitles();
        final AlertDialog.Builder builder = new AlertDialog.Builder(getAdapter().getContext());
        if (!TextUtils.isEmpty(getTitle())) {
            builder.setTitle(getTitle());
        }
        builder.setItems(buttonTitles, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getAdapter().setSuccess(which);
            }
        });
        if (!TextUtils.isEmpty(getCancelButtonTitle())) {
            builder.setNegativeButton(getCancelButtonTitle(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    getAdapter().setSuccess(buttonTitles.length);
                }
            });
        }
        builder.create().show();
    }
}
