package com.amazon.pantry.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amazon.pantry.R;

/**
 * Shows the customer's pantry boxes: how many there are and how full the current one is.
 */
public class PantryBoxView extends RelativeLayout {

    private TextView mBoxCount;
    private ProgressBar mBoxFill;

    public PantryBoxView(Context context) {
        super(context);
        init();
    }

    public PantryBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PantryBoxView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    protected void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.pantry_box, this);
        mBoxCount = (TextView) findViewById(R.id.pantry_box_count);
        mBoxFill = (ProgressBar) findViewById(R.id.pantry_box_fill);
    }

    /**
     * @param boxCount number of boxes
     * @param percentageFull how full the current box is, 0 to 100
     */
    public void update(int boxCount, int percentageFull) {
        mBoxCount.setText(getResources().getQuantityString(R.plurals.pantry_box_count, boxCount, boxCount));
        mBoxFill.setProgress(percentageFull);
    }
}
