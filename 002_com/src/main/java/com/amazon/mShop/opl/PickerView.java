package com.amazon.mShop.opl;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.amazon.mShop.android.lib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * List view built from one or more sections, each backed by a PickerViewAdapter and joined by a
 * MergedAdapter. Subclasses supply the item text and the click handling.
 */
public abstract class PickerView<T> extends ListView {

    /**
     * Adapter for one section of the picker: an optional error, an optional header,
     * the items and an optional "add link" entry
     *
     */
    private class PickerViewAdapter implements ListAdapter, AdapterView.OnItemClickListener {
        /**
         * These values are shared by every section, so a recycled row of a given type always has
         * the same layout. The casts of convertView in getView rely on this.
         */
        private final static int VIEW_TYPE_ERROR = 0;
        private final static int VIEW_TYPE_HEADER = 1;
        private final static int VIEW_TYPE_ITEM = 2;
        private final static int VIEW_TYPE_ADD_LINK = 3;
        private final static int VIEW_TYPE_COUNT = 4;

        private final List<DataSetObserver> observers = new ArrayList<DataSetObserver>(1);
        private final int headerTextResId;
        private final LayoutInflater layoutInflater;
        private final boolean useOldStyle;
        private final String addLinkString;

        private String error;
        private List<T> items;
        private T selectedItem;

        private boolean hasHeader = false;

        public PickerViewAdapter(Context context, int headerTextResId, String addLinkString)
        {
            this.headerTextResId = headerTextResId;
            this.layoutInflater = LayoutInflater.from(context);
            this.addLinkString = addLinkString;
            // purchaseActivity belongs to the outer view and must already be set when a section is
            // built; the PickerView constructor assigns it before calling addAdapters.
            this.useOldStyle = purchaseActivity.useOldStyleAdapter();
        }

        //  IMPLEMENTATION
        public void update(List<T> items, T selectedItem, String error) {
            this.items = items;
            this.selectedItem = selectedItem;
            this.error = error;
            // The header shows only when there is at least one item and the resource id is
            // positive. An empty list hides it even if an error is shown.
            this.hasHeader = (items != null && items.size() > 0 && headerTextResId > 0);
            for (DataSetObserver observer : observers) observer.onChanged();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position)
        {
            // Error is at first
            if (error != null && position == 0) return false;
            // Header is second (if there is an error)
            if ((error == null ? position : position - 1) == 0 && hasHeader) return false;

            // All other items are enabled, even though their actions may be obscured
            return true;
        }

        @Override
        public int getCount()
        {
            // Row order within a section is error, header, then items. In the new style the add
            // link comes before the items; in the old style it comes after them. The add link row
            // is counted whenever addLinkString is non-null, even with no items.
            int count = 0;
            if (error != null) ++count;
            if (hasHeader) ++count;
            if (items != null) count += items.size();
            if (addLinkString != null) ++count;

            return count;
        }

        @Override
        public Object getItem(int position)
        {
            // Return error if it is at 0 and error is displayed
            if (error != null && position == 0) return error;
            // Return null for the header, which follows the error (if there is one)
            if (((error == null ? position : (position - 1)) == 0) && hasHeader) return null;

            // In the new style the add link follows the header and has no item
            if (!useOldStyle && (((error == null ? position : (position - 1)) - (hasHeader ? 1 : 0))
                    == 0) && addLinkString != null) return null;
            // The current position minus error, header and add link (where shown) equals the offset within the items
            // Return it if there is such an offset, null otherwise
            return items != null && items.size() > (position - (error != null ? 1 : 0) - (hasHeader ? 1 : 0) - (!useOldStyle && addLinkString != null ? 1 : 0)) && (position - (error != null ? 1 : 0) - (hasHeader ? 1 : 0) - (!useOldStyle && addLinkString != null ? 1 : 0)) >= 0 ? items.get(position - (error != null ? 1 : 0) - (hasHeader ? 1 : 0) - (!useOldStyle && addLinkString != null ? 1 : 0)) : null;
        }

