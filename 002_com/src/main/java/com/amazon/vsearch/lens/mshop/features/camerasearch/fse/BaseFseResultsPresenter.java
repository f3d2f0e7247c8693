/*
 * Receives visual search results and sends each one to the first handler that claims it: a QR or
 * directed-result URL, then the Krakenn presenter, then a data-matrix auth code, and otherwise the
 * accumulation path that fills the search results view. An intermediate result starts a single
 * 3000 ms timer on ResultsHandler. When the timer fires, the latest stored result is shown as if
 * it were final. The state moves from ready to accumulating to complete, and results arriving once
 * it is complete are dropped until enableResultsHandling or resetState runs. Tag changes from the
 * tags view come back through onResultsBlended and redraw results, and every display path builds
 * its ops refmarker through getOPSRefmarker.
 */
package com.amazon.vsearch.lens.mshop.features.camerasearch.fse;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.a9.metrics.A9VSMetricsIngressHelper;
import com.amazon.vsearch.lens.mshop.features.camerasearch.authenticity.AuthCodeInteractor;
import com.amazon.vsearch.lens.mshop.features.camerasearch.authenticity.AuthCodeRecognitionPresenter;
import com.amazon.vsearch.lens.mshop.features.camerasearch.failure.TimerFailureInterface;
import com.amazon.vsearch.lens.mshop.features.camerasearch.fse.tags.TagsBlendedListener;
import com.amazon.vsearch.lens.mshop.features.camerasearch.krakenn.KrakennPresenter;
import com.amazon.vsearch.lens.mshop.features.camerasearch.krakenn.card.CardDrawerPresenter;
import com.amazon.vsearch.lens.mshop.features.camerasearch.listeners.ResultsPresenter;
import com.amazon.vsearch.lens.mshop.features.camerasearch.listeners.SecondaryModesCommonListeners;
import com.amazon.vsearch.lens.mshop.features.camerasearch.model.A9VSResult;
import com.amazon.vsearch.lens.mshop.features.camerasearch.model.DecoratorResponse;
import com.amazon.vsearch.lens.mshop.features.camerasearch.results.ResultsAccumulationListener;
import com.amazon.vsearch.lens.mshop.features.camerasearch.results.ResultsView;
import com.amazon.vsearch.lens.mshop.features.camerasearch.results.TagsView;
import com.amazon.vsearch.lens.mshop.features.camerasearch.url.UrlType;
import com.amazon.vsearch.lens.mshop.features.camerasearch.url.UrlValidationResult;
import com.amazon.vsearch.lens.mshop.listeners.LensTriggerVLADListener;
import com.amazon.vsearch.lens.mshop.metrics.ModesMetricsWrapper;
import com.amazon.vsearch.lens.mshop.metrics.SearchResultsMetrics;
import com.amazon.vsearch.lens.mshop.metrics.results.BaseFSEResultsMetricsLogger;
import com.amazon.vsearch.lens.mshop.metrics.session.FseSessionId;
import com.amazon.vsearch.lens.mshop.mshopinterface.MShopDependencyWrapper;
import com.valrorel.android.engine.library.objectinfo.FlowContentType;
import com.valrorel.android.engine.library.objectinfo.FlowObjectInfo;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class is a Mediator/Handler for Inbound Results from Flow/MShop and Results
 * Display Initiation to SearchResultsView.
 * It encapsulates various tasks
 *  - a listener implementation for various results callbacks and handles the results.
 *   - Example(s): showing Blank results view, pulling up DP bypassing SR or pass the results to SearchResultsView.
 *  - prepares Refmarkers values using a-refmarker format based on SRM, Blended, WinningRefMarker.
 *  - handles 3 sec accumulation timer: start/stop operations around results pull up.
 */
public class BaseFseResultsPresenter implements TagsBlendedListener, ResultsPresenter {
    private static final String TAG = BaseFseResultsPresenter.class.getSimpleName();

