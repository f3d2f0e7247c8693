/*
 * Shows search tags as two horizontal strips, selected and unselected, or a line of search text in
 * place of the selected tags. setTags fills it from a DecoratorResponse and setPartfinderTags from
 * a plain list; both reset scrolling and recompute which sections show. A tap moves a tag between
 * mSelectedTags and mUnselectedTags, resets both adapters, notifies the update listener and hands
 * both sets to the TagsBlendedListener. The add button launches a text search from the shown text
 * or the selected tags. onFinishInflate must run before any setter, and setTagsBlendedListener
 * before any tap, scroll or add press.
 */
package com.amazon.vsearch.tags;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.vsearch.R;
import com.amazon.vsearch.modes.fse.tags.TagsBlendedListener;
import com.amazon.vsearch.modes.metrics.ModesMetricsWrapper;
import com.amazon.vsearch.modes.model.DecoratorResponse;
import com.amazon.vsearch.modes.results.TagsView;
import com.amazon.vsearch.util.SearchUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class TagsLayout extends LinearLayout implements TagsView {

    /**
     * Appended to the refmarker from getOPSRefmarker when the add button launches a search.
     */
    private static final String OPS_REFMARKER_TYPE_SUFFIX = "_type";
    private View mSelectedViewLayout;
    private View mUnselectedViewLayout;
    private RecyclerView mSelectedTagsView;
    private RecyclerView mUnselectedTagsView;
    private TextView mSearchTextTextView;
    private View mSearchTextLayout;
    private View mAddTagButton;
    private TagsBlendedListener mResultsBlendedListener;
    private LinearLayoutManager mSelectedListLayoutManager;
    private LinearLayoutManager mUnselectedListLayoutManager;
    private View mUnselectedViewBottomDivider;
    private TagsAdapter mSelectedTagsAdapter;
    private TagsAdapter mUnselectedTagsAdapter;
    /**
     * Set only by setTags; the add button reads its winning ref tag.
     */
    private DecoratorResponse mDecoratorResponse;

    /**
     * Null after an external-result response; the tap path needs it non-null.
     */
    private Set<String> mSelectedTags;
    private SelectedTagsUpdateListener mSelectedTagsUpdateListener;
    private Set<String> mUnselectedTags;

    public TagsLayout(final Context context) {
        this(context, null);
    }

    public TagsLayout(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagsLayout(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initLayout();
    }

    private void updateUI(final DecoratorResponse decoratorResponse){

        // A non-null search text wins even if the response also carries tags.
        if(decoratorResponse.getSearchText() != null){
            setupViewWithExternalResult(decoratorResponse);
        }else {
            setupViewWithTags(decoratorResponse);
        }
    }

    private void updateUI(List<String> tags){

        if(!tags.isEmpty() && tags != null){
            setupViewWithTagsFromList(tags);
        }
    }

    private void setupViewWithExternalResult(final DecoratorResponse decoratorResponse){

        mSearchTextTextView.setText(decoratorResponse.getSearchText());
        mSearchTextLayout.setVisibility(VISIBLE);
        mSelectedTagsView.setVisibility(GONE);
        mAddTagButton.setVisibility(GONE);
        // With the set cleared, updateVisibility depends on the search text alone; the unselected
        // set keeps its earlier value.
        mSelectedTags = null;
    }

    private void setupViewWithTags(final DecoratorResponse decoratorResponse){

        // These are the set objects the response returned, and later taps add to and remove from
        // these same objects.
        mSelectedTags = decoratorResponse.getSelectedTags();
        mUnselectedTags = decoratorResponse.getUnselectedTags();

        // A null set keeps the previous selected adapter and visibility.
        if(mSelectedTags != null ){
            final List<String> selectedTags = new ArrayList<>(mSelectedTags);
            mSelectedTagsAdapter = new TagsAdapter(selectedTags, true, this);
            mSelectedTagsView.setVisibility(VISIBLE);
            mSearchTextLayout.setVisibility(GONE);
            mSelectedTagsView.setAdapter(mSelectedTagsAdapter);
        }

        if(mUnselectedTags != null){
            final List<String> unselectedTags = new ArrayList<>(mUnselectedTags);
            mUnselectedTagsAdapter = new TagsAdapter(unselectedTags, false, TagsLayout.this);
            mUnselectedTagsView.setAdapter(mUnselectedTagsAdapter);
        }

        mAddTagButton.setVisibility(VISIBLE);
        // Only this path and taps notify the update listener; external results and part-finder
        // lists do not.
        notifySelectedTagsUpdate();
    }


    private void setupViewWithTagsFromList(final List<String> tags){
        // Unlike setupViewWithTags, the caller's list goes in uncopied and the unselected strip
        // keeps its old adapter.
        mSelectedTagsAdapter = new TagsAdapter(tags, true, this);
        mSelectedTagsView.setVisibility(VISIBLE);
        mSearchTextLayout.setVisibility(GONE);
        mSelectedTagsView.setAdapter(mSelectedTagsAdapter);
        mAddTagButton.setVisibility(VISIBLE);
    }

    private void initLayout() {

        mSelectedViewLayout = findViewById(R.id.search_for_layout);
        mUnselectedViewLayout = findViewById(R.id.see_more_layout);

        mSelectedTagsView = (RecyclerView) findViewById(R.id.search_for_list);
        mUnselectedTagsView = (RecyclerView) findViewById(R.id.see_more_list);

        mSelectedListLayoutManager = new LinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, false);
        // One decoration instance serves both strips, so every tag gets the same right-hand gap.
        final HorizontalSpaceItemDecoration itemDecoration = new HorizontalSpaceItemDecoration(
                getResources().getDimensionPixelSize(R.dimen.tags_seperator_width));
        mSelectedTagsView.addItemDecoration(itemDecoration);
        mSelectedTagsView.setLayoutManager(mSelectedListLayoutManager);

        mUnselectedListLayoutManager = new LinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, false);
        mUnselectedTagsView.addItemDecoration(itemDecoration);
        mUnselectedTagsView.setLayoutManager(mUnselectedListLayoutManager);

        mSearchTextTextView = (TextView) findViewById(R.id.tag_sc_title);
        mSearchTextLayout = findViewById(R.id.tag_sc_layout);

        mAddTagButton = findViewById(R.id.parent_add_tags_layout);
        mUnselectedViewBottomDivider = findViewById(R.id.see_more_tags_divider);

        initViewListeners();
    }

    private void initViewListeners() {

        mAddTagButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The metric is logged before the search launches.
                ModesMetricsWrapper.logSRTapToAddIconSelected(mResultsBlendedListener.getSearchPageType());
                tagsToTextClicked();
            }
        });

        mSelectedTagsView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, final int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Logged once each time a scroll comes to rest.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    ModesMetricsWrapper.logSRSearchTermsScrolled(mResultsBlendedListener.getSearchPageType());
                }
            }
        });
    }

    private boolean isSCTagDisplayed() {
        // Returns false before the views are bound.
        return mSearchTextLayout != null && mSearchTextLayout.getVisibility() == VISIBLE;
    }

    @Override
    public void OnTagsClicked(final String tagText,
                              final boolean isFromSelectedTags) {

        // Only taps in the selected strip, which unselect a tag, are logged here.
        if(isFromSelectedTags){
            ModesMetricsWrapper.logSRTagUnselected(tagText, mResultsBlendedListener.getSearchPageType());
        }
        // The sets change first so doSearch passes the state after the tap.
        updateUIOnClick(tagText, isFromSelectedTags);
        doSearch();
    }

    private void doSearch() {
        // Passes the live sets, not copies.
        mResultsBlendedListener.onResultsBlended(mSelectedTags, mUnselectedTags);
    }

    /**
     * The selected set and adapter must be non-null; a missing unselected set or adapter is created
     * empty. Each adapter gets a fresh list copy, so later set changes don't alter what is shown
     * until the next reset.
     */
    private void updateUIOnClick(final String tag,
                                 final boolean isSelectedTag) {

        if (mUnselectedTags == null) {
            mUnselectedTags = new HashSet<>();
        }
        if (mUnselectedTagsAdapter == null) {
            mUnselectedTagsAdapter = new TagsAdapter(new ArrayList<String>(), false, this);
            mUnselectedTagsView.setAdapter(mUnselectedTagsAdapter);
        }

        // E.g. selected {a, b} and unselected {c}: tapping b in the selected strip gives selected
        // {a} and unselected {b, c}; tapping c instead gives selected {a, b, c} and unselected {}.
        if (isSelectedTag) {
            mSelectedTags.remove(tag);
            mUnselectedTags.add(tag);
        } else {
            mUnselectedTags.remove(tag);
            mSelectedTags.add(tag);
        }

        final List<String> selectedList = new ArrayList<>(mSelectedTags);
        final List<String> unselectedList = new ArrayList<>(mUnselectedTags);
        // The list overload always refreshes, unlike the set overload, which skips unchanged
        // contents.
        mSelectedTagsAdapter.resetTags(selectedList);
        mUnselectedTagsAdapter.resetTags(unselectedList);
        updateVisibility();
        notifySelectedTagsUpdate();
    }

    /**
     * Told the selected tags each time they are set or a tap changes them; null stops it.
     */
    public void setSelectedTagsUpdateListener(SelectedTagsUpdateListener listener) {
        mSelectedTagsUpdateListener = listener;
    }

    private void notifySelectedTagsUpdate() {
        if (mSelectedTagsUpdateListener != null && mSelectedTags != null) {
            mSelectedTagsUpdateListener.onUpdate(mSelectedTags);
        }
    }

    private void updateVisibility() {

        // The selected section hides only when it has no tags and no search text stands in; an
        // empty set with text shown keeps it visible.
        final boolean selectedViewVisibility = (mSelectedTags == null
                || mSelectedTags.isEmpty())
                && !isSCTagDisplayed();
        mSelectedViewLayout.setVisibility(selectedViewVisibility ? GONE : VISIBLE);

        // The unselected section and its divider hide together when the set is empty or when
        // search text is shown.
        final boolean unselectedViewVisibility = mUnselectedTags == null || mUnselectedTags.isEmpty()
                || isSCTagDisplayed();
        mUnselectedViewLayout.setVisibility(unselectedViewVisibility ? GONE : VISIBLE);

        mUnselectedViewBottomDivider.setVisibility(unselectedViewVisibility ? GONE : VISIBLE);
    }

    private void tagsToTextClicked() {

        // Reads mDecoratorResponse, so setTags must have run before the button is pressed.
        new SearchUtil().launchSearch(getContext(),
                getQueryStringFromTags(),
                mResultsBlendedListener.getOPSRefmarker(mDecoratorResponse.getWinningRefTag(),
                        true, true) + OPS_REFMARKER_TYPE_SUFFIX);
    }

    private String getQueryStringFromTags() {

        String queryString = null;
        // Shown search text takes priority over tags.
        if (isSCTagDisplayed()) {
            queryString = mSearchTextTextView.getText().toString();
        } else if (mDecoratorResponse != null) {
            // Tags are joined by single spaces in set order, e.g. {red, shoe} gives "red shoe";
            // with no response yet the result stays null.
            queryString =
                    StringUtils.join(mSelectedTags, " ");
        }

        return queryString;
    }


    @Override
    public void setTags(final DecoratorResponse decoratorResponse){
        mDecoratorResponse = decoratorResponse;
        setVisibility(VISIBLE);
        updateUI(decoratorResponse);
        // Both strips return to their first item for the new content.
        mSelectedListLayoutManager.scrollToPosition(0);
        mUnselectedListLayoutManager.scrollToPosition(0);
        updateVisibility();
    }

    @Override
    public void setPartfinderTags(List<String> decoratorResponse) {
        setVisibility(VISIBLE);
        // The set is a copy used by taps, while the strip shows the given list itself; duplicates
        // in the list collapse in the set, and mDecoratorResponse is left unchanged.
        mSelectedTags = new HashSet<>(decoratorResponse);
        updateUI(decoratorResponse);
        mSelectedListLayoutManager.scrollToPosition(0);
        mUnselectedListLayoutManager.scrollToPosition(0);
        updateVisibility();
    }

    @Override
    public void setTagsBlendedListener(final TagsBlendedListener resultsBlendedListener) {
        mResultsBlendedListener = resultsBlendedListener;
    }


}
