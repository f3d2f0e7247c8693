/*
 * Tutorial hint view for the tray. Every constructor inflates its layout into the view and looks
 * up its text view, and show() sets the fixed fling-again message each time before making the view
 * visible.
 */
package com.amazon.windowshop.fling.tray;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amazon.windowshop.R;

public class TraySingleItemView extends RelativeLayout {
    private TextView mTutorialText;

    public TraySingleItemView(Context context) {
        super(context);
        init(context);
    }

    public TraySingleItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public TraySingleItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * All three constructors route through here, so mTutorialText is set before show() can use it.
     */
    private void init(Context context) {
        inflate(context, R.layout.fling_tray_single_item_view, this);

        mTutorialText = (TextView) findViewById(R.id.fling_tray_single_item_view_text);
    }

    public void show() {
        //Set tutorial text
        mTutorialText.setText(R.string.tutorial_tool_tip_fling_again_message);

        setVisibility(View.VISIBLE);
        // Forces a redraw after the text and visibility change.
        invalidate();
    }

    public void hide() {
        // INVISIBLE rather than GONE, so the view keeps its space in the layout
        setVisibility(View.INVISIBLE);
    }
}
