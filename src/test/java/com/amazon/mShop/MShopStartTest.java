package com.amazon.mShop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.amazon.mShop.aiv.AIVGatewayActivity;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.navigation.MainActivity;
import com.amazon.mShop.splashscreen.StartupActivity;
import com.amazon.mShop.sso.SigninPromptMigrationActivity;
import com.amazon.mShop.web.MShopWebMigrationActivity;
import com.amazon.mobile.mash.constants.WebConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * The program's start, as Android runs it: the manifest's application is created, the launcher intent
 * opens the startup screen, the start sequence runs to its gateway and the home opens in the chrome of
 * the navigation's main activity. A first start without an account asks to sign in over the home; the
 * customer skips it. The home's views and their text are written to target/start-screen.txt (the
 * README's start command prints that file). The link and video entries are other names of the startup
 * screen: their start runs the start sequence again, whose gateway opens the entry's screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MShopApplication.class)
public class MShopStartTest {

    @Test
    public void theLauncherOpensTheHomeInTheChrome() throws IOException {
        final Application application = FirstScreen.start();
        final Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        assertEquals(StartupActivity.class.getName(), launch.getComponent().getClassName());

        skipSignIn();

        final MainActivity home = FirstScreen.activity(MainActivity.class);
        assertNotNull(home);
        final ViewGroup chrome = home.findViewById(R.id.root_container);
        assertTrue(((ViewGroup) chrome.findViewById(R.id.top_fixed_bar_container)).getChildCount() > 0);
        assertTrue(chrome.findViewById(R.id.chrome_action_bar_search_enabled).isShown());
        assertTrue(((ViewGroup) chrome.findViewById(R.id.bottom_fixed_bar_container)).getChildCount() > 0);
        assertTrue(((ViewGroup) chrome.findViewById(R.id.bottom_tab_nav_bar)).getChildCount() > 0);
        final StringBuilder screen = new StringBuilder();
        final boolean[] page = new boolean[1];
        describe(chrome, 0, screen, page);
        assertTrue(page[0]);

        try (FileWriter writer = new FileWriter(new File("target/start-screen.txt"))) {
            writer.write(screen.toString());
        }
        System.out.print(screen);
    }

    @Test
    public void aLinkEntryStartsTheProgramAndOpensItsPage() throws InterruptedException {
        final Application application = FirstScreen.start();
        skipSignIn();
        final Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("com.amazon.mobile.shopping://www.amazon.com/products/B000000000"))
                .setClassName(application, "com.amazon.mShop.httpUrlDeepLink.PublicUrlActivity");

        final MShopWebMigrationActivity page = openEntry(application, link, MShopWebMigrationActivity.class);
        assertEquals("http://localhost:8080/dp/B000000000",
                page.getIntent().getStringExtra(WebConstants.getWebViewUrlKey()));
    }

    @Test
    public void theVideoEntryStartsTheProgramAndOpensTheVideoGateway() throws InterruptedException {
        final Application application = FirstScreen.start();
        skipSignIn();
        final Intent video = new Intent().setClassName(application, "com.amazon.mShop.aiv.AIVGatewayLauncherActivity");

        final AIVGatewayActivity gateway = openEntry(application, video, AIVGatewayActivity.class);
        assertEquals(application.getString(R.string.mshop_nav_menu_aiv_url),
                gateway.getIntent().getStringExtra(WebConstants.getWebViewUrlKey()));
    }

    /**
     * The first start of the app asks to sign in over the home; the customer skips it.
     */
    private static void skipSignIn() {
        final SigninPromptMigrationActivity prompt = FirstScreen.activity(SigninPromptMigrationActivity.class);
        if (prompt != null) {
            prompt.findViewById(R.id.skip_sign_in_button).performClick();
        }
        assertNull(FirstScreen.activity(SigninPromptMigrationActivity.class));
    }

    /**
     * Starts the entry over the running program and opens what it starts, until the screen shows.
     */
    private static <T extends Activity> T openEntry(final Application application, final Intent entry,
            final Class<T> screen) throws InterruptedException {
        application.startActivity(entry.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        for (int i = 0; i < 500 && FirstScreen.activity(screen) == null; i++) {
            FirstScreen.openStarted(application);
            Thread.sleep(10);
        }
        final T opened = FirstScreen.activity(screen);
        assertNotNull(opened);
        return opened;
    }

    private static void describe(View view, int depth, StringBuilder out, boolean[] page) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        page[0] |= view instanceof WebView && view.getParent() != null;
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
        if (view.getContentDescription() != null && view.getContentDescription().length() > 0) {
            out.append(" [").append(view.getContentDescription()).append(']');
        }
        out.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), depth + 1, out, page);
            }
        }
    }
}
