/*
 * Shows a bottom-sheet dialog that offers to move the user from the current marketplace to another
 * one, identified by a country code, and reports the user's choice. A caller gets the shared
 * instance through getInstance, which also stores the callback, then calls
 * showCrossBorderInterstitial to build the sheet, fill its texts and flags and show it. The three
 * controls on the sheet route through onClick to the stay, redirect and cancel handlers. Each
 * handler records metrics, may store an opt-out setting, and passes an ActionType to the stored
 * callback. The redirect path either follows an AWW URL or switches marketplace and locale, and it
 * checks the result through a one-shot switch listener.
 */
package com.amazon.mShopCbi.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.amazon.aee.resolver.EEResolverPublicUtils;
import com.amazon.internationalization.service.localizationconfiguration.Marketplace;
import com.amazon.mShop.localization.MarketplaceSwitchUtil;
import com.amazon.mShop.util.DebugUtil;
import com.amazon.mShop.util.Util;
import com.amazon.mShopCbi.R;
import com.amazon.mShopCbi.logging.CbiLogger;
import com.amazon.mShopCbi.service.CrossBorderInterstitialCompletion;
import com.amazon.mShopCbi.util.ActionType;
import com.amazon.mShopCbi.util.CBILocalizationHelper;
import com.amazon.mShopCbi.util.CBISettings;
import com.amazon.mShopCbi.util.LocationDetectionMethod;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;
import com.amazon.shopkit.service.localization.listener.MarketplaceSwitchListener;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.Locale;

import javax.annotation.Nullable;

/**
 * Acts as the click listener for all three controls itself, so it keeps the dialog, checkbox and
 * target country code as fields between showing the sheet and handling the click.
 */
public class CBIBottomDialogViewHelper implements View.OnClickListener {
  private static final String TAG = CBIBottomDialogViewHelper.class.getSimpleName();
  /**
   * One shared helper, so a second show replaces the dialog, checkbox and country code that the
   * first one left in the fields.
   */
  @Nullable private static CBIBottomDialogViewHelper cbiBottomDialogViewHelper;
  /**
   * Static and overwritten on every getInstance call, so actions from an open dialog go to
   * whichever callback was passed most recently.
   */
  private static CrossBorderInterstitialCompletion completionBlock;
  /**
   * Assigned when the sheet is shown and read at click time, so the opt-out state is whatever the
   * box holds when a button is pressed.
   */
  private CheckBox checkBox;
  @Nullable private String countryCodeToSwitch;
  @Nullable private BottomSheetDialog cbiBottomDialog;
  /**
   * Controls both the location detection method logged and whether recordDeviceCodeMetric writes
   * anything.
   */
  private boolean shouldRecordDeviceCountryCodeMetric;

  private CBIBottomDialogViewHelper() {}

  /** returns a singleton instance of the view helper */
  public static synchronized CBIBottomDialogViewHelper getInstance(
      final CrossBorderInterstitialCompletion cbiCompletion) {
    // The callback is replaced even when the instance already exists, so every caller's completion
    // takes effect.
    completionBlock = cbiCompletion;
    if (cbiBottomDialogViewHelper == null) {
      cbiBottomDialogViewHelper = new CBIBottomDialogViewHelper();
    }
    return cbiBottomDialogViewHelper;
  }

  /*
   * To show cross border interstitial dialog
   * @param countryCodeToSwitch which is used to get the marketplace to be switched
   * @param shouldRecordDeviceCountryCodeMetric whether to record device country code metric or not
   */
  public void showCrossBorderInterstitial(
      final Context context,
      final String countryCodeToSwitch,
      final boolean shouldRecordDeviceCountryCodeMetric) {
    // Stored before the sheet is built because initializeToShowView and the redirect handler read
    // the country code from this field, not from a parameter.
    this.countryCodeToSwitch = countryCodeToSwitch;
    this.shouldRecordDeviceCountryCodeMetric = shouldRecordDeviceCountryCodeMetric;

    // True marks the target as coming from the device's country code and false marks it as GLOW;
    // the same flag later gates every device-country-code metric.
    if (shouldRecordDeviceCountryCodeMetric) {
      CbiLogger.getInstance().setLocationDetectionMethod(LocationDetectionMethod.DEVICE);
    } else {
      CbiLogger.getInstance().setLocationDetectionMethod(LocationDetectionMethod.GLOW);
    }

    final BottomSheetDialog cbiBottomSheet = getBottomSheetDialog(context);
    final Localization localization = ShopKitProvider.getService(Localization.class);
    this.initializeToShowView(cbiBottomSheet, context, localization);
  }