        @Override
        public long getItemId(int position)
        {
            // Ids are just positions and hasStableIds is false, so ids carry no meaning across
            // updates.
            return position;
        }

        @Override
        public int getItemViewType(int position)
        {
            // Returns error if it is at 0 and error is displayed
            if (error != null && position == 0) return VIEW_TYPE_ERROR;
            // Returns header if it is at 1 (if there is an error)
            if (((error == null ? position : (position - 1)) == 0) && hasHeader) return VIEW_TYPE_HEADER;

            // In the new style the add link follows the header
            if (!useOldStyle && (((error == null ? position : (position - 1)) - (hasHeader ? 1: 0))
                    == 0) && addLinkString != null) return VIEW_TYPE_ADD_LINK;
            // The current position minus error, header and add link (where shown) equals the offset within the items
            // Item if there is such an offset, add link otherwise
            return items != null && items.size() > (position - (error != null ? 1 : 0) - (hasHeader ? 1 : 0) - (!useOldStyle && addLinkString != null ? 1 : 0)) && (position - (error != null ? 1 : 0) - (hasHeader ? 1 : 0) - (!useOldStyle && addLinkString != null ? 1 : 0)) >= 0 ? VIEW_TYPE_ITEM : VIEW_TYPE_ADD_LINK;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            final View view;
            if (error != null && position == 0)
            {
                final TextView reusable = (TextView) convertView;
                final TextView errorText = reusable != null ? reusable
                    : (TextView) layoutInflater.inflate(R.layout.picker_error_text, null);
                errorText.setText(error);
                view = errorText;
            }
            else if (((error == null ? position : (position - 1)) == 0) && hasHeader)
            {
                final TextView reusable = (TextView) convertView;
                final TextView header = (reusable != null) ? reusable
                    : (TextView) layoutInflater.inflate(R.layout.picker_view_header, null);
                header.setText(headerTextResId);
                view = header;
            }
            else if (!useOldStyle && (((error == null ? position : (position - 1)) - (hasHeader ? 1: 0))
                == 0) && addLinkString != null)
            {
                final TextView reusable = (TextView) convertView;
                final TextView addLink = (reusable != null) ? reusable
                        : (TextView) layoutInflater.inflate(R.layout.picker_add_link, null);
                addLink.setText(addLinkString);
                view = addLink;
            }
            else if (items != null &&
                    items.size() > (position - (error != null ? 1 : 0) - (hasHeader ? 1 : 0) - (!useOldStyle && addLinkString != null ? 1 : 0)) &&
                    (position - (error != null ? 1 : 0) - (hasHeader ? 1 : 0) - (!useOldStyle && addLinkString != null ? 1 : 0)) >= 0)
            {
                final CheckedTextView reusable = (CheckedTextView) convertView;
                final CheckedTextView textView = reusable != null ? reusable
                    : (CheckedTextView) layoutInflater.inflate(R.layout.picker_item, null);
                final T item = items.get(position - (error != null ? 1 : 0) - (hasHeader ? 1 : 0) - (!useOldStyle && addLinkString != null ? 1 : 0));
                textView.setText(formatItem(item));
                // Items must be non-null here. selectedItem may be null, which checks no row.
                textView.setChecked(item.equals(selectedItem));
                if (!useOldStyle) {
                    // The new style marks the selected row in bold as well as with the check mark.
                    textView.setTextSize(
                            TypedValue.COMPLEX_UNIT_PX,
                            getResources().getDimensionPixelSize(R.dimen.body_font_size));
                    final int style = item.equals(selectedItem) ? Typeface.BOLD : Typeface.NORMAL;
                    textView.setTypeface(Typeface.create(textView.getTypeface(), style), style);
                }
                view = textView;
            }
            else if (addLinkString != null)
            {
                final TextView reusable = (TextView) convertView;
                final TextView addLink = (reusable != null) ? reusable
                        : (TextView) layoutInflater.inflate(R.layout.picker_add_link, null);
                addLink.setText(addLinkString);
                view = addLink;
            }
            else
                view = convertView;
            return view;
        }

