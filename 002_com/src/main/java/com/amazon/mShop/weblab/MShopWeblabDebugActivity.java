/*
 * Builds a debug screen that shows the current weblab session id, an editable text of cookie
 * override entries and a save button above a mobile weblab debug view. The text starts from an
 * intent extra when one is given, and otherwise from the stored weblab cookie minus any weblab
 * registered with the controller. Saving passes the text to the cookie-override utility and then
 * refreshes the debug view so it shows the new overrides.
 */
package com.amazon.mShop.weblab;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.ui.ClearableEditText;
import com.amazon.weblab.mobile.debug.ui.MobileWeblabDebugView;

import java.util.Map;
import java.util.Set;

/**
 * An activity that provides the interface for manually overriding weblabs.
 */
public class MShopWeblabDebugActivity extends AmazonActivity {

    private ClearableEditText mCookieEditText;
    private MobileWeblabDebugView mRedstoneWeblabDebugView;
    private Button mSaveButton;
    private TextView mSessionIdTextView;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated with attach set to false so that pushView can add it to the view
        // animator at the end of onCreate.
        final LinearLayout weblabDebugView = (LinearLayout) getLayoutInflater().inflate(R.layout.weblab_debug_view, getViewAnimator(), false);

        mSessionIdTextView = (TextView) weblabDebugView.findViewById(R.id.weblab_debug_session_id_text);
        // This must run after mSessionIdTextView is assigned on the line above, and the formatted
        // string is rendered as HTML.
        updateSession();

        mCookieEditText = (ClearableEditText) weblabDebugView.findViewById(R.id.weblab_debug_cookie_text);
        mCookieEditText.enableClearTextButton(true);
        String initialCookieText = getIntent().getStringExtra("initialCookieInTextView");
        // A missing extra and an empty one both fall back to the text built from the stored
        // cookie.
        if (TextUtils.isEmpty(initialCookieText)) {
            mCookieEditText.setText(stripLocalOverriddenWeblabsFromCookies());
        } else {
            mCookieEditText.setText(initialCookieText);
        }

        mSaveButton = (Button) weblabDebugView.findViewById(R.id.weblab_debug_save_button);
        mSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                setWeblabOverride();
                // mRedstoneWeblabDebugView is assigned only after this listener is set, which
                // works because clicks arrive after onCreate has returned.
                mRedstoneWeblabDebugView.updateContent();
            }
        });
        
        mRedstoneWeblabDebugView = (MobileWeblabDebugView) weblabDebugView.findViewById(R.id.redstone_weblab_debug_view);

        pushView(weblabDebugView);
    }

    private void updateSession() {
        final String formatString = getString(R.string.debug_weblab_weblab_session_id_format);
        final String sessionTextViewString = String.format(formatString, RedstoneWeblabController.getInstance().getSessionId());
        mSessionIdTextView.setText(Html.fromHtml(sessionTextViewString));
    }

    /**
     * Parses the stored cookie into a name-to-treatment map, removes each name the controller has
     * registered, and joins the rest back into cookie text. For example, with entries for A and B
     * where B is registered, only A's entry is left.
     */
    private String stripLocalOverriddenWeblabsFromCookies() {
        final String oldCookiesString = WeblabDebugUtil.getWeblabCookie(getApplicationContext());
        final Map<String, String> currentOverriddenExperiments = WeblabDebugUtil.parseWeblabCookie(oldCookiesString);
        final Set<String> localOverriddenExperiments = RedstoneWeblabController.getInstance().getRegisteredWeblabs();

        for (String localOverriddenExperiment : localOverriddenExperiments) {
            currentOverriddenExperiments.remove(localOverriddenExperiment);
        }

        return WeblabDebugUtil.joinExperiments(currentOverriddenExperiments);
    }

    private void setWeblabOverride() {
        setWeblabOverride(this, mCookieEditText.getText().toString());
    }

    /**
     * Saves the given weblab overrides and shows a toast with the result.
     *
     * @param cookieText the weblab overrides
     */
    public static void setWeblabOverride(final Context context, final String cookieText) {
        // A false return from the utility means the text could not be applied, so the long error
        // toast is shown; otherwise a short confirmation is shown.
        boolean isError = !WeblabDebugUtil.setWeblabCookieOverride(context, cookieText, null);
        if (isError) {
            Toast.makeText(context, R.string.set_web_lab_invalid, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(context, "Weblab overrides saved", Toast.LENGTH_SHORT).show();
        }
    }
}
