/*
 * Turns search suggestion data into rows for a dropdown list and reacts to taps on them. fetchData
 * asks the data provider for suggestions matching the current search alias and keywords, converts
 * them with generateSuggestionRows and passes the rows to the listener. setData then stores those
 * rows, the filter keywords and a compiled match pattern. The adapter-style methods (getCount,
 * getItem, getItemViewType, getView) all read that shared snapshot. A row tap goes through
 * getQuery to build a RetailSearchQuery, which is submitted through the ISSHandler.
 */
package com.amazon.mShop.iss.impl.display.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.mShop.iss.api.ISSBenchmarkLoggingService;
import com.amazon.mShop.iss.api.ISSContext;
import com.amazon.mShop.iss.api.display.ISSHandler;
import com.amazon.mShop.iss.api.display.widgets.ISSWidgetHandler;
import com.amazon.mShop.iss.impl.R;
import com.amazon.mShop.iss.impl.dagger.SearchSuggestionsComponentProvider;
import com.amazon.mShop.iss.impl.data.SearchSuggestionsDataProviderImpl;
import com.amazon.mShop.iss.impl.data.SuggestionDataItem;
import com.amazon.mShop.iss.impl.data.api.SearchSuggestionsDataProvider;
import com.amazon.mShop.iss.impl.display.data.ISSViewType;
import com.amazon.mShop.iss.impl.display.data.SearchSuggestionRow;
import com.amazon.mShop.iss.impl.display.listeners.DisplayStateChangeListener;
import com.amazon.mShop.iss.impl.display.listeners.ISSDataSourceListener;
import com.amazon.mShop.iss.impl.display.ui.api.ISSComponent;
import com.amazon.mShop.iss.impl.display.widgets.ISSWidgetHandlerImpl;
import com.amazon.mShop.iss.impl.log.old.ISSLogger;
import com.amazon.mShop.iss.impl.log.old.api.Logger;
import com.amazon.mShop.util.LocalizationUtil;
import com.amazon.mShop.util.Util;
import com.amazon.mshopsearch.api.SearchService;
import com.amazon.platform.extension.weblab.Weblabs;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.search.resources.display.ViewHolder;
import com.amazon.search.resources.log.LogEventHandler;
import com.amazon.search.resources.query.RetailSearchQuery;
import com.amazon.search.resources.util.LocalizationUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;

/**
 * Until setData runs, data is null, getCount reports zero rows and getQuery returns null.
 */
public class GeneralISSComponent implements ISSComponent<List<SearchSuggestionRow>> {

    /**
     * Filter text from the last setData call, used by setSuggestionBold to pick the part of each
     * suggestion to embolden.
     */
    private String keywords;
    /**
     * Rows currently shown; null before setData, and an empty list may be drawn as one blank
     * placeholder row (see needFakeEmptyRow).
     */
    private List<SearchSuggestionRow> data;
    private final Context context;
    private final ISSHandler issHandler;
    private final ISSWidgetHandler issWidgetHandler;
    private final ISSContext issContext;
    /**
     * Only recompiled when setData receives non-empty keywords; an earlier pattern survives
     * otherwise, but setSuggestionBold returns before using it when keywords are empty.
     */
    private Pattern pattern;
    /**
     * Fixed at construction; when true, bolding uses a plain case-insensitive substring search
     * instead of the word-start pattern.
     */
    private final boolean isCNJP;
    private static final StyleSpan boldStyleSpan = new StyleSpan(Typeface.BOLD);
    private boolean isLoading;
    private LayoutInflater layoutInflater;
    /**
     * Created only when a context is supplied; while it is null, fetchData does nothing and the
     * listener is never called.
     */
    private SearchSuggestionsDataProvider searchSuggestionsDataProvider;
    private LogEventHandler logEventHandler;

    /**
     * Filled by member injection at the end of the constructor, so it is null during the
     * constructor's earlier steps.
     */
    @Inject
    Logger logger;