        @Override
        public int getViewTypeCount()
        {
            // error, header, item & add destination
            return VIEW_TYPE_COUNT;
        }

        @Override
        public boolean hasStableIds()
        {
            return false;
        }

        @Override
        public boolean isEmpty()
        {
            return (getCount() == 0);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer)
        {
            this.observers.add(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer)
        {
            this.observers.remove(observer);
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // Nothing to do for the error at 0
            if (error != null && position == 0) return;
            // Nothing to do for the header
            if (((error == null ? position : (position - 1)) == 0) && hasHeader) return;
            // In the new style the add link follows the header
            if (!useOldStyle && (((error == null ? position : (position - 1)) - (hasHeader ? 1: 0))
                    == 0) && addLinkString != null) onAddLinkClick(addLinkString);
            // Not an item: in the old style this is the add link
            if (items == null ||
                    items.size() <= (position - (error != null ? 1 : 0) - (hasHeader ? 1 : 0) - (!useOldStyle && addLinkString != null ? 1 : 0)) ||
                    // The current position minus error, header and add link (where shown) equals the offset within the items
                    (position - (error != null ? 1 : 0) - (hasHeader ? 1 : 0) - (!useOldStyle && addLinkString != null ? 1 : 0)) < 0)
            {
                // Only the old style treats a row past the items as the add link. In the new style
                // that click was already handled above.
                if (useOldStyle) onAddLinkClick(addLinkString);
                return;
            }
            // Makes sure only one TextView remains 'checked'
            for (int i = 0; i < parent.getChildCount(); ++i)
            {
                final View v = parent.getChildAt(i);
                if (v instanceof CheckedTextView) {
                    CheckedTextView ctv = (CheckedTextView) v;
                    ctv.setChecked((v == view));
                    if (!useOldStyle) {
                        final int style = (v == view) ? Typeface.BOLD : Typeface.NORMAL;
                        ctv.setTypeface(Typeface.create(ctv.getTypeface(), style), style);
                    }
                }
            }
            // The previous selection is read before it is overwritten, so that wasAlreadySelected
            // can be computed. A null previous selection gives false.
            final T oldSelectedItem = selectedItem;
            selectedItem = items.get(position - (error != null ? 1 : 0) - (hasHeader ? 1 : 0) - (!useOldStyle && addLinkString != null ? 1 : 0));
            PickerView.this.onItemClick(selectedItem, selectedItem.equals(oldSelectedItem));
        }
    }

    /**
     * The adapter that merges all the {@link PickerViewAdapter}s from a {@link ArrayList}
     */
    class MergedAdapter implements ListAdapter, AdapterView.OnItemClickListener {
        /**
         * Sections are listed in display order. A merged position is mapped by subtracting each
         * section's count in turn: with counts 3 and 5, position 4 is row 1 of the second section.
         */
        private final List<PickerViewAdapter> pieces = new ArrayList<PickerViewAdapter>();
        private final List<DataSetObserver> observers = new ArrayList<DataSetObserver>(1);

        public void addAdapter(PickerViewAdapter adapter)
        {
            pieces.add(adapter);
        }

        @Override
        public boolean areAllItemsEnabled()
        {
            // Exit on finding 1st non-enabled
            for (PickerViewAdapter piece : pieces) if (!piece.areAllItemsEnabled()) return false;
            return true;
        }

        @Override
        public boolean isEnabled(int position)
        {
            for (PickerViewAdapter piece : pieces)
            {
                int size = piece.getCount();
                if (position < size) return piece.isEnabled(position);
                position -= size;
            }
            // Positions past the last section are treated as disabled rows.
            return false;
        }

        @Override
        public int getCount()
        {
            int total = 0;
            for (PickerViewAdapter piece : pieces)
                total += piece.getCount();
            return total;
        }

