/*
 * Shows a search's refinement bins as an expandable list inside a dialog: each bin is a group, and
 * its children are the bin's values, sometimes preceded by one or two value-less rows for an
 * ancestor level or an "any"/"all" choice. The inner adapter works out how many leading rows a bin
 * gets from its ancestors, its selections, its bin type and whether the browser has a query, and
 * every child lookup shifts positions past those rows onto value indexes. Rows render counts, star
 * or badge spans, indentation and check marks. A click turns the chosen row into one id to toggle
 * (a value, ancestor or bin id), hands it to the browser, asks the results view to refine and
 * dismisses the dialog; a header row, when present, clears every filter.
 */
package com.amazon.mShop.search;

import android.app.AlertDialog;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.control.search.AdvSearchResultsBrowser;
import com.amazon.mShop.net.RefMarkerObserver;
import com.amazon.mShop.util.BitmapUtil;
import com.amazon.mShop.util.UIUtils;
import com.amazon.mShop.util.Util;
import com.amazon.rio.j2me.client.services.mShop.RefinementBin;
import com.amazon.rio.j2me.client.services.mShop.RefinementValue;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * Uses the refinement bins from the browser object to provide a view which lets
 * user refine the search results
 */
public class SearchRefinementsView extends ExpandableListView {

    /**
     * Maps a rating badge path to the number of filled stars, 1 to 5, that setImageSpanForRatings
     * draws for customer-review rows.
     */
    private static final Map<String, Integer> STAR_BADGE_TO_INTEGER;

    /**
     * Text size, in sp, of the child items in the filter dialog
     */
    private static final int SEARCH_FILTER_DIALOG_CHILD_ITEM_TEXT_SIZE = 14;
    /**
     * Values with the PRIME_BADGE badge are rendered as spanned name plus count text; checking
     * either badge in a multi-select bin logs its own ref marker.
     */
    private static final String PRIME_BADGE = "nav2/images/gui/prime-check-badge-14";
    private static final String PRIME_PLUS_BADGE = "mshop/icons/prime_one_day_search";

    /**
     * Bin layout value under which badged values are drawn as a row of stars followed by their
     * label name.
     */
    private static final int CUSTOMER_REVIEW_LAYOUT_TYPE = 1;
    /**
     * Select mode whose bins show a checkbox on every value and let a click uncheck a selected
     * one; in any other mode a selected value shows a buttonless check, and clicking it again only
     * closes the dialog.
     */
    private static final int SELECT_MODE_MULTIPLY = 3;

    private AmazonActivity mAmazonActivity;
    private ExpandableAdapter mAdapter;
    private AdvSearchResultsBrowser mBrowser;
    private final SearchResultsView mSearchResultsView;
    /**
     * Dialog hosting this view; every path that applies or clears a filter dismisses it.
     */
    private AlertDialog mDialog;

    static {
        STAR_BADGE_TO_INTEGER = new HashMap<String, Integer>(5);
        STAR_BADGE_TO_INTEGER.put("nav2/images/gui/1star", 1);
        STAR_BADGE_TO_INTEGER.put("nav2/images/gui/2star", 2);
        STAR_BADGE_TO_INTEGER.put("nav2/images/gui/3star", 3);
        STAR_BADGE_TO_INTEGER.put("nav2/images/gui/4star", 4);
        STAR_BADGE_TO_INTEGER.put("nav2/images/gui/5star", 5);
    }

    public SearchRefinementsView(final AmazonActivity activity,
            final SearchResultsView searchResultsView, final AdvSearchResultsBrowser browser, final AlertDialog dialog) {
        super(activity);
        mAmazonActivity = activity;
        mBrowser = browser;
        mSearchResultsView = searchResultsView;
        mDialog = dialog;
        // The clear-all header is added only when the browser has both breadcrumbs and a query.
        if (!Util.isEmpty(mBrowser.getBreadcrumbs()) && !Util.isEmpty(mBrowser.getQuery())) {
            View headerView = View.inflate(mAmazonActivity, R.layout.search_refinements_header, null);
            headerView.setOnClickListener(new View.OnClickListener() {
                @Override
				public void onClick(final View v) {
                    clearAllFilters();
                }
            });

            headerView.setOnTouchListener(new View.OnTouchListener() {
                @Override
				public boolean onTouch(final View v, final MotionEvent event) {
                    // Only ACTION_UP is consumed and clears the filters; returning false for other
                    // actions lets the press continue, while consuming the UP keeps the view's own
                    // touch handling, and with it the click listener, from also firing on that
                    // tap.
                    boolean consumed = true;
                    if (event.getAction() != MotionEvent.ACTION_UP) {
                        consumed = false;
                    } else {
                        clearAllFilters();
                    }
                    return consumed;
                }
            });

            addHeaderView(headerView);
        }
        mAdapter = new ExpandableAdapter();
        setBackgroundResource(R.color.white);
        setSelector(R.color.common_selector);
        setItemsCanFocus(true);
        setAdapter(mAdapter);
        setOnChildClickListener(mAdapter);
        setDivider(getResources().getDrawable(R.drawable.divider_horizontal_dark));
        setChildDivider(getResources().getDrawable(R.drawable.divider_horizontal_dark));
        setGroupIndicator(null);
        setScrollbarFadingEnabled(false);

        // If there is only one bin or if no selections have been made in it, expand the first group by default.
        if (getRefinementBins().size() == 1 ||
                Util.isEmpty(mAdapter.getSelectedChildName(0))) {
            // Both checks read bin 0, so at least one bin must exist here; an empty selection name
            // means nothing in that bin is chosen yet.
            expandGroup(0);
        }
    }