    /**
     * Message id for the accumulation timeout; both resetState and stopResultsAccumulationTimer
     * remove it from the handler queue.
     */
    private static final int MSG_RESULTS_ACCUMULATION_TIMEOUT = 1;
    private static final long RESULTS_ACCUMULATION_TIMEOUT_MILLIS = 3000;
    private static final String QRCODE_REF_MARKER = "mshop_ap_am_fl_qr";
    /**
     * Prefix used by getOPSRefmarker when addMshopPrefix is true, and by showSingleAsinResult to
     * rewrite a refmarker that starts with "fl_".
     */
    private static final String MSHOP_FL_PREFIX = "mshop_ap_am_fl_";
    /**
     * Prefix getOPSRefmarker uses when addMshopPrefix is false.
     */
    private static final String FL_PREFIX = "fl_";
    /**
     * Compared with the winning metric alias to decide whether a failed URL came from a smile
     * code.
     */
    private static final String SMILE_CODE_URL_METRIC_ALIAS = "SmileCodeURL";
    /**
     * Appended by getOPSRefmarker when the search page type is 2.
     */
    private static final String OPS_REFMARKER_UPLOAD_PHOTO_SUFFIX = "_up";
    /**
     * Appended by getOPSRefmarker when the search page type is 3.
     */
    private static final String OPS_REFMARKER_UPLOAD_PHOTO_ROLL_SUFFIX = "_uproll";
    /**
     * Appended by getOPSRefmarker after the page-type suffix whenever the current results are
     * blended.
     */
    private static final String OPS_CUSTOMER_BLENDED_SUFFIX = "_cb";

    /**
     * Optional listener; every call through it is null-checked, so no notifications are sent until
     * one is set.
     */
    private ResultsAccumulationListener mResultDisplayListener = null;
    /**
     * Accepts results and no timer is pending; set by the constructor, enableResultsHandling and
     * resetState.
     */
    private static final int STATE_READY_FOR_RESULTS = 0;
    /**
     * Set only when the accumulation timer is started, and it stops a second timer from being
     * queued.
     */
    private static final int STATE_ACCUMULATING = 1;
    /**
     * Set by stopResultsAccumulationTimer; onSearchResultsAvailable ignores every result while in
     * this state.
     */
    private static final int STATE_ACCUMULATION_COMPLETE = 2;

    private int mCurrentState;
    /**
     * Wall-clock start of the current accumulation, used only to log the elapsed time when
     * accumulation stops; it keeps the last start value if stop runs without a new start.
     */
    private long mAccumulationStartTime;
    private ResultsHandler mHandler;
    /**
     * Winning metric alias of the last accepted result; getResultType turns null or empty into "".
     */
    private String mCurrentResultMetricAlias;
    /**
     * Latest accepted result, read later by the back callback, by blending, by the refmarker in
     * showSearchResults and by the timeout handler.
     */
    private A9VSResult mCurrentResult;
    /**
     * Cleared for every incoming result and set by onResultsBlended; it adds the "_cb" suffix and
     * switches which displayed/back metrics are logged.
     */
    private boolean mIsResultsBlended = false;

    private final ResultsView mSearchResultsView;
    private final AuthCodeInteractor mAuthCodeInteractor;
    private final LensTriggerVLADListener mTriggerVLADListener;
    private AuthCodeRecognitionPresenter mAuthCodeRecognitionPresenter;
    private Context mContext;
    private Set<String> mSelectedTags;
    private Set<String> mUnselectedTags;
    /**
     * Static, so it is shared by all instances and holds the query id of the most recent non-null
     * result given to any of them.
     */
    private static String mVSID;
    private SecondaryModesCommonListeners secondaryModesCommonListeners;
    private KrakennPresenter mKrakennPresenter;

    private String mCurreMetricSubPageType;
    private TagsView mTagsView;
    /**
     * Page type 1 selects the camera metrics; 2 and 3 add the photo and photo-roll refmarker
     * suffixes.
     */
    private int mSearchPageType;

    private MShopDependencyWrapper mMShopDependencyWrapper;

