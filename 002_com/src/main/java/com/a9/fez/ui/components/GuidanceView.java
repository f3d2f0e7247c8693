package com.a9.fez.ui.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.a9.fez.ARViewMessage;
import com.a9.fez.R;
import com.a9.fez.helpers.FezAnimationUtils;
import com.a9.fez.ui.GuidanceLayoutType;
import com.amazon.mShop.ui.EmberTextView;
import com.amazon.mShop.util.ResourcesUtils;

/**
 * The view that shows guidance during the AR session to notify user on next steps in the process
 */
public class GuidanceView extends RelativeLayout {

    /**
     * A full-screen guidance overlay built from the guidance_container layout. It holds a header,
     * an optional body, a continue button, a cancel control and a WebView that plays a gif. The
     * layout type or the strings passed to the show methods decide what is visible.
     */
    private Button continueButton;
    private EmberTextView bodyText;
    private EmberTextView headerText;
    private WebView gifWebView;
    private View textLayout;
    private View cancelButtonLayout;
    private GuidanceLayoutType currentLayoutType;
    private Animation guidanceTextZoomInAnimation;

    public GuidanceView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    /**
     * Attributes are applied only on the XML path. The Context-only constructor never calls
     * initAttrs, so its header is not made bold.
     */
    public GuidanceView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        initAttrs(context, attrs);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.guidance_container, this, true);
        gifWebView = findViewById(R.id.gif_webview);
        textLayout = findViewById(R.id.guidance_text_layout);
        headerText = findViewById(R.id.guidance_header_text);
        continueButton = findViewById(R.id.guidance_continue_button);
        bodyText = findViewById(R.id.guidance_body_text);
        cancelButtonLayout = findViewById((R.id.rotation_guidance_cancel_layout));
        // The animation is loaded once here and reused every time the text layout is shown.
        guidanceTextZoomInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.zoom_in_75_to_100);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GuidanceLayout);
        String headerText = typedArray.getString(R.styleable.GuidanceLayout_headerText);
        String bodyText = typedArray.getString(R.styleable.GuidanceLayout_bodyText);
        boolean isContinueButton = typedArray.getBoolean(R.styleable.GuidanceLayout_continueButtonVisibility, false);
        boolean isTextVisible = typedArray.getBoolean(R.styleable.GuidanceLayout_textLayoutVisibility, false);
        // The body text and cancel button are always hidden when the view is built from XML; no
        // attribute turns them on.
        setViews(headerText, bodyText, isContinueButton, isTextVisible,false, false);
        typedArray.recycle();
        this.headerText.setTypeface(this.headerText.getTypeface(), Typeface.BOLD);
    }

    /**
     * A null or empty string keeps the text view's previous text. The four visibility flags are
     * always applied.
     */
    private void setViews(CharSequence headerTextString, CharSequence bodyTextString, boolean isContinueButton, boolean isTextVisible, boolean isBodyTextVisible, boolean isCancelButton) {
        this.setText(headerTextString, headerText);
        this.setText(bodyTextString, bodyText);
        bodyText.setVisibility(isBodyTextVisible ? VISIBLE : GONE);
        continueButton.setVisibility(isContinueButton ? VISIBLE : GONE);
        textLayout.setVisibility(isTextVisible ? VISIBLE : GONE);
        cancelButtonLayout.setVisibility(isCancelButton ? VISIBLE : GONE);
    }
    public View getTextLayout() {
        return this.textLayout;
    }

    public void setContinueButtonClickListener(View.OnClickListener onClickListener) {
        continueButton.setOnClickListener(onClickListener);
    }

    /**
     * Configures the guidance view for the given layout type and makes it appear to the user.
     *
     * @param type The layout type describing texts, visibilities and gif of the guidance.
     */
    public void showLayoutForType(GuidanceLayoutType type) {
        // Only this method records the layout type. showGuidance leaves it as it was, so
        // getCurrentLayoutType may still report an earlier type.
        currentLayoutType = type;
        setViews(
                getResources().getText(type.getHeaderText()),
                getResources().getText(type.getBodyText()),
                type.getContinueButtonVisibility(),
                type.getTextLayoutVisibility(),
                type.getTextBodyVisibility(),
                type.getCancelButtonVisibility()
        );
        // This lets content behind the view show through around the gif instead of the WebView's
        // default background.
        gifWebView.setBackgroundColor(Color.TRANSPARENT);
        setVisibility(VISIBLE);
        startAnimation(type.getGifUrl());
    }

    /**
     * Configures the guidance view to make the guidance overlay appear to the user
     *  @param header                      The string to be shown for the header of the guidance overlay
     * @param body                        The string to be shown for the body text of the guidance overlay
     * @param isContinueButton            if "continue" button needs to be shown to user
     * @param isTextVisible               if ths guidance view has text in it
     * @param isBodyTextVisible           if the body text needs to be shown
     * @param url                         The url for the gif that needs to be animated
     * @param onContinueButtonClickListener The onclick listener for when the user clicks on the continue button
     * @param isCancelButtonVisible       if the close icon needs to be shown
     */
    public void showGuidance(
            int header,
            int body,
            boolean isContinueButton,
            boolean isTextVisible,
            boolean isBodyTextVisible,
            String url,
            View.OnClickListener onContinueButtonClickListener,
            boolean isCancelButtonVisible) {
        setViews(getResources().getText(header), getResources().getText(body),
                isContinueButton, isTextVisible,isBodyTextVisible, isCancelButtonVisible);
        gifWebView.setBackgroundColor(Color.TRANSPARENT);
        setVisibility(VISIBLE);
        startAnimation(url);
        // A null listener keeps whatever listener was set before.
        if (onContinueButtonClickListener != null) {
            continueButton.setOnClickListener(onContinueButtonClickListener);
        }
    }

    public GuidanceLayoutType getCurrentLayoutType(){
        return currentLayoutType;
    }
    /**
     * Starts the gif animation and the fade in animation for the text
     *
     * @param link the url of the gif to be animated
     */
    private void startAnimation(String link) {
        gifWebView.loadUrl(link);
        textLayout.startAnimation(guidanceTextZoomInAnimation);
    }

    /**
     * Hides the guidance layout from user
     */
    public void hideGuidanceLayout() {
        // Only the text layout fades out. This view's visibility is not changed, so
        // isGuidanceShown can still return true afterwards.
        textLayout.startAnimation(FezAnimationUtils.getFadeOutAnimation());
    }

    /**
     * Helper function to set the text of a certain text view
     *
     * @param text String the text that needs to be shown
     * @param view view The view that correlates to where this text is going
     */
    private void setText(CharSequence text, TextView view) {
        if (!TextUtils.isEmpty(text)) {
            view.setText(text);
        }
    }

    public String getHeaderText(){
        return headerText.getText().toString();
    }

    /**
     * Utility function to see if the current guidance shown in the view is {@param state} or if it is being hidden/never shown
     *
     * @param state The state to check the guidance against to see if it's being shown
     * @return boolean
     */
    public boolean isGuidanceShown(ARViewMessage state) {
        // Guidance is identified by its header string. Two messages with the same header text are
        // treated as the same guidance. Because setViews skips empty text, an earlier header can
        // still be in place.
        return getVisibility() == VISIBLE && ResourcesUtils.getString(state.getHeader()).equals(getHeaderText());
    }

    public void setCancelButtonClickListener(View.OnClickListener onClickListener) {
        // The cancel layout is looked up by id at inflate time and may be absent from the layout.
        if (cancelButtonLayout == null){
            return;
        }
        cancelButtonLayout.setOnClickListener(onClickListener);
    }
}
