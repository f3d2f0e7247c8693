package com.amazon.mShop.voice;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.metrics.dcm.RefMarkerMetricsRecorder;
import com.amazon.mShop.platform.AndroidPlatform;
import com.amazon.mShop.util.DebugUtil;
import com.amazon.mShop.util.LocaleUtils;
import com.amazon.mShop.util.ResourcesUtils;
import com.amazon.mShop.web.MShopWebMigrationContext;
import com.amazon.mShop.web.MShopWebView;
import com.amazon.shopapp.voice.actions.Action;
import com.amazon.shopapp.voice.actions.v1.OpenToolTip;

public class VoiceTooltipHelper{
   private static final String TAG = VoiceTooltipHelper.class.getSimpleName();

   // Wait after the screen is loaded or resumed, before showing the tooltip.
   public static final int SHOW_TOOLTIP_DELAY_MILLIS = 400;
   // Touches below parent height minus tooltip.height * KEEP_TOOLTIP_COEFFICIENT keep the tooltip open.
   public static final float KEEP_TOOLTIP_COEFFICIENT = 1.1f;

   public static final String OPEN_VOICE_TOOLTIP = "OpenVoiceTooltip";
   public static final String VOICE_TOOLTIP = "VoiceTooltip";
   public static final String VOICE_ACTION = "VoiceAction";
   public static final String HIDE_KEYBOARD = "VoiceHideKeyboard";
   public static final int HIDE_KEYBOARD_NUM_OF_RETRIES = 2;
   public static final int HIDE_KEYBOARD_RETRY_PERIOD_IN_MILLS = 40;
   // A constant that says no tooltip is currently being displayed.
   public static final int DO_NOT_SHOW_TOOLTIP = 0;
   // Used to indicate that until explicitly dismissed via
   // touch, back or timeout tooltip should remain open.
   public static final int SHOW_TOOLTIP_INDEFINITELY = -1;

   /**
    * Whether to show search treatment (Tooltip + Update Prompt) for the current marketplace.
    */
   public static boolean isSearchTooltipTreatmentEnabled() {
      // Only the en_US locale gets the treatment; every other locale returns false.
      return LocaleUtils.isCurrentLocale("en_US");
   }

   private VoiceTooltip mVoiceTooltip = null;
   private OpenToolTip mOpenToolTip = null;

   public VoiceTooltipHelper() {}

   /**
    * On resume this method will set the ingress button to front. This is done in case to tooltip
    * to get the response when the button has gotten the tap event.  Also, it will hide the keyboard
    * if the intent asks for it.  It will check wheather activity has tooltip parameters.
    *
    * @param activity the AmazonActivity
    */
   public void onResume(final AmazonActivity activity){
      bringIngressButtonsToFront(activity);

      // Hide the keyboard if the incoming intent wants to have it hidden.
      if(activity.getIntent().getBooleanExtra(VoiceTooltipHelper.HIDE_KEYBOARD, false)){
         hideKeyboard(activity, VoiceTooltipHelper.HIDE_KEYBOARD_NUM_OF_RETRIES);
      }

      checkAndDisplayVoiceTooltip(activity);
   }

   public void checkAndDisplayVoiceTooltip(final AmazonActivity activity) {
      if(activity.getIntent().getBooleanExtra(VoiceTooltipHelper.OPEN_VOICE_TOOLTIP, false)){
         // Reset the flag so the tooltip does not show every time the page is revisited
         // It is still possible for showVoiceTootip() to be called multiple time from a single opening,
         // however we will simply replace the existing tooltip. One way it can happen is from the user
         // tapping back quickly to quit out of the keyboard and enter back on the page that launched
         // keyboard, the same page that triggered tooltip.
         activity.getIntent().putExtra(VoiceTooltipHelper.OPEN_VOICE_TOOLTIP, false);

         // First, we need to load the tooltip data out of the intent
         // Then we can decide whether or not it should even be shown.
         // This prevents the unecessary de-serialization of the tooltip object.
         mOpenToolTip = getOpenTooltipContent(activity);

         // Null when the extra is missing or fails to deserialize; then nothing is shown and the
         // flag stays cleared.
         if (mOpenToolTip != null) {
            showVoiceTooltip(activity);
         }
      }
   }

