package com.amazon.vsearch.modes.fse;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.amazon.vsearch.modes.ModesManager;
import com.amazon.vsearch.modes.authenticity.AuthCodeInteractor;
import com.amazon.vsearch.modes.authenticity.AuthCodeRecognitionPresenter;
import com.amazon.vsearch.modes.failure.TimerFailureInterface;
import com.amazon.vsearch.modes.fse.tags.TagsBlendedListener;
import com.amazon.vsearch.modes.krakenn.KrakennPresenter;
import com.amazon.vsearch.modes.krakenn.card.CardDrawerPresenter;
import com.amazon.vsearch.modes.listeners.FeaturesProvider;
import com.amazon.vsearch.modes.listeners.ResultsPresenter;
import com.amazon.vsearch.modes.listeners.TriggerVLADListener;
import com.amazon.vsearch.modes.metrics.ModesMetricsWrapper;
import com.amazon.vsearch.modes.metrics.results.BaseFSEResultsMetricsLogger;
import com.amazon.vsearch.modes.metrics.session.FseSessionId;
import com.amazon.vsearch.modes.model.A9VSResult;
import com.amazon.vsearch.modes.model.DecoratorResponse;
import com.amazon.vsearch.modes.mshop.MShopDependencyWrapper;
import com.amazon.vsearch.modes.results.ResultsAccumulationListener;
import com.amazon.vsearch.modes.results.ResultsView;
import com.amazon.vsearch.modes.results.TagsView;
import com.amazon.vsearch.modes.results.reactnative.ReactNativeResponseHelper;
import com.amazon.vsearch.modes.url.UrlType;
import com.amazon.vsearch.modes.url.UrlValidationResult;
import com.valrorel.android.engine.library.objectinfo.FlowContentType;
import com.valrorel.android.engine.library.objectinfo.FlowObjectInfo;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Presenter base class that handles responses and displaying of results for all modes.
 *
 * An A9VSResult received with a null decorator response is ignored, as are responses
 * belonging to another FSE session.
 *
 * Intermediate responses start a 3 second accumulation timer. Once it has elapsed,
 * results are displayed for the last available decorator response, since a later
 * response may contain better results.
 *
 * If only a single ASIN is present, its details page is shown immediately.
 * Data Matrix or QR Code results bypass the accumulation timer and are processed immediately.
 * Only one react native response is shown at any given time, based on the single selected tag.
 */
public class BaseFseResultsPresenter implements TagsBlendedListener, ResultsPresenter {
    private static final String TAG = BaseFseResultsPresenter.class.getSimpleName();
    public static final String INTERMITTENT_RESULT_PREFIX = "int_";
    private final static String OPS_REFMARKER_UPLOAD_PHOTO_SUFFIX = "_up";
    private final static String OPS_REFMARKER_UPLOAD_PHOTO_ROLL_SUFFIX = "_uproll";
    private final static String OPS_CUSTOMER_BLENDED_SUFFIX = "_cb";
    private final static String MSHOP_FL_PREFIX = "mshop_ap_am_fl_";
    private final static String FL_PREFIX = "fl_";
    private static final long RESULTS_ACCUMULATION_TIMEOUT_MILLIS = 3000;
    private static final int MSG_RESULTS_ACCUMULATION_TIMEOUT = 0x1;
    private static final int STATE_READY_FOR_RESULTS = 0;
    private static final int STATE_ACCUMULATING = 1;
    private static final int STATE_ACCUMULATION_COMPLETE = 2;
    private static final String QRCODE_REF_MARKER = "mshop_ap_am_fl_qr";
    private static final String SMILE_CODE_URL_METRIC_ALIAS = "SmileCodeURL";

    private static String mVSID;

    private ResultsAccumulationListener mResultDisplayListener = null;
    private final ResultsView mSearchResultsView;
    private final AuthCodeInteractor mAuthCodeInteractor;
    /**
     * A Handler built without a Looper uses the constructing thread's Looper, so the presenter
     * must be created on a thread that has one, normally the main thread.
     */
    private ResultsHandler mHandler = new ResultsHandler();
    private A9VSResult mCurrentResult;
    private Context mContext;

    private MShopDependencyWrapper mMShopDependencyWrapper;
    private FeaturesProvider mWeblabFeaturesProvider;
    private int mSearchPageType;
    private int mCurrentState = STATE_READY_FOR_RESULTS;
    private long mAccumulationStartTime;

