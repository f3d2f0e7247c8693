/*
 * Builds the alert dialog shown for shipping label scan errors. Each call to getAlertDialogBuilder
 * inflates a fresh layout, wires its buttons back to the scan view, fills in the text, and makes
 * visible the actions that suit the error. Button handlers reset the scan view's error flag where
 * needed, clear dialogs and resume the scanning engine. The caller shows the returned builder.
 */
package com.amazon.vsearch.packagexray.shippinglabel.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amazon.mShop.util.Util;
import com.amazon.mShop.util.WebUtils;
import com.amazon.vsearch.packagexray.R;
import com.amazon.vsearch.packagexray.shippinglabel.ShippingLabelError;
import com.amazon.vsearch.packagexray.shippinglabel.views.ShippingLabelScanItView;

public class ShippingLabelAlertDialogBuilder {


  /**
   * Page opened in a web view by the orders action.
   */
  private static final String ORDER_HISTORY = "https://www.amazon.com/gp/your-account/order-history";

  private AlertDialog.Builder mBuilder;
  private Context mContext;
  private View mAlertView;
  /**
   * The scan view that every button calls back into to reset error state, clear dialogs and resume
   * scanning.
   */
  private ShippingLabelScanItView mShippingLabelScanItActivity;

  private TextView mAlertTitle;
  private TextView mAlertMessage;
  private TextView mSwitchAccounts;
  private TextView mTakeToOrdersPage;
  private TextView mTryAgain;
  private View     mDivider;
  private TextView mNetworkErrorOK;

  public ShippingLabelAlertDialogBuilder(final Context context, ShippingLabelScanItView shippingLabelScanItView) {
    mContext = context;
    mShippingLabelScanItActivity = shippingLabelScanItView;

  }

  /**
   * Initialize the dialog view
   */
  private void initDialogView() {

    LayoutInflater li = LayoutInflater.from(mContext);
    // Inflated with a null parent because the dialog, not a view group, hosts this layout.
    mAlertView = li.inflate(mContext.getResources().getLayout(R.layout.a9vs_modes_shipping_label_alert_dialog), null );
    // A new builder is made on each call, so views and listeners from earlier dialogs are not
    // reused.
    mBuilder = new AlertDialog.Builder(mContext, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
    mBuilder.setView(mAlertView);
    mBuilder.setCancelable(true);
    mAlertTitle = (TextView) mAlertView.findViewById(R.id.alert_title);
    mAlertMessage = (TextView) mAlertView.findViewById(R.id.alert_message);
    // Only the message uses this font, and it is loaded from the app's assets on every build.
    mAlertMessage.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/amazon_ember_lt.ttf"));
    mSwitchAccounts = (TextView) mAlertView.findViewById(R.id.alert_action_switch_accounts);
    mTakeToOrdersPage = (TextView) mAlertView.findViewById(R.id.alert_action_take_to_orders);
    mTryAgain = (TextView) mAlertView.findViewById(R.id.alert_action_try_again);
    mDivider = mAlertView.findViewById(R.id.divider);
    mNetworkErrorOK = (TextView) mAlertView.findViewById(R.id.alert_action_OK);
  }

  // Set the on click listeners for all the Alerts.
  private void setOnClickListeners() {
    mSwitchAccounts.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View v) {

        mShippingLabelScanItActivity.setErrorEncountered(false);
        mShippingLabelScanItActivity.clearAllDialogs();
        mShippingLabelScanItActivity.manuallyResumeEngine();
      }
    });

    mTakeToOrdersPage.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View v) {
        // Unlike the other actions, this one does not call clearAllDialogs before opening the
        // order history page.
        mShippingLabelScanItActivity.setErrorEncountered(false);
        mShippingLabelScanItActivity.manuallyResumeEngine();
        WebUtils.openWebview(mContext, ORDER_HISTORY);
      }
    });

    mTryAgain.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View v) {
        mShippingLabelScanItActivity.setErrorEncountered(false);
        mShippingLabelScanItActivity.clearAllDialogs();
        mShippingLabelScanItActivity.manuallyResumeEngine();
      }
    });

    mNetworkErrorOK.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View v) {
        // The OK action resumes without resetting the error flag, unlike the other three actions.
        mShippingLabelScanItActivity.clearAllDialogs();
        mShippingLabelScanItActivity.manuallyResumeEngine();
      }
    });

  }

  /**
   *
   * @param title the title to be shown at the top of the dialog
   * @param message the message which informs the user about the error
   * @param error the error code/type
   * @return AlertDialog.Builder builder
   */
  public AlertDialog.Builder getAlertDialogBuilder(final String title, final String message, final ShippingLabelError error) {
    // Views must exist before listeners are attached, so inflation runs first.
    initDialogView();
    setOnClickListeners();
    // When Util.isEmpty reports the title empty, the layout's own title text is left in place.
    if (!Util.isEmpty(title)) {
      mAlertTitle.setText(title);
    }

    if (!Util.isEmpty(message)) {
      mAlertMessage.setText(message);
    }

    // Checked because switching on a null enum throws NullPointerException, and with a null error
    // no action is made visible here.
    if (error != null) {
      switch (error) {
        // No order found offers both retry and the orders page, with the divider shown as well.
        case ERROR_SHIP_NO_ORDER_FOUND:
          mTryAgain.setVisibility(View.VISIBLE);
          mTakeToOrdersPage.setVisibility(View.VISIBLE);
          mDivider.setVisibility(View.VISIBLE);
          break;
        case ERROR_CODE_MISMATCH_FAILURE:
          mSwitchAccounts.setVisibility(View.VISIBLE);
          break;
        // Network errors get white text on the tooltip background colour and a single OK action.
        case ERROR_NETWORK:
          mNetworkErrorOK.setVisibility(View.VISIBLE);
          mAlertTitle.setTextColor(mContext.getResources().getColor(R.color.white));
          mAlertMessage.setTextColor(mContext.getResources().getColor(R.color.white));
          mAlertView.setBackgroundColor(mContext.getResources().getColor(R.color.snap_scan_icons_view_tooltip_bg));
          break;
      }
    }
    // The dialog is not created or shown here; the caller does that from the builder.
    return mBuilder;
  }
}
