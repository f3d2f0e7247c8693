/*
 * Hosts a preview fragment while keeping one web cookie blanked. On create, on resume and whenever
 * any fragment view is created, it saves the current amzn-app-ctxt cookie value and overwrites the
 * cookie with a placeholder. On pause it writes the saved value back. The two public fields carry
 * the saved value between these callbacks.
 */
package com.amazon.mShop.popover;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.amazon.mShop.net.CookieBridge;

public class MshopPreviewActivity extends FragmentActivity {
    public static final String PREVIEW_LINK = "https://www.dratero.cn/b?ie=UTF8&node=2361149071";

    // Cookies that need to be tracked
    public static final String AMAZON_APP_CTXT = "amzn-app-ctxt";
    /**
     * Value last read from the cookie. urlCookies takes it only when it is non-empty, so an empty
     * read never replaces the saved value.
     */
    public String cookiesTemp;
    /**
     * Saved cookie value that onPause restores. It stays null until a non-empty value has been
     * read.
     */
    public String urlCookies;

    /**
     * Registered with recursive set to true, so view creation in nested fragments also re-blanks
     * the cookie.
     */
    private FragmentManager.FragmentLifecycleCallbacks mFragmentLifecycleCallbacks = new FragmentManager.FragmentLifecycleCallbacks() {
        @Override
        public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
            // Runs on each fragment view creation, so the cookie is blanked again after every new
            // fragment view.
            setCTXTCookiesToNull();
            super.onFragmentViewCreated(fm, f, v, savedInstanceState);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mshop_preview);

        // Cleared before the first fragment is added, so that fragment starts without the cookie
        // value.
        setCTXTCookiesToNull();

        // Callbacks are registered before the transaction, so the first fragment's view creation
        // is caught as well.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(mFragmentLifecycleCallbacks, true);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.activity_mshop_preview_fragment_container, new MshopPreviewFirstFragment())
                .commit();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-blanks the cookie on return, because onPause wrote the saved value back.
        setCTXTCookiesToNull();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Restores only when the cookie name is still present and a value was saved earlier.
        // Otherwise cookies are left as they are.
        String commonCookies = CookieBridge.getCookieString(getApplicationContext());
        if (commonCookies.contains(AMAZON_APP_CTXT)) {
            if (!TextUtils.isEmpty(urlCookies)) {
                CookieBridge.setCookie(getApplicationContext(), true, AMAZON_APP_CTXT, urlCookies);
            }
        }
    }

    public void setCTXTCookiesToNull() {
        String commonCookies = CookieBridge.getCookieString(getApplicationContext());
        if (commonCookies.contains(AMAZON_APP_CTXT)) {
            // For example, if the cookie holds a non-empty value, that value is kept in urlCookies
            // and the cookie is set to ";". An empty value leaves both the cookie and urlCookies
            // unchanged.
            cookiesTemp = (String) CookieBridge.getCookie(AMAZON_APP_CTXT, getApplicationContext()).get(AMAZON_APP_CTXT);
            if (!TextUtils.isEmpty(cookiesTemp)) {
                urlCookies = cookiesTemp;
                CookieBridge.setCookie(getApplicationContext(), true, AMAZON_APP_CTXT, ";");
            }
        }
    }
}