    public BaseFseResultsPresenter(Context context,
                               SecondaryModesCommonListeners secondaryModesCommonListeners,
                               int searchPageType,
                               String currentMetricSubPageType) {
        mCurrentState = STATE_READY_FOR_RESULTS;
        mHandler = new ResultsHandler();
        this.mContext = context;
        this.secondaryModesCommonListeners = secondaryModesCommonListeners;
        // The results view, auth code interactor, dependency wrapper and VLAD listener are all
        // pulled from the shared listeners before the presenters that need them are built.
        mSearchResultsView = this.secondaryModesCommonListeners.getResultsView();
        mAuthCodeInteractor = this.secondaryModesCommonListeners.getLensCommonListeners().getAuthCodeInteractor();
        mMShopDependencyWrapper = this.secondaryModesCommonListeners.getMShopDependencyWrapper();
        mAuthCodeRecognitionPresenter = new AuthCodeRecognitionPresenter(mContext, mSearchResultsView);
        mTriggerVLADListener = this.secondaryModesCommonListeners.getLensCommonListeners().getTriggerVLADListener();
        mSearchPageType = searchPageType;
        mKrakennPresenter = new KrakennPresenter(mContext, this.secondaryModesCommonListeners, mSearchResultsView);
        // The tags listener is registered only when a results view exists, and blended tag changes
        // reach onResultsBlended through it.
        if (mSearchResultsView != null) {
            mTagsView = mSearchResultsView.getTagsView();
            mTagsView.setTagsBlendedListener(this);
        }
        mCurreMetricSubPageType = currentMetricSubPageType;
        // Pushes the sub page type into the shared metrics logger singleton, so the most recently
        // built presenter sets it for everyone.
        BaseFSEResultsMetricsLogger.getInstance().setCurrentSubPageType(mCurreMetricSubPageType);
        mSelectedTags = new HashSet<>();
        mUnselectedTags = new HashSet<>();
        // Registers the back callback that logs leaving the results, using whatever result and
        // tags are current at click time.
        initResultBack();
    }

    @Override
    public void setOnResultAccumulationListener(ResultsAccumulationListener listener) {
        this.mResultDisplayListener = listener;
    }

    @Override
    public void setFailurePresenter(TimerFailureInterface timerFailurePresenter) {
        this.mKrakennPresenter.setFailurePresenter(timerFailurePresenter);
    }

    @Override
    public void setCardPresenter(CardDrawerPresenter presenter) {
        mKrakennPresenter.setCardPresenter(presenter);
    }

    @Override
    public void enableResultsHandling() {
        // Only reopens the state; unlike resetState it leaves any queued timeout message in place.
        mCurrentState = STATE_READY_FOR_RESULTS;
    }

    @Override
    public void updateSearchPageType(int searchPageType) {
        mSearchPageType = searchPageType;
    }

    @Override
    public void onSearchResultsAvailable(A9VSResult result) {
        if (mCurrentState == STATE_ACCUMULATION_COMPLETE) {
            //no need to pull up results more than once.
            return;
        }
        // A new result starts out unblended, so its refmarkers get no "_cb" until the user changes
        // tags again.
        mIsResultsBlended = false;

        if (result != null) {
            // The query id is saved before any handler can return early, so getVSID also reflects
            // results that were handled as QR codes or data matrices.
            saveVSID(result.getQueryId());
        }

        // Handle the QR code
        String qrCodeUrl = getQRCodeUrlFromResult(result);
        // When validateUrl returns false (an invalid non-smile-code URL), the result falls through
        // to the Krakenn, data-matrix and accumulation handlers.
        if (qrCodeUrl != null) {
            if (validateUrl(result, qrCodeUrl, UrlType.QR_CODE)) {
                // We handled the QR code so we won't display any search results.
                return;
            }
        }

        //handle Kraken response after QR code
        if (result != null &&
            result.getDecoratorResponse() != null &&
            mKrakennPresenter.handleResponse(result.getDecoratorResponse())) {
            //nothing else to do once Kraken handled the response.
            return;
        }

        // Handing a data matrix to the auth code flow also stops the timer and marks accumulation
        // complete through onResultsDisplayed.
        if (handleDataMatrixResult(result)) {
            //Should be considered results displayed to reset logic accordingly.
            onResultsDisplayed(result.getQueryId());
            return;
        }

        if (result != null &&
                result.getDecoratorResponse() != null) {
            DecoratorResponse decoratorResponse = result.getDecoratorResponse();
            String fseSessionId = decoratorResponse.getFseSessionId();
            // Responses from a different FSE session are dropped before anything is stored, so a
            // late reply from an earlier session is not accumulated into the current one.
            if (!fseSessionId.equals(FseSessionId.getInstance().get()))
                return;
            // Stored before accumulating so the timeout handler and blending work from this
            // response.
            mCurrentResult = result;
            mCurrentResultMetricAlias = decoratorResponse.getWinningMetricAlias();
            boolean isFinal = result.isFinalResponse();
            accumulateResults(mCurrentResult, isFinal);
        }
    }