    private List<RefinementBin> getRefinementBins() {
        return mBrowser.getRefinementBins();
    }

    private void clearAllFilters() {
        // Clearing also resets the department name, which department clicks set in onChildClick;
        // refine() then reruns the search without refinements.
        mDialog.dismiss();
        // Remove filters if any applied
        mBrowser.removeAllRefinements();
        mSearchResultsView.setCurrentDepartmentName("");
        mSearchResultsView.refine();
    }

    /**
     * The adapter implementation the sets up the group names in the
     * expandable list view
     */
    private class ExpandableAdapter extends BaseExpandableListAdapter implements ExpandableListView.OnChildClickListener {

        @Override
        public int getGroupCount() {
            // A null bin list yields no groups rather than failing.
            return getRefinementBins() != null ? getRefinementBins().size() : 0;
        }

        @Override
        public int getChildrenCount(final int groupPosition) {
            // Counts the leading value-less rows plus the values. With 4 values: nothing selected
            // gives 4 rows; a selection but no ancestors gives 5, with an "any" row first;
            // ancestors give 6, or 5 in browsing mode.
            RefinementBin bin = getRefinementBins().get(groupPosition);

            int ancestorsSize = (bin.getAncestors() != null) ? bin.getAncestors().size() : 0;

            String subTitle = getSelectedChildName(groupPosition); // Gets the ancestor name if a bin is selected.
            if (!Util.isEmpty(subTitle)) {
                if (ancestorsSize > 0) {
                    // Browsing mode means a bin of type 1 with at most one ancestor and a browser
                    // without a query; then only one leading row precedes the values.
                    boolean isSubdeptInBrowsingMode = (bin.getBinType().intValue() == 1) && (ancestorsSize < 2) &&
                            Util.isEmpty(mBrowser.getQuery());
                    // if the refinement is in browsing mode, the "All(n)" item won't be shown and its ancestors won't
                    // be appended to the ancestors list.
                    return isSubdeptInBrowsingMode ? getRefinementBins().get(groupPosition).getValues().size() + 1
                            : getRefinementBins().get(groupPosition).getValues().size() + 2;
                }
                return getRefinementBins().get(groupPosition).getValues().size() + 1; // they all need to be selectable
            } else { // no ancestors or binID have been selected.
                return getRefinementBins().get(groupPosition).getValues().size(); // They all need to be unselected.
            }
        }

        /**
         * Returns the last ancestor's name when the bin has ancestors, ignoring selected values.
         * Otherwise it joins the selected value names, e.g. "Red, Blue", and returns null when
         * none is selected.
         */
        private String getSelectedChildName(final int groupPosition) {
            String selectedChildName = null;
            RefinementBin bin = getRefinementBins().get(groupPosition);
            String ancestorName = "";
            int ancestorsSize = (bin.getAncestors() != null) ? bin.getAncestors().size() : 0;
            if (ancestorsSize > 0) {
                ancestorName = bin.getAncestors().get(ancestorsSize - 1).getName();
                selectedChildName = ancestorName;
            } else {
                // Join the names of all selected values.
                List<RefinementValue> values = bin.getValues();
                for (RefinementValue value : values) {
                    if (value.getSelected()) {
                        if (Util.isEmpty(selectedChildName)) {
                            selectedChildName = value.getName();
                        } else {
                            selectedChildName = selectedChildName + ", " + value.getName();
                        }
                    }
                }
            }
            return selectedChildName;
        }

        @Override
        public Object getGroup(final int groupPosition) {
            return getRefinementBins().get(groupPosition);
        }

