/*
 * Calls alertWithMessage on a plain activity with a message resource, then starts the alert
 * activity from the intent that the call started. The test reads the dialog's message and clicks
 * its neutral button. It checks that the alert activity is finishing and that exactly one login
 * broadcast reaches a local receiver.
 */
package cn.dratero.mShop.android.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.mm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WechatLoginAlertActivityTest {

    @Test
    public void theAlertShowsItsMessageAndItsButtonLeadsToTheLoginPage() {
        final Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        WechatDelegate.getInstance().alertWithMessage(caller, R.string.err_message_wechat_login_detail);
        final List<Intent> logins = new ArrayList<>();
        // The receiver is registered before the alert is built, so it cannot miss a broadcast sent
        // while the alert starts.
        LocalBroadcastManager.getInstance(caller).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                logins.add(intent);
            }
        }, new IntentFilter("com.mShop.amazon.thirdPartyLogin"));

        // getNextStartedActivity returns the intent that alertWithMessage started, and Robolectric
        // builds the alert activity from it.
        final WechatLoginAlertActivity alert = Robolectric.buildActivity(WechatLoginAlertActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(caller.getString(R.string.err_message_wechat_login_detail), shadowOf(dialog).getMessage().toString());

        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        // LocalBroadcastManager delivers broadcasts through a handler on the main looper, so the
        // looper must run before the count is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(alert.isFinishing());
        // The button's click and the dismissal that follows it open the login page once.
        assertEquals(1, logins.size());
    }
}
