/*
 * Shows visual-search results for a query passed in the arguments Bundle. onCreate builds a
 * fragment-scoped ResultsViewModel and the metric logger, and reads the bottom-search-bar flag
 * that onCreateView uses to pick a layout. onViewCreated binds the lateinit views, then observes
 * two LiveData streams: SearchBarState drives the image pill, text and tap behaviour, and
 * ResultsViewState switches between loading, an error toast and an embedded results fragment from
 * SearchService. initSearch is started once per fragment instance. Back navigation either finishes
 * or rebuilds a lens root screen.
 */
package com.amazon.vsearch.lens.mshop.features.camerasearch.mim.results

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.amazon.mShop.chrome.bottomSearchBar.BottomSearchBarService
import com.amazon.mShop.rendering.MShopBaseFragment
import com.amazon.mShop.searchscope.api.SearchScopeService
import com.amazon.mShop.util.DebugUtil
import com.amazon.mshop.sentry.api.SearchEntryViewService
import com.amazon.mshopsearch.api.SearchIntentBuilder
import com.amazon.mshopsearch.api.SearchService
import com.amazon.platform.navigation.api.NavigationService
import com.amazon.platform.navigation.api.state.NavigationOrigin
import com.amazon.platform.navigation.api.state.NavigationStackInfo
import com.amazon.platform.service.ShopKitProvider
import com.amazon.vsearch.lens.mshop.LensRootFragment
import com.amazon.vsearch.lens.mshop.features.camerasearch.mim.results.metrics.MIMMetricLogger
import com.amazon.vsearch.lens.mshop.features.camerasearch.mim.results.models.ErrorKind
import com.amazon.vsearch.lens.mshop.features.camerasearch.mim.results.models.ResultsViewModel
import com.amazon.vsearch.lens.mshop.features.camerasearch.mim.results.models.ResultsViewState
import com.amazon.vsearch.lens.mshop.features.camerasearch.mim.results.models.SearchBarState
import com.amazon.vsearch.lens.ui.R
import com.amazon.vsearch.mshoplib.api.lens.A9VSLensService
import com.amazon.vsearch.mshoplib.api.mim.A9VSImagePillActionListener

/**
 * Built through newInstance so that the arguments Bundle carries the query data that onCreate
 * hands to the logger factory and the view model factory.
 */
class MIMSearchResultsFragment : MShopBaseFragment() {
    private lateinit var viewModel: ResultsViewModel
    /**
     * Nullable, and every call site uses a safe call, so when the factory yields null all metric
     * logging here is skipped.
     */
    private var mimMetricLogger: MIMMetricLogger? = null
    private lateinit var lensService: A9VSLensService

    /**
     * Whether the bottom search bar is enabled on the client.
     * Used to pick the layout in onCreateView.
     */
    private var isBottomSearchBarEnabled = false
    /**
     * Kept on the fragment rather than the view, so when the view is recreated onViewCreated
     * re-attaches the observers without calling initSearch a second time.
     */
    private var searchStarted = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lensService = ShopKitProvider.getService(
            A9VSLensService::class.java
        )
        // Missing arguments fall back to an empty Bundle, so both factories still receive a
        // non-null Bundle.
        val args = arguments ?: Bundle()
        mimMetricLogger = MIMMetricLogger.createMIMMetricLoggerFromBundle(args)
        // The lens manager is fetched for the host activity and passed to the view model factory
        // together with the arguments.
        val lensManagerInstance = (lensService as A9VSLensService).getLensManagerInstance(activity)
        // ViewModelProviders scopes the view model to this fragment, so the factory builds it only
        // the first time; later calls return the existing instance and its LiveData state.
        viewModel = ViewModelProviders.of(
            this,
            ResultsViewModel.Companion.ResultsViewModelFactory(args, lensManagerInstance)
        ).get(ResultsViewModel::class.java)