        @Override
        public Object getChild(final int groupPosition, final int childPosition) {
            // The number of leading rows is diff = children - values. E.g. 6 children over 4
            // values gives diff 2: positions 0 and 1 map to -2 and -1 and return null, and
            // position 2 maps to value 0.
            int childrenCount = getChildrenCount(groupPosition);
            int valuesSize = getValuesCountOfBin(groupPosition);
            int diff = (childrenCount > valuesSize) ? (childrenCount - valuesSize) : 0;
            int trueIndex = (diff == 0) ? childPosition : childPosition - diff;
            // The leading items are ancestor or "any" items, which have no value.
            if (diff > 0 && trueIndex < 0)
            {
                return null;
            }
            Object child = null;
            try
            {
                child = ((RefinementBin) getGroup(groupPosition)).getValues().get(trueIndex);
            } catch (ArrayIndexOutOfBoundsException e) {}
            return child;
        }

        private int getValuesCountOfBin(final int indexInBins) {
            RefinementBin bin = (RefinementBin) getGroup(indexInBins);
            // A null or empty value list counts as 0.
            return Util.isEmpty(bin.getValues()) ? 0 : bin.getValues().size();
        }

        @Override
        public long getGroupId(final int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(final int groupPosition, final int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(final int groupPosition, final boolean isExpanded, final View convertView, final ViewGroup parent) {
            // convertView is reused as is, so the group layout must inflate to a GroupItemView.
            GroupItemView v = (GroupItemView) convertView;
            if (v == null) {
                v = (GroupItemView) mAmazonActivity.getLayoutInflater().inflate(R.layout.search_refine_group_view, null);
            }
            RefinementBin bin = (RefinementBin) getGroup(groupPosition);
            String title = bin.getName();
            String subTitle = getSelectedChildName(groupPosition); // Gets the ancestor name if a bin is selected.

            // The subtitle is null when the bin has no ancestors and no selected value.
            v.update(title, subTitle, isExpanded);
            return v;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, final boolean isLastChild,
                final View convertView, final ViewGroup parentView) {
            LinearLayout childItemView = (LinearLayout) convertView;
            if (childItemView == null) {
                childItemView = (LinearLayout) mAmazonActivity.getLayoutInflater().inflate(R.layout.search_refine_item, null);
            }
            // Recycled rows may carry another row's color, bold style or check mark, e.g. the
            // light gray of an ancestor row, so text size, padding, color and style are reset on
            // every call before the row is filled.
            TextView item = (TextView) childItemView.findViewById(R.id.item_name);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, SEARCH_FILTER_DIALOG_CHILD_ITEM_TEXT_SIZE);
            item.setPadding(getResources().getDimensionPixelSize(R.dimen.padding_double),
                    item.getPaddingTop(), item.getPaddingRight(), item.getPaddingBottom());
            item.setTextColor(getResources().getColor(R.color.gray_dark_text));
            // Clears only the bold bit of the current style and keeps italic if it is set.
            item.setTypeface(Typeface.defaultFromStyle(item.getTypeface().getStyle()
                    & ~Typeface.BOLD));
            ImageView checkMark = (ImageView) childItemView.findViewById(R.id.check_mark);

            RefinementValue value = (RefinementValue) getChild(groupPosition, childPosition);
            RefinementBin bin = (RefinementBin) getGroup(groupPosition);

            int indentLevel = getIndentLevel(groupPosition, childPosition);
            String identSpace = "";

            // Two spaces per indent level, so values under two leading rows start with four
            // spaces.
            for (int i = 0; i < indentLevel; ++i) {
                identSpace += "  ";
            }

            if (value != null) {
                // Formats the count with the default locale's grouping, e.g. 12345 becomes
                // "12,345" in an English locale.
                String count = NumberFormat.getInstance().format(value.getTotalCount());
                // Spanned text is built for badged values in the customer-review layout and for
                // the PRIME_BADGE value in any layout; everything else is plain text.
                if ((bin.getLayout().intValue() == CUSTOMER_REVIEW_LAYOUT_TYPE && !Util.isEmpty(value.getLabelBadge()))
                        || PRIME_BADGE.equals(value.getLabelBadge())) {
                    // prime item is a special item, has a badge but with text "Prime"
                    SpannableStringBuilder spanned = new SpannableStringBuilder();
                    String name;
                    spanned.append(identSpace);
                    if (bin.getLayout().intValue() == CUSTOMER_REVIEW_LAYOUT_TYPE) {
                        // Draws five stars, as many of them filled as the badge maps to, before
                        // the label name.
                        setImageSpanForRatings(spanned, STAR_BADGE_TO_INTEGER.get(value.getLabelBadge()));
                        name = value.getLabelName();
                    } else {
                        name = value.getName();
                    }
                    spanned.append(" " + name + getResources().getString(R.string.customer_reviews_count, count));
                    item.setText(spanned);
                } else {
                    String content = identSpace + ((RefinementValue) getChild(groupPosition, childPosition)).getName() +
                            getResources().getString(R.string.customer_reviews_count, count);
                    item.setText(UIUtils.convertUnsupportedCharacter(mAmazonActivity, content, UIUtils.CharacterColor.BLACK));
                }
                // Multi-select bins always show a checkbox, on or off; other bins show a
                // buttonless check only on the selected value and hide it otherwise.
                if (((RefinementValue) getChild(groupPosition, childPosition)).getSelected()) {
                    if (bin.getSelectMode().intValue() == SELECT_MODE_MULTIPLY) {
                        BitmapUtil.setImageResource(checkMark, R.drawable.btn_check_on);
                    } else {
                        BitmapUtil.setImageResource(checkMark, R.drawable.btn_check_buttonless_on);
                    }
                    checkMark.setVisibility(View.VISIBLE);
                } else {
                    if (bin.getSelectMode().intValue() == SELECT_MODE_MULTIPLY) {
                        checkMark.setVisibility(View.VISIBLE);
                        BitmapUtil.setImageResource(checkMark, R.drawable.btn_check_off);
                    } else {// if no check box, the check mark will be hidden
                        checkMark.setVisibility(View.GONE);
                    }
                }
            } else {
                // Leading row. Position 0 shows the parent ancestor (second to last) when there
                // are two or more ancestors, the current ancestor grayed and checked in browsing
                // mode, or else the bin's any-name. Later positions show the current ancestor
                // grayed and checked.
                String ancestorName = "";
                int ancestorsSize = (bin.getAncestors() != null) ? bin.getAncestors().size() : 0;
                if (childPosition == 0) {
                    if (ancestorsSize > 1) {
                        RefinementValue ancestor = bin.getAncestors().get(ancestorsSize - 2);
                        ancestorName = ancestor.getName();
                        checkMark.setVisibility(View.GONE);
                    } else if ((bin.getBinType().intValue() == 1) &&
                            Util.isEmpty(mBrowser.getQuery())) {
                        // With no ancestors in this mode the row shows empty text with only a
                        // check.
                        if (ancestorsSize > 0) {
                            RefinementValue ancestor = bin.getAncestors().get(ancestorsSize - 1);
                            ancestorName = ancestor.getName();
                            item.setTextColor(getResources().getColor(R.color.gray_light));
                        }
                        BitmapUtil.setImageResource(checkMark, R.drawable.btn_check_buttonless_on);
                        checkMark.setVisibility(View.VISIBLE);
                    } else {
                        ancestorName = bin.getAnyName();
                        checkMark.setVisibility(View.GONE);
                    }
                } else {
                    if (ancestorsSize > 0) {
                        RefinementValue ancestor = bin.getAncestors().get(ancestorsSize - 1);
                        ancestorName = ancestor.getName();
                        item.setTextColor(getResources().getColor(R.color.gray_light));
                    }
                    BitmapUtil.setImageResource(checkMark, R.drawable.btn_check_buttonless_on);
                    checkMark.setVisibility(View.VISIBLE);
                }
                // E.g. ancestors Books > Fiction over 4 values give row 0 "Books", row 1 "
                // Fiction" grayed and checked, and values indented by four spaces.
                item.setText(identSpace + ancestorName);
            }

            return childItemView;
        }

        private void setImageSpanForRatings(final SpannableStringBuilder spanned, final int count) {
            // Appends five placeholder characters, each covered by a star image; the first count
            // stars are filled and the rest empty, e.g. count 3 gives three filled and two empty
            // stars.
            for (int i = 0; i < 5; i++) {
                int start = spanned.length();
                spanned.append("a");
                int end = spanned.length();
                spanned.setSpan(i < count ? new ImageSpan(getContext(), R.drawable.star_on, ImageSpan.ALIGN_BASELINE) :
                    new ImageSpan(getContext(), R.drawable.star_off, ImageSpan.ALIGN_BASELINE), start, end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        private int getIndentLevel(final int groupPosition, final int childPosition) {
            // Leading rows are indented by their position and values by the number of leading
            // rows, e.g. with diff 2, positions 0, 1 and 2 onward get levels 0, 1 and 2.
            int childrenCount = getChildrenCount(groupPosition);
            int valuesSize = getValuesCountOfBin(groupPosition);
            int diff = (childrenCount > valuesSize) ? (childrenCount - valuesSize) : 0;
            int level = (childPosition - diff) >= 0 ? diff : childPosition;
            return level;
        }

        @Override
        public boolean isChildSelectable(final int groupPosition, final int childPosition) {
            // Value rows are always selectable. A leading row is selectable only when it is row 0
            // or the bin has no ancestors, so the grayed current-ancestor row below row 0 can't be
            // picked.
            boolean selectable = false;
            if (getChild(groupPosition, childPosition) == null) {
                RefinementBin bin = (RefinementBin) getGroup(groupPosition);
                int ancestorsSize = (bin.getAncestors() != null) ? bin.getAncestors().size() : 0;
                if (childPosition == 0 || ancestorsSize <= 0) {
                    selectable = true;
                }
            } else {
                selectable = true;
            }
            return selectable;
        }

        @Override
        public boolean onChildClick(final ExpandableListView parentView, final View v, final int groupPosition, final int childPosition, final long id) {
            String targetBinTitle = "";
            List<String> toggles = new ArrayList<String>();
            if (getChild(groupPosition, childPosition) != null) {
                RefinementBin bin = (RefinementBin) getGroup(groupPosition);
                if (((RefinementValue) getChild(groupPosition, childPosition)).getSelected()) {
                    // A selected multi-select value is unchecked on screen at once and its id is
                    // still toggled; a selected value in a single-select bin applies nothing.
                    if (bin.getSelectMode().intValue() == SELECT_MODE_MULTIPLY) {
                        BitmapUtil.setImageResource((ImageView) v.findViewById(R.id.check_mark), R.drawable.btn_check_off);
                        // un-check the item
                    } else {// it is a single selectable refinement bin, just do nothing and close the dialog
                        mDialog.dismiss();
                        return true;
                    }
                } else {
                    if (bin.getSelectMode().intValue() == SELECT_MODE_MULTIPLY) {
                        BitmapUtil.setImageResource((ImageView) v.findViewById(R.id.check_mark), R.drawable.btn_check_on);
                        // The ref marker is logged only when a multi-select value with one of the
                        // two badges is checked, not when it is unchecked.
                        if (PRIME_BADGE.equals(((RefinementValue) getChild(groupPosition, childPosition)).getLabelBadge())) {
                            RefMarkerObserver.logRefMarker("sr_filter_prime");
                        } else if (PRIME_PLUS_BADGE.equals(((RefinementValue) getChild(groupPosition, childPosition)).getLabelBadge())) {
                            RefMarkerObserver.logRefMarker("sr_filter_prime_plus");
                        }// check the item
                    }
                }
                // Add id for toggle operation
                toggles.add(((RefinementValue) getChild(groupPosition, childPosition)).getValueId());
                targetBinTitle = ((RefinementValue) getChild(groupPosition, childPosition)).getName();
            } else {
                // An ancestor or "any" item is clicked.
                RefinementBin bin = (RefinementBin) getGroup(groupPosition);
                int ancestorsSize = (bin.getAncestors() != null) ? bin.getAncestors().size() : 0;
                if (childPosition == 0) {
                    // Row 0 under two or more ancestors toggles the current (last) ancestor's id
                    // and takes its title from the parent (second to last).
                    if (ancestorsSize > 1) {
                        RefinementValue ancestor = bin.getAncestors().get(ancestorsSize - 1);
                        String ancestorId = ancestor.getValueId();
                        toggles.add(ancestorId);
                        targetBinTitle = bin.getAncestors().get(ancestorsSize - 2).getName();
                    } else {
                        // "All" option is clicked. Send req to remove all refinements for that group.
                        String binId = bin.getBinId();
                        toggles.add(binId);
                        targetBinTitle = bin.getName();
                    }
                } else {
                    // Other leading rows, such as the grayed current ancestor, consume the click
                    // without applying anything.
                    return true;
                }
            }

            // Each applied click bumps the results view's filter count. Only bins of type 1 set
            // the department name, to the clicked value's name, the parent ancestor's name or the
            // bin name.
            mSearchResultsView.mFilterCount++;
            if (((RefinementBin) getGroup(groupPosition)).getBinType().intValue() == 1) {
                mSearchResultsView.setCurrentDepartmentName(targetBinTitle);
            }
            // The browser gets the return-products flag and the toggle list before refine() is
            // called on the results view, and then the dialog closes.
            mBrowser.setReturnProducts(true);
            mBrowser.setToggleRefinements(toggles);
            mSearchResultsView.refine();
            mDialog.dismiss();
            return true;
        }
    }

}