    private TagsView mTagsView;
    private Set<String> mSelectedTags;
    private Set<String> mUnselectedTags;
    private boolean mIsResultsBlended = false;
    private String mCurrentResultMetricAlias;
    private String mCurreMetricSubPageType;
    private KrakennPresenter mKrakennPresenter;
    private AuthCodeRecognitionPresenter mAuthCodeRecognitionPresenter;

    private String mReactNativeResponseSoftlines = null;
    private JsonElement mReactNativeResponseSoftlinesJson = null;
    private static final String EMPTY_JSON = "{}";
    private final TriggerVLADListener mTriggerVLADListener;

    public BaseFseResultsPresenter(final Context context, ResultsView searchResultsView,
                                      final MShopDependencyWrapper MShopDependencyWrapper,
                                      FeaturesProvider featuresProvider,
                                      final AuthCodeInteractor authCodeInteractor,
                                      final TriggerVLADListener triggerVLADListener,
                                      int searchPageType, String metricSubPageType) {
        mContext = context;
        mSearchResultsView = searchResultsView;
        mAuthCodeInteractor = authCodeInteractor;
        mMShopDependencyWrapper = MShopDependencyWrapper;
        mWeblabFeaturesProvider = featuresProvider;
        mAuthCodeRecognitionPresenter = new AuthCodeRecognitionPresenter(mContext, mSearchResultsView);
        mTriggerVLADListener = triggerVLADListener;

        mSearchPageType = searchPageType;
        mKrakennPresenter = new KrakennPresenter(mContext, mSearchResultsView);

        mTagsView = mSearchResultsView.getTagsView();
        // Blend events from the tags view arrive in onResultsBlended.
        mTagsView.setTagsBlendedListener(BaseFseResultsPresenter.this);
        mCurreMetricSubPageType = metricSubPageType;
        // The sub page type is set on a shared logger instance, so the most recently constructed
        // presenter determines it.
        BaseFSEResultsMetricsLogger.getInstance().setCurrentSubPageType(mCurreMetricSubPageType);
        mSelectedTags = new HashSet<>();
        mUnselectedTags = new HashSet<>();

        initResultBack();
    }

    @Override
    public void setOnResultAccumulationListener(ResultsAccumulationListener listener)
    {
        mResultDisplayListener = listener;
    }

    @Override
    public void setFailurePresenter(TimerFailureInterface failurePresenter) {
        mKrakennPresenter.setFailurePresenter(failurePresenter);
    }

    @Override
    public void setCardPresenter(CardDrawerPresenter cardPresenter) {
        mKrakennPresenter.setCardPresenter(cardPresenter);
    }

    @Override
    public void enableResultsHandling() {
        // Only the state is reset. Any queued timeout message stays pending, unlike resetState,
        // which also removes it.
        mCurrentState = STATE_READY_FOR_RESULTS;
    }

    @Override
    public void updateSearchPageType(int searchPageType) {
        mSearchPageType = searchPageType;
    }