  /*
   * To create bottomsheet dialog view
   * @param context
   */
  private BottomSheetDialog getBottomSheetDialog(final Context context) {
    final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
    final View view = View.inflate(context, R.layout.cross_border_interstitial_layout, null);
    bottomSheetDialog.setContentView(view);
    // Make the background of the sheet's container transparent
    final View newParent = (View) view.getParent();
    newParent.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
    return bottomSheetDialog;
  }

  /*
   * To initialize dialog view
   * @param bottomSheetDialog
   * @param context
   * @param localization
   */
  public void initializeToShowView(
      final BottomSheetDialog bottomSheetDialog,
      final Context context,
      final Localization localization) {

    // Kept so that onClick can dismiss this sheet after any handler runs.
    this.cbiBottomDialog = bottomSheetDialog;
    final Marketplace currentMarketplace = localization.getCurrentMarketplace();
    final TextView cancelText = bottomSheetDialog.findViewById(R.id.btn_cancel);
    final TextView greetingsText = bottomSheetDialog.findViewById(R.id.txt_greetings);
    final TextView redirectMsg =
        bottomSheetDialog.findViewById(R.id.txt_redirect_support_message);
    final TextView separatorTxt = bottomSheetDialog.findViewById(R.id.txt_or);
    final TextView currentMsg = bottomSheetDialog.findViewById(R.id.txt_stay_support_message);
    final Button redirectMarketPlaceBtn =
        bottomSheetDialog.findViewById(R.id.btn_redirect_marketplace);
    final Button stayMarketPlaceBtn = bottomSheetDialog.findViewById(R.id.btn_stay_marketplace);
    checkBox = bottomSheetDialog.findViewById(R.id.checkBox);
    stayMarketPlaceBtn.setOnClickListener(this);
    redirectMarketPlaceBtn.setOnClickListener(this);
    cancelText.setOnClickListener(this);
    // Texts are looked up by current designator plus target code, for example current designator D
    // and target C give the key D_C; if the country code field is still null the key becomes
    // D_null.
    final String countryCodeKey = currentMarketplace.getDesignator() + "_" + countryCodeToSwitch;
    // The logger gets both codes before the impression metric below, so that metric and later
    // click metrics carry them.
    CbiLogger.getInstance()
        .setCountryCodes(currentMarketplace.getDesignator(), countryCodeToSwitch);
    // updating msgs and button text to redirect/current marketplace
    final String btnRedirectMarketPlace =
        CBILocalizationHelper.getResValueMarketplaceSpecific(
            context, R.string.btn_go_to_supported_marketplace_key, countryCodeKey);
    final String btnStayMarketPlace =
        CBILocalizationHelper.getResValueMarketplaceSpecific(
            context, R.string.btn_stay_on_current_marketplace_key, countryCodeKey);
    final String txtGreetings =
        CBILocalizationHelper.getResValueMarketplaceSpecific(
            context, R.string.greeting_message_supported_marketplace_key, countryCodeKey);
    final String redirectSupportMsg =
        CBILocalizationHelper.getResValueMarketplaceSpecific(
            context, R.string.supported_marketplace_message_key, countryCodeKey);
    final String stayMessage =
        CBILocalizationHelper.getResValueMarketplaceSpecific(
            context, R.string.current_marketplace_message_key, countryCodeKey);
    greetingsText.setText(txtGreetings);
    cancelText.setText(
        CBILocalizationHelper.getResValueMarketplaceSpecific(
            context, R.string.btn_cancel_key, countryCodeKey));
    redirectMsg.setText(redirectSupportMsg);
    separatorTxt.setText(
        CBILocalizationHelper.getResValueMarketplaceSpecific(
            context, R.string.separator_or_key, countryCodeKey));
    currentMsg.setText(stayMessage);
    redirectMarketPlaceBtn.setText(btnRedirectMarketPlace);
    stayMarketPlaceBtn.setText(btnStayMarketPlace);
    checkBox.setText(
        CBILocalizationHelper.getResValueMarketplaceSpecific(
            context, R.string.donot_show_dialog_key, countryCodeKey));

    // updating flags in button corners
    final Drawable redirectCountryImg =
        CBILocalizationHelper.getResDrawableMarketplaceSpecific(
            context, R.string.flag_key, countryCodeToSwitch);
    final Drawable currentCountryImg =
        CBILocalizationHelper.getResDrawableMarketplaceSpecific(
            context, R.string.flag_key, currentMarketplace.getDesignator());
    redirectMarketPlaceBtn.setCompoundDrawablesWithIntrinsicBounds(
        redirectCountryImg, null, null, null);
    stayMarketPlaceBtn.setCompoundDrawablesWithIntrinsicBounds(
        currentCountryImg, null, null, null);
    // A tap outside the sheet does not dismiss it, so the user has to use one of the three wired
    // controls, and each of them reports an ActionType to the callback.
    bottomSheetDialog.setCanceledOnTouchOutside(false);
    bottomSheetDialog.show();
    // The impression is recorded only after show, once the sheet is actually displayed.
    CbiLogger.getInstance().recordMetricActions("cbi_impression", "DISPLAYED");
    this.recordDeviceCodeMetric("cbi_impression_device_country_code");
  }

