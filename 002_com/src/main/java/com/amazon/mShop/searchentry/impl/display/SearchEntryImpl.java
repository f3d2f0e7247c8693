/*
 * Hosts the search entry bar. On inflation it wires the text box, the suggestion list, the widget
 * container and the camera ingress prompt, and it routes submitted keywords into a
 * RetailSearchQuery that goes to the listener. Callers set keywords, department, alias, URL and
 * feature flags first. updateEntryView then builds the ISSContext once from them, swaps in a
 * SearchBoxTextWatcher and restores text, hint, focus and keyboard. Typing reaches
 * updateISSWidgets through onTextChanged and the SearchISSHandler, and the setters for alias, URL
 * and department share a rule that clears URL and department while the alias is APS.
 */
package com.amazon.mShop.searchentry.impl.display;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazon.core.services.context.ContextService;
import com.amazon.mShop.DelayedInitView;
import com.amazon.mShop.bottomTabs.BottomTabService;
import com.amazon.mShop.iss.api.ISSContext;
import com.amazon.mShop.iss.api.SearchSuggestionsService;
import com.amazon.mShop.iss.api.display.ISSHandler;
import com.amazon.mShop.iss.api.display.ISSListView;
import com.amazon.mShop.isswidgets.ISSWidgetsContainer;
import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.search.SearchEntryBar;
import com.amazon.mShop.searchentry.api.display.SearchBarStyleProperties;
import com.amazon.mShop.searchentry.api.display.SearchEntry;
import com.amazon.mShop.searchentry.api.listeners.SearchEntryListener;
import com.amazon.mShop.searchentry.impl.R;
import com.amazon.mShop.searchentry.impl.display.ui.SearchBoxTextWatcher;
import com.amazon.mShop.searchentry.impl.display.ui.SearchEntryEditText;
import com.amazon.mShop.searchentry.impl.shopkit.SearchEntryShopKitModule;
import com.amazon.mShop.skin.SkinConfigService;
import com.amazon.mShop.util.ResourcesUtils;
import com.amazon.mShop.util.UIUtils;
import com.amazon.platform.extension.weblab.Weblabs;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.search.resources.query.RetailSearchQuery;
import com.amazon.vsearch.v2.iss.ISSCameraIngressListView;
import com.amazon.vsearch.v2.iss.ISSCameraIngressServiceImpl;

import javax.inject.Inject;

/**
 * Container class for ISS Entry bar display, and functionality
 * This class gives RetailSearch Layer, subtly adaptive search entry experience.
 */
public class SearchEntryImpl extends SearchEntry implements TextWatcher, DelayedInitView, ISSWidgetsContainer.Interface {

    private static final String TAG = SearchEntryImpl.class.getSimpleName();

    /**
     * The three injected services are filled by the SearchEntryShopKitModule subcomponent in the
     * constructor, so they are set before onFinishInflate reads them.
     */
    @Inject
    SkinConfigService skinConfigService;

    @Inject
    SearchSuggestionsService searchSuggestionsService;

    @Inject
    ISSCameraIngressServiceImpl issCameraIngressService;

    protected SearchEntryEditText searchBox;

    private ViewGroup searchPlate;

    /**
     * These feature flags are copied into the ISSContext only when updateEntryView first creates
     * it; changing them afterwards does not reach the existing context.
     */
    private boolean showBarcodeEntry = false;

    private boolean hasSnapIt = false;

    private boolean isFlowEnabled = false;

    private boolean showBarcodeIconForFlow;

    private boolean voiceEnabled;

    private ISSListView searchSuggestionsView;

    private SearchEntryBar searchBar;

    protected SearchEntryListener listener;

    protected ISSContext issContext;

    private SearchBoxTextWatcher textWatcher;

    /**
     * Restored into an empty box by updateSearchEditText, and only when neither keywords nor a
     * department name are set.
     */
    private String previousSearchTerm;

    private String currentDepartmentName;