    public GeneralISSComponent(final Context context, final ISSContext issContext, final ISSHandler issHandler) {
        this.context = context;
        this.issContext = issContext;
        this.issHandler = issHandler;

        // With a null context, both the data provider and the inflater stay null, and getView
        // cannot inflate rows.
        if (context != null) {
            this.searchSuggestionsDataProvider = new SearchSuggestionsDataProviderImpl(context);
            layoutInflater = LayoutInflater.from(context);
        }

        // Receives the same provider the component uses, which may be null when no context was
        // given.
        issWidgetHandler = new ISSWidgetHandlerImpl(issHandler, searchSuggestionsDataProvider);
        isCNJP = LocalizationUtils.isCurrentLocale(Locale.CHINA.toString()) || LocalizationUtils.isCurrentLocale(Locale.JAPAN.toString());

        // Injection runs last; none of the constructor's earlier steps use the logger.
        SearchSuggestionsComponentProvider.get().getComponent().inject(this);
    }

    @Override
    public void fetchData(String currentKeywords, ISSDataSourceListener dataListener) {
        // The fetch is synchronous: the listener is called on the calling thread before fetchData
        // returns, and it may receive null rows if the provider returned null.
        if (searchSuggestionsDataProvider != null && dataListener != null) {
            isLoading = true;
            List<SuggestionDataItem> results = searchSuggestionsDataProvider.getSuggestions(issContext.getSearchAlias(), currentKeywords);
            List<SearchSuggestionRow> rows = generateSuggestionRows(results, currentKeywords);
            isLoading = false;
            dataListener.fetchComplete(rows);
        }
    }

    @Override
    public synchronized void setData(final String filterKeywords, final List<SearchSuggestionRow> newData, final LogEventHandler logObject) {
        keywords = filterKeywords;
        data = newData;
        logEventHandler = logObject;
        if (!TextUtils.isEmpty(keywords)) {
            // Matches the lowercased keywords at the start of the text or after a whitespace
            // character, e.g. keywords "Red Sh" match "red shoes" and "big red shoes" but not
            // "bred shoes"; Pattern.quote keeps characters such as "+" literal.
            pattern = Pattern.compile("(^|(?:\\s))" + Pattern.quote(keywords.toLowerCase()));
        }
    }

    @Override
    public int getCount() {
        return getCount(data);
    }

    @Override
    public int getCount(List<SearchSuggestionRow> originalData) {
        // A placeholder row counts as exactly one row so the list still shows something for an
        // empty result.
        if (needFakeEmptyRow()) {
            return 1;
        } else {
            return (data == null) ? 0 : data.size();
        }
    }

    @Override
    public SearchSuggestionRow getItem(final int position) {

        // Any position maps to the single placeholder row while the data list is empty.
        if (needFakeEmptyRow()) {
            // Fake row with all fields set to false
            return new SearchSuggestionRow(false, false, false, false, false);
        }

        return (data == null) ? null : data.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // Row ids are just positions, so they change when rows are added or removed.
        return position;
    }

