package com.amazon.mShop.autorefresh;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import com.amazon.mShop.autorefresh.utils.AutoAppRefreshProviderUtil;
import com.amazon.mShop.web.AutoRefreshEventHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AutoAppRefresherImplTest {

    public static class RefreshableActivity extends Activity implements AutoRefreshEventHandler {
        int mRefreshes;

        @Override
        public void refresh() {
            mRefreshes++;
        }
    }

    /**
     * A reported error (as the search results report one) is refreshed once, on the next screen the user
     * is active on that can reload; one that can't leaves it for the next.
     */
    @Test
    public void anErrorRefreshesTheNextRefreshableScreenOnce() {
        final AutoAppRefresherImpl refresher = (AutoAppRefresherImpl) AutoAppRefresherImpl.getInstance();
        final RefreshableActivity screen = Robolectric.buildActivity(RefreshableActivity.class).get();

        AutoAppRefreshProviderUtil.notifyError("search");
        refresher.onUserActive(Robolectric.buildActivity(Activity.class).get());
        refresher.onUserActive(screen);
        refresher.onUserActive(screen);

        assertEquals(1, screen.mRefreshes);
    }
}
