/*
 * Wires the microphone and scan ingress buttons into a search bar and logs counters when they are
 * used. The public setup methods add the "In" prefix to the metric subtype and call
 * setupSearchView. That method finds the buttons view, inflates it from a ViewStub, or re-inflates
 * it in place. It then decides which buttons show, attaches their listeners and can widen the
 * EditText end padding. The padding is widened once per EditText, tracked in a static set of weak
 * references. setupSearchEntry also attaches a TextWatcher that hides the buttons while the field
 * holds text. Taps reach startVoice or startScanIt, and both log a DCM counter through logMetric
 * plus a navigation ref marker.
 */
package com.amazon.mShop.voice;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.TextView;

import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazon.client.metrics.thirdparty.MetricsFactory;
import com.amazon.mShop.actionBar.AppChromeMetricsLogger;
import com.amazon.mShop.alexa.api.AlexaService;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.engagementexperiments.api.ExperimentManager;
import com.amazon.mShop.engagementexperiments.utils.ExperimentManagerUtil;
import com.amazon.mShop.metrics.dcm.DcmUtil;
import com.amazon.mShop.module.shopkit.PhoneLibShopKitModule;
import com.amazon.mShop.platform.AndroidPlatform;
import com.amazon.mShop.searchentry.api.display.SearchEntry;
import com.amazon.mShop.util.ActivityUtils;
import com.amazon.mShop.util.DebugUtil;
import com.amazon.mShop.util.ResourcesUtils;
import com.amazon.mShop.util.ScanItUtils;
import com.amazon.shopkit.runtime.OptionalService;
import com.google.common.base.Optional;

import java.lang.ref.WeakReference;
import java.util.HashSet;

/**
 * Every member is static, and the padding-tracking set is the only state shared across all search
 * bars that pass through this helper.
 */
public class VoiceIngressHelper {
  /**
   * Chosen in setupInSearchIngressButtonListeners: CAMERA wins when flow or auth scan is enabled,
   * BARCODE is used when only barcode search is available, and NONE adds nothing to the button
   * count.
   */
  private enum ScanButtonType {
    CAMERA, BARCODE, NONE;
  }

  public static final String IN_ACTION_BAR = "InActionBar";
  public static final String HOME_SEARCH_BAR_INGRESS = "HomeSearchBar";
  public static final String SEARCH_BAR_IN_FOCUS_INGRESS = "SearchBarInFocus";
  public static final String SEARCH_RESULTS_BAR_INGRESS = "SearchResultsBar";

  public static final String SEARCH_SUGGESTIONS_METRIC = "SearchSuggestions";
  public static final String START_VOICE = "StartVoice";
  public static final String START_SCAN_IT = "StartScanIt";
  public static final String SHOW_VOICE_TOOLTIP_METRIC = "ShowVoiceTooltip";
  public static final String CLOSE_EDUCATION_TOOLTIP_METRIC = "CloseEducationTooltip";
  public static final String VOICE_TOOLTIP = "Tooltip";

  public static final String START_MIC_YOUR_ORDERS_TOOLTIP_METRIC = "StartMicYourOrdersTooltip";
  public static final String SHOW_YOUR_ORDERS_TOOLTIP_METRIC = "ShowYourOrdersAdvancedTooltip";
  public static final String CLOSE_YOUR_ORDERS_TOOLTIP_METRIC = "CloseYourOrdersAdvancedTooltip";

  public static final String VOICE_BUBBLE_TIP_SHOWN_MIC_TAPPED = "voice_bubble_tip_shown_mic_tapped";
  /**
   * Together with TT_PREFIX this wraps the experiment ref marker in startVoice, so a marker "abc"
   * becomes "tt_abc_ip".
   */
  public static final String VOICE_TIP_TAPPED = "_ip";
  public static final String TT_PREFIX = "tt_";
  public static final String PAGE_TYPE_ACTION_BAR = "ActionBar";
  public static final String PAGE_TYPE_SEARCH = "SearchMShop";
  public static final String PAGE_TYPE_VOICE = "VoiceAssistant";
  public static final String PAGE_TYPE_GATEWAY = "GatewayMShop";
  public static final String PAGE_TYPE_VOICE_URL_INTERCEPTION = "VoiceUrlIntercept";


