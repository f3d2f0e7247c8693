/*
 * Shows a bold header above a progress bar, taking the initial header and progress from XML
 * attributes when present. Progress is accepted as a float and rounded to the bar's integer scale;
 * getProgress returns that rounded value.
 */
package com.a9.fez.ui.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.a9.fez.R;
import com.amazon.mShop.ui.EmberTextView;

public class ProgressBarView extends ConstraintLayout {

    private EmberTextView progressbarHeaderText;
    private ProgressBar progressBar;

    public ProgressBarView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public ProgressBarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        initAttrs(context, attrs);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.progressbar_view, this, true);
        this.progressbarHeaderText = findViewById(R.id.progress_bar_header);
        this.progressBar = findViewById(R.id.progressbar);
        this.progressbarHeaderText.setTypeface(this.progressbarHeaderText.getTypeface(), Typeface.BOLD);
    }

    public void setHeader(String headerText) {
        // Empty or missing header text leaves the text from the layout in place.
        if (!TextUtils.isEmpty(headerText)) {
            this.progressbarHeaderText.setText(headerText);
        }
    }
    public void setProgress(float progress) {
        // Rounds to the nearest integer, for example 42.4 becomes 42 and 42.5 becomes 43, so
        // getProgress may differ from the value passed in.
        this.progressBar.setProgress(Math.round(progress));
    }
    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray =  context.obtainStyledAttributes(attrs, R.styleable.ProgressBarView);
        String header = typedArray.getString(R.styleable.ProgressBarView_progressbarheader);
        // With no progress attribute the bar starts at 0.
        float progress = typedArray.getFloat(R.styleable.ProgressBarView_progress, 0);
        setHeader(header);
        setProgress(progress);
        typedArray.recycle();
    }
    public int getProgress(){
        return this.progressBar.getProgress();
    }
}
