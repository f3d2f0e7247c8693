/*
 * Shows a titled grid of url strings in a RecyclerView, with an optional edit toggle, an optional
 * switch that slides the content open or shut, and a show-more/less toggle that changes how many
 * items are bound. Styled attributes read at construction set the flags, column count and row
 * counts. The child views are inflated later, inside setItems, so the control methods only take
 * effect after setItems has run. setItems posts its work to the UI queue, binds the first
 * collapsedRowCount × numColumns items, then applies the stored switch and toggle states. Changing
 * the visible count rebinds a prefix of the full list and animates the grid's height to its newly
 * measured value.
 */
package com.amazon.vsearch.lens.mshop.features.stylesnap.view.expandable;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amazon.mShop.ui.EmberTextView;
import com.amazon.vsearch.lens.mshop.features.camerasearch.utils.LensPreference;
import com.amazon.vsearch.lens.mshop.features.stylesnap.gridview.GridViewItem;
import com.amazon.vsearch.lens.mshop.features.stylesnap.gridview.RecyclerViewAdapter;
import com.amazon.vsearch.lens.mshop.features.stylesnap.gridview.RecyclerViewItemActions;
import com.amazon.vsearch.lens.mshop.features.stylesnap.gridview.ViewSlideAnimator;
import com.amazon.vsearch.lens.ui.R;

import java.util.LinkedList;
import java.util.List;

/**
 * Titled grid of items that can be collapsed, expanded and edited.
 */
public class ExpandableView extends LinearLayout {

    private Context context;

    private EmberTextView title;
    private ToggleButton toggleEdit;
    private SwitchCompat changeViewState;
    private RecyclerView recyclerView;
    private ToggleButton showMoreLess;
    private LinearLayout contentContainer;

    private int numColumns;
    /**
     * Defaults to -1. A negative row count makes getItems return every item, so expanded mode then
     * shows the whole list when maxItemsCount is not positive.
     */
    private int expandedRowCount;
    private int collapsedRowCount;
    /**
     * -1 means no cap. When positive, it replaces expandedRowCount × span count as the expanded
     * item count.
     */
    private int maxItemsCount = -1;

    private boolean editable;
    private boolean collapsible;
    private GridLayoutManager manager;
    /**
     * The list object passed to setItems, kept by reference. Deletions shrink it in place, and the
     * adapter only ever holds a prefix of it wrapped as GridViewItem.
     */
    private List<String> items;
    private RecyclerViewAdapter itemsAdapter;
    private TypedArray viewParams;
    private String viewTitle;
    private CompoundButton.OnCheckedChangeListener editMetricsListener;
    private CompoundButton.OnCheckedChangeListener moreLessMetricsListener;
    private CompoundButton.OnCheckedChangeListener viewStateMetricsListener;
    private ViewSlideAnimator slideAnimator = new ViewSlideAnimator();

    public ExpandableView(Context context) {
        super(context);
        init(null, 0);
    }

    public ExpandableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public ExpandableView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    /**
     * Only reads attributes; no child view exists yet. Defaults: not editable, not collapsible, 1
     * column, 1 collapsed row and -1 expanded rows. The TypedArray is recycled at the end, so
     * viewParams must not be read after this.
     */
    private void init(AttributeSet attrs, int defStyle) {
        context = getContext();
        // Load attributes
        viewParams = context.obtainStyledAttributes(
            attrs, R.styleable.ExpandableView, defStyle, 0);

        editable = viewParams.getBoolean(R.styleable.ExpandableView_editable, false);
        collapsible = viewParams.getBoolean(R.styleable.ExpandableView_collapsible, false);
        numColumns = viewParams.getInteger(R.styleable.ExpandableView_num_columns, 1);
        expandedRowCount = viewParams.getInteger(R.styleable.ExpandableView_expanded_row_count, -1);
        collapsedRowCount = viewParams.getInteger(R.styleable.ExpandableView_collapsed_row_count, 1);
        viewTitle = viewParams.getString(R.styleable.ExpandableView_view_title);
        viewParams.recycle();
    }

