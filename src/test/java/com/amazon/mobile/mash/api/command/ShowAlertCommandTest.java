/*
 * Checks that ShowAlertCommand shows the page's alert on the main thread and reports button
 * presses through its CommandAdapter. The parameters are a JSON array of title, message, one
 * button label and an array of further labels. The adapter records every answer in one list.
 */
package com.amazon.mobile.mash.api.command;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;

import com.amazon.mobile.mash.api.CommandAdapter;

import org.json.JSONArray;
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
public class ShowAlertCommandTest {

    @Test
    public void showsThePagesAlertOnTheMainThreadAndAnswersTheButtonPressed() throws Exception {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Object> answers = new ArrayList<>();
        final ShowAlertCommand command = new ShowAlertCommand();
        command.parseParameters(new JSONArray("[\"Title\", \"Remove the item?\", \"Keep\", [\"Remove\", \"Later\", \"Never\"]]"));
        // Each adapter method records what it receives, so the list shows which overload the
        // command called; the int overload adds plain numbers.
        command.setAdapter(new CommandAdapter() {
            @Override public Context getContext() { return activity; }
            @Override public void setSuccess() { answers.add("success"); }
            @Override public void setSuccess(int result) { answers.add(result); }
            @Override public void setSuccess(boolean result, boolean keepCallback) { answers.add(result); }
            @Override public void setFailure(String reason) { answers.add(reason); }
        });

        // enqueue posts the dialog to the main looper, so it exists only after the looper is
        // idled.
        command.enqueue();
        shadowOf(Looper.getMainLooper()).idle();

        final AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Remove the item?", shadowOf(dialog).getMessage().toString());
        // Neutral and then negative are pressed. The answers asserted are 1 and 3 in that order,
        // after idling again lets posted work run.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(1, 3), answers);
    }
}
