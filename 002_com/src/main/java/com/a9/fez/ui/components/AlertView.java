/*
 * Shows an alert in one of two modes: a bold header with a body beneath it, or a single bold text
 * line. Each setter ignores null or empty strings and switches which of the three inflated views
 * are visible. The attribute constructor applies header and body from layout XML after the views
 * exist, and the drag-and-rotate check compares the header text with a resource string.
 */
package com.a9.fez.ui.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.a9.fez.ARViewMessage;
import com.a9.fez.R;
import com.amazon.mShop.ui.EmberTextView;
import com.amazon.mShop.util.ResourcesUtils;

public class AlertView extends FrameLayout {

    private EmberTextView alertHeaderText;
    private EmberTextView alertBodyText;
    private EmberTextView alertText;

    public AlertView(Context context) {
        super(context);
        initView(context);
    }

    public AlertView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        // Must run after initView, because setHeader and setBody write into views that only exist
        // once inflated.
        initAttrs(context, attrs);
    }

    private void initView(Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(R.layout.alert_view, this, true);
        alertHeaderText = findViewById(R.id.alert_header_text);
        // Passing the current typeface keeps its font family and adds only bold.
        alertHeaderText.setTypeface(alertHeaderText.getTypeface(), Typeface.BOLD);
        alertBodyText = findViewById(R.id.alert_body_text);
        alertText = findViewById(R.id.alert_text);
        alertText.setTypeface(alertText.getTypeface(), Typeface.BOLD);
    }

    /**
     * Leaves the body's visibility unchanged and hides the single text line, so header mode wins.
     */
    public void setHeader(String header) {
        if (!TextUtils.isEmpty(header)) {
            alertHeaderText.setText(header);
            alertHeaderText.setVisibility(VISIBLE);
            alertText.setVisibility(GONE);
        }
    }

    public void setBody(String body) {
        if (!TextUtils.isEmpty(body)) {
            alertBodyText.setText(body);
            alertBodyText.setVisibility(VISIBLE);
        }
    }

    /**
     * Hides header and body without clearing their text, so a later header check still sees the
     * old header.
     */
    public void setText(String text) {
        if (!TextUtils.isEmpty(text)) {
            alertText.setText(text);
            alertText.setVisibility(VISIBLE);
            alertHeaderText.setVisibility(GONE);
            alertBodyText.setVisibility(GONE);
        }
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.AlertView);
        setHeader(attributes.getString(R.styleable.AlertView_alertHeader));
        setBody(attributes.getString(R.styleable.AlertView_alertBody));
        // The styled attribute array must be recycled once both strings are read.
        attributes.recycle();
    }

    public String getAlertHeaderText() {
        return alertHeaderText.getText().toString();
    }

    public boolean isDragAndRotateAlertShown() {
        return getVisibility() == VISIBLE && alertHeaderText.getText().toString().equals(
                ResourcesUtils.getString(ARViewMessage.SHOW_DRAG_AND_ROTATE_ALERT.getHeader())
        );
    }

}