    /**
     * Returns true when the URL was consumed: a valid URL opens a webview and stops the timer. An
     * invalid smile-code URL only notifies the listener. Any other invalid URL returns false so
     * the caller keeps handling the result.
     */
    private boolean validateUrl(A9VSResult result, String qrCodeUrl, UrlType urlType) {
        //log validating qrcode.
        ModesMetricsWrapper.logQRCodeRecognized(mSearchPageType);
        //check if the url is valid.
        UrlValidationResult validationResult = mMShopDependencyWrapper.validateUrl(qrCodeUrl);
        if (validationResult.isValid()) {
            ModesMetricsWrapper.logQRCodeValidated(mSearchPageType);
            // QR codes open with an empty refmarker. Larissa URLs get a prefixed one, for example
            // winning tag "abc", page type 2, unblended, ingress "x" gives
            // "mshop_ap_am_fl_abc_up_x".
            String opsRefMarker = urlType == UrlType.QR_CODE ? "" :
                    getOPSRefmarker(result.getDecoratorResponse().getWinningRefTag(), true, true);
            mSearchResultsView.openWebview(mContext, qrCodeUrl, opsRefMarker, true);

            // Marks accumulation complete so that later responses for this search do not pull up
            // results again over the webview.
            onResultsDisplayed(result.getQueryId());
            if (mResultDisplayListener != null) {
                mResultDisplayListener.onDetailsPageOpened();
            }
            return true;
        } else if (validationResult.getErrorType() != null) {
            ModesMetricsWrapper.logQRCodeFailed(mSearchPageType);
            // A failure is reported only when the validation result carries an error type; a
            // result that is neither valid nor typed returns false without logging a failure.
            if (isSmileCodeResponse(result)) {
                // notify the listener that the Smile Code url failed validation
                if (mResultDisplayListener != null) {
                    mResultDisplayListener.onUrlValidationFailed();
                }
                // Since it is a smile code, then return true to avoid searching for its contents
                return true;
            }
        }
        return false;
    }

    private boolean isSmileCodeResponse(A9VSResult result) {
        if (result != null && result.getDecoratorResponse() != null) {
            String winningAlias = result.getDecoratorResponse().getWinningMetricAlias();
            return SMILE_CODE_URL_METRIC_ALIAS.equals(winningAlias);
        }
        return false;
    }

    private void initResultBack() {
        // The metrics depend on blending and page type: page type 1 logs back-to-camera events and
        // all other types log back-to-photo events. Blended events include the tag sets last
        // stored by updateTags.
        mSearchResultsView.setBackCallback(new ResultsView.BackCallback() {
            @Override
            public void onBackClicked() {
                if (mCurrentResult == null) {
                    return;
                }
                String vsid = mCurrentResult.getQueryId();
                if (mIsResultsBlended) {
                    if(mSearchPageType == 1) {
                        ModesMetricsWrapper.logSRBlendedBackToCameraSelected(vsid, mSelectedTags, mUnselectedTags, mSearchPageType);
                    } else {
                        ModesMetricsWrapper.logSRPhotoBlendedBackToPhotoSelected(vsid, mSelectedTags, mUnselectedTags);
                    }
                } else {
                    if(mSearchPageType == 1) {
                        ModesMetricsWrapper.logSRBackToCameraSelected(vsid, mSearchPageType, getResultType());
                    } else {
                        ModesMetricsWrapper.logSRPhotoBackToPhotoSelected(vsid, getResultType());
                    }
                }
            }
        });
    }

    @Override
    public void onResetResultState() {
        resetState();
    }

    private void saveVSID(String vsid) {
        mVSID = vsid;
    }

