/*
 * A compound tooltip that inflates a layout with an arrow, a body and a text view, then configures
 * them from XML attributes. Those attributes set which way the arrow points, the text, and the
 * text margins. RelativeLayout rules place the arrow and body next to each other, with a negative
 * margin so they overlap slightly. The dismissal flag starts false and can be read through
 * getTooltipWasDismissed.
 */
package com.a9.fez.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.a9.fez.R;

public class TooltipView extends RelativeLayout {

    private Context mContext;

    private View mTooltipArrow;
    private View mTooltipLayout;
    private TextView mTooltipTextView;

    /**
     * initView sets this to false; getTooltipWasDismissed reports it.
     */
    private boolean mTooltipWasDimissed;

    public TooltipView(Context context) {
        super(context);
        mContext = context;
        // With null attrs the defaults apply: arrow direction 0, empty text, and 3 dp margins on
        // every side.
        initView(null);
    }

    public TooltipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView(attrs);
    }

    public TooltipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        mTooltipWasDimissed = false;
        inflate(mContext, R.layout.view_tooltip, this);

        // The negative margin pulls the body and the arrow together by 8 dp; at a density of 2.0
        // this gives -16 px.
        int ARROW_LENGTH_DP = -8;
        int arrowMargin = convertDipToPx(ARROW_LENGTH_DP);

        mTooltipArrow = findViewById(R.id.tooltip_arrow);
        mTooltipLayout = findViewById(R.id.tooltip_layout);
        mTooltipTextView = findViewById(R.id.tooltip_text);

        // Valid values are 0 to 3. Any other value skips every positioning rule in the switch
        // below.
        int arrowPointing = 0;
        int defaultTextMargin = convertDipToPx(3);
        String text = "";
        int leftMargin = defaultTextMargin;
        int rightMargin = defaultTextMargin;
        int topMargin = defaultTextMargin;
        int bottomMargin = defaultTextMargin;

        if (attrs != null) {
            TypedArray a = mContext.obtainStyledAttributes(attrs, R.styleable.TooltipView, 0, 0);
            try {
                arrowPointing = a.getInt(R.styleable.TooltipView_arrow_pointing, arrowPointing);
                // TypedArray.getString returns null when the attribute is absent, which replaces
                // the empty default.
                text = a.getString(R.styleable.TooltipView_text);
                // Converts the XML dimension to pixels, falling back to the 3 dp default when the
                // attribute is not set.
                leftMargin = a.getDimensionPixelSize(R.styleable.TooltipView_text_margin_left, defaultTextMargin);
                rightMargin = a.getDimensionPixelSize(R.styleable.TooltipView_text_margin_right, defaultTextMargin);
                topMargin = a.getDimensionPixelSize(R.styleable.TooltipView_text_margin_top, defaultTextMargin);
                bottomMargin = a.getDimensionPixelSize(R.styleable.TooltipView_text_margin_bottom, defaultTextMargin);
            } finally {
                // Recycling in finally returns the TypedArray even if one of the reads throws.
                a.recycle();
            }
        }

        mTooltipTextView.setText(text);

        RelativeLayout.LayoutParams layoutLayoutParams = (RelativeLayout.LayoutParams) mTooltipLayout.getLayoutParams();

        // Without a tooltip_arrow view in the layout, both the positioning and the text margins
        // are skipped.
        if (mTooltipArrow != null) {

            RelativeLayout.LayoutParams arrowLayoutParams = (RelativeLayout.LayoutParams) mTooltipArrow.getLayoutParams();
            RelativeLayout.LayoutParams textViewLayoutParams = (RelativeLayout.LayoutParams) mTooltipTextView.getLayoutParams();

            // Place the arrow and the tooltip body relative to each other
            switch (arrowPointing) {
                // Case 0 places the body to the right of the arrow and case 1 places the arrow to
                // the right of the body; both centre the arrow vertically. Case 2 places the body
                // below the arrow and case 3 places the arrow below the body; both centre it
                // horizontally.
                case 0:
                    layoutLayoutParams.addRule(RelativeLayout.RIGHT_OF, mTooltipArrow.getId());
                    layoutLayoutParams.leftMargin = arrowMargin;
                    arrowLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    break;
                case 1:
                    arrowLayoutParams.addRule(RelativeLayout.RIGHT_OF, mTooltipLayout.getId());
                    arrowLayoutParams.leftMargin = arrowMargin;
                    arrowLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    break;
                case 2:
                    layoutLayoutParams.addRule(RelativeLayout.BELOW, mTooltipArrow.getId());
                    layoutLayoutParams.topMargin = arrowMargin;
                    arrowLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    break;
                case 3:
                    arrowLayoutParams.addRule(RelativeLayout.BELOW, mTooltipLayout.getId());
                    arrowLayoutParams.topMargin = arrowMargin;
                    arrowLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    break;
            }

            // Reapplying the modified params makes the new rules and margins take effect at the
            // next layout.
            mTooltipLayout.setLayoutParams(layoutLayoutParams);
            mTooltipArrow.setLayoutParams(arrowLayoutParams);


            // setMargins takes left, top, right, bottom, which differs from the order the
            // variables are declared in.
            textViewLayoutParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
            mTooltipTextView.setLayoutParams(textViewLayoutParams);

        }
    }

    /**
     * Converts density-independent pixels to whole pixels by rounding. For example, -8 dp at a
     * density of 2.625 becomes -21 px.
     */
    private int convertDipToPx(int dip) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getResources().getDisplayMetrics()));
    }

    public void setText(String text) {
        mTooltipTextView.setText(text);
    }

    public String getText() {
        // Returns the text view's current content as a String, so text set through XML or setText
        // reads back the same way.
        return mTooltipTextView.getText().toString();
    }

    public boolean getTooltipWasDismissed() {
        return mTooltipWasDimissed;
    }
}