    /**
     * Once results are available, starts the results processing timer,
     * which accumulates results for a given amount of time before
     * selecting the final result to be displayed once the timer is elapsed.
     *
     * @param searchResults An A9VSResult with a decorator response to be handled.
     */
    @Override
    public void onSearchResultsAvailable(A9VSResult searchResults) {
        // no more results accumulation once this state has entered
        if (mCurrentState == STATE_ACCUMULATION_COMPLETE) {
            // Accumulation ends once results are displayed or the timer fires. Only
            // enableResultsHandling or resetState makes this presenter accept responses again.
            return;
        }

        // don't handle responses when image crop is in progress
        if(ModesManager.isImageCropInProgress()){
                return;
        }

        // A new response clears the blended state, so back-press metrics and the refmarker treat
        // it as unblended until the user blends again.
        mIsResultsBlended = false;

        if (searchResults != null) {
            // The static VSID is overwritten by every non-null result before any session, QR or
            // Krakenn check, so getVSID reports the latest query id received, not the latest one
            // displayed.
            saveVSID(searchResults.getQueryId());
        }

        String qrCodeUrl = getQRCodeUrlFromResult(searchResults);

        if (qrCodeUrl != null) {
            // When validation returns false, the response continues through normal processing, so
            // a failed non-smile-code URL still yields search results.
            if (validateUrl(searchResults, qrCodeUrl, UrlType.QR_CODE)) {
                return;
            }
        }

        // let the Krakenn presenter handle the response first
        if((searchResults != null) && (searchResults.getDecoratorResponse() != null)){
            // Krakenn takes precedence over text search. When it consumes the response,
            // mCurrentResult is left unchanged.
            if(mKrakennPresenter.handleResponse(searchResults.getDecoratorResponse())){
                // handled as a card, no text search results processing
                return;
            }
        }

        if (handleDataMatrixResult(searchResults)) {
            onResultsDisplayed(searchResults.getQueryId());
        } else if((searchResults != null) && (searchResults.getDecoratorResponse() != null)) {
            DecoratorResponse a7vsDecoResp = searchResults.getDecoratorResponse();

            // search results will be displayed only for the input request
            // results belonging to other request sessions will be ignored
            if (!a7vsDecoResp.getFseSessionId().equals(FseSessionId.getInstance().get())) {
                return;
            }

            mCurrentResult = searchResults;
            mCurrentResultMetricAlias = a7vsDecoResp.getWinningMetricAlias();
            mReactNativeResponseSoftlines = a7vsDecoResp.getReactTagsToMapsString();

            // only deserialize when a react native response is present
            if(isReactNativeEnabled()) {
                // Only a non-null string other than exactly "{}" is parsed. Variants such as "{ }"
                // count as a present response.
                mReactNativeResponseSoftlinesJson =
                    new JsonParser().parse(mReactNativeResponseSoftlines);
            } else {
                // Clearing the parsed JSON keeps tag lookups from matching entries of an earlier
                // response.
                mReactNativeResponseSoftlinesJson = null;
            }

            // start accumulation timer for intermediate results
            accumulateResults(searchResults, searchResults.isFinalResponse());
        }
    }

    /**
     * Validates the url and opens it in a webview if it is valid.
     * Returns true if the result has been handled.
     */
    private boolean validateUrl(A9VSResult searchResults, String qrCodeUrl, UrlType urlType) {
        // Recognition is logged for every URL type, including redirect URLs from the decorator
        // response.
        ModesMetricsWrapper.logQRCodeRecognized(mSearchPageType);
        UrlValidationResult validationResult = mMShopDependencyWrapper.validateUrl(qrCodeUrl);
        if (validationResult.isValid()) {
            ModesMetricsWrapper.logQRCodeValidated(mSearchPageType);
            // open web report
            String refmarker = urlType == UrlType.QR_CODE ? QRCODE_REF_MARKER
                    : getOPSRefmarker(searchResults.getDecoratorResponse().getWinningRefTag(), true, true);
            mSearchResultsView.openWebview(mContext, qrCodeUrl, refmarker, true);
            // This stops the timer, so no later response in this session replaces the opened page.
            onResultsDisplayed(searchResults.getQueryId());
            if (mResultDisplayListener != null) {
                mResultDisplayListener.onResultsFinal();
            }
            return true;
        }

        // check if the url is a smile code url
        if (validationResult.getErrorType() != null) {
            ModesMetricsWrapper.logQRCodeFailed(mSearchPageType);
            if (isSmileCodeResponse(searchResults)) {
                if (mResultDisplayListener != null) {
                    mResultDisplayListener.onUrlValidationFailed();
                }
                return true;
            }
        }
        return false;
    }

    private boolean isSmileCodeResponse(A9VSResult searchResults) {
        if (searchResults != null && searchResults.getDecoratorResponse() != null) {
            return SMILE_CODE_URL_METRIC_ALIAS.equals(searchResults.getDecoratorResponse().getWinningMetricAlias());
        }
        return false;
    }

    private void initResultBack() {
        mSearchResultsView.setBackCallback(new ResultsView.BackCallback() {
            @Override
            public void onBackClicked() {
                // A back press before any result has been stored logs nothing.
                if (mCurrentResult == null) {
                    return;
                }
                String vsuuid = mCurrentResult.getQueryId();
                if (mIsResultsBlended) {
                    // search page type 1: camera
                    if (mSearchPageType == 1) {
                        ModesMetricsWrapper.logSRBlendedBackToCameraSelected(vsuuid, mSelectedTags, mUnselectedTags, mSearchPageType);
                    } else {
                        ModesMetricsWrapper.logSRPhotoBlendedBackToPhotoSelected(vsuuid, mSelectedTags, mUnselectedTags);
                    }
                } else {
                    if (mSearchPageType == 1) {
                        ModesMetricsWrapper.logSRBackToCameraSelected(vsuuid, mSearchPageType, getResultType());
                    } else {
                        ModesMetricsWrapper.logSRPhotoBackToPhotoSelected(vsuuid, getResultType());
                    }
                }
            }
        });
    }

