package com.a9.fez.ui.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.a9.fez.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * The AR view's bottom sheet behaviour: the material one, with the offsets of its expanded,
 * semi-expanded (half) and collapsed states kept where the sheets can read and move them, and its
 * settings and dismiss bar read from the sheet's XML attributes.
 */
public class BottomDrawer<V extends View> extends BottomSheetBehavior<V> {

    /** The sheet's top when it is expanded to fit its content. */
    public int fitToContentsOffset;
    /** The sheet's top when it is semi-expanded. */
    public int semiExpandedOffset;
    /** The sheet's top when it is collapsed. */
    public int collapsedOffset;
    public boolean hideable;
    private boolean dismissBarIsVisible = true;
    private float semiExpandedRatio = 0.5f;

    public BottomDrawer() {
    }

    public BottomDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("unchecked")
    public static <V extends View> BottomDrawer<V> from(V view) {
        final ViewGroup.LayoutParams params = view.getLayoutParams();
        if (!(params instanceof CoordinatorLayout.LayoutParams)
                || !(((CoordinatorLayout.LayoutParams) params).getBehavior() instanceof BottomDrawer)) {
            throw new IllegalArgumentException("The view is not associated with BottomDrawer");
        }
        return (BottomDrawer<V>) ((CoordinatorLayout.LayoutParams) params).getBehavior();
    }

    /**
     * Takes the sheet's attributes (the DrawerComponent styleable): dismiss bar, hideable, fit to
     * contents, peek height and first state.
     */
    public void setXmlParams(TypedArray attributes) {
        dismissBarIsVisible = attributes.getBoolean(R.styleable.DrawerComponent_showDismissBar, true);
        setHideable(attributes.getBoolean(R.styleable.DrawerComponent_hideable, true));
        setFitToContents(attributes.getBoolean(R.styleable.DrawerComponent_fitToContents, true));
        setPeekHeight((int) attributes.getDimension(R.styleable.DrawerComponent_peekHeight, 0));
        setState(attributes.getInt(R.styleable.DrawerComponent_state, STATE_EXPANDED));
        attributes.recycle();
    }

    public boolean isDismissBarIsVisible() {
        return dismissBarIsVisible;
    }

    public void setSemiExpandedRatio(float ratio) {
        semiExpandedRatio = ratio;
        if (ratio > 0 && ratio < 1) {
            setHalfExpandedRatio(ratio);
        }
    }

    @Override
    public void setHideable(boolean hideable) {
        super.setHideable(hideable);
        this.hideable = hideable;
    }

    @Override
    public boolean onLayoutChild(@NonNull CoordinatorLayout parent, @NonNull V child, int layoutDirection) {
        final boolean handled = super.onLayoutChild(parent, child, layoutDirection);
        final int parentHeight = parent.getHeight();
        fitToContentsOffset = Math.max(0, parentHeight - child.getHeight());
        // The sheets may have placed these themselves; else they follow the ratio and peek height.
        if (semiExpandedOffset == 0) {
            semiExpandedOffset = (int) (parentHeight * (1 - semiExpandedRatio));
        }
        if (collapsedOffset == 0) {
            collapsedOffset = Math.max(fitToContentsOffset, parentHeight - getPeekHeight());
        }
        return handled;
    }
}