    /**
     * Inflates the layout into this view and wires the controls. setItems calls it when any child
     * reference is still null, so it runs once per view.
     */
    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.stylesnap_expandable_view, this);

        title = findViewById(R.id.expandable_view_title);
        toggleEdit = findViewById(R.id.toggle_edit_button);
        changeViewState = findViewById(R.id.change_view_state_switch);
        contentContainer = findViewById(R.id.content_container);
        recyclerView = findViewById(R.id.items_list);
        showMoreLess = findViewById(R.id.show_more_less);
        recyclerView.setNestedScrollingEnabled(false);

        title.setText(viewTitle);
        title.setTypefaceStyle(Typeface.BOLD, false);
        toggleEdit.setVisibility(editable ? VISIBLE : GONE);
        if (editable) {
            // Entering edit mode also checks show-more/less so the full list shows while editing,
            // and leaving edit mode collapses it again. The posted setChecked fires the more/less
            // listener, which calls toggleExpandedMode a second time and reports to the more/less
            // metrics listener.
            toggleEdit.setOnCheckedChangeListener((compoundButton, isChecked) -> {
                toggleEditState(isChecked);
                showMoreLess.post(() -> showMoreLess.setChecked(isChecked));
                toggleExpandedMode(isChecked);
                if (editMetricsListener != null)
                    editMetricsListener.onCheckedChanged(compoundButton, isChecked);
            });
        }

        changeViewState.setVisibility(collapsible ? VISIBLE : GONE);
        if (collapsible) {
            // The saved switch state is keyed by this view's id, so views sharing an id share that
            // state.
            changeViewState.setChecked(LensPreference.getSwitchDefaultState(this.getId()));
            changeViewState.setOnCheckedChangeListener((compoundButton, isChecked) -> {
                toggleViewState(isChecked, true);
                if (viewStateMetricsListener != null)
                    viewStateMetricsListener.onCheckedChanged(compoundButton, isChecked);
            });
        }

        showMoreLess.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            toggleExpandedMode(isChecked);
            if (moreLessMetricsListener != null)
                moreLessMetricsListener.onCheckedChanged(compoundButton, isChecked);
        });

        // Rebuilds the layout manager now that recyclerView exists; setNumColumns only stores the
        // count while recyclerView is null.
        setNumColumns(numColumns);
    }

    private void setMoreLessVisibility(boolean visible) {
        showMoreLess.setVisibility(visible ? VISIBLE : GONE);
    }

    private void toggleEditState(boolean isChecked) {
        // The more/less control appears only when the items fill more than one row, for example 5
        // items in 4 columns. notifyDataSetChanged rebinds every cell so each one picks up the new
        // mode.
        setMoreLessVisibility(items.size() > numColumns);
        if (isChecked) {
            itemsAdapter.setRecyclerViewMode(1);
        } else {
            itemsAdapter.setRecyclerViewMode(0);
        }

        itemsAdapter.notifyDataSetChanged();
    }

    private void toggleViewState(boolean isChecked, boolean animate) {
        // Saved before anything else so the next initViews restores this state.
        LensPreference.setSwitchDefaultState(this.getId(), isChecked);
        // hide other views on view update
        int newHeight = 0;
        if (isChecked) {
            // When open, the title takes the switch thumb's checked-state color, with white as the
            // fallback.
            title.setTextColor(changeViewState.getThumbTintList().getColorForState(new int[]{android.R.attr.state_checked}, Color.WHITE));
        } else {
            title.setTextColor(getResources().getColor(R.color.london_calling_grid_subtext_color));
        }
        if (isChecked) {
            updateContainerView();
            // unspecified measure specs to get the full content height
            contentContainer.measure(0, 0);
            newHeight = contentContainer.getMeasuredHeight();
        }

        animateHeight(contentContainer, contentContainer.getHeight(), newHeight, animate);
    }

    private void animateHeight(final ViewGroup view, int viewHeight, int newHeight, boolean animate) {
        if (animate) {
            // When animating, the start is posted so it runs on a later pass of the UI queue;
            // otherwise it starts right away.
            post(() -> slideAnimator.startHeightAnimation(view, viewHeight, newHeight, null));
        } else {
            slideAnimator.startHeightAnimation(view, viewHeight, newHeight, null);
        }
    }

    /**
     * Example with 3 columns: collapsed with 1 row gives 3 items. Expanded gives 10 items when
     * maxItemsCount is 10, and 6 when maxItemsCount is -1 and expandedRowCount is 2. getItems
     * clamps any size to the list length.
     */
    private void toggleExpandedMode(boolean isChecked) {
        int newDataSize = 0;
        if (isChecked) {
            if (maxItemsCount > 0) {
                newDataSize = maxItemsCount;
            } else {
                // force item count to be applied by rowCount * rows
                newDataSize = expandedRowCount * manager.getSpanCount();
            }
        } else {
            newDataSize = collapsedRowCount * manager.getSpanCount();
        }

        applyVisibleItemsCount(newDataSize);
        updateContainerView();
    }

    private void applyVisibleItemsCount(int size) {
        // The rebind is skipped when the adapter already holds the requested count. The comparison
        // uses the unclamped size, so a request larger than the list rebinds on every call.
        recyclerView.post(() -> {
            if (itemsAdapter.getItemCount() != size) {
                itemsAdapter.setValues(getItems(items, size));
                itemsAdapter.notifyDataSetChanged();
                // handle smooth height animation
                recyclerView.measure(0, 0);
                // Started directly rather than posted, because this block already runs from the UI
                // queue.
                animateHeight(recyclerView, recyclerView.getHeight(), recyclerView.getMeasuredHeight(), false);
            }
        });

    }

    /**
     * Replaces the layout manager with a vertical grid of the given column count. Before inflation
     * only the field and the manager change.
     */
    public void setNumColumns(int numColumns) {
        this.numColumns = numColumns;
        manager = new GridLayoutManager(context, numColumns, RecyclerView.VERTICAL, false);
        if (recyclerView != null) {
            recyclerView.setLayoutManager(manager);
        }
    }

    public int getCurrentDataItemsCount() {
        return (items != null && !items.isEmpty()) ? items.size() : 0;
    }

    /**
     * All work is posted, so nothing is bound when this returns. An empty list hides the view and
     * leaves any earlier adapter in place.
     */
    public void setItems(List<String> items,
                         int viewMode,
                         RecyclerViewAdapter.ItemListener itemListener,
                         RecyclerViewItemActions itemActions) {

        post(() -> {
            if (items.size() <= 0) {
                setVisibility(GONE);
                return;
            }
            setVisibility(VISIBLE);
            // init views here for proper height measurement
            if (contentContainer == null || recyclerView == null ||
                showMoreLess == null || toggleEdit == null ||
                changeViewState == null || title == null) {
                initViews();
            }

            this.items = items;
            // Starts with the collapsed prefix only, for example 1 row × 3 columns gives the first
            // 3 urls. The toggleExpandedMode calls below may enlarge it.
            itemsAdapter = new RecyclerViewAdapter(getContext(), viewMode,
                getItems(this.items, collapsedRowCount * numColumns),
                getCombinedItemListener(itemListener),
                getCombinedItemActions(items, itemActions));
            itemsAdapter.updateCellSize(recyclerView, numColumns);
            recyclerView.setAdapter(itemsAdapter);

            setMoreLessVisibility(items.size() > numColumns);
            // Reapplies the edit toggle's current state so the new adapter gets the matching mode;
            // it does nothing when the view is not editable.
            setEditState(toggleEdit.isChecked());

            if (collapsible) {
                // Sets the container height from the saved switch state without animation, and
                // resizes the grid only while the switch is open.
                toggleViewState(changeViewState.isChecked(), false);
                if (changeViewState.isChecked()) {
                    toggleExpandedMode(showMoreLess.isChecked());
                    updateContainerView();
                }
            } else {
                toggleExpandedMode(showMoreLess.isChecked());
            }
            requestLayout();
        });
    }

    public void setEditState(boolean isChecked) {
        // Guarded because toggleEdit is null until setItems has inflated the views. A change of
        // state also fires the edit listener, and toggleEditState then runs once more directly.
        if (editable && toggleEdit != null) {
            toggleEdit.setChecked(isChecked);
            toggleEditState(toggleEdit.isChecked());
        }
    }

    /**
     * Wraps the caller's actions so the view updates itself after a deletion. items is the same
     * list stored in this.items.
     */
    private RecyclerViewItemActions getCombinedItemActions(List<String> items, RecyclerViewItemActions itemActions) {
        return new RecyclerViewItemActions() {
            @Override
            public void resetRecyclerView() {
                if (itemActions != null) {
                    itemActions.resetRecyclerView();
                }
            }

            @Override
            public void onDeleteItem(String url) {
                if (itemActions != null) {
                    itemActions.onDeleteItem(url);
                }

                // handle on item delete by user
                for (String item : items) {
                    if (item.equals(url)) {
                        items.remove(item);
                        // Asks for as many visible items as remain, so every remaining url is
                        // shown.
                        applyVisibleItemsCount(items.size());
                        break;
                    }
                }

                setMoreLessVisibility(items.size() > numColumns);
                // Checking the toggle fires its listener, which switches the grid to expanded
                // mode.
                showMoreLess.post(() -> showMoreLess.setChecked(true));
                setVisibility(items.size() > 0 ? VISIBLE : GONE);

                // Leaves edit mode once the last item is gone; toggle fires the edit listener,
                // which collapses the grid.
                if (editable && toggleEdit.isChecked() && items.size() <= 0) {
                    toggleEdit.toggle();
                }
            }
        };
    }

    private RecyclerViewAdapter.ItemListener getCombinedItemListener(RecyclerViewAdapter.ItemListener itemListener) {
        // Every tap forwards to the caller first, then leaves edit mode if it was on.
        return (view, uri, adapterPosition, path, originalPosition) -> {
            if (itemListener != null) {
                itemListener.onItemClick(view, uri, adapterPosition, path, originalPosition);
            }

            if (editable && toggleEdit.isChecked()) {
                toggleEdit.toggle();
            }
        };
    }

    private void updateContainerView() {
        // New match-width, wrap-height params let the container's height follow its content again
        // after an explicit height change.
        contentContainer.post(() -> {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
            contentContainer.setLayoutParams(params);
        });
    }

    private LinkedList<GridViewItem> getItems(List<String> items, int size) {

        // A negative size means every item, and a size past the end is clamped: size 6 with 4
        // items yields 4.
        if (size < 0 || size > items.size()) {
            size = items.size();
        }

        LinkedList<GridViewItem> list = new LinkedList<>();
        for (int i = 0; i < size; i++) {
            list.add(new GridViewItem(items.get(i)));
        }

        return list;
    }

    public void setEditMetricsListener(
        CompoundButton.OnCheckedChangeListener editMetricsListener) {
        this.editMetricsListener = editMetricsListener;
    }

    public void setMoreLessMetricsListener(
        CompoundButton.OnCheckedChangeListener moreLessMetricsListener) {
        this.moreLessMetricsListener = moreLessMetricsListener;
    }

    public void setViewStateMetricsListener(
        CompoundButton.OnCheckedChangeListener viewStateMetricsListener) {
        this.viewStateMetricsListener = viewStateMetricsListener;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public boolean isCollapsible() {
        return collapsible;
    }

    public void setCollapsible(boolean collapsible) {
        this.collapsible = collapsible;
    }

    public int getNumColumns() {
        return numColumns;
    }

    public int getExpandedRowCount() {
        return expandedRowCount;
    }

    public void setExpandedRowCount(int expandedRowCount) {
        // Read on the next expansion; a negative value makes expansion show every item.
        this.expandedRowCount = expandedRowCount;
    }

    public int getCollapsedRowCount() {
        return collapsedRowCount;
    }

    public void setCollapsedRowCount(int collapsedRowCount) {
        // Read by the next setItems and the next collapse; the current binding is left as it is.
        this.collapsedRowCount = collapsedRowCount;
    }

    public int getMaxItemsCount() {
        return maxItemsCount;
    }

    public void setMaxItemsCount(int maxItemsCount) {
        // Read on the next expansion; 0 or less falls back to the row-based count.
        this.maxItemsCount = maxItemsCount;
    }
}