    @Override
    public void onResetResultState() {
        resetState();
    }

    private void saveVSID(String queryId) {
        mVSID = queryId;
    }

    private void accumulateResults(A9VSResult searchResults, boolean isFinalResponse) {
        DecoratorResponse a7vsDecoResp = searchResults.getDecoratorResponse();
        mCurrentResult = searchResults;

        String textSearch = null;

        // A URL redirect is considered only on a final response, and a final response with a URL
        // always ends here, whether or not validation succeeded. An intermediate response with a
        // URL goes through the ASIN and tag logic instead.
        if ((searchResults.getDecoratorResponse().getUrl() != null) && isFinalResponse) {
            if (validateUrl(searchResults, searchResults.getDecoratorResponse().getUrl(), UrlType.LARISSA)) {
                ModesMetricsWrapper.logSRRedirected(getResultType());
            }
            return;
        }
        else {
            List<String> filteredAsins = null;

            // Priority is the ASIN list, then the selected tags, then the typed search text. Only
            // the first one present is used.
            if (hasAsins(a7vsDecoResp))
            {
                filteredAsins = a7vsDecoResp.getAsinList();
            }
            else if (hasSelectedTags(a7vsDecoResp))
            {
                Set<String> selectedTags = a7vsDecoResp.getSelectedTags();
                if (selectedTags.size() == 1)
                {
                    // Single tag selected
                    String selectedTag = selectedTags.iterator().next();

                    // If the tag has no asins, fall back to a text search for the tag
                    Map<String, List<String>> tagsToAsins = a7vsDecoResp.getTagsToAsins();
                    List<String> tagAsins = null;

                    if ((tagsToAsins != null) && tagsToAsins.containsKey(selectedTag))
                    {
                        tagAsins = tagsToAsins.get(selectedTag);
                    }

                    if (tagAsins == null || tagAsins.size() == 0)
                    {
                        textSearch = selectedTag;
                    }

                    // This may be an empty list when the tag falls back to text search.
                    // showSearchResults then shows the query instead of ASINs.
                    filteredAsins = tagAsins;
                }
                else
                {
                    // Multiple tags selected: blend of tags
                    textSearch = TextUtils.join(" ", selectedTags);
                }
            }
            else if (hasSearchText(a7vsDecoResp))
            {
                // User entered text search
                textSearch = a7vsDecoResp.getSearchText();

                Map<String, List<String>> searchTextToAsins = a7vsDecoResp.getSearchTextToAsins();
                if (searchTextToAsins != null && searchTextToAsins.containsKey(textSearch))
                {
                    filteredAsins = searchTextToAsins.get(textSearch);
                }
            }
            else
            {
                textSearch = null;

                // An intermediate response with nothing to search still continues, with a null
                // query and null ASINs. showSearchResults treats that as no results while the
                // timer keeps waiting for a better response.
                if (isFinalResponse)
                {
                    // No valid text search found
                    mSearchResultsView.onNoResults();
                    onResultsDisplayed(null);
                    return;
                }
            }

            // The timer is started at most once per accumulation cycle, so later intermediate
            // responses do not extend the 3000 ms window.
            if (!isFinalResponse) {
                startResultsAccumulationTimerIfNotStartedAlready();
            }
            handleSearchResultsDisplay(searchResults, isFinalResponse, filteredAsins, textSearch);
        }
    }

