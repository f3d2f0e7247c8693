package com.a9.fez.ui.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.a9.fez.R;
import com.amazon.mShop.ui.EmberTextView;

/**
 * FaceOptionsView is a View that extends RelativeLayout. It contains a clickable preview card
 * and a clickable label for the face options.
 */
public class FaceOptionsView extends RelativeLayout  {
    private View.OnClickListener cardClickListener;
    private View.OnClickListener labelClickListener;
    private EmberTextView tryOnOptionsText;
    private ImageView facePickerPreviewImage;

    public FaceOptionsView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * initView must run first, because initAttrs styles the text view it finds.
     */
    public FaceOptionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        initAttrs(context,attrs);
    }

    /**
     * Inflates the view and initializes its child views.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.face_options_view, this, true);
        tryOnOptionsText = findViewById(R.id.try_on_options_text);
        facePickerPreviewImage = findViewById(R.id.ar_view_top_card);
    }

    /**
     * You can configure the xml attribute via this method.
     */
    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FaceOptionsView);

        String optionText = a.getString(R.styleable.FaceOptionsView_faceOptionsText);
        // Keeps the current typeface family and only adds bold.
        tryOnOptionsText.setTypeface(tryOnOptionsText.getTypeface(), Typeface.BOLD);
        setTryOnOptionsText(optionText);

        a.recycle();
    }

    /**
     * @param cardListener click listener when the preview card is clicked.
     */
    public void setOnCardClickListener(View.OnClickListener cardListener) {
        // The lambda reads the stored field at click time, so the listener must not be null.
        cardClickListener = cardListener;
        facePickerPreviewImage.setOnClickListener(v -> cardClickListener.onClick(v));
    }

    /**
     * @param labelListener click listener when the options label is clicked.
     */
    public void setOnLabelClickListener(View.OnClickListener labelListener) {
        labelClickListener = labelListener;
        tryOnOptionsText.setOnClickListener(v -> labelClickListener.onClick(v));
    }

    /**
     * Animates the options label out and hides it.
     */
    public void hideFaceOptionsLabel(Context context) {
        tryOnOptionsText.startAnimation(AnimationUtils.loadAnimation(context, R.anim.left_to_right_animation));
        // Using INVISIBLE rather than GONE keeps the label's space, so the neighbouring views do
        // not shift.
        tryOnOptionsText.setVisibility(INVISIBLE);
    }

    /**
     * @param faceOptionsText label text from the XML attribute for the face options.
     */
    private void setTryOnOptionsText(String faceOptionsText) {
        // A missing or empty attribute leaves the text from the layout in place.
        if(!TextUtils.isEmpty(faceOptionsText)) {
        tryOnOptionsText.setText(faceOptionsText);
        }
    }
}
