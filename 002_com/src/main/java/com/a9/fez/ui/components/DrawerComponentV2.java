/*
 * Hosts a custom BottomDrawer around the drawer view and lets subclasses inflate content into the
 * drawer body. A package-level callback receives state changes and slide offsets forwarded from
 * the drawer. The dismiss bar's click handler does not use a stored state. It works out the
 * current state from the drawer's top position and steps to the next state in a fixed cycle.
 * Subclasses can log settled state changes as metrics, with each distinct state logged once in a
 * row.
 */
package com.a9.fez.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import com.a9.fez.R;
import com.a9.fez.helpers.ARViewMetrics;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * Draw component class.
 * {@link BottomDrawer} is initialized upon calling initView(...) .
 * Its {@link BottomDrawer.BottomSheetCallback} forwards state changes and slides
 * to the {@link DrawerComponentCallback} set via setCallback(...).
 */

public class DrawerComponentV2 extends ConstraintLayout {

    private ViewGroup drawerBody;

    public View dismissBar;
    public ConstraintLayout drawerComponent;
    protected BottomDrawer<View> bottomDrawer;
    /**
     * Holds -1 until the first state is logged; it is used only to skip repeats of the last logged
     * state.
     */
    private int lastLoggedState = -1;
    protected NestedScrollView scrollView;
    /**
     * Stays null until setCallback is called; drawer events before then are dropped.
     */
    private DrawerComponentCallback callback;

    interface DrawerComponentCallback {

        void onStateChanged(@NonNull View bottomSheet, int newState);

        void onSlide(@NonNull View bottomSheet, float slideOffset);
    }

    public DrawerComponentV2(Context context) {
        super(context);
        initView(context);
    }

