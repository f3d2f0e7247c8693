package com.amazon.weblab.mobile.debug.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.mShop.weblab.RedstoneWeblabController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lists the registered weblabs with the treatment each serves now, one line each, in name order.
 */
public class MobileWeblabDebugView extends LinearLayout {

    static final String DEFAULT_TREATMENT = "C";

    public MobileWeblabDebugView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Reads the weblabs and their treatments again.
     */
    public void updateContent() {
        removeAllViews();
        final RedstoneWeblabController controller = RedstoneWeblabController.getInstance();
        final List<String> names = new ArrayList<String>(controller.getRegisteredWeblabs());
        Collections.sort(names);
        for (final String name : names) {
            final TextView line = new TextView(getContext());
            line.setText(name + ": " + controller.getWeblab(name, DEFAULT_TREATMENT).getTreatmentAssignment());
            addView(line);
        }
    }
}