   public void onPause(final Activity activity) {
      removeToolTipFromView();
   }

   /** Dismiss the tooltip if it is fully visible, may be dismissed on touch and the
    *  user's finger touched above the tooltip view.
    */
   public void onActionDownTouchEvent(final Activity activity, MotionEvent ev) {

      // ADVANCED_EDUCATIONAL tooltips are never dismissed by a touch here, whatever
      // isShouldDismissOnTouch says.
      if (mVoiceTooltip != null &&
            mVoiceTooltip.isFullyVisible() &&
            mOpenToolTip != null &&
            mOpenToolTip.getType() != OpenToolTip.ToolTipType.ADVANCED_EDUCATIONAL &&
            mOpenToolTip.isShouldDismissOnTouch()) {

         float clickY = ev.getY();

         View containingView = (View)mVoiceTooltip.getParent();

         // A parent that is not laid out yet has height 0, so such touches are ignored.
         if (containingView != null &&
               containingView.getHeight() != 0) {

            //Get height of containing view and adjust for visibility
            float isVisibleWindow = containingView.getHeight() - 1;

            //Calculate the bound above the tooltip area
            float testYBound = isVisibleWindow - (KEEP_TOOLTIP_COEFFICIENT * mVoiceTooltip.getHeight());

            // Example: a 1000 px parent and a 200 px tooltip give 999 - 220 = 779. Touches with y
            // below 779 dismiss the tooltip; lower touches keep it.
            if (clickY < testYBound) {
               mVoiceTooltip.hideWithAnimation(DO_NOT_SHOW_TOOLTIP);
               mVoiceTooltip = null;
            }
         }
      }
   }

   /**
    * Detaches at once, without the hide animation, so the view cannot stay attached across a
    * pause.
    */
   private void removeToolTipFromView() {
      if (mVoiceTooltip != null) {
         ViewParent voiceTooltipParent = mVoiceTooltip.getParent();
         if (voiceTooltipParent instanceof ViewGroup) {
            ((ViewGroup)voiceTooltipParent).removeView(mVoiceTooltip);
         }
         mVoiceTooltip.setVisibility(View.GONE);
         mVoiceTooltip = null;
      }
   }

   public void dismissTooltipOnWebViewChange(final AmazonActivity activity) {
      if (activity instanceof MShopWebMigrationContext) {
         MShopWebView webView = ((MShopWebMigrationContext)activity).getWebView();
         // The tag is the web view the tooltip was shown over. It is null when the activity was
         // not a MShopWebMigrationContext at show time.
         if (webView != null && mVoiceTooltip != null && mVoiceTooltip.getTag() != null) {
            MShopWebView webViewWithTooltip = (MShopWebView)mVoiceTooltip.getTag();
            if (webView != webViewWithTooltip) {
               mVoiceTooltip.hideWithAnimation(DO_NOT_SHOW_TOOLTIP);
               mVoiceTooltip = null;
            }
         }
      }
   }

   /**
    * De-serializes the OpenTooltip content. Catches any error, and in the case/ of an error simply
    * ignores the tooltip.
    */
   private OpenToolTip getOpenTooltipContent(final AmazonActivity activity) {
      OpenToolTip openToolTip = null;
      try{
         final String openTooltipString = activity.getIntent().getStringExtra(VoiceTooltipHelper.VOICE_TOOLTIP);
         // Any failure, including a ClassCastException when the action is not an OpenToolTip, is
         // logged and yields null.
         openToolTip = (OpenToolTip)Action.deserialize(openTooltipString);
      }
      catch (Exception e){
         DebugUtil.Log.e(TAG, "ERROR", e);
      }
      return openToolTip;
   }