    @Override
    public int getItemViewType(final int position) {
        if (needFakeEmptyRow()) {
            return ISSViewType.DUMMY_ROW.getValue();
        }

        // The bounds check makes an out-of-range position fall back to the keyword row type
        // instead of throwing.
        if (data != null && position < data.size() && data.get(position).isWidgetSuggestionRow()) {
            return ISSViewType.WIDGET_SUGGESTION_ROW.getValue();
        } else {
            return ISSViewType.KEYWORD_SUGGESTION_ROW.getValue();
        }
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View view = convertView;
        // Recycled views are reused for keyword rows, but widget rows always get a freshly
        // inflated view.
        if (view == null || getItemViewType(position) == ISSViewType.WIDGET_SUGGESTION_ROW.getValue()) {
            if (needFakeEmptyRow()) {
                view = new View(context);
            } else if (getItemViewType(position) == ISSViewType.WIDGET_SUGGESTION_ROW.getValue()) {
                view = layoutInflater.inflate(R.layout.iss_row_widget, parent, false);
            } else {
                // Triggers the weblab each time a keyword view is built; any treatment other than
                // "C" gets the v2 layout.
                String weblabTreatment = Weblabs.getWeblab(R.id.ISS_UX_V2).triggerAndGetTreatment();
                if (!"C".equals(weblabTreatment)) {
                    view = layoutInflater.inflate(R.layout.iss_row_suggestion_v2, parent, false);
                } else {
                    view = layoutInflater.inflate(R.layout.iss_row_suggestion, parent, false);
                }
            }
        }

        // Return directly since we don't need to fill any data in the view
        if (needFakeEmptyRow()) {
            // The placeholder is a bare View with no child widgets, so none of the filling below
            // applies to it.
            return view;
        }

        if (Util.isEmpty(data)) {
            // Views are recycled, so an empty list or null row hides the view rather than leaving
            // old content visible.
            view.setVisibility(View.GONE);
            return view;
        }

        final SearchSuggestionRow suggestionRow = data.get(position);
        if (suggestionRow == null) {
            view.setVisibility(View.GONE);
            return view;
        }

        /**
         * Process widget-suggestion-row.
         */
        if (getItemViewType(position) == ISSViewType.WIDGET_SUGGESTION_ROW.getValue()) {
            // Widget rows are not drawn by this component; their view is returned hidden.
            suggestionRow.getWidgetModel();
            view.setVisibility(View.GONE);
            return view;
        }

        /**
         * Process keyword-suggestion-row.
         */
        final SuggestionTextView suggestion = (SuggestionTextView) ViewHolder.get(view, R.id.iss_search_dropdown_item_text);
        final String searchSuggestion = suggestionRow.getSuggestion();
        suggestion.setText(searchSuggestion);
        // Must follow setText, because setSuggestionBold reads the text back from the view.
        setSuggestionBold(suggestion, keywords);
        final String suggestionType = suggestionRow.getSuggestionType().name();
        // Captured for the display listener below, which marks the first A9 or merged suggestion
        // as logged.
        boolean isA9Suggestions = SuggestionDataItem.SuggestionType.A9_SUGGESTION.name().equals(suggestionType)
                || SuggestionDataItem.SuggestionType.MERGED.name().equals(suggestionType);
        final ImageView clearImageView = (ImageView) ViewHolder.get(view, R.id.iss_search_dropdown_item_clear);
        // Past-search and merged rows get a clear button and their own text color; all other rows
        // take the else branch.
        if (isRecentSearch(suggestionType)) {
            String weblabTreatment = Weblabs.getWeblab(R.id.ISS_UX_V2).triggerAndGetTreatment();
            if (!"C".equals(weblabTreatment)) {
                suggestion.setTextColor(context.getResources().getColor(R.color.iss_pastsearches_v2));
            } else {
                suggestion.setTextColor(context.getResources().getColor(R.color.iss_pastsearches));
            }
            final String deleteUrl = suggestionRow.getDeleteUrl();
            final String pastSearchId = suggestionRow.getPastSearchId();
            clearImageView.setVisibility(View.VISIBLE);
            final View itemView = view;
            // A tap deletes the entry on a new background thread, then fades the row out; once the
            // animation ends, issHandler.filter() reloads the list so the deleted entry
            // disappears.
            clearImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    Thread t = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            searchSuggestionsDataProvider.deletePastSearches(pastSearchId, deleteUrl);
                            // Set from the background thread after the delete call returns, so the
                            // next fetch refreshes past searches.
                            issContext.setForceUpdatePastSearches(true);
                            logger.recordRecentSearchCleared();
                        }
                    });
                    t.start();
                    // perform animation
                    if (Build.VERSION.SDK_INT > 10) {
                        AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
                        anim.setDuration(500);
                        anim.setRepeatCount(0);
                        anim.setFillAfter(false);
                        anim.setAnimationListener(new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(final Animation animation) {
                                // do nothing
                            }

                            @Override
                            public void onAnimationRepeat(final Animation animation) {
                                // do nothing
                            }

                            @Override
                            public void onAnimationEnd(final Animation animation) {
                                // reload past searches
                                if (issHandler != null) {
                                    issHandler.filter();
                                }
                            }
                        });
                        AlphaAnimation anim2 = new AlphaAnimation(0.0f, 0.0f);
                        anim2.setDuration(200);
                        anim2.setRepeatCount(0);
                        anim2.setFillAfter(false);
                        AnimationSet set = new AnimationSet(true);
                        set.addAnimation(anim);
                        set.addAnimation(anim2);
                        // The listener on anim, not on the set, triggers the reload when the fade
                        // finishes.
                        itemView.startAnimation(set);
                    } else {
                        itemView.setVisibility(View.GONE);
                    }
                }
            });
        } else {
            // The clear icon must be hidden explicitly, because a recycled view may still show the
            // icon from an earlier past-search row.
            suggestion.setTextColor(context.getResources().getColor(android.R.color.black));
            clearImageView.setVisibility(View.GONE);
        }

        // refine department name here
        String departmentName;
        TextView department = (TextView) ViewHolder.get(view, R.id.iss_search_dropdown_item_department);
        departmentName = suggestionRow.getDepartment();
        // display "aps" in suggestion list for recent/merged searches
        if (TextUtils.isEmpty(departmentName)
                && (SuggestionDataItem.SuggestionType.PAST_SEARCHES.name().equals(suggestionType) || SuggestionDataItem.SuggestionType.MERGED.name().equals(suggestionType))) {
            String weblabTreatment = Weblabs.getWeblab(R.id.ISS_UX_V2).triggerAndGetTreatment();
            if ("T2".equals(weblabTreatment)) {
                departmentName = context.getResources().getString(R.string.iss_search_suggestions_aps_department_name);
            }
        }

        // An empty department hides the view; otherwise the name is wrapped in the formatted
        // resource string before display.
        if (TextUtils.isEmpty(departmentName)) {
            department.setVisibility(View.GONE);
        } else {
            departmentName = context.getResources().getString(R.string.iss_search_suggestions_department_text, departmentName);
            department.setVisibility(View.VISIBLE);
            department.setText(departmentName);
        }

        // setup RTL and LTR layout direction
        final boolean isCurrentLocaleLTR = ArabicLanguageHelper.isLTR(searchSuggestion) && !LocalizationUtil.isRtl(context);
        final LinearLayout itemTextLayout = (LinearLayout) ViewHolder.get(view, R.id.iss_search_dropdown_item_text_layout);
        itemTextLayout.setLayoutDirection((isCurrentLocaleLTR) ? View.LAYOUT_DIRECTION_LTR : View.LAYOUT_DIRECTION_RTL);
        suggestion.setGravity(isCurrentLocaleLTR ? Gravity.LEFT : Gravity.RIGHT);
        department.setGravity(isCurrentLocaleLTR ? Gravity.LEFT : Gravity.RIGHT);

        // setup query builder button
        final ImageView queryBuilderBtn = (ImageView) ViewHolder.get(view, R.id.iss_search_dropdown_item_query_builder);
        queryBuilderBtn.setVisibility(View.VISIBLE);
        queryBuilderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (issHandler != null) {
                    // The trailing space lets the user keep typing after the suggestion, e.g. "red
                    // shoes" becomes "red shoes ".
                    issHandler.setSearchBoxKeywords(searchSuggestion + " ");
                }

                logger.recordQueryBuilderUsage();
            }
        });

        // onShow sets the first-suggestion flag at most once for A9 or merged rows, but logs the
        // benchmark and shown events every time the row is displayed.
        suggestion.setDisplayStateChangeListener(new DisplayStateChangeListener() {

            @Override
            public void onShow() {
                if (isA9Suggestions && !issContext.isFirstSuggestionLogged()) {
                    issContext.setFirstSuggestionLogged(true);
                }

                ShopKitProvider.getService(ISSBenchmarkLoggingService.class).logSuggestionRendered();

                logger.searchSuggestionShown(logEventHandler);
            }

            @Override
            public void onHide() {
                // do nothing
            }
        });

        // Undoes what a clear tap left on a recycled view: full opacity on newer SDKs, and the
        // GONE visibility set on SDK 10 and below.
        if (Build.VERSION.SDK_INT > 10) {
            view.setAlpha(1.0f);
        } else {
            view.setVisibility(View.VISIBLE);
        }
        return view;
    }

    /**
     * Returns null for empty data or a position outside 0 to size-1. Failures while parsing the
     * browse node or computing the ref tag are logged and skipped, so a query is still returned
     * without those values.
     */
    public RetailSearchQuery getQuery(final int position) {
        RetailSearchQuery query = null;

        if (Util.isEmpty(data) || position < 0 || data.size() <= position) {
            return query;
        }
        SearchSuggestionRow suggestionRow = data.get(position);
        String retailSearchQueryAlias = suggestionRow.getSearchAlias();
        String suggestion = suggestionRow.getSuggestion();
        String spellCheckedQuery = suggestionRow.getQuery();
        String browseNode = suggestionRow.getBrowseNode();
        Map<String, String> logData = ISSLogger.createLogData(suggestionRow, issContext.getSearchAlias(), retailSearchQueryAlias, suggestion, spellCheckedQuery);
        query = new RetailSearchQuery(retailSearchQueryAlias, suggestion, spellCheckedQuery, logData);
        String weblabTreatment = Weblabs.getWeblab(R.id.BROWSE_NODES_IN_ISS).triggerAndGetTreatment();
        // The browse node is attached unless the treatment is "C" or the node is empty.
        if (!"C".equals(weblabTreatment) && !TextUtils.isEmpty(browseNode)) {
            try {
                // A non-numeric node such as "abc" throws here, leaving the query without a node.
                query.setNode(Long.valueOf(browseNode));
            } catch (Exception e) {
                logger.error("exception occurred while applying browse node", e);
            }
        }

        try {
            query.setRefTag(ISSLogger.computeSelectRefTag(data, position, spellCheckedQuery));
        } catch (Exception e) {
            logger.error("exception occurred while calculating the ISS selection ref-tag", e);
        }

        query.setIssResponseId(suggestionRow.getIssResponseId());
        query.setSprefix(suggestionRow.getSprefix());

        return query;
    }

    @Override
    public void clickView(final int position) {
        // When a item is clicked, apply the search query
        if (issHandler != null) {
            // Nothing is submitted when the position yields no query or when no handler is set.
            RetailSearchQuery query = getQuery(position);
            if (query != null) {
                issHandler.submitQuery(query);
                issHandler.setSearchBoxKeywords(query.getKeywords());
                // Forces the next fetch to refresh past searches, since this submitted query
                // becomes one.
                issContext.setForceUpdatePastSearches(true);
            }
        }
    }

    /**
     * Works in two passes over the same list. The first counts A9 and merged items, and how many
     * of them are xcat values. The second builds one row per non-widget item, each carrying the
     * same two totals. E.g. items [A9 xcat, MERGED, PAST_SEARCHES] give a9Count 2 and
     * xcatEligibleA9Count 1 on all three rows.
     */
    private List<SearchSuggestionRow> generateSuggestionRows(final List<SuggestionDataItem> suggestions, final String input) {
        if (suggestions == null) {
            // A null list yields null rows, not an empty list, so the listener must handle null.
            return null;
        }

        List<SearchSuggestionRow> returnRows = new ArrayList<SearchSuggestionRow>();

        int xcatEligibleA9Count = 0;
        int a9Count = 0;
        // Counts run over every item, including ones skipped as widgets below.
        for (SuggestionDataItem suggestionItem : suggestions) {
            SuggestionDataItem.SuggestionType suggestionType = suggestionItem.getSuggestionType();
            boolean a9Suggestion = SuggestionDataItem.SuggestionType.A9_SUGGESTION.equals(suggestionType)
                    || SuggestionDataItem.SuggestionType.MERGED.equals(suggestionType);
            if (a9Suggestion) {
                a9Count++;

                if (suggestionItem.isXcatValue()) {
                    xcatEligibleA9Count++;
                }
            }
        }

        Set<String> canonicalKeysSet = new HashSet<>();
        for (final SuggestionDataItem suggestionItem : suggestions) {
            // Widget items are filtered by their type string, compared case-insensitively with the
            // WIDGET name.
            if (!SuggestionDataItem.SuggestionType.WIDGET.name().equalsIgnoreCase(suggestionItem.getType())) {
                String departmentName = suggestionItem.getDepartmentName();
                String searchAlias = "aps";
                String browseNode;

                // Only when both alias and browse node are empty does the row fall back to the
                // "aps" alias with no node; otherwise both are copied as-is, even if one of them
                // is empty.
                if (TextUtils.isEmpty(suggestionItem.getSearchAlias()) && TextUtils.isEmpty(suggestionItem.getBrowseNode())) {
                    searchAlias = "aps";
                    browseNode = null;
                    departmentName = suggestionItem.getDepartmentName();
                } else {
                    searchAlias = suggestionItem.getSearchAlias();
                    browseNode = suggestionItem.getBrowseNode();
                    departmentName = suggestionItem.getDepartmentName();
                }

                // Rows under the "aps" alias lose their department, so getView hides it unless the
                // "T2" substitution applies.
                if ("aps".equals(searchAlias)) {
                    departmentName = null;
                }

                SearchSuggestionRow suggestionRow = new SearchSuggestionRow(suggestionItem.getSuggestion(), searchAlias, browseNode, departmentName,
                        suggestionItem.getDeleteURL(), suggestionItem.getSuggestionId(), suggestionItem.getQuery(), suggestionItem.getPos(), suggestionItem.getXcatPos(),
                        suggestionItem.isSpellCorrected(), suggestionItem.isXcatValue(), suggestionItem.isFallbackValue(), suggestionItem.getSuggestionType(),
                        xcatEligibleA9Count, a9Count, suggestionItem.getIssResponseId(), suggestionItem.getSprefix());
                returnRows.add(suggestionRow);
            }
        }

        return returnRows;
    }

    private boolean isRecentSearch(final String suggestionType) {
        return SuggestionDataItem.SuggestionType.PAST_SEARCHES.name().equals(suggestionType) || SuggestionDataItem.SuggestionType.MERGED.name().equals(suggestionType);
    }

    /**
     * Helper method to bold the part of the suggestion that follows the user input
     */
    private void setSuggestionBold(TextView view, String keywords) {
        // check if we have a value and if we need to set anything to bold
        if (TextUtils.isEmpty(keywords)) {
            return;
        }

        // offSet is where the typed keywords start in the text; everything after the keywords is
        // bolded, and -1 means no match.
        String viewText = view.getText().toString();
        int offSet = -1;
        if (isCNJP) {
            String lowerCaseViewText = viewText.toLowerCase();
            String lowerCaseKeywords = keywords.toLowerCase();
            offSet = lowerCaseViewText.indexOf(lowerCaseKeywords);
        } else if (pattern != null && !ArabicLanguageHelper.hasArabicCharacters(viewText)) {
            String lowerCaseViewText = viewText.toLowerCase();
            Matcher matcher = pattern.matcher(lowerCaseViewText);
            if (matcher.find()) {
                // Group 1 is the start anchor or the preceding space, so its end is where the
                // keywords begin, e.g. keywords "sh" in "red shoes": the space at index 3 gives
                // offSet 4, and bold covers "oes" from index 6.
                offSet = matcher.end(1);
            }
        }

        int keywordMatchLength = offSet + keywords.length();

        // The length check keeps the span inside the text, e.g. when keywords are longer than what
        // follows the match; otherwise the text stays plain.
        if (offSet > -1 && (keywordMatchLength <= viewText.length())) {
            // make the text after the matched keywords bold
            SpannableString spannedString = new SpannableString(viewText);
            // SPAN_EXCLUSIVE_INCLUSIVE makes text appended at the end also appear bold.
            spannedString.setSpan(boldStyleSpan, keywordMatchLength, viewText.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            view.setText(spannedString);
        }
    }

    @Override
    public void processQuery(final RetailSearchQuery query) {
        // Empty-keyword queries and a missing context are left untouched.
        if (issContext == null || query == null || query.isEmptyKeywords()) {
            return;
        }

        try {
            // A failing ref-tag computation is logged, and the engagement data below is still
            // attached.
            query.setRefTag(ISSLogger.computeSubmitQueryRefTag(data, query.getKeywords()));
        } catch (Exception e) {
            logger.error("exception occured while calculating the search box ref-tag", e);
        }

        // Engagement data is added only once rows have been set.
        if (data != null) {
            query.setIssEngagementData(ISSLogger.createLogData(data, issContext.getSearchAlias(), query.getKeywords()));
        }
    }

    @Override
    public String getId() {
        // Always the class's simple name, "GeneralISSComponent", shared by all instances.
        return GeneralISSComponent.class.getSimpleName();
    }

    /**
     * True only on API 26 and above, when action-bar suggestions are enabled, and only for a
     * non-null empty list; null data still counts as zero rows.
     */
    private boolean needFakeEmptyRow() {
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) && ShopKitProvider.getService(SearchService.class).isActionBarSearchSuggestionEnabled(context)) {
            return data != null && data.size() == 0;
        }

        return false;
    }
}
