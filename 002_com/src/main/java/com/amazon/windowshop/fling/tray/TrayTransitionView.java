package com.amazon.windowshop.fling.tray;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.windowshop.R;

/**
 * A status view showing a transition message in the tray.
 */
public class TrayTransitionView extends LinearLayout {
    /**
     * Created by inflating fling_tray_transition_view into this layout.
     */
    private TextView mMessage;

    public TrayTransitionView(Context context) {
        super(context);
        init(context);
    }

    public TrayTransitionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TrayTransitionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.fling_tray_transition_view, this);
        mMessage = (TextView) findViewById(R.id.fling_tray_transition_view_message);
    }

    /**
     * Each call replaces the previous message. TrayManager.refresh() hides the view again.
     */
    public void show(final String message) {
        mMessage.setText(message);
        setVisibility(VISIBLE);
    }

    public void hide() {
        // INVISIBLE rather than GONE, so the view keeps its space in the layout
        setVisibility(View.INVISIBLE);
    }
}