   /**
    * Displays the tooltip on an activity.
    */
   private void showVoiceTooltip(final AmazonActivity activity) {

      final View rootView = activity.findViewById(android.R.id.content);
      ViewGroup rootViewGroup = null;
      if(rootView instanceof ViewGroup){
         rootViewGroup = (ViewGroup) rootView;
      }

      if(rootViewGroup == null){
         DebugUtil.Log.e(TAG, "Could not find the rootView of the activity to show voice tooltip");
         return;
      }

      // A zero duration means the tooltip is never shown, and mVoiceTooltip keeps its previous
      // value.
      if (mOpenToolTip.getDuration() == 0){
         DebugUtil.Log.i(TAG, "Tooltip dismissal duration is 0ms so it will not be shown.");
         return;
      }

      int fileLayoutResId;
      int fileLayoutIdResId;
      final String refMarker;

      if (mOpenToolTip != null &&
            mOpenToolTip.getType().equals(OpenToolTip.ToolTipType.ADVANCED_EDUCATIONAL)) {
         fileLayoutResId = R.layout.va_advanced_edu_tooltip;
         fileLayoutIdResId = R.id.va_advanced_edu_tooltip;
         refMarker = "yo_tt_mic";
      } else {
         fileLayoutResId = R.layout.va_tooltip;
         fileLayoutIdResId = R.id.va_tooltip;
         refMarker = "vos_from_tooltip";
      }

      // Inflates only when the view is not already in the hierarchy. A repeated show reuses the
      // existing view with the new content instead of adding a second one.
      if(rootViewGroup.findViewById(fileLayoutIdResId) == null) {

         final LayoutInflater showLayoutInflater = (LayoutInflater) activity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         // No parent at inflate time; the layout params come from addView below.
         final View voiceTooltipView = showLayoutInflater.inflate(fileLayoutResId, null);

         // Accessibility descriptions
         voiceTooltipView.findViewById(R.id.va_tooltip_close_button)
               .setContentDescription(ResourcesUtils.getMarketplaceSpecificString("com.amazon.mShop.android.lib:string/va_accessibility_tooltip_close_button"));
         voiceTooltipView.findViewById(R.id.va_tooltip_mic_button)
               .setContentDescription(ResourcesUtils.getMarketplaceSpecificString("com.amazon.mShop.android.lib:string/va_accessibility_tooltip_mic_tap_button"));

         final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                 ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
         params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

         rootViewGroup.addView(voiceTooltipView, params);
      }
      // The view with this id must be a VoiceTooltip, or the cast throws.
      mVoiceTooltip = (VoiceTooltip)rootViewGroup.findViewById(fileLayoutIdResId);
      mVoiceTooltip.setToolTip(mOpenToolTip);
      if (activity instanceof MShopWebMigrationContext) {
         // Read by dismissTooltipOnWebViewChange to detect a switch to another web view.
         mVoiceTooltip.setTag(((MShopWebMigrationContext)activity).getWebView());
      }

      mVoiceTooltip.setMicrophoneOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            VoiceIngressHelper.startVoice(activity, false, "VoiceAssistant", "Tooltip", refMarker);

            if (refMarker == "yo_tt_mic") {
               VoiceIngressHelper.logMetric("StartMicYourOrdersTooltip");
            }
         }
      });
      mVoiceTooltip.setCloseOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            mVoiceTooltip.hideWithAnimation(DO_NOT_SHOW_TOOLTIP);
            mVoiceTooltip = null;

            // Closing stores the maximum display count, so an educational tooltip is not counted
            // as shown again.
            saveTheDisplayCountForTooltip(activity, true);
            if (refMarker == "yo_tt_mic") {
               VoiceIngressHelper.logMetric("CloseYourOrdersAdvancedTooltip");
               RefMarkerMetricsRecorder.getInstance().logRefMarker("yo_tt_x", null);
            }
         }
      });

      // Visible but fully transparent until the delayed show animates it in,
      // SHOW_TOOLTIP_DELAY_MILLIS (400 ms) later.
      mVoiceTooltip.setVisibility(View.VISIBLE);
      mVoiceTooltip.setAlpha(0);
      mVoiceTooltip.postDelayed(new Runnable() {
         @Override
         public void run() {

            if (mVoiceTooltip == null) {
               DebugUtil.Log.w(TAG, "Voice Tooltip is null, (probably becuase user has navigated from the page)");
               return;
            }
            // Exceptions here are logged, not rethrown. When the show fails, the display count is
            // not incremented.
            try {
               mVoiceTooltip.showWithAnimation(mOpenToolTip.getType(), mOpenToolTip.getDuration());
               saveTheDisplayCountForTooltip(activity, false);
               if (refMarker == "yo_tt_mic") {
                  RefMarkerMetricsRecorder.getInstance().logRefMarker("yo_tt_shown", null);
               }
            } catch (Exception e) {
               DebugUtil.Log.e(TAG, "Error occurred while trying to show voice toolTip", e);
            }
         }
      }, SHOW_TOOLTIP_DELAY_MILLIS);

      VoiceIngressHelper.logMetric("ShowVoiceTooltip");
   }

   /**
    * Only EDUCATIONAL tooltips with a non-empty id are stored, keyed by that id. For example, a
    * stored 2 becomes 3 after a show; a close sets it to getMaxDisplayCount.
    */
   public void saveTheDisplayCountForTooltip(final AmazonActivity activity, boolean closeButtonClicked) {

      // If the tooltip that's being shown is not a educational one simply return. It doesn't make sense to
      // store amnesia counts.
      if(mOpenToolTip.getType() != OpenToolTip.ToolTipType.EDUCATIONAL){
         return;
      }

      if(TextUtils.isEmpty(mOpenToolTip.getId())){
         DebugUtil.Log.e(TAG, "saveTheDisplayCountForTooltip() : Educational tooltip does not have its ID set");
         return;
      }

      final SharedPreferences sharedPref = activity.getApplicationContext().getSharedPreferences(
            "VoiceAssistantSharedPrefs", Context.MODE_PRIVATE);
      final SharedPreferences.Editor editor = sharedPref.edit();
      // A tooltip with no stored entry starts at 0.
      final int currentCount = sharedPref.getInt(mOpenToolTip.getId(), 0);

      // If the user closed the tooltip then we are going to set the display count to max display count
      // and therefore won't shot it anymore.
      if (closeButtonClicked){
         editor.putInt(mOpenToolTip.getId(), mOpenToolTip.getMaxDisplayCount());
         // The logged value is the count before the close overwrote it.
         VoiceIngressHelper.logMetric("CloseEducationTooltip", String.valueOf(currentCount));
      }
      else{
         editor.putInt(mOpenToolTip.getId(), currentCount + 1);
      }
      // apply writes to disk asynchronously; the in-memory preferences change at once.
      editor.apply();
   }
   /**
    * Helper method to hide the keyboard. The keyboard may still be visible when onResume runs,
    * so it is closed immediately and then again every HIDE_KEYBOARD_RETRY_PERIOD_IN_MILLS
    * milliseconds, numOfRetries more times.
    */
   private void hideKeyboard(final AmazonActivity activity, final int numOfRetries){
      // With numOfRetries 2 there are three rounds: at the call, then after one and after two
      // retry periods. Each later round closes the keyboard twice, once in the runnable and once
      // in the recursive call.
      activity.closeSoftKeyboard();
      bringIngressButtonsToFront(activity);
      if(numOfRetries > 0) {
         AndroidPlatform.getInstance().invokeLater(new Runnable() {
            @Override
            public void run() {
               activity.closeSoftKeyboard();
               hideKeyboard(activity, numOfRetries - 1);
            }
         }, HIDE_KEYBOARD_RETRY_PERIOD_IN_MILLS);
      }
   }

   /**
    *
    * Brings the ingress button in front of all other view components, if the ingress area
    * exists on the screen.
    */
   private void bringIngressButtonsToFront(final AmazonActivity activity){
      // Failures are only logged, so onResume still goes on to hide the keyboard and check the
      // tooltip.
      try{
         View ingressButtons = activity.findViewById(R.id.ingress_buttons);
         if(ingressButtons != null){
            ingressButtons.bringToFront();
         }
      }
      catch(Exception e){
         DebugUtil.Log.e(TAG, "Error", e);
      }
   }
}