    /**
     * Shows the search results page for the current response.
     * If single ASIN is present, its details page is immediately opened in a webview.
     * Else, the search results view is shown displaying either text search results
     * or the asin list for the given search text, and also the tag selection view.
     * @param isFinalResponse  true when this result is final state
     */
    protected void handleSearchResultsDisplay(A9VSResult searchResults, boolean isFinalResponse,
                                            List<String> asins, String query) {
        // Nothing is shown or marked displayed while the activity is gone, so an intermediate
        // cycle keeps its timer and state.
        if(mSearchResultsView.isActivityStillRunning()) {
            // Exactly one ASIN opens the details page even for an intermediate response.
            // showSingleAsinResult stops the timer, which ends accumulation. Its refmarker is
            // built as final with the plain "fl_" prefix, for example "fl_abc" for winning ref tag
            // "abc" on the camera page.
            if (asins != null && asins.size() == 1) {
                // Single asin - directly open the details page
                String OPSRefmarker = getOPSRefmarker(searchResults.getDecoratorResponse().getWinningRefTag(), true, false);
                showSingleAsinResult(asins.get(0), searchResults.getQueryId(), OPSRefmarker);
            } else {
                mTagsView.setTags(
                    searchResults.getDecoratorResponse());

                String selectedSigNameForResp = null;
                Set<String> selectedTags = searchResults.getDecoratorResponse().getSelectedTags();
                // The first tag is taken in iteration order. It is used for react native filtering
                // only when exactly one tag is selected.
                if(selectedTags != null && selectedTags.iterator().hasNext()) {
                    selectedSigNameForResp = selectedTags.iterator().next();
                }

                boolean shouldFilterBasedonName = false;
                shouldFilterBasedonName = (selectedTags != null
                    && selectedTags.size() == 1
                    && isTagInReactNativeResponse(selectedSigNameForResp));

                if (shouldFilterBasedonName) {
                    ReactNativeResponseHelper reactNativeResponseHelper = new ReactNativeResponseHelper();
                    reactNativeResponseHelper
                            .setJsonElementsGivenTag(mReactNativeResponseSoftlines,
                                    selectedSigNameForResp);

                    // additional metrics parameters for the react native page
                    reactNativeResponseHelper.setExtraMetrics(
                        mCurrentResultMetricAlias,
                        ModesMetricsWrapper.getsCurrentModeMetricsKey()
                            + ModesMetricsWrapper.getImageSource(mSearchPageType)
                            + "SR");
                    showSearchResults(query, asins, isFinalResponse, reactNativeResponseHelper);
                } else {
                    showSearchResults(query, asins, isFinalResponse, null);
                }

                // An intermediate response leaves the timer running, so the view may be replaced
                // when a later or the last stored response is shown as final.
                if (isFinalResponse) {
                    // We are ready to display the final results, so we do not need the results timer
                    // anymore

                    onResultsDisplayed(searchResults.getQueryId());
                }
            }
        }
    }

    private void sendReactNativeResponseIfExists(String query, List<String> asins,
                                                 Set<String> selectedTags, boolean isFinalResponse) {
        // The default here is an empty string rather than null. An empty tag matches only if the
        // parsed JSON has an empty key.
        String selectedSigNameForResp = "";
        if(selectedTags != null && selectedTags.iterator().hasNext()) {
            selectedSigNameForResp = selectedTags.iterator().next();
        }

        boolean shouldFilterBasedonName = false;
        shouldFilterBasedonName = (selectedTags != null && selectedTags.size() == 1 && isTagInReactNativeResponse(
                selectedSigNameForResp));

        if (shouldFilterBasedonName) {
            ReactNativeResponseHelper
                    reactNativeResponseHelper = new ReactNativeResponseHelper();
            reactNativeResponseHelper
                    .setJsonElementsGivenTag(mReactNativeResponseSoftlines,
                            selectedSigNameForResp);

            // additional metrics parameters for the react native page
            reactNativeResponseHelper.setExtraMetrics(
                    mCurrentResultMetricAlias,
                    ModesMetricsWrapper.getsCurrentModeMetricsKey()
                            + ModesMetricsWrapper.getImageSource(mSearchPageType)
                            + "SR");
            showSearchResults(query, asins, isFinalResponse,
                    reactNativeResponseHelper);
        } else {
            showSearchResults(query, asins, isFinalResponse, null);
        }
    }

    private boolean isTagInReactNativeResponse(String selectedSigNameForResp) {
        JsonObject entityGroupsInThisResponse = null;

        if (mReactNativeResponseSoftlinesJson != null) {
            if (mReactNativeResponseSoftlinesJson.isJsonObject()) {
                entityGroupsInThisResponse =
                        mReactNativeResponseSoftlinesJson.getAsJsonObject();
            }
        }
        // True only when react native data is present, it parsed to a JSON object, and that object
        // has a key equal to the tag.
        return isReactNativeEnabled() && selectedSigNameForResp != null && entityGroupsInThisResponse != null &&
                entityGroupsInThisResponse.has(
                selectedSigNameForResp);
    }

