/*
 * Shared UI support for the PIN and password challenge screens. An instance is built from an
 * Activity and reads three colours from its resources once. setHtmlText turns the links in an HTML
 * string into clickable spans that call onLinkClick, which opens either the forgot-password URL or
 * the parental-controls settings, depending on the LinkCode. The static helpers wire dialog
 * pieces: soft-keyboard flags and focus, dimming and restoring buttons, and listeners. These
 * listeners run ValidatePasswordHelper on Continue or on the keyboard's Done action and report to
 * a PasswordChallengeDialogListener on close or dismiss. setBold wraps text in a <b> tag for use
 * with Html.fromHtml.
 */
package com.amazon.mas.client.parentalcontrols.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.amazon.iap.IAP;
import com.amazon.mas.client.iap.challenge.R;
import com.amazon.mas.client.parentalcontrols.ParentalControlsHelper;
import com.amazon.mcc.resources.ResourceCache;

public class ChallengeDialogHelper {

    /**
     * Chooses the target that onLinkClick opens when a link made by setHtmlText is tapped. The
     * same code applies to every link in one setHtmlText call.
     */
    public enum LinkCode {
        FORGOT_PASSWORD,
        PARENTAL_CONTROLS,
    }
    
    /**
     * Receives the outcome of a challenge dialog. The close listener reports false for both
     * values, while the dismiss listener passes on the values recorded by the
     * ValidatePasswordListener.
     */
    public interface PasswordChallengeDialogListener {
        public void onDialogFinished(boolean result, boolean requirePassword);
    }

    private final ResourceCache resourceCache;
    private final ParentalControlsHelper parentalControls;
    private final Activity activity;

    /**
     * Resolved once in the constructor from the activity's resources, so later theme or resource
     * changes are not picked up by this instance.
     */
    private final int itemTextColor;
    private final int priceTextColor;
    private final int highlightColor;

    public ChallengeDialogHelper(ResourceCache resourceCache,
            ParentalControlsHelper parentalControls, Activity activity) {
        this.resourceCache = resourceCache;
        this.parentalControls = parentalControls;
        this.activity = activity;

        itemTextColor = activity.getResources().getColor(R.color.iap_orange_text);
        priceTextColor = activity.getResources().getColor(R.color.iap_price_text);
        highlightColor = activity.getResources().getColor(R.color.iap_challenge_highlight);
    }