  @Override
  public void onClick(final View v) {
    // Each branch runs its handler before dismissing, so the checkbox state and callback are used
    // while the sheet is still open; views with other ids are ignored.
    if (v.getId() == R.id.btn_stay_marketplace) {
      this.btnStayMarketplace(checkBox.isChecked());
      cbiBottomDialog.dismiss();
    } else if (v.getId() == R.id.btn_redirect_marketplace) {
      this.btnRedirectMarketplace(v.getContext());
      cbiBottomDialog.dismiss();
    } else if (v.getId() == R.id.btn_cancel) {
      this.btnCancel(checkBox.isChecked());
      cbiBottomDialog.dismiss();
    }
  }

  /*
   * this function handles current marketplace button selection
   */
  public void btnStayMarketplace(final boolean checkBoxCheckedState) {
    // A checked box records the opt-out variant and sets the global do-not-show flag; unchecked
    // only records the plain dismissal.
    if (checkBoxCheckedState) {
      CbiLogger.getInstance()
          .recordMetricActions(
              "cbi_stay_on_marketplace_optout", "OPT_OUT_DISMISSED");
      this.recordDeviceCodeMetric("cbi_stay_on_marketplace_optout_device_country_code");
      CBISettings.setDoNotShowInterstitial();
    } else {
      CbiLogger.getInstance().recordMetricActions("cbi_stay_on_marketplace", "DISMISSED");
      this.recordDeviceCodeMetric("cbi_stay_on_marketplace_device_country_code");
    }
    // The callback gets STAY whether or not the user opted out.
    completionBlock.onActionType(ActionType.CBI_ACTION_TYPE_STAY);
  }