    private boolean isReactNativeEnabled() {
        return mReactNativeResponseSoftlines != null && !mReactNativeResponseSoftlines.equals(
                EMPTY_JSON);
    }
    
    /**
     * Displays search results page, a closer to search page version of the search results view.
     * If asin list is not empty, then asin list is shown, else query is shown.
     * @param asins asins that are displayed on the view.
     * @param isFinalResponse True, if this is the response is the final response else False
     */
    protected void showSearchResults(String query, List<String> asins, boolean isFinalResponse, ReactNativeResponseHelper reactNativeResponseHelper) {

        // The query is used only when there are no ASINs. A non-empty ASIN list always hides the
        // query text.
        boolean showQueryText = asins == null || asins.size() == 0;
        String inputSearchText = showQueryText ? query : null;
        // When there are no results, the listener is not notified and no metrics are logged.
        if (noResults(inputSearchText, asins)) {
            if(mSearchResultsView.isResultsViewInitiated()) {
                //No results found for the search text
                mSearchResultsView.showBlankResultsView();
            }
        } else {
            if(mSearchResultsView.isResultsViewInitiated()) {
                mSearchResultsView.hideBlankResultsView();
            }
            String OPSRefmarker = getOPSRefmarker(mCurrentResult.getDecoratorResponse().getWinningRefTag(), isFinalResponse, true);
            if (isFinalResponse) {
                // Display metrics are logged only for final, non-blended results. Blends log their
                // own metric in onResultsBlended.
                logResultsDisplayedMetrics(mCurrentResult.getQueryId());
                mSearchResultsView.onSearchResults(inputSearchText, asins, OPSRefmarker, reactNativeResponseHelper);
            } else {
                mSearchResultsView.onSearchResultsInitiated(inputSearchText, asins, OPSRefmarker);
            }
            broadcastToResultListener(isFinalResponse);
        }
    }

    private void broadcastToResultListener(boolean isFinalResponse) {
        // Notify the accumulation listener about the displayed results
        if (mResultDisplayListener != null) {
            if (isFinalResponse) {
                mResultDisplayListener.onResultsFinal();
            } else {
                mResultDisplayListener.onResultsInitiated();
            }
        }
    }

    private void showSingleAsinResult(String asin, String vsuuid, String OPSRefmarker) {
        stopResultsAccumulationTimer();
        String productURL = mSearchResultsView.getDetailsPageURL(mContext, asin, OPSRefmarker, 0);
        mSearchResultsView.openWebview(mContext, productURL, OPSRefmarker, true);
        mSearchResultsView.onDetailsPageDisplayed();
        mSearchResultsView.setDetailsPageHasBeenInitiated(true);
        ModesMetricsWrapper.logSRDPResultsDisplayed(vsuuid, asin, mSearchPageType, getResultType());
        onResultsDisplayed(vsuuid);
    }

    @Override
    public void onResultsBlended(Set<String> selectedTags, Set<String> unselectedTags) {
        // Computed before the flag is set, so that only the first blend after a response logs the
        // result type.
        boolean isFirstBlend = !mIsResultsBlended;
        mIsResultsBlended = true;

        // An empty selection shows the blank view. The blended flag is already set, but the stored
        // tags are not updated.
        if (selectedTags.size() == 0) {
            mSearchResultsView.showBlankResultsView();
            return;
        }

        if (mSearchResultsView.isBlankResultsViewShowing()) {
            mSearchResultsView.hideBlankResultsView();
        }

        List<String> asins = null;
        String textSearch = null;

        if (selectedTags.size() == 1) {
            String selectedTag = selectedTags.iterator().next();

            // Single tag selected
            List<String> tagAsins = getAsinsForTag(selectedTag);
            if (tagAsins == null || tagAsins.size() == 0)
            {
                // Tag has no asins, so use text search as fallback
                textSearch = selectedTag;
            }

            asins = tagAsins;
        }

        // With one selected tag, asins is non-null only when the tag maps to a list, so the join
        // applies only to multiple tags.
        if (asins == null && selectedTags.size() > 1) {
            // Simply join the selected tags
            textSearch = TextUtils.join(" ", selectedTags);
        }

        updateTags(selectedTags, unselectedTags);

        // the result type is only logged for the first blend
        if (isFirstBlend) {
            // mCurrentResult must already hold a result. Blend callbacks come from the tags view,
            // which is populated from a displayed response.
            ModesMetricsWrapper.logSRResultsBlended(mCurrentResult.getQueryId(), selectedTags, unselectedTags, mSearchPageType, getResultType());
        } else {
            ModesMetricsWrapper.logSRResultsBlended(mCurrentResult.getQueryId(), selectedTags, unselectedTags, mSearchPageType);
        }

        // Show search results
        sendReactNativeResponseIfExists(textSearch, asins, selectedTags,
                true); // blended results are always shown as final
    }