    /**
     * Builds at most one Intent. When the forgot-password string is missing or parentalControls
     * returns no intent, nothing is started.
     */
    protected void onLinkClick(LinkCode linkCode, String url) {
        Intent intent = null;

        switch (linkCode) {
            case FORGOT_PASSWORD:
                CharSequence forgotUri = resourceCache.getText("forgot_password_url_MASSTRING");
                if (forgotUri != null) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(forgotUri.toString()));
                }
                break;
            case PARENTAL_CONTROLS:
                intent = parentalControls.createIntentForParentalControlsSettings();
                break;
            default:
                // No Op
                break;
        }

        if (intent != null) {
            activity.startActivity(intent);
        }
    }

    public void setHtmlText(final TextView text, String htmlText, final LinkCode linkCode) {
        // A transparent highlight hides the tap highlight on links. Setting the text colour to its
        // current int value replaces any state-dependent colour list with that single colour.
        text.setHighlightColor(Color.TRANSPARENT);
        text.setTextColor(text.getCurrentTextColor());

        final Spanned html = Html.fromHtml(htmlText);
        // The parsed text is copied into a mutable builder so its spans can be swapped in place.
        SpannableStringBuilder step1 = new SpannableStringBuilder(html);

        URLSpan[] urls = step1.getSpans(0, html.length(), URLSpan.class);
        if (urls != null) {
            // Each URLSpan is replaced by a ClickableSpan with the same start, end and flags, then
            // removed, so a tap calls onLinkClick instead of opening the URL directly.
            for (final URLSpan url : urls) {
                int start = step1.getSpanStart(url);
                int end = step1.getSpanEnd(url);
                int flags = step1.getSpanFlags(url);

                ClickableSpan clickable = new ClickableSpan() {
                    public void onClick(View view) {
                        onLinkClick(linkCode, url.getURL());
                    }

                    // Links are drawn in the paint's link colour without an underline.
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(ds.linkColor);
                        ds.setUnderlineText(false);
                    }
                };

                step1.setSpan(clickable, start, end, flags);
                step1.removeSpan(url);
            }
        }

        text.setText(step1);
        text.setLinksClickable(true);
        // LinkMovementMethod is what delivers taps to the ClickableSpans, and without it the links
        // do nothing.
        text.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public int getItemTextColor() {
        return itemTextColor;
    }

    public int getPriceTextColor() {
        return priceTextColor;
    }

    public int getHighlightColor() {
        return highlightColor;
    }

    /**
     * Clearing these two flags lets the dialog's text field take focus and receive soft-keyboard
     * input.
     */
    protected static void setFlagsForSoftKeyboard(final AlertDialog dialog) {
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        // This call allows the input method to resize the Dialog's view as necessary
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * Focus is requested first so the soft keyboard is shown for this box, and SHOW_IMPLICIT asks
     * for it without forcing it.
     */
    protected static void inputFocus(Activity parentActivity, final EditText inputBox) {
        inputBox.requestFocus();

        InputMethodManager m = (InputMethodManager) parentActivity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        m.showSoftInput(inputBox, InputMethodManager.SHOW_IMPLICIT);
    }

    protected static void disableView(View button) {
        // With equal start and end alpha, zero duration and fillAfter, the view stays at 40%
        // opacity as a visual disabled state alongside setEnabled(false).
        final AlphaAnimation animation = new AlphaAnimation(0.4f, 0.4f);
        animation.setDuration(0);
        animation.setFillAfter(true);
        button.setEnabled(false);
        button.startAnimation(animation);
    }

    protected static void enableView(View button) {
        // Counterpart of disableView: this holds the view at full opacity and re-enables it.
        final AlphaAnimation animation = new AlphaAnimation(1.0f, 1.0f);
        animation.setDuration(0);
        animation.setFillAfter(true);
        button.setEnabled(true);
        button.startAnimation(animation);
    }

    protected static TextWatcher createPasswordBoxTextWatcher(
            final TextView invalidPasswordLabel,
            final Button continueButton) {
        return new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text hides the invalid label and enables the button. Empty text
                // only disables the button and leaves the label as it is.
                if (s.length() > 0) {
                    invalidPasswordLabel.setVisibility(View.GONE);
                    ChallengeDialogHelper.enableView(continueButton);
                }
                else {
                    ChallengeDialogHelper.disableView(continueButton);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        };
    }

    protected static TextView.OnEditorActionListener createPasswordBoxEditorListener(
            final EditText passwordBox,
            final ValidatePasswordHelper.ValidatePasswordListener listener,
            final IAP iap) {
        return new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action submits, using a new ValidatePasswordHelper each time.
                // Returning false leaves the editor's default handling of the action in place.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String password = passwordBox.getText().toString();
                    new ValidatePasswordHelper().validatePassword(password, listener, iap);
                }
                return false;
            }

        };
    }

    protected static View.OnClickListener createCloseButtonListener(
            final PasswordChallengeDialogListener listener) {
        return new View.OnClickListener() {

            public void onClick(View v) {
                InputMethodManager mgr = (InputMethodManager) v.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden before the result is reported, so it does not stay open
                // over the calling screen.
                mgr.hideSoftInputFromWindow(v.getWindowToken(), 0);

                listener.onDialogFinished(false, false);
            }
        };
    }

    protected static View.OnClickListener createContinueButtonListener(final EditText passwordBox,
            final ValidatePasswordHelper.ValidatePasswordListener listener, final IAP iap) {
        return new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                String password = passwordBox.getText().toString();
                new ValidatePasswordHelper().validatePassword(password, listener, iap);
            }
        };
    }

    protected static DialogInterface.OnDismissListener createDialogDismissListener(
            final PasswordChallengeDialogListener listener,
            final ValidatePasswordHelper.ValidatePasswordListener validatePasswordListener) {
        return new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(final DialogInterface dialog) {
                // The reported values come from whatever the ValidatePasswordListener holds at
                // dismiss time.
                listener.onDialogFinished(
                        validatePasswordListener.getResult(),
                        validatePasswordListener.getRequirePassword());
            }

        };
    }

    /**
     * Passes null through unchanged. For example, "abc" becomes "<b>abc</b>".
     */
    public static String setBold(String s) {
        String html = s;

        if (s != null) {
            html = String.format("<b>%s</b>", s);
        }

        return html;
    }
}
