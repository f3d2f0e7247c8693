/*
 * Shows an exit confirmation dialog when the hasExitApp config flag is on, and closes this
 * activity once that dialog goes away; with the flag off it closes at once, so the activity never
 * sets content of its own.
 */
package com.amazon.mShop.lowerNaviBar;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;

import com.amazon.mShop.AmazonAlertDialog;
import com.amazon.mShop.util.ConfigUtils;
import com.amazon.mShop.util.ExitConfirmationDialogHelper;

public class ExitAppActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (ConfigUtils.isEnabled(this, R.string.config_hasExitApp)) {
            AmazonAlertDialog dialog = ExitConfirmationDialogHelper.create(this, "hm_exit_ok", "hm_exit_cancel");
            // Finishing on every dismissal, whichever button closed the dialog.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    ExitAppActivity.this.finish();
                }
            });
            dialog.show();
        } else {
            finish();
        }
    }

}
