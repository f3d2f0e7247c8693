/*
 * Hosts a plus button with an attached tooltip and places the button at the right edge in portrait
 * mode or the left edge otherwise. Portrait mode is read only from XML attributes, and tooltip
 * mode is applied after it so the alignment and the tooltip background both follow the
 * orientation. Clicking the button runs the caller's listener and then hides the tooltip.
 */
package com.a9.fez.ui.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.a9.fez.R;

public class PlusButtonView extends RelativeLayout {

    ImageButton plusButton;
    ToolTipView toolTipView;
    /**
     * Stored but not read by this class; visibility is the only tooltip state the methods use.
     */
    boolean toolTipMode;
    boolean portraitMode;
    private Context context;

    public PlusButtonView(@NonNull Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    public PlusButtonView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
        initAttrs(context, attrs);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.plus_button_view, this, true);
        plusButton = findViewById(R.id.plus_button);
        toolTipView = findViewById(R.id.tool_tip_view);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PlusButtonView);
        portraitMode = typedArray.getBoolean(R.styleable.PlusButtonView_portraitMode, false);
        boolean toolTipMode = typedArray.getBoolean(R.styleable.PlusButtonView_toolTipMode, false);
        setToolTipMode(toolTipMode);
        typedArray.recycle();
    }

    /**
     * A false mode hides the tooltip, but a true mode does not make it visible, so the tooltip
     * keeps whatever visibility it already had.
     */
    public void setToolTipMode(boolean mode) {
        this.toolTipMode = mode;
        alignPlusButtonForOrientation();
        if (mode == false) {
            toolTipView.setVisibility(GONE);
        }
        // The background points right in portrait and left otherwise, matching the edge
        // alignPlusButtonForOrientation picks.
        if (portraitMode) {
            toolTipView.setBackground(context.getDrawable(R.drawable.white_tool_tip_right));
        } else {
            toolTipView.setBackground(context.getDrawable(R.drawable.white_tool_tip_left));
        }
    }

    public ToolTipView getTooltipView_2() {
        return toolTipView;
    }

    public void alignPlusButtonForOrientation() {
        RelativeLayout.LayoutParams plusButtonLayoutParams = (LayoutParams) this.plusButton.getLayoutParams();
        if (portraitMode) {
            // The opposite rule is removed first; if both parent-edge rules stayed, the button
            // would be stretched between both edges.
            plusButtonLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
            plusButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, TRUE);
        } else {
            plusButtonLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            plusButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, TRUE);
        }
        this.plusButton.setLayoutParams(plusButtonLayoutParams);
    }

    public void setOnPlusButtonClickListener(View.OnClickListener onClickListener) {
        this.plusButton.setOnClickListener(view -> {
            onClickListener.onClick(view);
            // Hidden after the listener runs, so the tooltip disappears on the first tap on the
            // button.
            toolTipView.setVisibility(GONE);
        });
    }

    public int getToolTipVisibility() {
        return this.toolTipView.getVisibility();
    }
}