    /**
     * Chooses what to show in priority order: a final Larissa URL, then the ASIN list, then
     * selected tags, then search text. A final result with none of these shows the no-results
     * state. For example, one selected tag "shoe" mapped to [A, B] shows those ASINs with no
     * search text, while tags "red" and "shoe" show the joined text in set iteration order.
     */
    private void accumulateResults(A9VSResult result, boolean isFinal) {
        DecoratorResponse decoratorResponse = result.getDecoratorResponse();
        mCurrentResult = result;

        //check if we have a final  with final url from larissa.
        if (result.getDecoratorResponse().getUrl() != null &&
                 isFinal) {
            // The method returns whether or not the URL validated; only an accepted URL logs the
            // redirect.
            if (validateUrl(result, result.getDecoratorResponse().getUrl(),
                    UrlType.LARISSA)) {
                ModesMetricsWrapper.logSRRedirected(getResultType());
            }
            // We displayed quick/accurate webview or web search results, nothing more to do here.
            return;
        }
        List<String> asinsToShow = null;
        List<String> asinsToBlendShow;//with final results from Flow.
        String searchTextToShow = null;

        if (hasAsins(decoratorResponse)) {
            asinsToShow = decoratorResponse.getAsinList();
        }
        else if (hasSelectedTags(decoratorResponse)) {
            // We don't want to display text like "TShirt Bag Cartoon" in the search bar.
            // Instead, we should only show the selected tag IF we have zero ASINs to display.
            if (decoratorResponse.getSelectedTags().size() == 1) {
                String singleTag = decoratorResponse.getSelectedTags().iterator().next();
                Map<String, List<String>> tagToAsins = decoratorResponse.getTagsToAsins();
                if (tagToAsins != null && tagToAsins.containsKey(singleTag)) {
                    asinsToShow = tagToAsins.get(singleTag);
                }
                if (asinsToShow == null || asinsToShow.size() == 0) {
                    searchTextToShow = singleTag;
                }
            } else {
                // With several tags no ASIN lookup is done, so only the joined tag text is
                // searched.
                searchTextToShow = TextUtils.join(" ", decoratorResponse.getSelectedTags());
            }
        } else if (hasSearchText(decoratorResponse)) {
            searchTextToShow = decoratorResponse.getSearchText();

            Map<String, List<String>> searchTextToAsins = decoratorResponse.getSearchTextToAsins();
            if (searchTextToAsins != null && searchTextToAsins.containsKey(searchTextToShow)) {
                asinsToShow = searchTextToAsins.get(searchTextToShow);
            }
        } else {
            // A non-final result with nothing to show falls through with all values null, and
            // showSearchResults then shows the blank view.
            if (isFinal) {
                mSearchResultsView.onNoResults();
                onResultsDisplayed(null);
                return;
            }
        }

        // Intermediate results start the accumulation timer; final results are shown right away.
        if (!isFinal) {
            // Only the first intermediate result queues the timeout. Later ones just replace
            // mCurrentResult, and that latest result is what the timeout shows as final.
            startResultsAccumulationTimerIfNotStartedAlready();
        }

        asinsToBlendShow = decoratorResponse.getAsinListToBlendWithSearchText();
        int sizeOfBlendAsins = (asinsToBlendShow != null) ? asinsToBlendShow.size() : 0;
        // The blend-count metric is logged only for final responses, never for intermediate
        // updates.
        if (sizeOfBlendAsins > 0) {
            if (isFinal) {
                SearchResultsMetrics.getInstance().logProductSearchResultsWithVisualASINs(String.valueOf(sizeOfBlendAsins), result.getQueryId());
            }
        }

        //Show Search Results
        handleSearchResultsDisplay(result, isFinal, asinsToShow, asinsToBlendShow, searchTextToShow);

    }

    /**
     * Nothing is shown once the activity has stopped. A single ASIN with no search text and no
     * selected or unselected tags goes straight to a detail page, even from an intermediate
     * result; everything else goes to the results list.
     */
    protected void handleSearchResultsDisplay(A9VSResult result, boolean isFinal, List<String> asinsToShow, List<String> asinsToBlendShow, String searchTextToShow) {
        if (mSearchResultsView.isActivityStillRunning()) {
            if (asinsToShow != null && asinsToShow.size() == 1 &&
                    !hasSearchText(result.getDecoratorResponse()) &&
                    !hasSelectedTags(result.getDecoratorResponse()) &&
                    !hasUnselectedTags(result.getDecoratorResponse())) {
                // Built with the "fl_" prefix, which showSingleAsinResult then rewrites to the
                // mshop prefix.
                String opsRefMarker = getOPSRefmarker(result.getDecoratorResponse().getWinningRefTag(), true,false);
                showSingleAsinResult(asinsToShow.get(0), result.getQueryId(), opsRefMarker);
            } else {
                mTagsView.setTags(result.getDecoratorResponse());
                showSearchResults(searchTextToShow, asinsToShow, asinsToBlendShow, isFinal);
                if (isFinal) {
                    // Only final results stop the timer here; intermediate ones leave it running
                    // so more responses can refine the list.
                    onResultsDisplayed(result.getQueryId());
                }
            }
        }
    }