    private boolean hasSearchText(DecoratorResponse decoratorResponse) {
        return decoratorResponse.getSearchText() != null;
    }

    private boolean hasSelectedTags(DecoratorResponse decoratorResponse) {
        return decoratorResponse.getSelectedTags() != null && decoratorResponse.getSelectedTags().size() > 0;
    }

    private boolean hasAsins(DecoratorResponse decoratorResponse) {
        return decoratorResponse.getAsinList() != null && decoratorResponse.getAsinList().size() > 0;
    }

    private boolean noResults(String query, List<String> asins) {
        return TextUtils.isEmpty(query == null ? null : query.trim()) && asins == null;
    }

    private void updateTags(Set<String> selectedTags, Set<String> unselectedTags) {
        mSelectedTags.clear();
        mUnselectedTags.clear();

        mSelectedTags.addAll(selectedTags);
        mUnselectedTags.addAll(unselectedTags);
    }

    private String getResultType() {
        // Never returns null, so metric calls always receive a string.
        return TextUtils.isEmpty(mCurrentResultMetricAlias) ? "" : mCurrentResultMetricAlias;
    }

    private boolean handleDataMatrixResult(A9VSResult searchResults) {
        // Check for a Data Matrix auth code
        List<FlowObjectInfo> objectInfoList = searchResults.getObjectInfoList();
        if (objectInfoList != null) {
            boolean authcodeDetected = false;
            for (FlowObjectInfo objectInfo : objectInfoList) {
                // Only the first Data Matrix entry is sent for recognition. Without an interactor,
                // the result is not handled here and falls through to normal processing.
                if (objectInfo.getFlowContentType() == FlowContentType.FLOW_DATA_MATRIX) {
                    String authCode = objectInfo.getContent();
                    if (mAuthCodeInteractor != null) {
                        mAuthCodeInteractor.recognize(authCode, mAuthCodeRecognitionPresenter, mCurreMetricSubPageType);
                        authcodeDetected = true;
                        break;
                    }
                }
            }
            return authcodeDetected;
        }
        return false;
    }

    public static String getVSID() {
        return mVSID;
    }

    /***
     * Extracts a QR code URL from the response
     * @param searchResults
     * @return null if not present
     */
    private String getQRCodeUrlFromResult(A9VSResult searchResults) {
        List<FlowObjectInfo> objectInfoList = searchResults.getObjectInfoList();
        if (objectInfoList != null) {
            // The first QR code or directed-result entry in list order wins, and a directed
            // result's content is treated as a URL too.
            for (FlowObjectInfo objectInfo : objectInfoList) {
                if (objectInfo.getFlowContentType() == FlowContentType.FLOW_QR_CODE) {
                    return objectInfo.getContent();
                }
                if (objectInfo.getFlowContentType() == FlowContentType.FLOW_DIRECTED_RESULT) {
                    return objectInfo.getContent();
                }
            }
            return null;
        }
        return null;
    }

    private List<String> getAsinsForTag(String tag)
    {
        List<String> tagAsins = null;

        if (mCurrentResult != null && mCurrentResult.getDecoratorResponse() != null)
        {
            Map<String, List<String>> tagsToAsins = mCurrentResult.getDecoratorResponse().getTagsToAsins();
            if ((tagsToAsins != null) && tagsToAsins.containsKey(tag))
            {
                tagAsins = tagsToAsins.get(tag);
            }
        }

        return tagAsins;
    }

