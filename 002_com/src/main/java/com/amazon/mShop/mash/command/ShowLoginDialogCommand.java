/*
 * Starts sign-in on the topmost activity and reports the outcome to this command's adapter:
 * success when the user signs in, or failure with "CANCELED" when the user cancels.
 */
package com.amazon.mShop.mash.command;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.model.auth.UserSubscriber;
import com.amazon.mShop.util.WebUtils;
import com.amazon.mShop.web.MShopWebMigrationContext;
import com.amazon.mobile.mash.api.Command;
import com.amazon.mobile.mash.api.CommandException;

public class ShowLoginDialogCommand extends Command {

    @Override
    protected void onExecute() throws CommandException {
        // Get the top most AmazonActivity
        AmazonActivity amazonActivity = AmazonActivity.getTopMostBaseActivity();
        // For web contexts, the activity is told that a sign-in result is pending from this API
        // before authentication starts; the cast depends on isWebContext meaning the activity
        // implements MShopWebMigrationContext.
        if (WebUtils.isWebContext(amazonActivity)) {
            MShopWebMigrationContext webActivity = (MShopWebMigrationContext) amazonActivity;
            webActivity.pendingForSignResultTriggeredByShowLoginDialogAPI();
        }
        amazonActivity.authenticateUser(new UserSubscriber.Callback() {
            @Override
            public void userSuccessfullySignedIn() {
                ShowLoginDialogCommand.this.getAdapter().setSuccess();
            }

            @Override
            public void userCancelledSignIn() {
                // "CANCELED" is the failure reason the caller receives.
                ShowLoginDialogCommand.this.getAdapter().setFailure("CANCELED");
            }
        }, null);
    }

}
