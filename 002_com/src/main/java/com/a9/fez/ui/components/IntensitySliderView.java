/*
 * Wraps a label and a VerticalSeekBar inflated from one layout and hands the slider's events to
 * callers. Progress changes go to an OnProgress listener while the user drags, and a Kotlin
 * function receives the slider's progress when a touch is released. Clicks are taken from the
 * label, not from the slider or the whole view. The two-argument constructor also reads the label
 * text from XML attributes; the one-argument constructor leaves the text set by the layout.
 */
package com.a9.fez.ui.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.a9.fez.R;
import com.amazon.mShop.ui.EmberTextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * A vertical slider view whose current value
 * correlates to the amount detected light estimation that is applied to the AR virtual object
 */
public class IntensitySliderView extends RelativeLayout {

    /**
     * Receives the touches and reports progress; its own OnProgress type is adapted to this
     * class's OnProgress in setOnProgressUpdateListener.
     */
    private VerticalSeekBar intensitySlider;
    private EmberTextView intensitySliderLabel;
    private OnProgress progressListener;
    /**
     * Read when the label is clicked rather than captured, so a later setOnClickListener call
     * replaces the target without rebinding the label.
     */
    private View.OnClickListener clickListener;


    public IntensitySliderView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public IntensitySliderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        initAttrs(context, attrs);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.intensity_slider_view, this, true);
        intensitySliderLabel = findViewById(R.id.intensity_text);
        intensitySlider = findViewById(R.id.ar_view_intensity_slider);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.IntensitySliderView);
        String intensityLabelText = typedArray.getString(R.styleable.IntensitySliderView_intensityText);
        // Bold is applied before the text, and an empty or missing attribute leaves the layout's
        // text in place because setIntensityLabel skips empty strings.
        intensitySliderLabel.setTypeface(intensitySliderLabel.getTypeface(), Typeface.BOLD);
        setIntensityLabel(intensityLabelText);
        typedArray.recycle();
    }

    public void hideIntensityLabel(Context context){
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.left_to_right_animation);
        intensitySliderLabel.startAnimation(animation);
        // INVISIBLE rather than GONE, so the label keeps its space in the layout after the
        // slide-out animation starts.
        intensitySliderLabel.setVisibility(View.INVISIBLE);
    }

    private void setIntensityLabel(String labelText) {
        if (!TextUtils.isEmpty(labelText)) {
            intensitySliderLabel.setText(labelText);
        }
    }
    @Override
    public void setOnClickListener(@Nullable View.OnClickListener onClickListener) {
        this.clickListener = onClickListener;
        // Only the label is wired; the base view's click listener is never set, so taps elsewhere
        // on this view do not reach the listener.
        intensitySliderLabel.setOnClickListener(view -> { if (clickListener != null) clickListener.onClick(view); });
    }

    /**
     * Setter for the listener to be applied to the slider.
     *
     * @param listener The listener to be applied to the slider.
     */
    public void setOnProgressUpdateListener(OnProgress listener) {
        progressListener = listener;
        // Each call replaces the slider's listener; the lambda adapts the slider's callback
        // interface to the one stored here.
        intensitySlider.setOnProgressListener(
                progress -> {
                    progressListener.onProgress(progress);
                });
    }

    /**
     * Sets a listener to be notified when the user's action is complete.
     *
     * @param listener The function to be invoked when the user's action is complete.
     */
    public void setUpdateAction(Function1<? super Integer, Unit> listener) {
        intensitySlider.setOnTouchListener(
                (view, motionEvent) -> {
                    // Only a finger lift reports a value. The touch listener runs before the
                    // slider's own onTouchEvent, so getProgress returns the value set by the
                    // preceding down or move event.
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        if (listener != null) {
                            listener.invoke(intensitySlider.getProgress());
                            return false;
                        }
                    }
                    // Returning false lets the slider's onTouchEvent still handle every event, so
                    // dragging keeps updating progress.
                    return false;
                });
    }

    public interface OnProgress {
        void onProgress(int progress);
    }
}
