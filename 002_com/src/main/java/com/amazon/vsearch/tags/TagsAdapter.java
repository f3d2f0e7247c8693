/*
 * Feeds a list of tag strings to a RecyclerView and inflates one of two item layouts, chosen by
 * whether it shows the selected or unselected list. A tap on either the whole item or its button
 * reports the tag and the list flag to the TagsView listener. The list can be swapped whole, or
 * refilled from a set, and the set path skips the refresh when the contents are unchanged.
 */
package com.amazon.vsearch.tags;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amazon.vsearch.R;
import com.amazon.vsearch.modes.results.TagsView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TagsAdapter extends RecyclerView.Adapter<TagsAdapter.TagsViewHolder> {

    private final TagsView mTagsClickedListener;
    private final boolean mIsSelectedList;
    /**
     * Not copied: resetTags(List) keeps the caller's list and resetTags(Set) rewrites it in place,
     * so the list must be mutable for the set path.
     */
    private List<String> mTags;

    public TagsAdapter(final List<String> tags,
                       final boolean isSelectedList,
                       final TagsView clickListener) {
        mTags = tags;
        mIsSelectedList = isSelectedList;
        mTagsClickedListener = clickListener;
    }

    /**
     * Always notifies, even when the new list equals the old one.
     */
    public void resetTags(final List<String> tags) {
        mTags = tags;
        notifyDataSetChanged();
    }

    public void resetTags(final Set<String> tagSet) {

        // Does nothing unless both the new set and the shown list are non-empty, so an empty set
        // never clears the strip.
        if (tagSet != null && !tagSet.isEmpty() && mTags != null && !mTags.isEmpty()) {

            final Set<String> uiTags = new HashSet<>(mTags);
            boolean toUpdate = true;

            // Skip the update when the new set holds exactly the shown tags
            if (uiTags.size() == tagSet.size()) {
                // Equal sizes plus every shown tag removed means identical contents: shown [a, b]
                // with {b, a} empties uiTags and skips the update, while {a, c} leaves {b} and
                // updates; different sizes always update.
                for (final String tags : tagSet) {
                    uiTags.remove(tags);
                }
                toUpdate = !uiTags.isEmpty();
            }

            if (toUpdate) {
                mTags.clear();
                // The new order follows the set's iteration order, not the old list order.
                mTags.addAll(tagSet);
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public TagsViewHolder onCreateViewHolder(final ViewGroup viewGroup, int i) {
        // The flag chosen at construction fixes the layout for every row of this adapter.
        final int layout =
                mIsSelectedList ? R.layout.snap_scan_search_for_tag_item : R.layout.snap_scan_see_more_tag_item;
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(layout, viewGroup, false);
        return new TagsViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final TagsViewHolder tagsViewHolder, int i) {
        final String tag = mTags.get(i);

        // Listeners are set on every bind, so a recycled holder reports the tag it now shows
        // rather than the one it was first bound to.
        tagsViewHolder.mParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTagClicked(tag);

            }
        });

        tagsViewHolder.mTagButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTagClicked(tag);
            }
        });

        tagsViewHolder.mTag.setText(tag);
    }

    private void onTagClicked(final String tag) {
        // A null listener makes taps do nothing.
        if (mTagsClickedListener != null) {
            mTagsClickedListener.OnTagsClicked(tag, mIsSelectedList);
        }
    }

    @Override
    public int getItemCount() {
        // Requires a non-null list.
        return mTags.size();
    }

    public class TagsViewHolder extends RecyclerView.ViewHolder {
        final View mParent;
        final TextView mTag;
        final View mTagButton;

        TagsViewHolder(final View itemView) {
            super(itemView);
            // Both item layouts pass through this holder, so all three ids must exist in each, or
            // binding fails on a null view.
            mParent = itemView.findViewById(R.id.snap_scan_tag);
            mTag = (TextView) itemView.findViewById(R.id.snap_scan_tag_text);
            mTagButton = itemView.findViewById(R.id.snap_scan_tag_btn);
        }

    }
}