    /**
     * called to show search results.
     */
    protected void showSearchResults(String searchText,List<String> asinToShow,List<String> asinsToBlend, boolean isFinal) {
        // Search text is used only when there are no ASINs, so a result with both shows just the
        // ASIN list.
        String searchTextToShow = null;

        if (asinToShow == null || asinToShow.size() == 0) {
            searchTextToShow = searchText;
        }
        // Counts as empty only when the text is blank or whitespace and the list is null; an empty
        // but non-null list with blank text still goes down the display path.
        if (noResults(searchTextToShow, asinToShow)) {
            if (mSearchResultsView.isResultsViewInitiated()) {
                mSearchResultsView.showBlankResultsView();
            }
        } else {
            if (mSearchResultsView.isResultsViewInitiated()) {
                mSearchResultsView.hideBlankResultsView();
            }

            String opsRefMarker = getOPSRefmarker(mCurrentResult.getDecoratorResponse().getWinningRefTag(),
                                                    isFinal, true);
            if (isFinal) {
                String vsID = mCurrentResult.getQueryId();

                // Skipped for blended results, which log their own blending metric.
                logResultsDisplayedMetrics(vsID);
                mSearchResultsView.onSearchResults(searchTextToShow, asinToShow, asinsToBlend, opsRefMarker, vsID);
            } else {
                mSearchResultsView.onSearchResultsInitiated(searchTextToShow, asinToShow, asinsToBlend, opsRefMarker);
            }

            // Notifies the listener only when something was actually shown; the blank-view branch
            // sends nothing.
            broadcastToResultListener(isFinal);

        }
    }

    /**
     * Final results report onResultsFinal and intermediate ones report onResultsInitiated.
     */
    private void broadcastToResultListener(boolean isFinal) {
        // Broadcast !
        if (mResultDisplayListener != null) {
            if (isFinal) {
                mResultDisplayListener.onResultsFinal();
            } else {
                mResultDisplayListener.onResultsInitiated();
            }
        }
    }

    private void showSingleAsinResult(String asin, String vsid, String refMarker) {
        // Stopping first marks accumulation complete, so a queued timeout or a later response
        // cannot replace the detail page with a results list.
        stopResultsAccumulationTimer();

        // A single ASIN ==> load the product information in the detail page.
        String url = mSearchResultsView.getDetailsPageURL(mContext, asin, refMarker, 0);

        //FLOW should return ops complaint OPS REFMARKER, but in case it isn't, we won't change here.
        String refMarker2 = refMarker.startsWith("fl_") ? refMarker.replaceFirst("fl_", "mshop_ap_am_fl_") :
            MSHOP_FL_PREFIX + refMarker;
        mSearchResultsView.openWebview(mContext, url, refMarker2, true);

        // Tell search results that we fired a detail page so it knows to stop the spinner.
        mSearchResultsView.onDetailsPageDisplayed();

        // Make sure our webviewPresenter knows about this.
        mSearchResultsView.setDetailsPageHasBeenInitiated(true);

        // Log that the details page has been shown.
        ModesMetricsWrapper.logSRDPResultsDisplayed(vsid, asin, mSearchPageType, getResultType());

        onResultsDisplayed(vsid);
        if (mResultDisplayListener != null) {
            mResultDisplayListener.onDetailsPageOpened();
        }
    }

    /**
     * An empty selection shows the blank view and returns before the tags are stored or logged.
     * One tag is searched by its ASINs when the current result maps it to a non-empty list, and
     * otherwise by the tag text. Several tags are joined into text. The result is always shown as
     * final with no blend list.
     */
    @Override
    public void onResultsBlended(Set<String> selectedTags, Set<String> unselectedTags) {
        // The first blend after a new result logs with the result type, and later blends use the
        // shorter overload.
        boolean firstBlend = !mIsResultsBlended;
        mIsResultsBlended = true;
        if (selectedTags.size() == 0) {
            mSearchResultsView.showBlankResultsView();
            return;
        }
        // In case the blank results view is showing, hide it
        if (mSearchResultsView.isBlankResultsViewShowing()) {
            mSearchResultsView.hideBlankResultsView();
        }

        String searchText = null;
        List<String> asins = null;
        // There is only one tag, check if that tag has asins associated with it
        if (selectedTags.size() == 1) {
            searchText = selectedTags.iterator().next();
            asins = getAsinsForTag(searchText);

            if (asins != null && asins.size() != 0) {
                searchText = null;
            }
        }

        // asins is set only in the single-tag branch, so this applies to every multi-tag
        // selection.
        if (asins == null && selectedTags.size() > 1) {
            searchText = TextUtils.join(" ", selectedTags);
        }
        updateTags(selectedTags, unselectedTags);
        if (firstBlend) {
            ModesMetricsWrapper.logSRResultsBlended(mCurrentResult.getQueryId(), selectedTags, unselectedTags,
                    mSearchPageType, getResultType());
        } else {
            ModesMetricsWrapper.logSRResultsBlended(mCurrentResult.getQueryId(), selectedTags, unselectedTags,
                    mSearchPageType);
        }

        // Passes final so the refmarker, listener broadcast and view call all use the final path.
        showSearchResults(searchText, asins, null, true);
    }