        // Assign the flag during onCreate, used to change layout within onCreateView
        isBottomSearchBarEnabled =
            ShopKitProvider.getService(BottomSearchBarService::class.java).isBottomSearchBarEnabled
    }

    /**
     * Container view holds the search bar, image pill and a error toast container
     * Contains a child fragment for the search results
     *
     * @param inflater           inflater to create view
     * @param container          parent view
     * @param savedInstanceState bundle
     * @return inflated view
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Relies on the flag set in onCreate; both layouts must contain every view ID that
        // onViewCreated looks up, or findViewById returns null into a non-null lateinit field.
        return if (isBottomSearchBarEnabled) {
            inflater.inflate(
                R.layout.a9vs_lens_search_mim_results_container_bottom_search,
                container,
                false
            )
        } else {
            inflater.inflate(R.layout.a9vs_lens_search_mim_results_container, container, false)
        }
    }

    /**
     * Back press is always handled by navigateBack
     *
     * @return always true
     */
    override fun onBackPressed(): Boolean {
        // Returning true consumes the event, so the default back handling does not also run on top
        // of navigateBack.
        navigateBack()
        return true
    }

    /**
     * Render the image pill from the given queryId and the decryption key
     *
     * @param queryID      the queryId
     * @param decryptionKey         the decryption key
     * @param shouldLogEvent if the image pill render event to be logged
     */
    private fun showImagePill(queryID: String?, decryptionKey: String?, shouldLogEvent: Boolean) {
        // Both values go into the view params; if either is null or blank nothing is rendered and
        // the container keeps its current content.
        if (!queryID.isNullOrBlank() && !decryptionKey.isNullOrBlank()) {
            // Render image pill container
            val imagePillActionListener: A9VSImagePillActionListener =
                object : A9VSImagePillActionListener {
                    override fun onImagePillRenderSuccess() {
                        // uiMode is read when the callback fires, so it reflects the view model's
                        // reformulation mode at that moment.
                        mimMetricLogger?.logSRimgTextBoxShown(uiMode)
                    }

                    override fun onImagePillRenderFailed() {
                        DebugUtil.Log.d(
                            TAG,
                            "onImagePillRenderFailed: "
                        )
                    }

                    override fun onImagePillDeleted() {
                        DebugUtil.Log.d(
                            TAG,
                            "onImagePillDeleted: "
                        )
                    }
                }
            // Renders into imagePillContainer, so this is only valid after onViewCreated has bound
            // that view; it is reached only from the search bar observer.
            lensService.renderImagePillForVSQuery(
                imagePillContainer,
                createImagePillViewParams(queryID, decryptionKey),
                imagePillActionListener,
                false,
                shouldLogEvent
            )
        }
    }

    /**
     * Show the loading indicator
     */
    private fun showLoadingIndicator() {
        // Hiding the toast lets a new load after an earlier error show only the spinner; the
        // reformulation-start metric is logged on every Loading state.
        loadingIndicator.setVisibility(View.VISIBLE)
        errorToastContainer.setVisibility(View.GONE)
        mimMetricLogger?.logSRReformulationStarted()
    }

    /**
     * Set up the views for search result container to show - search bar, loading indicator, error toast, results
     *
     * @param savedInstanceState bundle
     */
    @SuppressLint("SourceLockedOrientationActivity")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val activity = activity
        // Locks the host activity to portrait; nothing in this class restores the previous
        // orientation.
        activity?.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        backIcon = view.findViewById(R.id.a9vs_search_results_app_bar_back)
        imagePillContainer =
            view.findViewById<ViewGroup>(R.id.a9vs_search_results_app_bar_search_bar_image_pill_container)
        searchBarView = view.findViewById<ViewGroup>(R.id.a9vs_search_results_app_bar_search_bar)
        searchText =
            view.findViewById<TextView>(R.id.a9vs_search_results_app_bar_search_bar_add_text_view)
        loadingIndicator = view.findViewById<View>(R.id.a9vs_app_bar_progress_bar_container)
        errorToastContainer = view.findViewById<View>(R.id.a9vs_search_results_error_container)
        errorToastTextView =
            view.findViewById<TextView>(R.id.a9vs_search_results_error_toast_text_view)
        backIcon.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                navigateBack()
            }
        })
        // Observers bound to viewLifecycleOwner are dropped when the view is destroyed, so they
        // never touch stale views; on re-attach LiveData redelivers the latest value and
        // re-renders the new view.
        viewModel.getSearchBarState().observe(viewLifecycleOwner, Observer { searchBarState ->
            if (searchBarState != null) {
                setupSearchBar(searchBarState)
            }
        })
        viewModel.getResultsViewState().observe(viewLifecycleOwner, Observer { resultsViewState ->
            if (resultsViewState != null) {
                setupResultsView(resultsViewState)
            }
        })
        // The view model is started only on the first view creation of this fragment instance.
        if (!searchStarted) {
            searchStarted = true
            viewModel.initSearch()
        }
    }

    private fun navigateBack() {
        // In reformulation mode, or while the lens root still exists, it simply finishes; only
        // outside reformulation mode with the lens root destroyed does it build a fresh lens root.
        if (viewModel.isInReformulationMode() || !LensRootFragment.isDestroyed) {
            finish()
        } else {
            DebugUtil.Log.d(
                TAG,
                "navigateBack: Lens CX has been destroyed already! creating a new one to take user back"
            )
            // Take the user back to a new lens root fragment
            val navigationService: NavigationService = ShopKitProvider.getService(
                NavigationService::class.java
            )
            val lensRootFragmentGenerator =
                ShopKitProvider.getService(A9VSLensService::class.java)
                    .getLensRootFragmentGenerator(Bundle())
            // Popping to root first makes the new lens root sit directly above the root instead of
            // on top of this results screen.
            navigationService.popToRoot(NavigationStackInfo.CURRENT, null)
            navigationService.navigate(
                requireContext(),
                Intent(),
                lensRootFragmentGenerator,
                NavigationOrigin(MIMSearchResultsFragment::class.java)
            )
        }
    }

    private fun logProcessingErrorMetric(errorMessage: String, errorCode: String? = null) {
        mimMetricLogger?.logModeProcessErrorDisplayed(errorMessage, errorCode, uiMode)
    }

    /**
     * Create layout for web search rendering using the given searchCX results.
     *
     * @param viewState
     */
    private fun showResults(viewState: ResultsViewState.Success) {
        // create the search query
        val searchQuery = viewState.createSearchCXQuery()
        try {
            val asins = viewState.asins
            // Keywords are sent only when there are no ASINs: an empty or null list passes
            // viewState.searchKeywords, while any non-empty list passes an empty string.
            val searchKeywords = if (asins.isNullOrEmpty()) viewState.searchKeywords else ""
            val searchService = ShopKitProvider.getService(SearchService::class.java)
            val fragment: Fragment = searchService.getSearchFragment(
                context,
                searchQuery,
                searchKeywords,
                viewState.refMarker,
                false
            )
            // The indicator and toast are hidden only after getSearchFragment returns, so if it
            // throws, renderError takes over from the loading state.
            loadingIndicator.setVisibility(View.GONE)
            errorToastContainer.setVisibility(View.GONE)
            // replace rather than add, so a later Success state swaps out the previous results
            // fragment instead of stacking another one.
            childFragmentManager.beginTransaction()
                .replace(R.id.a9vs_scx_results_fragment_container, fragment)
                .commit()
            // The results-displayed metric is logged only in reformulation mode.
            if (viewModel.isInReformulationMode()) {
                val winningAlias = viewState.winningMetricAlias
                mimMetricLogger?.logResultsDisplayed(
                    viewState.vsQueryID,
                    uiMode,
                    winningAlias
                )
            }
        } catch (e: Exception) {
            // Any exception while building or committing the child fragment is logged, reported as
            // SCXResultsError and shown as the error toast.
            DebugUtil.Log.e(TAG, "Exception while adding web search fragment.", e)
            logProcessingErrorMetric(ErrorKind.SCXResultsError.toString())
            renderError()
        }
    }

    /**
     * General render based on the ResultsViewState
     *
     * @param viewState Current ResultsViewState
     */
    private fun setupResultsView(viewState: ResultsViewState) {
        // Error, Loading and Success are handled; Loading is matched by equality, and any other
        // state leaves the screen unchanged.
        if (viewState is ResultsViewState.Error) {
            val errorState = viewState
            DebugUtil.Log.e(
                TAG,
                "setupResultsView: error " + errorState.errorKind
            )
            logProcessingErrorMetric(errorState.errorKind.toString())
            renderError()
        } else if (viewState == ResultsViewState.Loading) {
            showLoadingIndicator()
        } else if (viewState is ResultsViewState.Success) {
            showResults(viewState)
        }
    }

    /**
     * Set up the search bar and logic when image reformulation flow is triggered
     * <p>
     * 1. Image pill is always shown
     * <p>
     * 2. The display keyword is shown if available, a placeholder text otherwise
     * <p>
     * 3. Attach search bar onclick listener for text reformulation
     *
     * @param searchBarState the searchbarState created by the viewmodel
     */
    private fun setupSearchBarForMIMReformulationFlow(searchBarState: SearchBarState) {
        // shouldLogEvent is true here and false in the other pill path of setupSearchBar, so pill
        // render events are logged only in this flow.
        showImagePill(
            searchBarState.queryID,
            searchBarState.decryptionKey,
            true
        )
        // A blank keyword shows the placeholder prompt in the muted colour; a real keyword is
        // shown in black.
        if (searchBarState.displayKeyword.isNullOrBlank()) {
            searchText.setText(getString(R.string.mim_search_text_placeholder))
            searchText.setTextColor(
                getResources()
                    .getColor(
                        R.color.a9vs_search_results_app_bar_search_bar_add_text_view_color,
                        null
                    )
            )
        } else {
            searchText.setText(searchBarState.displayKeyword)
            searchText.setTextColor(Color.BLACK)
        }
        // The listener captures this state; a later state replaces it because setOnClickListener
        // keeps one listener per view.
        searchBarView.setOnClickListener(View.OnClickListener {
            launchSearchEntry(
                searchBarState.displayKeyword,
                searchBarState.createSearchEntryParams()
            )
        })
    }

    /**
     * Set up the search bar depending on the given searchbar state
     *
     * @param searchBarState the searchbar state
     */
    private fun setupSearchBar(searchBarState: SearchBarState) {
        // Set up for reformulation flow
        if (searchBarState.shouldAllowMIMReformulation) {
            // Returning early skips the pill, text and listener branches below, which apply only
            // outside reformulation.
            setupSearchBarForMIMReformulationFlow(searchBarState)
            return
        }
        // The image pill takes precedence over any keyword; the text box metric is logged only in
        // the two text branches, and the pill branch clears the text.
        if (searchBarState.shouldShowImagePill) {
            searchText!!.text = null
            searchText!!.setTextColor(
                resources
                    .getColor(
                        R.color.a9vs_search_results_app_bar_search_bar_add_text_view_color,
                        null
                    )
            )
            showImagePill(
                searchBarState.queryID,
                searchBarState.decryptionKey,
                false
            )
        } else if (searchBarState.displayKeyword.isNullOrBlank()) {
            searchText!!.text = getString(R.string.lens_search_amazon)
            searchText!!.setTextColor(
                resources
                    .getColor(
                        R.color.a9vs_search_results_app_bar_search_bar_add_text_view_color,
                        null
                    )
            )
            mimMetricLogger?.logSRtextBoxShown(uiMode)
        } else {
            searchText!!.text = searchBarState.displayKeyword
            searchText!!.setTextColor(Color.BLACK)
            mimMetricLogger?.logSRtextBoxShown(uiMode)
        }
        // When this is false no listener is set here, so a listener attached by an earlier state
        // stays in place.
        if (searchBarState.shouldAllowTextReformulation) {
            searchBarView!!.setOnClickListener(View.OnClickListener {
                var displayKeyword = searchBarState.displayKeyword
                // With the pill shown, search entry opens without a prefilled query, even if a
                // keyword exists.
                if (searchBarState.shouldShowImagePill) {
                    displayKeyword = null
                }
                val bundle = Bundle()
                // Extra passed with the intent to showSearchEntry for the text reformulation
                // launch.
                bundle.putBoolean("MIM_SHOULD_LOG_SEARCH_SUBMIT", true)
                launchSearchEntry(displayKeyword, bundle)
            })
        }
    }

    /**
     * Create viewParams required to render imagePill in the search bar
     *
     * @param queryId    the queryId
     * @param decryptionKey      the decryption key
     * @return the bundle of viewParams
     */
    private fun createImagePillViewParams(queryId: String?, decryptionKey: String?): Bundle {
        // The lens service reads these two entries to render the pill; null values are stored as
        // null.
        val imagePillViewParams = Bundle()
        imagePillViewParams.putString("MIM_ORIGINAL_QUERY_ID", queryId)
        imagePillViewParams.putString("MIM_ORIGINAL_QUERY_DECRYPTION_KEY", decryptionKey)
        return imagePillViewParams
    }

    /**
     * Render the error by hiding the loading indicator
     * and showing the error toast
     */
    private fun renderError() {
        // Reached both from an Error state and from a failure in showResults, and it replaces any
        // earlier toast text.
        loadingIndicator.setVisibility(View.GONE)
        errorToastTextView.setText(R.string.mim_something_went_wrong_try_again)
        errorToastContainer.setVisibility(View.VISIBLE)
    }

    private fun launchSearchEntry(queryString: String?, extras: Bundle?) {
        try {
            // Opens the search entry view with the given query preselected and tags it with the
            // click stream origin.
            val builder = SearchIntentBuilder(requireContext())
                .showSearchEntryView(true)
                .selectInitialQuery(true)
                .query(queryString)
                .clickStreamOrigin(MSHOP_FL_PREFIX)
            val searchIntent =
                ShopKitProvider.getService(SearchService::class.java).buildSearchIntent(builder)
            // Both launch flags are set to false before the intent goes to the search entry
            // service.
            searchIntent.putExtra(
                SEARCH_ACTIVITY_LAUNCH, false
            )
            searchIntent.putExtra(
                SEARCH_ACTIVITY_LAUNCH_PUBLIC_URL,
                false
            )
            val searchScopeService: SearchScopeService =
                ShopKitProvider.getService(SearchScopeService::class.java)
            // Scoping is added to the intent first and then bound to it with the same service.
            searchScopeService.addSearchScoping(context, searchIntent)
            searchScopeService.bindToIntent(searchIntent)
            val searchEntryViewService = ShopKitProvider.getService(
                SearchEntryViewService::class.java
            )
            // If the service lookup yields null, the resulting exception is caught below like any
            // other failure.
            searchEntryViewService!!.showSearchEntry(
                searchIntent,
                extras,
                NavigationOrigin(MIMSearchResultsFragment::class.java)
            )
        } catch (e: Throwable) {
            // Catching Throwable means a failed launch only logs and reports SearchEntryError; the
            // user sees no toast.
            DebugUtil.Log.d(
                TAG,
                "launchSearchEntry: $e"
            )
            logProcessingErrorMetric(ErrorKind.SearchEntryError.toString())
        }
    }

    /**
     * Recomputed on each read from the view model, so it must not be read before onCreate has set
     * viewModel.
     */
    val uiMode: String
        get() = if (viewModel.isInReformulationMode()) "product_search_reformulation" else "product_search"

    /**
     * Search bar views
     */
    private lateinit var imagePillContainer: ViewGroup
    private lateinit var searchBarView: ViewGroup
    private lateinit var searchText: TextView

    /**
     * Toast for error display
     */
    private lateinit var errorToastContainer: View
    /**
     * Its text is set only by renderError.
     */
    private lateinit var errorToastTextView: TextView

    /**
     * Loading indicator to indicate entire page/component is loading
     */
    private lateinit var loadingIndicator: View
    /**
     * Its click is routed to navigateBack, the same path as the system back press.
     */
    private lateinit var backIcon: View

    companion object {
        private const val TAG = "SearchResultsContainer"

        /**
         * Extras and click stream origin used when launching search entry
         */
        private const val SEARCH_ACTIVITY_LAUNCH = "Launch_from_search_activity"
        private const val SEARCH_ACTIVITY_LAUNCH_PUBLIC_URL = "Launch_From_Public_Url"
        private const val MSHOP_FL_PREFIX = "mshop_ap_am_fl"

        /**
         * JvmStatic exposes this as a static method for Java callers; it attaches the given Bundle
         * as the fragment's arguments.
         */
        @JvmStatic
        fun newInstance(args: Bundle): MIMSearchResultsFragment {
            val searchResultsContainer = MIMSearchResultsFragment()
            searchResultsContainer.setArguments(args)
            return searchResultsContainer
        }
    }
}
