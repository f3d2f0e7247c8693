/*
 * Checks the web view container's delayed spinner and its error box, advancing the main looper's
 * clock by hand.
 */
package com.amazon.mShop.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.Button;
import android.widget.FrameLayout;

import com.amazon.mShop.error.AmazonErrorBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MShopWebViewContainerTest {

    @Test
    public void showsTheSpinnerOnlyWhileThePageIsSlowAndReplacesAFailedPageUntilTryAgain() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final MShopWebView webView = new MShopWebView(activity);
        final FrameLayout wrapper = new FrameLayout(activity);
        wrapper.addView(webView);
        final MShopWebViewContainer container = new MShopWebViewContainer(activity, null, wrapper, webView, true);
        assertFalse(container.isShowingSpinner());

        container.onPageStarted();
        container.showProgressBarDelayed(2000L);
        // Only 1000 ms of the 2000 ms delay have passed, so there is no spinner yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertFalse(container.isShowingSpinner());
        container.onPageFinished();
        // The clock now stands at 3000 ms, past the 2000 ms delay, but the page finished at 1000
        // ms, so the spinner must stay hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertFalse(container.isShowingSpinner());
        assertTrue(container.isPageLoadFinished());

        // Gives the web view a loaded address, marks it as having received an error, then shows
        // the error box.
        webView.loadUrl("http://localhost:8080/");
        webView.setReceivedError(true);
        container.showUnrecoverableError(5);
        assertTrue(container.isShowingErrorBox());
        // The error box is expected as the container's last child, with its second child as the
        // try-again button.
        final AmazonErrorBox box = (AmazonErrorBox) container.getChildAt(container.getChildCount() - 1);
        ((Button) box.getChildAt(1)).performClick();
        assertFalse(container.isShowingErrorBox());
        assertFalse(container.isWebViewReceivedError());
        // Pressing try again hides the box, clears the received-error flag, and reloads the web
        // view exactly once, as counted by the shadow.
        assertEquals(1, shadowOf(webView).getReloadInvocations());
    }
}