    private boolean hasSearchText(DecoratorResponse response) {
        return response.getSearchText() != null;
    }

    private boolean hasSelectedTags(DecoratorResponse response) {
        return response.getSelectedTags() != null && response.getSelectedTags().size() > 0;
    }

    private boolean hasUnselectedTags(DecoratorResponse response) {
        return response.getUnselectedTags() != null && response.getUnselectedTags().size() > 0;
    }

    private boolean hasAsins(DecoratorResponse response) {
        return (response.getAsinList() != null && response.getAsinList().size() > 0);
    }

    /**
     * Used only by showSearchResults to choose between the blank view and a results display.
     */
    private boolean noResults(String searchText, List<String> asinList) {
        return (TextUtils.isEmpty(searchText) || TextUtils.isEmpty(searchText.trim())) && asinList == null;
    }

    /**
     * Replaces the stored tags with copies of the given elements, and the back callback logs
     * these.
     */
    private void updateTags(Set<String> selectedTags, Set<String> unselectedTags) {
        mSelectedTags.clear();
        mUnselectedTags.clear();
        mSelectedTags.addAll(selectedTags);
        mUnselectedTags.addAll(unselectedTags);
    }

    private String getResultType() {
        return TextUtils.isEmpty(mCurrentResultMetricAlias) ? "" : mCurrentResultMetricAlias;
    }

