package com.amazon.mShop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * The program's start, as Android runs it: the manifest's application is created, then the launcher
 * intent starts the first screen. The screen's views and their text are written to
 * target/start-screen.txt (the README's start command prints that file).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MShopApplication.class)
public class MShopStartTest {

    @Test
    public void applicationStartsAndFirstScreenIsShown() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(context instanceof MShopApplication);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull(launch);
        assertEquals(MShopMainActivity.class.getName(), launch.getComponent().getClassName());

        ActivityController<MShopMainActivity> controller =
                Robolectric.buildActivity(MShopMainActivity.class, launch).setup();
        Activity activity = controller.get();
        assertTrue(activity.getWindow().getDecorView().isShown());
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildCount() > 0);

        StringBuilder screen = new StringBuilder();
        describe(content.getChildAt(0), 0, screen);
        File out = new File("target/start-screen.txt");
        try (FileWriter writer = new FileWriter(out)) {
            writer.write(screen.toString());
        }
        System.out.print(screen);
    }

    private static void describe(View view, int depth, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        for (int i = 0; i < depth; i++) {
            out.append("  ");
        }
        out.append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException e) {
                out.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" \"").append(((TextView) view).getText()).append('"');
        }
        out.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), depth + 1, out);
            }
        }
    }
}
