/*
 * Shows an AR status notice with a bold header, a body line and a low-light icon, filled either
 * from XML attributes or from the setters. The show methods only switch the icon: the low-light
 * one shows it and the others hide it, while header and body text must be set separately. The
 * query methods report which notice is up by checking that the view is visible and comparing the
 * header text with a fixed string resource, so they depend on the header having been set to
 * exactly that string.
 */
package com.a9.fez.ui.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.a9.fez.R;
import com.amazon.mShop.ui.EmberTextView;
import com.amazon.mShop.util.ResourcesUtils;

public class NotificationView extends ConstraintLayout {

    private EmberTextView notificationHeaderText;
    private EmberTextView notificationBodyText;
    /**
     * Held as a field although the class's own methods read only their context parameters; both
     * constructors set it.
     */
    private Context context;
    private ImageView tooDarkIcon;

    public NotificationView(@NonNull Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    public NotificationView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        initAttrs(context, attrs);
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.notification_view, this, true);
        this.notificationHeaderText = findViewById(R.id.notification_header_text);
        this.notificationHeaderText.setTypeface(this.notificationHeaderText.getTypeface(), Typeface.BOLD);
        this.notificationBodyText = findViewById(R.id.notification_body_text);
        tooDarkIcon = findViewById(R.id.too_dark_icon);
    }

    /**
     * Empty or null input is ignored, so the previous header stays; a header cannot be cleared
     * through this method.
     */
    public void setHeader(String headerText) {
        if (!TextUtils.isEmpty(headerText)) {
            this.notificationHeaderText.setText(headerText);
        }
    }

    public void setBody(String bodyText) {
        if (!TextUtils.isEmpty(bodyText)) {
            this.notificationBodyText.setText(bodyText);
        }
    }
    private void initAttrs(Context context, AttributeSet attrs) {
        this.context = context;
        TypedArray typedArray =  context.obtainStyledAttributes(attrs, R.styleable.NotificationView);
        String header = typedArray.getString(R.styleable.NotificationView_notificationHeader);
        String body = typedArray.getString(R.styleable.NotificationView_notificationBody);
        setHeader(header);
        setBody(body);
        typedArray.recycle();
    }

    public void showLowLightMessage() {
        // Only the icon changes here; the caller sets the matching header so
        // isLowLightNotificationShown can recognise it.
        tooDarkIcon.setVisibility(VISIBLE);
    }
    public void showTooFastMessage() {
        // Too-fast, scan-surface and align-to-wall notices differ only in text, so each of these
        // methods just hides the low-light icon.
        tooDarkIcon.setVisibility(GONE);
    }
    public void showScanSurfaceNotification() {
        tooDarkIcon.setVisibility(GONE);
    }
    public void showAlignTvToWallMessage() {
        tooDarkIcon.setVisibility(GONE);
    }
    public String getNotificationHeaderText(){
        return notificationHeaderText.getText().toString();
    }
    public boolean isVisible(){
        return getVisibility() == VISIBLE;
    }
    public boolean isLowLightNotificationShown(){
        // True only when the view is VISIBLE and the header equals the too-dark title resource; a
        // hidden view returns false whatever its text.
        return isVisible() && ResourcesUtils.getString(R.string.ARKitTooDarkTitle).equals(notificationHeaderText.getText());
    }
    public boolean isTooFastNotificationShown(){
        return isVisible() && ResourcesUtils.getString(R.string.ARKitTooFastTitle).equals(notificationHeaderText.getText());
    }
    public boolean isScanningSurfaceShown(){
        return isVisible() && ResourcesUtils.getString(R.string.ARKitScanYourFloor2Title).equals(notificationHeaderText.getText());
    }
}