    /**
     * Handles all needed actions after results have been displayed.
     */
    protected void onResultsDisplayed(String resultsVSID) {
        stopResultsAccumulationTimer();
        if (mTriggerVLADListener != null) {
            // The id may be null when a final response had nothing to search.
            mTriggerVLADListener.triggerVLADCall(resultsVSID, "product_search");
        }
    }

    private void logResultsDisplayedMetrics(String vsuuid) {
        if (!mIsResultsBlended) {
            ModesMetricsWrapper.logSRResultsDisplayed(vsuuid, mSearchPageType, getResultType());
        }
    }

    /**
     * Runs on the thread whose Looper the handler was bound to when the presenter was built. When
     * the timer fires, it reprocesses the last stored result as if it were final. The state is set
     * to complete first, so responses that arrive later are ignored.
     */
    class ResultsHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Handle results display.
            if (msg.what == MSG_RESULTS_ACCUMULATION_TIMEOUT) {
                stopResultsAccumulationTimer();
                logClientTimeoutWithResults();
                // This may take any final path: a URL redirect, no results, a single-ASIN details
                // page, or final search results, depending on what the last stored response
                // contains.
                accumulateResults(mCurrentResult, true);
            }
        }
    }

    private boolean isAccumulatingResults() {
        return mCurrentState == STATE_ACCUMULATING;
    }

    /**
     * Resets the state and cancels the pending accumulation timeout.
     */
    public void resetState() {
        mCurrentState = STATE_READY_FOR_RESULTS;
        // Removes only the timeout message. Any other pending messages on the handler are left in
        // place.
        mHandler.removeMessages(MSG_RESULTS_ACCUMULATION_TIMEOUT);
    }

    private void startResultsAccumulationTimerIfNotStartedAlready() {
        if (!isAccumulatingResults()) {
            mHandler.sendEmptyMessageDelayed(MSG_RESULTS_ACCUMULATION_TIMEOUT, RESULTS_ACCUMULATION_TIMEOUT_MILLIS);
            mAccumulationStartTime = System.currentTimeMillis();
            mCurrentState = STATE_ACCUMULATING;
        }
    }

    public void stopResultsAccumulationTimer() {
        mCurrentState = STATE_ACCUMULATION_COMPLETE;
        // Clears every pending message and callback on this handler, not only the timeout, so a
        // stop always cancels the queued final display.
        mHandler.removeCallbacksAndMessages(null);
        // Latency is measured from the most recent timer start.
        long latency = System.currentTimeMillis() - mAccumulationStartTime;
        Log.d(TAG, "Accumulation Stopped and search results will be pulled up now. Time Elapsed in Accumulation: " + latency + "ms");
    }

    private void logClientTimeoutWithResults() {
        ModesMetricsWrapper.logClientTimeoutWithResults();
    }

    /**
     * @param a9VSRefTag Used to identify the entry point for the OPS report.
     * @param isFinalResponse Set if the response is the final response and posted on results page.
     * @param displayingASins Set to use the mshop prefix instead of the plain one.
     * @return the OPS refmarker
     */
    @Override
    public String getOPSRefmarker(String a9VSRefTag, boolean isFinalResponse, boolean displayingASins) {
        // The parts are appended in this order: prefix, "int_" for intermediate, ref tag, page
        // suffix, then "_cb" when blended. For example, an intermediate blended photo roll result
        // with tag "xyz" gives "mshop_ap_am_fl_int_xyz_uproll_cb".
        StringBuilder opsRefTag = new StringBuilder(displayingASins ? MSHOP_FL_PREFIX : FL_PREFIX);
        // if intermediate response
        if (!isFinalResponse) {
            opsRefTag.append(INTERMITTENT_RESULT_PREFIX); //int_ if intermediate response, blank otherwise
        }
        // refmarker passed from A9VS.
        opsRefTag.append(a9VSRefTag);
        // search page type 3: photo roll upload, 2: photo upload
        if (mSearchPageType == 3) {
            opsRefTag.append(OPS_REFMARKER_UPLOAD_PHOTO_ROLL_SUFFIX);
        } else if (mSearchPageType == 2) {
            opsRefTag.append(OPS_REFMARKER_UPLOAD_PHOTO_SUFFIX);
        }
        if (mIsResultsBlended) {
            opsRefTag.append(OPS_CUSTOMER_BLENDED_SUFFIX);
        }
        return opsRefTag.toString();
    }

    @Override
    public int getSearchPageType() {
        return mSearchPageType;
    }
}