  /*
   * This function finds the supported marketplace and dispatches the request switch
   */
  public void btnRedirectMarketplace(final Context context) {
    // REDIRECTED is recorded on click, before any switch is tried, so it counts attempts and not
    // results.
    CbiLogger.getInstance()
        .recordMetricActions("cbi_go_to_swtiching_marketplace", "REDIRECTED");
    this.recordDeviceCodeMetric("cbi_go_to_swtiching_marketplace_device_country_code");
    try {
      final MarketplaceSwitchUtil marketplaceSwitchUtil = new MarketplaceSwitchUtil();
      final Localization localization = ShopKitProvider.getService(Localization.class);
      final Marketplace currentMarketplace = localization.getCurrentMarketplace();
      final Marketplace supportedMarketplace =
          localization.getMarketplaceForDesignator(countryCodeToSwitch);

      // The listener removes itself on its first switch event, so it reports one outcome only and
      // later switches do not reach it.
      localization.registerMarketplaceSwitchListener(
          new MarketplaceSwitchListener() {
            @Override
            public void onMarketplaceSwitched(
                final Marketplace oldMarketplace,
                final Locale oldLocale,
                final Marketplace newMarketplace,
                final Locale newLocale,
                @Nullable final Intent data) {
              localization.unregisterMarketplaceSwitchListener(this);
              // Passes the marketplace captured at click time, not the listener's oldMarketplace,
              // so the outcome is judged against where the user started.
              handleOnMarketplaceSwitched(
                  currentMarketplace, oldLocale, newMarketplace, newLocale);
            }

            @Override
            public void onMarketplaceSwitching(
                final Marketplace oldMarketplace,
                final Locale oldLocale,
                final Marketplace newMarketplace,
                final Locale newLocale,
                @Nullable final Intent data) {}
          });
      if (supportedMarketplace != null && currentMarketplace != null) {
        final Locale supportedLocale =
            CBILocalizationHelper.getSupportedLocale(
                supportedMarketplace, context, countryCodeToSwitch);
        // The stored config domain is updated from the target marketplace before either switch
        // path is chosen.
        this.updateAppLocalizationPrefs(supportedMarketplace);
        // AWW is used only when the target designator both matches an AWW country code and has the
        // AWW weblab enabled; otherwise the in-app marketplace and locale switch runs.
        if (CBILocalizationHelper.isAWWCountryCodeMatched(
                context, supportedMarketplace.getDesignator())
            && CBILocalizationHelper.isAWWWeblabEnabled(
                context, supportedMarketplace.getDesignator())) {
          final String redirectUrl =
              CBILocalizationHelper.getAWWNavigationURL(
                  context, currentMarketplace, supportedMarketplace);
          CBILocalizationHelper.switchMarketplaceWithAWW(redirectUrl);
          // Logged right after the URL switch is requested, comparing the start and target
          // marketplaces rather than waiting for a switch event.
          this.logOnAWWMarketplaceSwitch(currentMarketplace, supportedMarketplace);
        } else {
          marketplaceSwitchUtil.switchMarketPlaceAndLocale(
              context, localization, supportedMarketplace, supportedLocale);
        }
      }
      // SWITCHED is also reported when either marketplace lookup returned null and no switch was
      // started.
      completionBlock.onActionType(ActionType.CBI_ACTION_TYPE_SWITCHED);
    } catch (final Exception exc) {
      // Any exception from the lookups or switching lands here; the failure metric is recorded,
      // but the callback still gets SWITCHED, so callers cannot tell failure from success by the
      // ActionType.
      CbiLogger.getInstance()
          .recordMetricActions(
              "cbi_go_to_swtiching_marketplace_fail", "REDIRECT_FAILURE");
      this.recordDeviceCodeMetric("cbi_go_to_swtiching_marketplace_fail_device_country_code");
      completionBlock.onActionType(ActionType.CBI_ACTION_TYPE_SWITCHED);
      DebugUtil.Log.i(TAG, "Marketplace/Locale Not Supported", exc);
    }
  }