    /**
     * The first data-matrix object goes to the auth code interactor; if no interactor is set the
     * loop keeps going and returns false, so the result is handled as an ordinary search.
     */
    private boolean handleDataMatrixResult(A9VSResult result) {
        List<FlowObjectInfo> objectInfoList = result.getObjectInfoList();
        if (objectInfoList != null) {
            for(FlowObjectInfo flowObjectInfo : objectInfoList) {
                if (flowObjectInfo.getFlowContentType() == FlowContentType.FLOW_DATA_MATRIX) {
                    String dataMatrixString = flowObjectInfo.getContent();
                    if(mAuthCodeInteractor != null) {
                        mAuthCodeInteractor.recognize(dataMatrixString, mAuthCodeRecognitionPresenter, mCurreMetricSubPageType);
                        // Return true to indicate that our results have been handed off for processing.
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Returns the content of the first QR-code or directed-result object in list order, so a later
     * one in the same list is never seen.
     */
    private String getQRCodeUrlFromResult(A9VSResult result) {
        List<FlowObjectInfo> objectInfoList = result.getObjectInfoList();
        if (objectInfoList != null) {
            for(FlowObjectInfo flowObjectInfo : objectInfoList) {
                if (flowObjectInfo.getFlowContentType() == FlowContentType.FLOW_QR_CODE) {
                    return flowObjectInfo.getContent();
                } else if (flowObjectInfo.getFlowContentType() == FlowContentType.FLOW_DIRECTED_RESULT) {
                    return flowObjectInfo.getContent();
                }
            }
        }
        return null;
    }

    /**
     * Shared end point for every displayed outcome. It stops the timer, which makes later results
     * be ignored, and triggers the VLAD call; vsid is null on the no-results path.
     */
    protected void onResultsDisplayed(String vsid) {
        stopResultsAccumulationTimer();

        if (mTriggerVLADListener != null) {
            mTriggerVLADListener.triggerVLADCall(vsid, "product_search");
        }
    }

    /**
     * Static, so callers without an instance can read the last saved query id.
     */
    public static String getVSID() {
        return mVSID;
    }

    /**
     * Looks up the current result's tag-to-ASIN map; returns null when there is no result, no map
     * or no entry for the tag.
     */
    private List<String> getAsinsForTag(String lensTag) {
        if (mCurrentResult != null &&
                mCurrentResult.getDecoratorResponse() != null) {
            Map<String, List<String>> tagToAsins = mCurrentResult.getDecoratorResponse().getTagsToAsins();
            if (tagToAsins != null && tagToAsins.containsKey(lensTag)) {
                return tagToAsins.get(lensTag);
            }
        }

        return null;
    }

    private void logResultsDisplayedMetrics(String vsid) {
        if (!mIsResultsBlended) {
            ModesMetricsWrapper.logSRResultsDisplayed(vsid, mSearchPageType, getResultType());
        }
    }

    private boolean isAccumulatingResults() {
        return mCurrentState == STATE_ACCUMULATING;
    }

    /**
     * Reopens the state and drops only the timeout message; unlike stopResultsAccumulationTimer it
     * does not mark accumulation complete.
     */
    public void resetState() {
        mCurrentState = STATE_READY_FOR_RESULTS;
        mHandler.removeMessages(MSG_RESULTS_ACCUMULATION_TIMEOUT);
    }

    /**
     * The state check keeps repeated intermediate results from queuing more timeouts or moving the
     * start time forward.
     */
    private void startResultsAccumulationTimerIfNotStartedAlready() {
        if (!isAccumulatingResults()) {
            mHandler.sendEmptyMessageDelayed(MSG_RESULTS_ACCUMULATION_TIMEOUT, RESULTS_ACCUMULATION_TIMEOUT_MILLIS);
            mAccumulationStartTime = System.currentTimeMillis();
            mCurrentState = STATE_ACCUMULATING;
        }
    }

    public void stopResultsAccumulationTimer() {
        mCurrentState = STATE_ACCUMULATION_COMPLETE;
        // Removes all pending messages and callbacks on this handler, including the timeout.
        mHandler.removeCallbacksAndMessages(null);
        long accumulationDuration = System.currentTimeMillis() - mAccumulationStartTime;
        Log.d(TAG, "Accumulation Stopped and search results will be pulled up now. Time Elapsed in Accumulation: " +
                accumulationDuration + "ms");
    }

    private void logClientTimeoutWithResults() {
        ModesMetricsWrapper.logClientTimeoutWithResults();
    }

    /**
     * Generate opsrefmarker from the winning ref tag and any modifiers from where this product
     * search request originated
     */
    @Override
    public String getOPSRefmarker(String winningRefTag, boolean isFinal, boolean addMshopPrefix) {
        // For example tag "abc", mshop prefix, page type 3, blended, ingress "x" gives
        // "mshop_ap_am_fl_abc_uproll_cb_x"; the isFinal argument does not change the string.
        StringBuilder opsRefmarker = new StringBuilder(addMshopPrefix ? MSHOP_FL_PREFIX : FL_PREFIX);
        opsRefmarker.append(winningRefTag);

        if (mSearchPageType == 3) { // Photoroll
            opsRefmarker.append(OPS_REFMARKER_UPLOAD_PHOTO_ROLL_SUFFIX);
        } else if (mSearchPageType == 2) { // Photo
            opsRefmarker.append(OPS_REFMARKER_UPLOAD_PHOTO_SUFFIX);
        }

        if(mIsResultsBlended){
            opsRefmarker.append(OPS_CUSTOMER_BLENDED_SUFFIX);
        }

        //append ingress source for metrics.
        String vSearchIngressSource = A9VSMetricsIngressHelper.getInstance().getA9VSIngressSource();
        // The ingress source is always appended after an underscore, even when it is empty.
        opsRefmarker.append("_").append(vSearchIngressSource);
        return opsRefmarker.toString();
    }

    @Override
    public int getSearchPageType() {
        return mSearchPageType;
    }

    /**
     * Runs on the Looper of the thread that built this presenter and reads and writes the outer
     * presenter's state directly.
     */
    class ResultsHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // Stopping first marks accumulation complete, so the forced final pass cannot restart
            // the timer and later responses are ignored.
            if (msg.what == MSG_RESULTS_ACCUMULATION_TIMEOUT) {
                stopResultsAccumulationTimer();
                logClientTimeoutWithResults();
                // Replays the latest intermediate result as final, which also re-runs the Larissa
                // URL check and the no-results handling on it.
                accumulateResults(mCurrentResult, true);
            }
        }
    }

}