  private static final String APP_VERSION_PIVOT = "AppVersion";
  private static final String PROGRAM_NAME = "TorriFenPhoneApp";
  private static final String SOURCE_NAME = "Ingress";
  private static final String TAG = VoiceIngressHelper.class.getSimpleName();
  /**
   * Prepended by the public setup methods, so "HomeSearchBar" becomes "InHomeSearchBar" and a mic
   * tap logs the counter "StartVoice_InHomeSearchBar".
   */
  public static final String IN_SEARCH_BAR_PREFIX = "In";



  /*
   * Store the set of EditTexts which we have potentially adjusted the end padding for ingress
   * buttons. We do not ever revert the adjustment to end padding when the ingress button
   * visibility changes so we need to keep track of them and make sure we don't end up adjusting
   * the EditText padding more than once. The WeakReference is used here so that we do not leak
   * memory.
   */
  private static final HashSet<WeakReference<EditText>> sSearchBarEditTextsWithPaddingAdjusted =
      new HashSet<WeakReference<EditText>>();

  /**
   * @return whether the in searchbar treatment has been enabled
   */
  public static boolean isInSearchBarTreatmentEnabled() {
    // In this experience an action-bar voice flag also turns on the in-search-bar mic, while
    // isVoiceInActionBarTreatmentEnabled returns false, so the button shows in the search bar
    // instead of the action bar.
    if (VoiceLauncher.isInMoveAudioButtonIntoSearchBarExperience()) {
      return VoiceLauncher.isVoiceInSearchBarEnabled() || VoiceLauncher.isVoiceInActionBarEnabled();
    }
    return VoiceLauncher.isVoiceInSearchBarEnabled();
  }

  /**
   * @return whether the voice in action bar treatment has been enabled
   */
  public static boolean isVoiceInActionBarTreatmentEnabled() {
    if (VoiceLauncher.isInMoveAudioButtonIntoSearchBarExperience()) {
      return false;
    }
    return VoiceLauncher.isVoiceInActionBarEnabled();
  }

  public static void startVoice(final Activity activity, final boolean isTapHold,
      final String pageType, final String metricsSubType, final String refmarker) {
    // Logged before the availability check, so the counter records attempts even when no voice
    // system can be started.
    VoiceIngressHelper.logMetric(START_VOICE, metricsSubType);

    if (VoiceLauncher.isAvailable()) {
      Optional<ExperimentManager> experimentManager = ExperimentManagerUtil.INSTANCE.getOptionalExperimentManagerInstance();
      String trimmedRefMarker = refmarker;
      if (experimentManager.isPresent()) {
        ExperimentManager experiment = experimentManager.get();
        // The experiment prefix counter and the ref-marker rewrite apply only while an experiment
        // is currently showing; otherwise the caller's ref marker passes through unchanged.
        if (experiment.isExperimentShowing()) {
          String metricPrefix = experiment.getCurrentlyShowingExperimentMetricPrefix();
          if (!TextUtils.isEmpty(metricPrefix)) {
            VoiceIngressHelper.logMetric(metricPrefix + VOICE_BUBBLE_TIP_SHOWN_MIC_TAPPED);
          }
          String openERefMarker = experiment.getCurrentlyShowingExperimentRefmarker();
          // The marker is replaced only when the caller passed the literal used by the
          // in-search-bar mic listener and the experiment marker is non-empty; other callers keep
          // their own marker.
          if (!TextUtils.isEmpty(openERefMarker)
              && "hm_vos_in".equals(refmarker)) {
            trimmedRefMarker = TT_PREFIX + openERefMarker + VOICE_TIP_TAPPED;
          }
        }
      }
      VoiceLauncher.startVoiceExperience(activity, isTapHold, pageType, metricsSubType, trimmedRefMarker);
      AppChromeMetricsLogger.getInstance().logRefMarker("nav_c_v",
          AppChromeMetricsLogger.getContentTypeFromContext(activity), true);
    } else {
      // When no voice system is available nothing starts; only the earlier StartVoice counter and
      // this log entry result.
      DebugUtil.Log.e("VoiceAssistant",
          "Trying to start voice assistant when it's not available");
    }
  }

