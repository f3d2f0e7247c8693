/*
 * Shows a one-button dialog whose message and button text come from the intent extras set by
 * WechatDelegate.alertWithMessage. Closing the dialog in either way finishes this activity and
 * opens the login page.
 */
package cn.dratero.mShop.android.wxapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Activity for displaying WeChat alerts.
 */
public class WechatLoginAlertActivity extends Activity {
    /**
     * Ensures the login page opens only once. Pressing the button also dismisses the dialog, so
     * both the click and dismiss handlers run.
     */
    private boolean mLoginPageShown;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        final String detail = this.getIntent().getStringExtra(WechatDelegate.KEY_ALERT_MESSAGE_DETAIL);
        dialog.setMessage(detail);

        final String confirmBtn = this.getIntent().getStringExtra(WechatDelegate.KEY_ALERT_CONFIRM_BTN);
        dialog.setButton(AlertDialog.BUTTON_NEUTRAL, confirmBtn, new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
                // The activity finishes before the login page is requested, and the request uses
                // this activity as its context.
                finish();

                if (!mLoginPageShown) {
                    mLoginPageShown = true;
                    com.amazon.mShop.payment.wechat.WechatDelegate.displayLoginPage(WechatLoginAlertActivity.this);
                }
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(final DialogInterface arg0) {
                finish();

                // Reached alone when the dialog closes without a button press, such as by the back
                // key.
                if (!mLoginPageShown) {
                    mLoginPageShown = true;
                    com.amazon.mShop.payment.wechat.WechatDelegate.displayLoginPage(WechatLoginAlertActivity.this);
                }
            }
        });

        dialog.show();
    }
}
