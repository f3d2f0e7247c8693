/*
 * Hosts a bottom sheet drawer: it inflates a fixed layout, wraps the drawer view in a
 * BottomSheetBehavior, and lets subclasses inflate their own content into the drawer body. When
 * built from XML, the attributes set hideable, fitToContents, peek height and starting state on
 * the behavior. They then either show a dismiss bar that toggles between expanded and hidden, or
 * hide the bar and snap any drag back to expanded. Listeners read the bottomSheetBehavior field
 * when they run, so a behavior set later through setBottomSheetBehavior is the one they drive.
 */
package com.a9.fez.ui.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.a9.fez.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * Draw component class.
 * {@link BottomSheetBehavior} is initialized upon calling initView(...) .
 */

public class DrawerComponent extends ConstraintLayout {

    private ViewGroup drawerBody;

    public View dismissBar;
    public View drawerComponent;
    private BottomSheetBehavior<View> bottomSheetBehavior;

    /**
     * Passes a null context and never runs initView, so no layout is inflated and every field
     * stays null.
     */
    public DrawerComponent() {
        super(null);
    }

    public DrawerComponent(Context context) {
        super(context);
        initView(context);
    }

    /**
     * initView must run first because initAttrs writes to bottomSheetBehavior and dismissBar,
     * which initView assigns.
     */
    public DrawerComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        initAttrs(context, attrs);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_drawer_component, this, true);

        drawerBody = findViewById(R.id.drawer_body);
        dismissBar = findViewById(R.id.dismiss_bar);

        drawerComponent = findViewById(R.id.drawer_component);
        // BottomSheetBehavior.from throws IllegalArgumentException unless the drawer view's layout
        // params carry a BottomSheetBehavior, so the inflated layout must provide one.
        bottomSheetBehavior = BottomSheetBehavior.from(drawerComponent);
    }

    /**
     * Inflates the {@code contentRes} XML file into the drawer's container.
     */
    protected void inflateIntoDrawer(Context context, int contentRes) {
        // With a non-null root, inflate attaches the inflated content to drawerBody.
        LayoutInflater.from(context).inflate(contentRes, drawerBody);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DrawerComponent);

        // Each missing attribute falls back to a default: dismiss bar shown, hideable, fit to
        // contents, zero peek height, expanded state.
        boolean showDismissBarVal = a.getBoolean(R.styleable.DrawerComponent_showDismissBar, true);

        boolean hideAbleVal = a.getBoolean(R.styleable.DrawerComponent_hideable, true);
        boolean fitToContentsVal = a.getBoolean(R.styleable.DrawerComponent_fitToContents, true);
        // getDimension returns pixels, so a dp value in XML is already converted here.
        float peekHeightVal = a.getDimension(R.styleable.DrawerComponent_peekHeight, 0);
        int stateVal = a.getInt(R.styleable.DrawerComponent_state, BottomSheetBehavior.STATE_EXPANDED);
        a.recycle();

        // The behavior is configured before listeners are installed, so setting the starting state
        // fires no callback from this class.
        setBottomSheetBehaviorAttrs(hideAbleVal, fitToContentsVal, peekHeightVal, stateVal);
        enableDragToHideDrawer(showDismissBarVal);
        setupDismissBar(showDismissBarVal);
    }

    /**
     * @param showDismissBar
     * When the dismiss bar is not shown, dragging the drawer snaps it back to the expanded state.
     */
    protected void enableDragToHideDrawer(boolean showDismissBar) {
        if (!showDismissBar) {
            bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(@NonNull View bottomSheet, int newState) {
                    if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                        // Example: the user starts dragging, the state becomes DRAGGING, and the
                        // sheet is immediately set back to EXPANDED, so it cannot be dragged away.
                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    }
                }

                @Override
                public void onSlide(@NonNull View bottomSheet, float slideOffset) {

                }
            });
        }
    }

    protected void setBottomSheetBehaviorAttrs(boolean hideableValue, boolean fitToContentsValue, float peekHeightValue, int stateValue) {
        bottomSheetBehavior.setHideable(hideableValue);
        bottomSheetBehavior.setFitToContents(fitToContentsValue);
        // The cast truncates the fraction, so a peek height of 120.7px becomes 120.
        bottomSheetBehavior.setPeekHeight((int)peekHeightValue);
        bottomSheetBehavior.setState(stateValue);
    }

    /**
     * @param showDismissBar
     *
     * Sets onClickListener for swapping states between expanded and hidden states.
     */
    protected void setupDismissBar(boolean showDismissBar) {
        if (showDismissBar) {
            dismissBar.setVisibility(VISIBLE);
            dismissBar.setOnClickListener(view -> {
                // Only EXPANDED leads to HIDDEN; every other state, including collapsed or half
                // expanded, goes to EXPANDED.
                bottomSheetBehavior.setState(bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED ?
                        BottomSheetBehavior.STATE_HIDDEN: BottomSheetBehavior.STATE_EXPANDED);
            });
        } else {
            dismissBar.setVisibility(GONE);
        }
    }

    public BottomSheetBehavior<View> getBottomSheetBehavior() {
        return bottomSheetBehavior;
    }

    /**
     * Replaces the shared behavior that the dismiss bar listener and the drag callback use on
     * their next event.
     */
    protected void setBottomSheetBehavior(BottomSheetBehavior<View> behavior) {
        this.bottomSheetBehavior = behavior;
    }
}
