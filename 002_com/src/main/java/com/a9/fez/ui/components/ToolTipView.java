package com.a9.fez.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A tooltip of the AR view: a message on the background that points at the control it belongs
 * to (set by its owner, such as {@link PlusButtonView}). Its owner shows and hides it.
 */
public class ToolTipView extends TextView {

    public ToolTipView(@NonNull Context context) {
        super(context);
    }

    public ToolTipView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Puts the message in the tooltip.
     */
    public void show(final String message) {
        setText(message);
    }
}