        @Override
        public Object getItem(int position)
        {
            for (PickerViewAdapter piece : pieces)
            {
                int size = piece.getCount();
                if (position < size) return piece.getItem(position);
                position -= size;
            }
            return null;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public int getItemViewType(int position)
        {
            for (PickerViewAdapter piece : pieces)
            {
                int size = piece.getCount();
                if (position < size) return piece.getItemViewType(position);
                position -= size;
            }
            return 0;

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            for (PickerViewAdapter piece : pieces)
            {
                int size = piece.getCount();
                if (position < size)
                {
                    convertView = piece.getView(position, convertView, parent);
                    break;
                }
                position -= size;
            }
            return convertView;
        }

        @Override
        public int getViewTypeCount()
        {
            // Every section reports the same four types, so the maximum is 4.
            int maxcount = 0;
            for (PickerViewAdapter piece : pieces)
            {
                int count = piece.getViewTypeCount();
                if (maxcount < count) maxcount = count;
            }
            return maxcount;
        }

        @Override
        public boolean hasStableIds()
        {
            return false;
        }

        @Override
        public boolean isEmpty()
        {
            return (getCount() == 0);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer)
        {
            this.observers.add(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer)
        {
            this.observers.remove(observer);
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            for (PickerViewAdapter piece : pieces)
            {
                int size = piece.getCount();
                if (position < size) {
                    piece.onItemClick(parent, view, position, id);
                    break;
                }
                position -= size;
            }
        }

        public void update(List<T> items, T selectedItem, String error, int index) {
            pieces.get(index).update(items, selectedItem, error);
            // Only the merged adapter's observers are notified, because the ListView registers
            // with the merged adapter and never with the sections.
            for (DataSetObserver observer : observers) observer.onChanged();
        }
    }

    protected final PurchaseActivity purchaseActivity;

    protected MergedAdapter adapter;

    public PickerView(PurchaseActivity context, int[] headerTextResIds, String[] addLinkStrings)
    {
        // purchaseActivity must be assigned before addAdapters, because each section reads the
        // style flag from it while it is built.
        super(context);

        this.purchaseActivity = context;

        this.adapter = new MergedAdapter();
        addAdapters(addLinkStrings, headerTextResIds);
        setOnItemClickListener(adapter);

        setAdapter(adapter);
    }

    /**
     * Builds one section per add link entry. headerTextResIds must be at least as long as
     * addLinkStrings. A null add link string means that section has no add link row.
     */
    protected void addAdapters(String[] addLinkStrings, int[] headerTextResIds) {
        for (int i = 0; i < addLinkStrings.length; ++i) {
            adapter.addAdapter(new PickerViewAdapter(getContext(), headerTextResIds[i], addLinkStrings[i]));
        }
    }

    /**
     * Updates only the first section.
     */
    public void update(List<T> items, T selectedItem, String error)
    {
        if (adapter != null) adapter.update(items, selectedItem, error, 0);
        // With an error, the list jumps to its first row.
        if (error != null) setSelection(0);
    }

    public void update(List<T> items, T selectedItem, String error, int index)
    {
        if (adapter != null) adapter.update(items, selectedItem, error, index);
        if (error != null) setSelection(0);
    }

    /**
     * Format Item of Type T into CharsSequence<br/>
     * Override this function to display a more user friendly String if invoking {@code toString()} doesn't offer it.
     * @param item T
     * @return {@link CharSequence}
     */
    protected abstract CharSequence formatItem(T item);

    /**
     * Invoked on click on checked item
     * @param item Item of type T that's selected
     * @param wasAlreadySelected True if the Item was already selected
     */
    protected abstract void onItemClick(T item, boolean wasAlreadySelected);

    /**
     * Invoked on click on "add link" item<br/>
     * No-op if not overridden
     * @param addDestination String used to distinctively identify a Item when there are multiple "add link"s
     */
    protected void onAddLinkClick(String addDestination)
    {

    }
}