  /*
   * this function checks for marketplace switch success and failure
   */
  public void handleOnMarketplaceSwitched(
      final Marketplace oldMarketplace,
      final Locale oldLocale,
      final Marketplace newMarketplace,
      final Locale newLocale) {
    // An unchanged marketplace after the switch event counts as a failure; if it changed, the
    // interstitial is suppressed for the marketplace the user left.
    if (oldMarketplace.equals(newMarketplace)) {
      CbiLogger.getInstance()
          .recordMetricActions(
              "cbi_go_to_swtiching_marketplace_fail", "REDIRECT_FAILURE");
      this.recordDeviceCodeMetric("cbi_go_to_swtiching_marketplace_fail_device_country_code");
    } else {
      CBISettings.setDoNotShowInterstitialForParticularMarketplace(oldMarketplace);
      CbiLogger.getInstance()
          .recordMetricActions(
              "cbi_go_to_swtiching_marketplace_success", "REDIRECT_SUCCESS");
      this.recordDeviceCodeMetric("cbi_go_to_swtiching_marketplace_success_device_country_code");
    }
  }

  /*
   * this function logs the result of a marketplace switch through AWW
   */
  public void logOnAWWMarketplaceSwitch(
      final Marketplace currentMarketplace, final Marketplace switchingMarketplace) {
    // Sets the destination page before recording, so both outcome metrics are tagged with aww.
    CbiLogger.getInstance().setDestinationPage("aww");
    // Success here only means the two marketplaces differ, as there is no switch event on this
    // path to confirm it.
    if (currentMarketplace.equals(switchingMarketplace)) {
      CbiLogger.getInstance()
          .recordMetricActions(
              "cbi_go_to_aww_swtiching_marketplace_fail", "REDIRECT_FAILURE");
    } else {
      CbiLogger.getInstance()
          .recordMetricActions(
              "cbi_go_to_aww_swtiching_marketplace_success", "REDIRECT_SUCCESS");
    }
  }

  /*
   * Update the stored config domain for the internationalStore flag
   * For supported marketplaces with internationalStore true , configDomain = exports otherwise retailwebsite
   */
  public void updateAppLocalizationPrefs(final Marketplace marketplace) {
    final boolean isInternationalStore = marketplace.isInternationalStore();
    // Reads the domain currently stored under the aisCurrentConfigDomain key, and that value is
    // passed as the first argument of the write below.
    final String currentConfigDomain =
        EEResolverPublicUtils.readConfigDomainFromDeviceStorage("aisCurrentConfigDomain");
    final String interStoreConfigDomain =
        isInternationalStore ? "exports" : "retailwebsite";
    // Nothing is written when no current config domain is stored, because the chosen domain is
    // always one of two non-empty literals and so it never blocks the write.
    if (!Util.isEmpty(currentConfigDomain) && !Util.isEmpty(interStoreConfigDomain)) {
      EEResolverPublicUtils.writeConfigDomainFromDeviceStorage(
          currentConfigDomain, interStoreConfigDomain);
    }
  }

  /*
   * this function acts as the interstitial dialog close/cancel
   */
  public void btnCancel(final boolean checkBoxCheckedState) {
    // Same opt-out split as the stay handler, but with cancel metric names and a CANCELLED result.
    if (checkBoxCheckedState) {
      CbiLogger.getInstance().recordMetricActions("cbi_cancel_optout", "OPT_OUT_DISMISSED");
      this.recordDeviceCodeMetric("cbi_cancel_optout_device_country_code");
      CBISettings.setDoNotShowInterstitial();
    } else {
      CbiLogger.getInstance().recordMetricActions("cbi_cancel", "DISMISSED");
      this.recordDeviceCodeMetric("cbi_cancel_device_country_code");
    }
    completionBlock.onActionType(ActionType.CBI_ACTION_TYPE_CANCELLED);
  }

  /*
   * this function records the metric in DCM when the device country code is used
   */
  private void recordDeviceCodeMetric(final String metricString) {
    // Only dialogs whose target came from the device country code send the extra DCM metric; for
    // GLOW-sourced targets each call does nothing.
    if (shouldRecordDeviceCountryCodeMetric) {
      CbiLogger.getInstance().recordMetricInDcm(metricString);
    }
  }
}