    public DrawerComponentV2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        // Only the XML constructor wires the dismiss bar, using the drawer's visibility flag; the
        // one-argument constructor leaves the bar as the layout defines it, with no click
        // listener.
        setupDismissBar(bottomDrawer.isDismissBarIsVisible());
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_drawer_component_v2, this, true);

        drawerBody = findViewById(R.id.drawer_body);
        dismissBar = findViewById(R.id.dismiss_bar);
        drawerComponent = findViewById(R.id.drawer_component);
        scrollView = findViewById(R.id.scroll);

        bottomDrawer = BottomDrawer.from(drawerComponent);
        scrollView = (NestedScrollView) findViewById(R.id.scroll);
        // The forwarding callback reads the callback field at event time, so a callback set after
        // construction still receives events.
        bottomDrawer.setBottomSheetCallback(new BottomDrawer.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (callback != null) {
                    callback.onStateChanged(bottomSheet, newState);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                if (callback != null) {
                    callback.onSlide(bottomSheet, slideOffset);
                }
            }
        });
    }

    /**
     * Example: EXPANDED, DRAGGING, EXPANDED logs one expand, because DRAGGING is skipped and the
     * second EXPANDED equals lastLoggedState. HIDDEN updates lastLoggedState but logs nothing.
     */
    protected void logBottomDrawerStateMetrics(int bottomSheetState, String interactionSource) {
        if (bottomSheetState == BottomSheetBehavior.STATE_DRAGGING
                || bottomSheetState == BottomSheetBehavior.STATE_SETTLING
                || lastLoggedState == bottomSheetState) {
            return;
        }
        lastLoggedState = bottomSheetState;
        switch (bottomSheetState) {
            case BottomSheetBehavior.STATE_EXPANDED:
                ARViewMetrics.getInstance().logViewerBrowseSheetExpand(interactionSource);
                break;
            case BottomSheetBehavior.STATE_COLLAPSED:
                ARViewMetrics.getInstance().logViewerBrowseSheetPeek(interactionSource);
                break;
            // HALF_EXPANDED is logged as a collapse, while COLLAPSED is logged as a peek.
            case BottomSheetBehavior.STATE_HALF_EXPANDED:
                ARViewMetrics.getInstance().logViewerBrowseSheetCollapse(interactionSource);
                break;
            case BottomSheetBehavior.STATE_HIDDEN:
            default:
                break;
        }
    }

    /**
     * Inflates the {@code contentRes} XML file into the drawer's container.
     */
    protected void inflateIntoDrawer(Context context, int contentRes) {
        LayoutInflater.from(context).inflate(contentRes, drawerBody);
    }

    /**
     * @param showDismissBar
     *
     * Sets onClickListener that moves the drawer to its next state on each click.
     */
    protected void setupDismissBar(boolean showDismissBar) {
        if (showDismissBar) {
            dismissBar.setVisibility(VISIBLE);
            dismissBar.setOnClickListener(view -> {
                // The state comes from the drawer's pixel position, not from a stored value, so it
                // reflects where the drawer actually sits.
                byte currentDrawerComponentState = getCurrentDrawerComponentState();
                // Clicks cycle COLLAPSED to HALF_EXPANDED to EXPANDED, then to HIDDEN if hideable
                // or else COLLAPSED; HIDDEN goes to COLLAPSED, and any other value does nothing.
                switch (currentDrawerComponentState) {
                    case BottomSheetBehavior.STATE_EXPANDED:
                        if (bottomDrawer.hideable) {
                            bottomDrawer.setState(BottomSheetBehavior.STATE_HIDDEN);
                        } else {
                            bottomDrawer.setState(BottomSheetBehavior.STATE_COLLAPSED);
                        }
                        break;
                    case BottomSheetBehavior.STATE_COLLAPSED:
                        bottomDrawer.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
                        break;
                    case BottomSheetBehavior.STATE_HIDDEN:
                        bottomDrawer.setState(BottomSheetBehavior.STATE_COLLAPSED);
                        break;
                    case BottomSheetBehavior.STATE_HALF_EXPANDED:
                        bottomDrawer.setState(BottomSheetBehavior.STATE_EXPANDED);
                        break;
                }
            });
        } else {
            dismissBar.setVisibility(GONE);
        }
    }

    public BottomDrawer<View> getBottomDrawer() {
        return bottomDrawer;
    }

    /** Determines the drawer state from the drawer's current top position. */
    protected byte getCurrentDrawerComponentState() {
        // Both branches compare the drawer's top with the drawer's fitToContentsOffset and
        // semiExpandedOffset, where smaller tops mean a higher drawer.
        int cth = drawerComponent.getTop();
        int nextState;
        if (bottomDrawer.isFitToContents()) {
            // In fit-to-contents mode the nearer offset wins and COLLAPSED is never returned.
            // Example: top 300, offsets 100 and 600, gives distances 200 and 300, so the result is
            // EXPANDED.
            if (Math.abs(cth - bottomDrawer.fitToContentsOffset) < Math.abs(cth - bottomDrawer.semiExpandedOffset)) {
                nextState = BottomSheetBehavior.STATE_EXPANDED;
            } else {
                nextState = BottomSheetBehavior.STATE_HALF_EXPANDED;
            }
        } else {
            // Example with offsets 100 and 600: top 80 gives EXPANDED, top 400 gives
            // HALF_EXPANDED, and top 700 gives COLLAPSED.
            if (cth > bottomDrawer.fitToContentsOffset) {
                if (cth > bottomDrawer.semiExpandedOffset) {
                    nextState = BottomSheetBehavior.STATE_COLLAPSED;
                } else {
                    nextState = BottomSheetBehavior.STATE_HALF_EXPANDED;
                }
            } else {
                nextState = BottomSheetBehavior.STATE_EXPANDED;
            }
        }
        // The BottomSheetBehavior state constants are small positive ints, so the narrowing to
        // byte keeps their values.
        return (byte) nextState;
    }

    /**
     * Replaces any earlier callback; passing null stops forwarding.
     */
    public void setCallback(DrawerComponentCallback callback) {
        this.callback = callback;
    }
}