    /**
     * When non-empty it is attached to every query doSearch builds; checkForSpecialtyAps clears it
     * when the alias is APS, and a widget search overwrites it.
     */
    private String searchUrl;

    private String searchAlias;

    /**
     * Stays null until setKeywords or the first updateEntryView copies the box text into it; later
     * updateEntryView calls keep the stored value rather than re-reading the box.
     */
    private String keywords;

    private String sessionId;

    private String directedId;

    private ISSWidgetsContainer issWidgets;

    /**
     * True when the widget container has at least one child; recomputed in
     * onISSWidgetsStateChanged and read by updateISSWidgets.
     */
    private boolean issWidgetsEnabled;

    private ImageView backIcon;

    /**
     * When true, updateEntryView shows the custom hint text in place of any department or default
     * hint.
     */
    private boolean hint = false;

    /**
     * Read once in the constructor from BottomTabService; it decides whether the back icon is
     * shown and which default hint updateEntryView uses.
     */
    private boolean isCXIEnabled = false;

    private ISSCameraIngressListView issCameraIngressListView;

    public SearchEntryImpl(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // Injection has to come before onFinishInflate, which reads skinConfigService,
        // searchSuggestionsService and issCameraIngressService.
        SearchEntryShopKitModule.getSubcomponent().inject(this);
        isCXIEnabled = ShopKitProvider.getService(BottomTabService.class).isTabsEnabled();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        searchBar = (SearchEntryBar) findViewById(R.id.rs_search_entry_bar);
        searchPlate = (ViewGroup) findViewById(R.id.rs_search_plate);
        // The skin color is applied first; a non-zero container background resource from the skin
        // style then replaces it.
        searchPlate.setBackgroundColor(ContextCompat.getColor(getContext(),
                skinConfigService.getSkinConfig().getSearchBackgroundColor()));

        if (skinConfigService.getSkinConfig().getSearchBarStyle().getContainerBackgroundResourceId() != 0) {
            searchPlate.setBackgroundResource((skinConfigService.getSkinConfig().getSearchBarStyle().getContainerBackgroundResourceId()));
        }
        // Looked up inside searchBar, so the bar must already be found; the clear-text button is
        // turned on for it.
        searchBox = (SearchEntryEditText) searchBar.findViewById(R.id.rs_search_src_text);
        searchBox.enableClearTextButton(true);

        searchBox.setHint(ResourcesUtils.getMarketplaceSpecificString("com.amazon.mShop.android.lib:string/search"));
        searchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
                // Only the GO action submits; other actions return false so default handling runs.
                // Input made only of spaces and asterisks, e.g. "* *", clears the box and consumes
                // the action instead of searching.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    String searchTerm = v.getText().toString().trim();
                    if (isInvalidatedKeywords(searchTerm)) {
                        v.setText("");
                        return true;
                    }
                    doSearch(searchTerm.trim());
                    return true;
                }
                return false;
            }
        });

        // The edit text's own search trigger is routed into the same doSearch as the GO key, so
        // both paths share the URL and past-search handling.
        searchBox.setDoSearchListener(new SearchEntryEditText.DoSearchListener() {
            public void doSearch(final String keywords) {
                SearchEntryImpl.this.doSearch(keywords);
            }
        });

        searchBar.findViewById(R.id.rs_search_plate).setBackgroundColor(getResources().getColor(R.color.search_entry_action_bar_end_color));

        // add click listener for clear text button for talkback accessibility
        final Button clearButton =
                (Button) searchBar.findViewById(R.id.rs_clear_text_button_accessibility);
        // The accessibility clear button is optional in the layout; when the view is missing no
        // listener is attached.
        if (clearButton != null) {
            clearButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        searchBox.setText("");
                    }
                }
            );
        }

        final ViewStub searchSuggestionsViewStub =
                (ViewStub) findViewById(R.id.search_suggestions_stub);
        // The suggestion list is inflated from its stub by the service here, but it is initialized
        // only later in updateEntryView.
        searchSuggestionsView = searchSuggestionsService.inflateSearchSuggestionsView(searchSuggestionsViewStub);
        issWidgets = (ISSWidgetsContainer) findViewById(R.id.iss_widgets_container);
        final ViewStub issPromptStub = (ViewStub) findViewById(R.id.iss_camera_ingresses);
        // When the stub is absent issCameraIngressListView stays null, and
        // updateCameraIngressPrompt then does nothing.
        if (issPromptStub != null) {
            issCameraIngressListView = issCameraIngressService.inflateISSCameraIngressListView(issPromptStub);
        }

        // The back icon is shown and wired only when bottom tabs were enabled at construction.
        if (isCXIEnabled) {
            initBackIcon();
        }
    }

    /**
     * Initialises the back icon from the Search Bar
     */
    private void initBackIcon() {
        backIcon = (ImageView) searchBar.findViewById(R.id.chrome_action_bar_back_icon_image);
        backIcon.setVisibility(VISIBLE);
        backIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back press goes to whichever activity ContextService reports as current;
                // when there is none the click does nothing.
                Activity activity = ShopKitProvider.getService(ContextService.class).getCurrentActivity();
                if (activity != null) {
                    activity.onBackPressed();
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is undone in onDetachedFromWindow, so the container calls back only while
        // this view is attached.
        if (issWidgets != null) {
            issWidgets.registerListener(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (issWidgets != null) {
            issWidgets.unregisterListener(this);
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onISSWidgetsStateChanged() {
        // Widgets that have results are hidden while the box holds a query.
        issWidgetsEnabled = issWidgets.getChildCount() > 0;
        // Guards against a widget callback arriving before the box has been found.
        if (searchBox != null) {
            updateISSWidgets(searchBox.getText().toString());
        }
    }

    @Override
    public void onISSWidgetsSearchRequested(final String query, final String url) {

        // Empty queries from a widget are ignored. The widget's URL is stored in searchUrl so
        // doSearch attaches it, and it remains for later searches until replaced.
        if (!TextUtils.isEmpty(query)) {

            searchUrl = url;
            doSearch(query);
        }
    }

    @Override
    public void updateEntryView() {
        // Only a null value is filled from the box; an empty string set by a caller is kept as is.
        if (keywords == null) {
            keywords = searchBox.getText() != null ? searchBox.getText().toString() : null;
        }

        // the first time the entry view is updated, we should create a new ISSContext, but
        // on following updates we only need to update current department.
        if (issContext == null) {
            issContext = new ISSContext();

            issContext.setSearchAlias(searchAlias);
            issContext.setCurrentDepartment(this.currentDepartmentName);
            issContext.setBarcodeEnabled(showBarcodeEntry);
            issContext.setFlowEnabled(isFlowEnabled);
            issContext.setSnapItEnabled(hasSnapIt);
            issContext.setVoiceEnabled(voiceEnabled);
            issContext.setShowBarcodeIconForFlow(showBarcodeIconForFlow);
            issContext.setSessionId(sessionId);
            issContext.setDirectedId(directedId);

            // The handler passed here is how the suggestion list filters, rewrites the box text
            // and submits queries back through this view.
            searchSuggestionsView.initialize(getContext(), issContext, new SearchISSHandler());

            textWatcher = new SearchBoxTextWatcher(getContext(), searchSuggestionsView, searchBox, this);
            // The listener the box already holds is removed before the new watcher is added, so
            // one SearchBoxTextWatcher drives suggestions.
            final TextWatcher oldTextWatcher = searchBox.getTextChangedListener();
            searchBox.removeTextChangedListener(oldTextWatcher);
            searchBox.addTextChangedListener(textWatcher);
        } else {
            issContext.setCurrentDepartment(this.currentDepartmentName);
        }

        // Text is restored first; the deferred runnable then focuses the box and puts the cursor
        // after whatever text resulted.
        updateSearchEditText(keywords);
        Platform.Factory.getInstance().invokeLater(new Runnable() {
            @Override
            public void run() {
                searchBox.requestFocus();
                searchBox.setSelection(searchBox.getText().length());
            }
        });

        // The hint is chosen in this order: custom flag, then department name, then the
        // tab-enabled default, then the generic prompt. For example, department "Books" with the
        // flag false gives the department hint built from "Books".
        if (hint) {
            searchBox.setHint(getResources().getString(R.string.search_entry_custom_hint_text));
        } else if (!TextUtils.isEmpty(currentDepartmentName)) {
            searchBox.setHint(ResourcesUtils.getMarketplaceSpecificString(
                    "com.amazon.mShop.searchentry.impl:string/search_entry_department_hint_text", currentDepartmentName));
        } else if (isCXIEnabled) {
            searchBox.setHint(ResourcesUtils.getMarketplaceSpecificString("com.amazon.mShop.android.lib:string/search"));
        } else {
            searchBox.setHint(getResources().getString(R.string.search_entry_what_are_you_looking_for));
        }

        showSoftKeyBoard();
        // Update the ISS prompt
        updateCameraIngressPrompt();
    }

    /**
     * Refreshes the ISS camera ingress prompt on the main thread.
     */
    private void updateCameraIngressPrompt() {
        // The prompt is rebuilt on the main looper. It is skipped when the stub was absent or the
        // style weblab returns treatment "C".
        if (issCameraIngressListView != null && !"C".equals(Weblabs.getWeblab(R.id.A9VS_ANDROID_STYLE_ISS_PROMPT).triggerAndGetTreatment())) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    issCameraIngressListView.invalidate();
                    issCameraIngressListView.initialize(getContext(), searchBar);
                }
            });
        }
    }

    /**
    * Key words for which most current department, search and navigation are based off of
    */
    @Override
    public String getKeywords() {
        return keywords;
    }

    @Override
    public void setKeywords(final String keywords) {
        this.keywords = keywords;
    }

    @Override
    public void setCurrentDepartmentName(final String name) {
        this.currentDepartmentName = name;
        // checkForSpecialtyAps runs after each of these setters, so while the alias is APS a
        // department set here is cleared at once.
        checkForSpecialtyAps();
    }

    @Override
    public void setPreviousSearchTerm(final String previousSearchTerm) {
        this.previousSearchTerm = previousSearchTerm;
    }

    @Override
    public void setSearchUrl(final String searchUrl) {
        this.searchUrl = searchUrl;
        // Setting the alias to APS also clears a URL and department set earlier; setting a
        // different alias later does not restore them.
        checkForSpecialtyAps();
    }

    @Override
    public void setSearchAlias(final String searchAlias) {
        this.searchAlias = searchAlias;
        checkForSpecialtyAps();
    }

    @Override
    public void setListener(final SearchEntryListener listener) {
        this.listener = listener;
        // The listener is shared with searchBar and must be set before any search, since doSearch
        // and the handler call it directly.
        searchBar.setListener(listener);
    }

    @Override
    public void setVoiceEnabled(final boolean enabled) {
        this.voiceEnabled = enabled;
    }

    @Override
    public void setShowBarcodeEntry(final boolean activate) {
        this.showBarcodeEntry = activate;
    }

    @Override
    public void setHasSnapIt(final boolean hasSnapIt) {
        this.hasSnapIt = hasSnapIt;
    }

    /**
     * Allows you to choose whether to show only a custom hint, or if you want show hint with currentDepartmentName
     */
    @Override
    public void setHint(final boolean hint) {
        // Takes effect only on the next updateEntryView, which is where the hint text is chosen.
        this.hint = hint;
    }

    @Override
    public void setShowBarcodeIconForFlow(final boolean activate) {
        this.showBarcodeIconForFlow = activate;
    }

    @Override
    public void setFlowEnabled(final boolean activate) {
        isFlowEnabled = activate;
    }

    @Override
    public void onPushViewCompleted() {
        showSoftKeyBoard();
    }

    @Override
    public void setSessionId(final String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public void setDirectedId(final String directedId) {
        this.directedId = directedId;
    }

    private void showSoftKeyBoard() {
        final InputMethodManager inputMethodManager =
                (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 asks for the keyboard without the implicit or forced options.
        inputMethodManager.showSoftInput(searchBox, 0);
    }

    protected String getCurrentDepartmentName() {
        return currentDepartmentName;
    }

    protected String getPreviousSearchTerm() {
        return previousSearchTerm;
    }

    private void checkForSpecialtyAps() {
        // The comparison ignores case, so "aps" also clears both fields; a null alias clears
        // nothing.
        if ("APS".equalsIgnoreCase(searchAlias)) {
            searchUrl = null;
            currentDepartmentName = null;
        }
    }

    private boolean isInvalidatedKeywords(final String keywords) {
        // True for null, empty, or text made only of asterisks and whitespace: "**" and "  "
        // match, "a*" does not.
        return TextUtils.isEmpty(keywords) || keywords.matches("^(\\*|\\s)*$");
    }

    protected void updateSearchEditText(final String query) {
        // Text already in the box is never overwritten; a box holding "shoes" keeps it even when
        // query is "boots".
        if (!TextUtils.isEmpty(searchBox.getText())) {
            return;
        }

        if (!TextUtils.isEmpty(query)) {
            searchBox.setText(query);
        } else {
            // query is empty
            if (TextUtils.isEmpty(currentDepartmentName)) {
                // only set the editText when currentDepartmentName is empty
                final String previousSearchTerm = getPreviousSearchTerm();
                // Read through the overridable getter, so a subclass can supply the restored term.
                searchBox.setText(TextUtils.isEmpty(previousSearchTerm) ? "" : previousSearchTerm);
            }
            // do nothing when current department name is not empty
        }
    }

    /**
     * Both branches build the query from the same keywords, and the URL is attached only when
     * non-empty. The suggestion list processes the query before the listener receives it, then the
     * keyboard closes and past searches are flagged for refresh.
     */
    protected void doSearch(final String keywords) {
        final RetailSearchQuery query;

        if (!TextUtils.isEmpty(searchUrl)) {
            query = new RetailSearchQuery(keywords);
            query.setSearchUrl(searchUrl);
        } else {
            query = new RetailSearchQuery(keywords);
        }

        searchSuggestionsView.processQuery(query);
        listener.onQuerySubmit(query);
        dismissKeyboard();

        // force the past searches to be refreshed the next time suggestions are shown
        issContext.setForceUpdatePastSearches(true);

    }

    public void updateISSWidgets(final String query) {
        // Returns early when the widget container weblab gives treatment "C" or no container was
        // found.
        if ("C".equals(Weblabs.getWeblab(R.id.SEARCH_BAR_ISS_WIDGET_CONTAINER).triggerAndGetTreatment())
                || issWidgets == null) {
            return;
        }

        // Update ISS widgets only if they are required to be enabled(have results) or if we are clearing out the
        // query.
        if (issWidgetsEnabled || TextUtils.isEmpty(query)) {
            // enableWidgets gets true only for an empty query. With no widget results, typing "a"
            // posts nothing, while clearing the box still posts enableWidgets(true).
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    issWidgets.enableWidgets(TextUtils.isEmpty(query));
                }
            });
        }
    }

    @Override
    public void dismissKeyboard() {
        UIUtils.closeSoftKeyboard(this);
    }

    @Override
    public void styleSearchBar(final Context context, final SearchBarStyleProperties style) {

        // Resources come from the context passed in, so every dimension id resolves against that
        // context.
        final Resources resources = context.getResources();

        searchPlate.setBackgroundColor(ContextCompat.getColor(context, style.getContainerBackgroundColorId()));

        // A non-zero drawable replaces the color set just above; zero leaves the color.
        if (style.getContainerBackgroundResourceId() != 0) {
            searchPlate.setBackgroundResource(style.getContainerBackgroundResourceId());
        }

        // The style's margin dimensions are applied as padding of the plate, with start and end
        // following the layout direction.
        searchPlate.setPaddingRelative(
                resources.getDimensionPixelOffset(style.getMarginLeftDimenId()),
                resources.getDimensionPixelOffset(style.getMarginTopDimenId()),
                resources.getDimensionPixelOffset(style.getMarginRightDimenId()),
                resources.getDimensionPixelOffset(style.getMarginBottomDimenId())
        );

        searchBox.setBackgroundResource(style.getSearchBarTextBackroundDrawableId());

        // Only the start drawable is set; zeros leave no top, end or bottom drawable.
        searchBox.setCompoundDrawablesRelativeWithIntrinsicBounds(
                style.getSearchIconDrawableId(), // start
                0, // top
                0, // end
                0 // bottom
        );

        searchBox.setCompoundDrawablePadding(
                resources.getDimensionPixelOffset(style.getSearchIconPaddingDimenId())
        );

        // A null typeface keeps the box's current one.
        if (style.getTypeface() != null) {
            searchBox.setTypeface(style.getTypeface());
        }

        // getDimension already returns pixels, hence COMPLEX_UNIT_PX so the size is not scaled a
        // second time.
        searchBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(style.getTextSizeDimenId()));

        searchBox.setHintTextColor(ContextCompat.getColor(context, style.getHintTextColorId()));

        searchBox.setClearTextButtonPadding(
                resources.getDimensionPixelOffset(style.getClearTextButtonPaddingLeftDimenId()),
                resources.getDimensionPixelOffset(style.getClearTextButtonPaddingRightDimenId())
        );

        searchBox.setPaddingRelative(
                resources.getDimensionPixelOffset(style.getTextPaddingLeftDimenId()),
                resources.getDimensionPixelOffset(style.getTextPaddingTopDimenId()),
                resources.getDimensionPixelOffset(style.getTextPaddingRightDimenId()),
                resources.getDimensionPixelOffset(style.getTextPaddingBottomDimenId())
        );
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        // Whitespace-only text counts as empty, so "   " reaches updateISSWidgets as "" and is
        // treated like a cleared box.
        final CharSequence displayText = (s == null || TextUtils.getTrimmedLength(s) == 0) ? "" : s;
        updateISSWidgets(displayText.toString());
    }

    @Override
    public void afterTextChanged(final Editable s) {

    }

    /**
     * Callback the suggestion list uses to read and write the box and to submit; filter and
     * setSearchBoxKeywords are synchronized on the handler instance.
     */
    private class SearchISSHandler implements ISSHandler {
        @Override
        public synchronized void filter() {
            // Filter state is reset before the widgets are updated and the list is filtered on the
            // current box text.
            searchSuggestionsView.resetFilterState();
            updateISSWidgets(searchBox.getText().toString());
            searchSuggestionsView.filter(searchBox.getText());
        }

        @Override
        public synchronized void setSearchBoxKeywords(final String suggestionValue) {
            // Skips empty suggestions, a null box text and a value equal to the current text. The
            // watcher is disabled around setText so it does not react to this programmatic change,
            // and the cursor then moves to the end of the suggestion.
            if (!TextUtils.isEmpty(suggestionValue) && !(searchBox.getText() == null
                            || suggestionValue.equals(searchBox.getText().toString()))) {
                textWatcher.disableWatcher();
                searchBox.setText(suggestionValue);
                updateISSWidgets(suggestionValue);
                textWatcher.enableWatcher();
                searchBox.setSelection(suggestionValue.length());
            }
        }

        @Override
        public String getSearchBoxKeywords() {
            return searchBox.getText() != null ? searchBox.getText().toString() : null;
        }

        @Override
        public void submitQuery(final RetailSearchQuery query) {
            // Unlike doSearch, this hands the query straight to the listener, with no
            // processQuery, keyboard dismissal or past-search refresh flag.
            listener.onQuerySubmit(query);
        }

        @Override
        public void suggestionSelected() {
            dismissKeyboard();
        }
    }
}