  public static void setupInSearchEntry(final Activity activity, final SearchEntry searchEntry,
      String metricsSubType) {
    setupInSearchEntry(activity, searchEntry, metricsSubType, false);
  }


  /**
   * The entry's own flow, barcode and voice icons are turned off so only the ingress buttons show;
   * this happens only when voice is available, and a null entry is logged later in
   * setupSearchEntry.
   */
  public static void setupInSearchEntry(final Activity activity, final SearchEntry searchEntry,
      String metricsSubType, boolean isCameraRightSpot) {
    // Hide barcode and camera in favor of the ingress buttons.
    if (VoiceLauncher.isAvailable() && null != searchEntry) {
      searchEntry.setFlowEnabled(false);
      searchEntry.setShowBarcodeIconForFlow(false);
      searchEntry.setVoiceEnabled(false);
    }
    setupSearchEntry(activity, searchEntry, IN_SEARCH_BAR_PREFIX + metricsSubType, isCameraRightSpot);
  }

  private static void setupSearchEntry(final Activity activity, final SearchEntry searchEntry,
      String metricsSubType, boolean isCameraRightSpot) {
    // Each lookup failure logs and returns, leaving the search entry unchanged.
    if (searchEntry == null) {
      DebugUtil.Log.e(TAG, "Can not find SearchEntry");
      return;
    }
    final ViewGroup searchbar =
        (ViewGroup) searchEntry.findViewById(R.id.rs_search_entry_bar);
    if (searchbar == null) {
      DebugUtil.Log.e(TAG, "Can not find Searchbar");
      return;
    }
    final View ingressButtons =
        setupSearchView(activity, searchbar, metricsSubType, true, isCameraRightSpot);
    if (ingressButtons == null) {
      DebugUtil.Log.d(TAG, "could not inflate ingress buttons");
      return;
    }

    final TextView searchText = (TextView) searchbar.findViewById(R.id.rs_search_src_text);
    // A null tag means no watcher has been attached for this buttons view, for example after
    // setupSearchView replaced it. Any watcher stored on the text view is removed first, so only
    // one watcher drives visibility.
    if (null == ingressButtons.getTag()) {
      Object oldWatcher = searchText.getTag(R.id.ingress_buttons);
      if (oldWatcher instanceof TextWatcher) {
        searchText.removeTextChangedListener((TextWatcher) oldWatcher);
      }
      TextWatcher watcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable arg0) {
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
          // Only changes starting at index 0 count, with count as the length inserted there.
          // Typing into an empty field (start 0, count 1) hides the buttons, clearing it (start 0,
          // count 0) shows them, and edits later in the text leave visibility alone.
          if (start != 0) {
            return;
          }
          int visibility = count > 0 ? View.GONE : View.VISIBLE;
          try {
            if (ingressButtons.getVisibility() != visibility) {
              ingressButtons.setVisibility(visibility);
            }
          } catch (Exception e) {
            DebugUtil.Log.e(TAG, "Error", e);
          }
        }
      };
      searchText.addTextChangedListener(watcher);
      // The watcher is kept on the text view under the ingress_buttons key so a later setup can
      // find and remove it.
      searchText.setTag(R.id.ingress_buttons, watcher);
      // Marks this buttons view so repeated setup calls do not stack further watchers on the same
      // text view.
      ingressButtons.setTag(true);
    }
  }

  public static void setupSearchBar(final Activity activity, final ViewGroup searchbar,
      String metricsSubType, boolean adjustSearchEditText) {
    setupSearchBar(activity, searchbar, metricsSubType, adjustSearchEditText, false);
  }

  public static void setupSearchBar(final Activity activity, final ViewGroup searchbar,
      String metricsSubType, boolean adjustSearchEditText, boolean isCameraRightSpot) {
    // Unlike the search-entry path, no text watcher is attached, and the caller decides whether
    // padding is adjusted.
    setupSearchView(activity, searchbar, IN_SEARCH_BAR_PREFIX + metricsSubType, adjustSearchEditText, isCameraRightSpot);
  }

  /**
   * Sets marketplace-specific content descriptions; it runs only right after an inflation, so a
   * reused view keeps its earlier descriptions.
   */
  private static void setupButtons(View ingressButtons) {
    View onScanIt = ingressButtons.findViewById(R.id.search_right_cam_img);
    if (onScanIt != null) {
      onScanIt.setContentDescription(ResourcesUtils
        .getMarketplaceSpecificString("com.amazon.mShop.android.lib:string/ingress_scan_it_content_desc"));
    }

    View onClickMic = ingressButtons.findViewById(R.id.search_right_mic_img);
    if (onClickMic != null) {
      onClickMic.setContentDescription(ResourcesUtils
        .getMarketplaceSpecificString("com.amazon.mShop.android.lib:string/ingress_mic_content_desc"));
    }
  }

  private static View setupSearchView(final Activity activity, final ViewGroup searchbar,
      final String metricsSubType, boolean adjustSearchEditText, boolean isCameraRightSpot) {
    // Three cases follow. A missing view is inflated from the stub; an existing view with
    // isCameraRightSpot is replaced by a fresh inflation; any other existing view is reused. The
    // method returns null only when neither the view nor the stub is found.
    View ingressButtons = searchbar.findViewById(R.id.ingress_buttons);
    if (ingressButtons == null) {
      ViewStub ingressStub = (ViewStub) searchbar.findViewById(R.id.rs_ingress_buttons_stub);
      if (ingressStub == null) {
        DebugUtil.Log.e(TAG, "Ingress stub is missing");
        return null;
      }
      // The stub's layout must be set before inflate(), because the skin config decides which
      // buttons layout is used.
      ingressStub.setLayoutResource(PhoneLibShopKitModule.getComponent().getSkinConfigService()
          .getSkinConfig().getSearchBarButtonsComponentLayoutId());
      ingressButtons = ingressStub.inflate();
      setupButtons(ingressButtons);
    } else if (isCameraRightSpot) {
      LayoutInflater inflater = activity.getLayoutInflater();
      ViewGroup parent = (ViewGroup) ingressButtons.getParent();
      ViewGroup.LayoutParams params = ingressButtons.getLayoutParams();
      // Position and layout params are captured before removal so the replacement lands at the
      // same index and size. Inflating without attaching leaves addView in control of placement.
      int index = parent.indexOfChild(ingressButtons);
      parent.removeView(ingressButtons);
      ingressButtons = inflater.inflate(PhoneLibShopKitModule.getComponent().getSkinConfigService()
          .getSkinConfig().getSearchBarButtonsComponentLayoutId(), parent, false);
      ingressButtons.setLayoutParams(params);
      setupButtons(ingressButtons);
      parent.addView(ingressButtons, index);
    }
    // The count reflects the show decisions made here. The container is made visible and brought
    // to front even when the count is 0, leaving only hidden children.
    int numIngressButtons = setupInSearchIngressButtonListeners(activity, ingressButtons, metricsSubType);
    ingressButtons.setVisibility(View.VISIBLE);
    ingressButtons.bringToFront();
    if (adjustSearchEditText) {
      adjustEditTextEndPaddingForIngressButtons(searchbar, numIngressButtons);
    }
    return ingressButtons;
  }

  private static void adjustEditTextEndPaddingForIngressButtons(final ViewGroup searchbar, int numIngressButtons) {
    // Make room for the SearchBar ingress buttons by adding padding to
    // the end side of the EditText. Only execute this if we are updating
    // the number of buttons to a non-zero value and if we have not updated
    // the padding before for this EditText.
    EditText searchText = (EditText) searchbar.findViewById(R.id.rs_search_src_text);
    // A zero count neither pads nor records the EditText, so a later call with buttons can still
    // pad it. The count from the first padding call stays, and later count changes never re-pad.
    if (null != searchText && numIngressButtons != 0) {
      // Only adjust padding once per EditText.
      for (WeakReference<EditText> wrEditText : sSearchBarEditTextsWithPaddingAdjusted) {
        // Matching is by object identity; cleared references return null and never match a live
        // EditText.
        if (wrEditText.get() == searchText) {
          // We have already updated the EditText padding for this
          // EditText so leave early now.
          return;
        }
      }

      int searchBarIngressButtonWidthDimenId = PhoneLibShopKitModule.getComponent()
          .getSkinConfigService().getSkinConfig().getSearchBarIngressButtonWidthDimenId();
      // One skin-configured button width per visible button, e.g. a 48 px width with mic and scan
      // shown adds 96 px to the current end padding.
      int extraEndPadding = searchText.getContext().getResources().getDimensionPixelOffset(
          searchBarIngressButtonWidthDimenId) * numIngressButtons;
      searchText.setPaddingRelative(searchText.getPaddingStart(),
                                    searchText.getPaddingTop(),
                                    searchText.getPaddingEnd() + extraEndPadding,
                                    searchText.getPaddingBottom());

      // Add a weak reference to the EditText for which we adjusted the
      // end padding to a HashSet so that we never end up adding the
      // padding twice.
      sSearchBarEditTextsWithPaddingAdjusted.add(new WeakReference<EditText>(searchText));
    }
  }

  /**
   * @return the number of ingress buttons made visible
   */
  private static int setupInSearchIngressButtonListeners(final Activity activity,
      final View ingressButtons,
      final String metricsSubType) {
    // The mic needs both the search-bar treatment and an available voice system.
    boolean showMic = isInSearchBarTreatmentEnabled() && VoiceLauncher.isAvailable();
    ScanButtonType showScanIt;
    if (ActivityUtils.isFlowEnabled(activity)
        || ActivityUtils.isAuthScanEnabled(activity)) {
      showScanIt = ScanButtonType.CAMERA;
    } else if (ScanItUtils.isBarcodeSearchAvailable()) {
      showScanIt = ScanButtonType.BARCODE;
    } else {
      showScanIt = ScanButtonType.NONE;
    }

    // setup visibility of the ingress buttons
    setupSearchBarVoiceButton(activity, ingressButtons, metricsSubType, showMic);
    setupSearchBarScanButton(activity, ingressButtons, metricsSubType, showScanIt);

    // Compute the number of ingress buttons that we make visible.
    return computeCurrentIngressButtonCount(showMic, showScanIt);
  }

  /**
   * Mic plus BARCODE gives 2, and no mic with NONE gives 0; this counts decisions, not whether the
   * layout contains matching views.
   */
  private static int computeCurrentIngressButtonCount(boolean showMic, ScanButtonType showScanIt) {
    int count = 0;
    if (showMic) {
      count++;
    }
    if (showScanIt != ScanButtonType.NONE) {
      count++;
    }
    return count;
  }

  private static void setupSearchBarVoiceButton(final Activity activity, View ingressButtons,
      final String metricsSubType, boolean showMic) {
    View onClickMic = ingressButtons.findViewById(R.id.search_right_mic_img);
    View onClickMicDivider = ingressButtons.findViewById(R.id.search_img_divider_2);
    // Missing mic or divider views are tolerated, so layouts lacking either still work.
    if (!showMic) {
      if (onClickMic != null) {
        onClickMic.setVisibility(View.GONE);

      }
      if (onClickMicDivider != null) {
        onClickMicDivider.setVisibility(View.GONE);
      }
    } else {
      if (onClickMic != null) {
        onClickMic.setVisibility(View.VISIBLE);
        updateMicIcon(activity, onClickMic);
        // The listener is replaced on every setup, so a tap logs the subtype of the latest call.
        // Failures to start voice are logged rather than thrown into the click dispatch.
        onClickMic.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            try {
              startVoice(activity, false, VoiceIngressHelper.PAGE_TYPE_GATEWAY,
                  metricsSubType, "hm_vos_in");
            } catch (Exception e) {
              DebugUtil.Log.e(TAG, "Failed to start voice", e);
            }
          }
        });
      }
      if (onClickMicDivider != null) {
        onClickMicDivider.setVisibility(View.VISIBLE);
      }
    }
    // hide dividers if mic button is enabled for the experiment
     hideDividers(ingressButtons);
  }

  private static void updateMicIcon(Context context, View onClickMic) {
    // Let Alexa update the mic/voice icon if the Alexa service is available.
    OptionalService<AlexaService> alexaOpt = PhoneLibShopKitModule.getComponent()
        .getAlexaService();
    // If Alexa is absent or unavailable, the icon stays as inflated.
    if (alexaOpt.isPresent() && alexaOpt.get().isAvailable()) {
      alexaOpt.get().updateSearchBarVoiceIngress(context, onClickMic);
    }
  }

  private static void setupSearchBarScanButton(final Activity activity, View ingressButtons,
      final String metricsSubType, ScanButtonType showScanIt) {
    View onScanIt = ingressButtons.findViewById(R.id.search_right_cam_img);
    View onClickBarcode = ingressButtons.findViewById(R.id.search_right_barcode_btn);
    View onClickScan = ingressButtons.findViewById(R.id.search_img_divider_1);
    // Everything is hidden first so that switching scan types between calls leaves no stale button
    // or divider visible.
    if (onScanIt != null) {
      onScanIt.setVisibility(View.GONE);
    }
    if (onClickBarcode != null) {
      onClickBarcode.setVisibility(View.GONE);
    }
    if (onClickScan != null) {
      onClickScan.setVisibility(View.GONE);
    }
    switch (showScanIt) {
      case CAMERA:
        if (onClickScan != null) {
          onClickScan.setVisibility(View.VISIBLE);
        }
        if (onScanIt != null) {
          onScanIt.setVisibility(View.VISIBLE);
          onScanIt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              startScanIt(v.getContext(), metricsSubType);
            }
          });
        }
        break;
      case BARCODE:
        if (onClickBarcode != null) {
          onClickBarcode.setVisibility(View.VISIBLE);
          // A touch listener drives the pressed look by hand. ACTION_UP launches scanning and
          // restores the transparent background, every other action applies the pressed
          // background, and all events are consumed.
          onClickBarcode.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, android.view.MotionEvent event) {
              if (event.getAction() == MotionEvent.ACTION_UP) {
                startScanIt(v.getContext(), metricsSubType);
                onClickBarcode.setBackgroundResource(R.color.transparent);
              } else {
                onClickBarcode
                    .setBackgroundResource(R.drawable.action_bar_icon_round_corner_pressed);
              }
              return true;
            };
          });
        }
        break;
      default:
        break;
    }
    // hide divider if scan button is enabled for the in search experiment
    hideDividers(ingressButtons);
  }

  public static void startScanIt(Context context, String metricsSubType) {
    // The scan ref marker depends on whether flow is enabled for this context. The counter and
    // navigation ref marker are logged after the launch call.
    ActivityUtils.startScanIt(context, ActivityUtils.isFlowEnabled(context) ? "hm_sr_scan_t1"
        : "hm_sr_scan_c", true);
    logMetric(START_SCAN_IT, metricsSubType);
    AppChromeMetricsLogger.getInstance().logRefMarker("nav_c_sc",
        AppChromeMetricsLogger.getContentTypeFromContext(context), true);
  }

  public static void logMetric(String metric, String metricsSubType) {
    // Joins with an underscore, e.g. "StartScanIt" and "InSearchResultsBar" give
    // "StartScanIt_InSearchResultsBar".
    logMetric(metric + "_" + metricsSubType);
  }

  public static void logMetric(String metric) {
    // Each call builds a new event with a single counter of 1.0 and the app version string, under
    // the same program and source names, and records it at once.
    MetricsFactory dcmMetricsFactory = DcmUtil.getDcmMetricsFactory(AndroidPlatform.getInstance().getApplicationContext());
    MetricEvent event = dcmMetricsFactory.createMetricEvent(PROGRAM_NAME, SOURCE_NAME);
    event.addCounter(metric, 1.0);
    event.addString(APP_VERSION_PIVOT, AndroidPlatform.getInstance().getApplicationVersion());
    dcmMetricsFactory.record(event);
  }

  public static void hideDividers(View ingressButtons) {
    // hide the first and second divider if mic button is enabled for the experiment
    if (VoiceLauncher.isInMoveAudioButtonIntoSearchBarExperience()) {
        View onScanItDivider = ingressButtons.findViewById(R.id.search_img_divider_1);
        View onClickMicDivider = ingressButtons.findViewById(R.id.search_img_divider_2);
        if (onScanItDivider != null) {
          onScanItDivider.setVisibility(View.GONE);
        }
        if (onClickMicDivider != null) {
          onClickMicDivider.setVisibility(View.GONE);
        }
    }
  }

  /**
   * @return whether voice search should be enabled in suggestions
   */
  public static boolean voiceSearchInSuggestionsEnabled() {
    // Returns false regardless of voice availability or treatment flags.
    return false;
  }


}
