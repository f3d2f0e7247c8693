/*
 * Builds the glow toaster's Android view from an inflated layout and shows the message, colors and
 * buttons the presenter chose. The view and presenter share one view model. The constructor
 * creates the model and then the presenter, whose constructor calls back into initializeViews and,
 * when both actions exist, setupButtons. Taps on the buttons and on links in the message go to the
 * presenter, and onDismiss lets outside code trigger the same path as the left button.
 */
package com.amazon.mShop.packard;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.mShop.packard.model.GlowToasterModel;
import com.amazon.mShop.packard.util.ToasterActionListener;

import configurations.GlowBarStyle;

public class GlowToasterView implements GlowToasterContract.View {

    private static final int BUTTON_CONTAINER_ID = R.id.button_container;

    private View rootView;
    private GlowToasterContract.Presenter mPresenter;
    private GlowToasterContract.GlowToasterViewModel mViewModel;

    /**
     * Creates a GlowToaster view in the packard Toaster Framework
     * @param context             activity context
     * @param toasterModel        "toaster" object to display
     * @param toasterActionListener Call back for the actions to be triggered by toaster events
     * @param messageString         String for the Main message text
     * @param glowBarStyle          Style object of GlowBar to display the color respectively
     */
    GlowToasterView(Context context, GlowToasterModel toasterModel, ToasterActionListener toasterActionListener, String messageString, GlowBarStyle glowBarStyle) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflated with no parent, so the caller attaches it through getRootView.
        rootView = layoutInflater.inflate(R.layout.glow_toaster_view, null);
        mViewModel = new GlowToasterContract.GlowToasterViewModel(context, toasterModel, toasterActionListener, messageString);

        // Must come last: the presenter's constructor calls initializeViews, which needs rootView
        // and mViewModel already set.
        mPresenter = new GlowToasterPresenter(this, mViewModel, glowBarStyle);
    }

    public View getRootView() {
        return rootView;
    }

    @Override
    public void initializeViews() {
        TextView toasterText = this.findViewById(R.id.glow_toaster_text);
        // With a link action, the message's links are rewritten to call the presenter; otherwise
        // the message is shown as given.
        CharSequence message = (mViewModel.getToasterModel().getLinkAction() != null) ?
                buildStringWithLinkAction() : mViewModel.getMessageString() ;
        toasterText.setText(message);
        toasterText.setTextColor(mViewModel.getTextColor());
        // Needed for taps on the ClickableSpan to reach its onClick.
        toasterText.setMovementMethod(LinkMovementMethod.getInstance());

        LinearLayout buttonContainer = this.findViewById(BUTTON_CONTAINER_ID);
        // The presenter stores skin backgrounds as resource ids and style backgrounds as color
        // values, so the matching setter must be used.
        if (mViewModel.backgroundColorIsResourceId()) {
            toasterText.setBackgroundResource(mViewModel.getBackgroundColor());
            buttonContainer.setBackgroundResource(mViewModel.getBackgroundColor());
        } else {
            toasterText.setBackgroundColor(mViewModel.getBackgroundColor());
            buttonContainer.setBackgroundColor(mViewModel.getBackgroundColor());
        }

        View separator = this.findViewById(R.id.horizontal_separator);
        separator.setBackgroundColor(mViewModel.getSeparatorColor());
    }

    @Override
    public void setupButtons() {
        // Makes the button container visible before its buttons get their text and listeners.
        this.findViewById(BUTTON_CONTAINER_ID).setVisibility(View.VISIBLE);
        setupLeftButton();
        setupRightButton();
    }

    /**
     * Same path as tapping the left button: it sends the dismiss request through the presenter.
     */
    public void onDismiss() {
        mPresenter.onLeftButtonClicked();
    }

    /**
     * Setup Right Button for the Toaster View with the submit action's text
     */
    private void setupRightButton() {
        setupButton(R.id.right_button, mViewModel.getToasterModel().getSubmitAction().getText(),
                new View.OnClickListener() {
            public void onClick(View v) {
                mPresenter.onRightButtonClicked();
            }
        });
    }

    /**
     * Setup Left Button for the Toaster View with the dismiss action's text
     */
    private void setupLeftButton() {
        setupButton(R.id.left_button, mViewModel.getToasterModel().getDismissAction().getText(),
                new View.OnClickListener() {
            public void onClick(View v) {
                mPresenter.onLeftButtonClicked();
            }
        });
    }

    /**
     * Helper function to set up individual buttons with button ID, Text and Click listener
     */
    private void setupButton(int buttonID, String text, View.OnClickListener listener) {
        Button button = this.findViewById(buttonID);
        button.setText(text);
        button.setOnClickListener(listener);
    }

    /**
     * Removes each URLSpan and puts the ClickableSpan over that span's range, so a tap calls the
     * presenter instead of opening the URL. A message with no URLSpan, such as a plain String,
     * comes back with no clickable part.
     */
    private SpannableStringBuilder buildStringWithLinkAction() {
        CharSequence messageString = mViewModel.getMessageString();
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(messageString);
        URLSpan[] urlSpans = stringBuilder.getSpans(0, messageString.length(), URLSpan.class);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                // Keeps the theme's link color but drops the underline.
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
            @Override
            public void onClick(View view) {
                mPresenter.onLinkClicked();
            }
        };
        for (URLSpan urlSpan : urlSpans) {
            int start = stringBuilder.getSpanStart(urlSpan);
            int end = stringBuilder.getSpanEnd(urlSpan);
            stringBuilder.removeSpan(urlSpan);
            stringBuilder.setSpan(clickableSpan, start, end, 0);
        }
        return stringBuilder;
    }

    /**
     * Looks only inside the inflated root view; the result is cast to whatever view type the
     * caller assigns it to.
     */
    private <T extends View> T findViewById(int id) {
        return rootView.findViewById(id);
    }
}
