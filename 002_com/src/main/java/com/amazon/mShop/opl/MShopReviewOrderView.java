/*
 * Builds and refreshes the checkout review screen for a PurchaseActivity. The constructor inflates
 * one of two layouts, chooses where the payment block goes, caches the child views, and wires
 * click listeners that push picker screens onto the activity. Whenever the purchase controller
 * reports an update, onPurchaseUpdated copies its state into the pickers, order summary, per-order
 * views, acknowledgement and invoice controls, and the message text, and tracks whether every
 * required value is present. The place-order listener checks the invoice input and then calls
 * confirmPurchase, whose failures return through onPurchaseUpdateError. While attached to a
 * window, the view follows configuration changes so the top total price can switch between a
 * one-line and a two-line layout.
 */
package com.amazon.mShop.opl;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.AmazonBrandedWebView;
import com.amazon.mShop.TitleProvider;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.control.opl.PurchaseController;
import com.amazon.mShop.gno.GNODebugSettingsActivity;
import com.amazon.mShop.net.RefMarkerObserver;
import com.amazon.mShop.ui.resources.AddressFormat;
import com.amazon.mShop.util.ConfigUtils;
import com.amazon.mShop.util.UIUtils;
import com.amazon.mShop.util.Util;
import com.amazon.rio.j2me.client.services.ServiceCall;
import com.amazon.rio.j2me.client.services.mShop.Address;
import com.amazon.rio.j2me.client.services.mShop.InvoiceCategory;
import com.amazon.rio.j2me.client.services.mShop.Order;
import com.amazon.rio.j2me.client.services.mShop.PaymentPlan;
import com.amazon.rio.j2me.client.services.mShop.Subtotal;
import com.amazon.rio.j2me.client.services.mShop.SubtotalSection;

import java.util.List;

/**
 * Review order and place it
 */
public class MShopReviewOrderView extends LinearLayout implements TitleProvider, OPLView, AmazonActivity.OnConfigurationChangedListener {

    /**
     * The only place-order button wired here; it is enabled only while the controller status is 1,
     * rechecked on every update and on every acknowledgement toggle.
     */
    private final Button placeOrderButtonTop;
    /**
     * Holds the top total label and price; hidden when there is no order summary or when the last
     * subtotal section has no subtotal.
     */
    private final ViewGroup mOrderTotalPriceTopGroup;
    /**
     * Shown only outside landscape, where the total label sits on its own line above the price.
     */
    private final TextView mOrderTotalPriceTopLabel;
    private final TextView mOrderTotalPriceTop;

    /** Text showing error and information messages. */
    private final TextView errorOrInformationText;

    /**
     * Made visible by the first updateCheckoutTimer call; no code here hides it again.
     */
    private ViewGroup mCheckoutTimerBlock;

    /** The timer text to display the count down timer for checkout */
    private TextView mCheckoutTimer;

    /**
     * The entries inside the order summary, such as order total, sales tax, shipping charges, etc.
     */
    private final OrderSummaryView orderSummaryView;

    /**
     * View holding orderSummaryView.
     */
    private final ViewGroup orderSummaryGroup;

    /** View holding the payment method picker. */
    private final ViewGroup paymentMethodGroup;

    /** View holding the billing address picker. */
    private final ViewGroup billingAddressGroup;

    /** View holding the gift card / promo code picker */
    private final ViewGroup giftCardPromoCodeGroup;

    /** View holding the shipping address picker. */
    private final ViewGroup shippingAddressGroup;

    /** View holding the shipping address recipient name field. */
    private final ViewGroup cvsdRecipientGroup;

    /** Host of OrderViews, one for each order. */
    private final ViewGroup ordersList;

    /** Row holding the extra legal link. */
    private final ViewGroup oplExtraLegalRow;

    /** Button that opens a web view showing the content of the extra legal link. */
    private final Button oplExtraLegalButton;

    /**
     * Visible only when the controller supplies non-empty acknowledgement text.
     */
    private final ViewGroup acknowledgementCheckBoxContainer;

    /**
     * Each toggle writes its state to the controller and re-evaluates whether the place-order
     * button is enabled.
     */
    private final CheckBox acknowledgementCheckBox;

    /**
     * Supplies the PurchaseController read on every update and hosts the screens pushed by the
     * picker listeners.
     */
    private final PurchaseActivity purchaseActivity;

    /**
     * Shown or hidden once, at construction, depending on whether the controller has any invoice
     * categories.
     */
    private final ViewGroup invoiceContainer;

    /**
     * Read only when place order is clicked; its state becomes the controller's invoice-needed
     * flag when invoice categories exist.
     */
    private final CheckBox invoiceNeededCheckBox;

    /**
     * Enabled and focusable only while invoiceNeededCheckBox is checked; its text is refreshed on
     * update only when the controller has a title.
     */
    private final Button invoiceTitle;

    /**
     * Enabled and focusable only while invoiceNeededCheckBox is checked; it shows the chosen
     * category's name once the controller has one.
     */
    private final Button invoiceCategory;

    /**
     * Its click listener is reassigned on every update and opens the invoice learn-more page in a
     * web view.
     */
    private final Button invoiceLearnMoreLink;

    /**
     * Filled once in the constructor, with embedded links, when the footer string is non-empty.
     */
    private final TextView oplFooterText;

    /**
     * Updates a picker group, populating text and button. If the status is HIDDEN, then the
     * picker group's visibility will be set to GONE.
     *
     * @param pickerGroup the picker group view
     * @param labelId title for the picker
     * @param emptyErrorId error message id to display if value is null
     * @param value the value to display
     * @param status the edit status controlling the settings
     * @return true if <code>value</code> is not null or <code>emptyErrorId</code> is 0, false
     *         otherwise
     */
    static boolean updatePickerGroup(final ViewGroup pickerGroup, final int labelId,
            final int emptyErrorId, final String value, final PurchaseController.EditStatus status) {
        // When labelId is 0 the label stays null, so no label line is written; the shipping
        // address picker relies on this.
        String label = null;

        if (0 != labelId) {
            label = pickerGroup.getContext().getString(labelId);
        }

        return updatePickerGroup(pickerGroup, label, emptyErrorId, value, status);
    }

    /**
     * Updates a picker group, populating text and button. If the status is HIDDEN, then the
     * picker group's visibility will be set to GONE.
     *
     * @param pickerGroup the picker group view
     * @param label title for the picker
     * @param emptyErrorId error message id to display if value is null
     * @param value the value to display
     * @param status the edit status controlling the settings
     * @return true if <code>value</code> is not null or <code>emptyErrorId</code> is 0, false
     * otherwise
     */
    static boolean updatePickerGroup(final ViewGroup pickerGroup, final String label,
                                     final int emptyErrorId, final String value, final PurchaseController.EditStatus status) {
        // Stays true for HIDDEN, so a hidden picker never counts as missing data.
        boolean noErrors = true;

        if (PurchaseController.EditStatus.HIDDEN == status) {
            pickerGroup.setVisibility(GONE);
        } else {
            Context context = pickerGroup.getContext();

            // Despite its name, this builds the text for whichever picker group is passed in.
            SpannableStringBuilder paymentMethod = new SpannableStringBuilder();

            // The newline puts the value on the line below the label.
            if (label != null) {
                paymentMethod.append(label);
                paymentMethod.append("\n");
            }

            String text;
            int colorId;

            // There are three cases: a null value with an error id shows that error string in the
            // error color; a non-null value shows in the link color; a null value with error id 0
            // gives empty text, so only the label appears.
            if (value == null && emptyErrorId != 0) {
                text = context.getString(emptyErrorId);
                colorId = R.color.error_text;
            } else {
                if (value != null) {
                    text = value;
                } else {
                    text = "";
                }
                colorId = R.color.link;
            }

            // Empty text gets no span, which avoids attaching a zero-length span.
            if (!Util.isEmpty(text)) {
                if (paymentMethod.length() > 0) {
                    char lastChar = paymentMethod.charAt(paymentMethod.length() - 1);
                    if (!Character.isSpaceChar(lastChar)) {
                    }
                }

                // Recording start before appending keeps the color span on the value only. For
                // example, the label "Billing" plus a newline gives length 8, so a value "X" is
                // colored from 8 to 9.
                int start = paymentMethod.length();
                // Trimming keeps leading or trailing whitespace in the value from adding blank
                // space after the label.
                text = text.trim();
                paymentMethod.append(text);
                int end = paymentMethod.length();

                paymentMethod.setSpan(
                        new ForegroundColorSpan(context.getResources().getColor(colorId)),
                        start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            TextView pickerText = (TextView) pickerGroup.findViewById(R.id.opl_picker_text);

            pickerText.setText(paymentMethod);
            // Only EDITABLE makes the text enabled, focusable and clickable; any other status that
            // is not hidden shows the value read-only, so the picker's click listener cannot fire.
            pickerText.setEnabled(PurchaseController.EditStatus.EDITABLE == status);
            pickerText.setFocusable(PurchaseController.EditStatus.EDITABLE == status);
            pickerText.setClickable(PurchaseController.EditStatus.EDITABLE == status);

            // Set explicitly because an earlier HIDDEN update may have left the group GONE.
            pickerGroup.setVisibility(VISIBLE);

            // The result ignores what was displayed: a null value with error id 0 still counts as
            // valid.
            noErrors = (null != value || 0 == emptyErrorId);
        }

        return noErrors;
    }

    /**
     * Creates a new MShopReviewOrderView.
     *
     * @param activity for this instance
     */
    public MShopReviewOrderView(final PurchaseActivity activity) {
        // The activity is kept both as a field and as a parameter; the anonymous listeners below
        // call it through the parameter.
        super(activity);
        this.purchaseActivity = activity;
        final PurchaseActivity purchaseActivity = activity;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // The layout is inflated with no parent, so its LayoutParams are set explicitly on the
        // next line. The layout resource depends on useNewGNO.
        View view = inflater.inflate(
                GNODebugSettingsActivity.useNewGNO() ? R.layout.opl_review_order_v2 : R.layout.opl_review_order, null);
        view.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

        // Exactly one of the two stubs is inflated, placing the payment block before or after the
        // shipments; inflating before the lookups below lets views from the chosen block be found
        // by id.
        if (ConfigUtils.isEnabled(activity, R.string.config_opl_show_payment_after_shipments)) {
            ((ViewStub) view.findViewById(R.id.opl_payment_method_block_after_shipments_stub)).inflate();
        } else {
            ((ViewStub) view.findViewById(R.id.opl_payment_method_block_before_shipments_stub)).inflate();
        }

        placeOrderButtonTop = (Button) view.findViewById(R.id.opl_place_order_button_top);
        mOrderTotalPriceTopGroup = (ViewGroup) view.findViewById(R.id.opl_order_total_price_label_and_price_group);
        mOrderTotalPriceTopLabel = (TextView) view.findViewById(R.id.opl_order_total_price_label_and_price_label);
        mOrderTotalPriceTop = (TextView) view.findViewById(R.id.opl_order_total_price_label_and_price);

        errorOrInformationText = (TextView) view.findViewById(R.id.opl_error_text);
        mCheckoutTimerBlock = (ViewGroup) view.findViewById(R.id.opl_review_order_checkout_timer_block);
        mCheckoutTimer = (TextView) view.findViewById(R.id.opl_checkout_time_remaining);

        orderSummaryGroup = (ViewGroup) view.findViewById(R.id.opl_order_summary_group);
        // The summary table is looked up inside its own group rather than in the whole tree.
        orderSummaryView = (OrderSummaryView) orderSummaryGroup.findViewById(R.id.opl_order_summary_table);
        paymentMethodGroup = (ViewGroup) view.findViewById(R.id.opl_payment_method_group);
        billingAddressGroup = (ViewGroup) view.findViewById(R.id.opl_billing_address_group);
        giftCardPromoCodeGroup = (ViewGroup) view.findViewById(R.id.opl_gift_card_promo_code_group);
        shippingAddressGroup = (ViewGroup) view.findViewById(R.id.opl_shipping_address_group);
        cvsdRecipientGroup = (ViewGroup) view.findViewById(R.id.opl_shipping_address_cvsd_recipient_group);
        ordersList = (ViewGroup) view.findViewById(R.id.opl_orders_list);
        oplExtraLegalRow = (ViewGroup) view.findViewById(R.id.opl_review_order_extra_legal_row);
        oplExtraLegalButton = (Button) view.findViewById(R.id.opl_review_order_extra_legal_button);
        acknowledgementCheckBoxContainer = (ViewGroup) view.findViewById(R.id.opl_review_order_acknowledgement_checkbox_container);
        acknowledgementCheckBox = (CheckBox) view.findViewById(R.id.opl_review_order_acknowledgement_checkbox);
        invoiceContainer = (ViewGroup) view.findViewById(R.id.opl_review_order_invoice_control_container);
        invoiceNeededCheckBox = (CheckBox) view.findViewById(R.id.opl_review_order_invoice_needed_checkbox);
        invoiceTitle = (Button) view.findViewById(R.id.opl_review_order_invoice_title);
        invoiceCategory = (Button) view.findViewById(R.id.opl_review_order_invoice_category);
        invoiceLearnMoreLink = (Button) view.findViewById(R.id.opl_review_order_invoice_learn_more_button);

        oplFooterText = (TextView) view.findViewById(R.id.opl_review_order_footer);

        // Each picker's text view opens its own editing screen through pushView; clicks reach
        // these listeners only when updatePickerGroup has made the text EDITABLE.
        paymentMethodGroup
                .findViewById(R.id.opl_picker_text)
                .setOnClickListener(
                        new View.OnClickListener() {
                            public void onClick(final View v) {
                                activity.pushView(new PaymentMethodPickerView(activity));
                            }
                        });

        billingAddressGroup
                .findViewById(R.id.opl_picker_text)
                .setOnClickListener(
                        new View.OnClickListener() {
                            public void onClick(final View v) {
                                // The same AddressPickerView factory serves billing and shipping;
                                // only the AddressType argument differs.
                                activity.pushView(AddressPickerView.createInstance(activity,
                                        PurchaseController.AddressType.BILLING));
                            }
                        });

        giftCardPromoCodeGroup
                .findViewById(R.id.opl_picker_text)
                .setOnClickListener(
                        new View.OnClickListener() {
                            public void onClick(final View v) {
                                activity.pushView(new GiftCardPromoCodeView(activity));
                                // The ref marker is logged after the gift card screen is pushed.
                                RefMarkerObserver.logRefMarker("opl_gc_page");
                            }
                        });

        shippingAddressGroup
                .findViewById(R.id.opl_picker_text)
                .setOnClickListener(
                        new View.OnClickListener() {
                            public void onClick(final View v) {
                                activity.pushView(AddressPickerView.createInstance(activity,
                                        PurchaseController.AddressType.SHIPPING));
                            }
                        });

        cvsdRecipientGroup
                .findViewById(R.id.opl_picker_text)
                .setOnClickListener(
                        new View.OnClickListener() {
                            public void onClick(final View v) {
                                activity.pushView(new ChangeRecipientNameView(activity));
                            }
                        });

        // Taps are ignored while a service call is running, so repeated taps do not start a second
        // confirm. Otherwise it syncs the invoice flag, then either reports missing invoice
        // details or places the order.
        final Button.OnClickListener placeOrderListener = new View.OnClickListener() {
            public void onClick(final View v) {
                if (!activity.getPurchaseController().hasServiceCallRunning()) {
                    boolean invoiceContentFilled = false;
                    // Invoice content counts as filled only when both the category and the title
                    // are non-null.
                    if (activity.getPurchaseController().getInvoiceCategory() != null &&
                            activity.getPurchaseController().getInvoiceTitle() != null) {
                        invoiceContentFilled = true;
                    }

                    boolean hasInvoiceFeature = false;
                    if (!Util.isEmpty(activity.getPurchaseController().getInvoiceCategories())) {
                        hasInvoiceFeature = true;
                    }

                    // Without invoice categories the flag is forced to false, whatever the hidden
                    // checkbox holds.
                    if (hasInvoiceFeature) {
                        activity.getPurchaseController().setIsInvoiceNeeded(invoiceNeededCheckBox.isChecked());
                    } else {
                        activity.getPurchaseController().setIsInvoiceNeeded(false);
                    }

                    // For example, with categories present, the box checked, a title set and a
                    // null category, the error text is shown, the view scrolls to the top, and
                    // confirmPurchase is not called.
                    if (hasInvoiceFeature && invoiceNeededCheckBox.isChecked() && !invoiceContentFilled) {
                        errorOrInformationText.setVisibility(View.VISIBLE);
                        errorOrInformationText.setText(purchaseActivity.getResources().
                                getString(R.string.opl_invoice_no_description_or_category_error));
                        MShopReviewOrderView.this.scrollTo(0, 0);
                    } else {
                        // The timer is cleared and the metric started before confirming; the
                        // outcome returns through onPurchaseUpdated or onPurchaseUpdateError.
                        activity.getPurchaseController().clearTimer();
                        activity.startPlaceOrderMetric();
                        activity.getPurchaseController().confirmPurchase(activity);
                    }
                }
            }
        };
        placeOrderButtonTop.setOnClickListener(placeOrderListener);

        // This decision is made once; later changes to the invoice categories do not show or hide
        // the container.
        if (Util.isEmpty(activity.getPurchaseController().getInvoiceCategories())) {
            invoiceContainer.setVisibility(View.GONE);
        } else {
            invoiceContainer.setVisibility(View.VISIBLE);
            invoiceTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.pushView(new InvoiceTitleView(activity));
                }
            });
            invoiceCategory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.pushView(new InvoiceCategoryPickerView(activity));
                }
            });
            // Toggling enables or disables both invoice buttons together; their state before the
            // first toggle comes from the layout.
            invoiceNeededCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        invoiceTitle.setEnabled(true);
                        invoiceTitle.setFocusable(true);
                        invoiceCategory.setEnabled(true);
                        invoiceCategory.setFocusable(true);
                    } else {
                        invoiceTitle.setEnabled(false);
                        invoiceTitle.setFocusable(false);
                        invoiceCategory.setEnabled(false);
                        invoiceCategory.setFocusable(false);
                    }
                }
            });
        }

        // The footer is built only when its string is non-empty. Each addEmbeddedLink call gets
        // the same SpannableString and full text, so all the links build up on one text.
        String footerText = view.getContext().getResources().getString(R.string.opl_review_order_footer);
        if (!Util.isEmpty(footerText)) {
            SpannableString ss = new SpannableString(footerText);
            String oplConditionsOfUseAndSaleText = view.getResources().getString(R.string.opl_review_order_footer_conditions_of_use_text);
            String oplConditionsOfUseAndSaleUrl = view.getResources().getString(R.string.opl_review_order_footer_conditions_of_use_url);
            UIUtils.addEmbeddedLink(this.purchaseActivity, ss, footerText, oplConditionsOfUseAndSaleText, oplConditionsOfUseAndSaleUrl);
            // The sales tax link is added only when the config flag is enabled.
            if(ConfigUtils.isEnabled(getContext(), R.string.config_hasSalesTaxDeclaration)) {
                String oplSaleTaxLearnMoreText = view.getResources().getString(R.string.opl_review_order_footer_sales_tax_link_title);
                String oplSaleTaxLearnMoreUrl = view.getResources().getString(R.string.opl_review_order_footer_sales_tax_link_url);
                UIUtils.addEmbeddedLink(this.purchaseActivity, ss, footerText, oplSaleTaxLearnMoreText, oplSaleTaxLearnMoreUrl);
            }
            String oplPrivacyNoticeText = view.getResources().getString(R.string.opl_review_order_footer_privacy_notice_text);
            String oplPrivacyNoticeUrl = view.getResources().getString(R.string.opl_review_order_footer_privacy_notice_url);
            UIUtils.addEmbeddedLink(this.purchaseActivity, ss, footerText, oplPrivacyNoticeText, oplPrivacyNoticeUrl);
            oplFooterText.setText(ss);
            // LinkMovementMethod is needed for the embedded link spans to respond to taps.
            oplFooterText.setMovementMethod(LinkMovementMethod.getInstance());
        }

        // The inflated tree becomes this layout's only child.
        addView(view);
    }

    /**
     * {@inheritDoc}
     */
    public String getTitle() {
        // Returns null under useNewGNO, otherwise the checkout title string.
        return GNODebugSettingsActivity.useNewGNO() ? null : getContext().getString(R.string.opl_checkout_title);
    }

    /**
     * Rebuilds every section from the current controller state and always returns false;
     * startedFromActiveScreen is not read.
     */
    public boolean onPurchaseUpdated(final boolean startedFromActiveScreen) {

        final PurchaseController controller = purchaseActivity.getPurchaseController();

        // Tracks whether all pickers and orders have the required info.

        boolean dataIsValid = true;

        // The button is enabled only when the status equals 1.
        enableButton(placeOrderButtonTop, 1 == controller
                .getStatus());

        orderSummaryView.update(controller.getOrderSummary());
        // The summary group is hidden when there is no summary; otherwise the orientation decides
        // between the one-line and two-line top price.
        orderSummaryGroup.setVisibility(controller.getOrderSummary() == null ? View.GONE
                : View.VISIBLE);
        if (controller.getOrderSummary() != null) {
            switch (this.getResources().getConfiguration().orientation) {
                case Configuration.ORIENTATION_LANDSCAPE:
                    setCartTopEstimatedPrice(true,controller);
                    break;
                default :
                    setCartTopEstimatedPrice(false,controller);
            }
            mOrderTotalPriceTopGroup.setVisibility(View.VISIBLE);
        } else {
            mOrderTotalPriceTopGroup.setVisibility(View.GONE);
        }

        /*-
         * The payment plan needs to be formatted as follows:
         * - If 'desc2' is set, then desc is the label and desc2 is the value.
         * - Otherwise, desc is the value and there is no label.
         */

        final PaymentPlan paymentPlan = controller.getPaymentPlan();
        // For example, desc "Visa" with desc2 "ending 1234" gives label "Visa" and value "ending
        // 1234". With an empty desc2, value becomes "Visa" and there is no label. With no plan,
        // the value is null and the picker shows the select prompt.
        String label = (null == paymentPlan) ? null : paymentPlan.getDesc();
        String value = (null == paymentPlan) ? null : paymentPlan.getDesc2();

        if (Util.isEmpty(value) && !Util.isEmpty(label)) {
            value = label;
            label = null;
        }

        // Each updatePickerGroup call sits before "&& dataIsValid", so every picker is still
        // refreshed after an earlier one has failed; swapping the operands would skip later
        // updates.
        dataIsValid = updatePickerGroup(paymentMethodGroup, label, R.string.opl_please_select,
                value, controller.getPaymentEditStatus())
                && dataIsValid;

        final Address billingAddress = controller.getAddress(PurchaseController.AddressType.BILLING);
        final String formattedBillingAddress =
                (null == billingAddress) ? null : AddressFormat.formatAddress(billingAddress, 0);

        dataIsValid =
                updatePickerGroup(
                        billingAddressGroup,
                        R.string.opl_review_order_billing_address_label,
                        R.string.opl_please_select,
                        formattedBillingAddress,
                        controller.getAddressEditStatus(PurchaseController.AddressType.BILLING))
                        && dataIsValid;

        String giftCardPromoCodeText;
        // Only a null balance shows the "none" text; an empty-string balance stays empty, so just
        // the label is shown.
        if (controller.getGiftCardPromoCodeBalance() == null) {
            // Without a balance, show the "none" text.
            giftCardPromoCodeText = getContext().getString(R.string.opl_gift_card_promo_code_none);
        } else {
            // If there is a gift card or promo code balance, simply use this value as the text for
            // the GC/promo code picker.
            giftCardPromoCodeText = controller.getGiftCardPromoCodeBalance();
        }

        int giftCardPromoCodeLabelId;

        // The combined label is used when the balance is empty, or when a gift card is present and
        // its balance applied. For example, a balance of "$5" with a gift card present but not
        // applied gets the promo-code-only label.
        if (Util.isEmpty(controller.getGiftCardPromoCodeBalance()) ||
                (controller.getGiftCardPresent() && controller.isGiftCardBalanceApplied())) {
                giftCardPromoCodeLabelId = R.string.opl_gift_card_promo_code_balance_label;
        } else {
            giftCardPromoCodeLabelId = R.string.opl_promo_code_balance_label;
        }

        // Error id 0 means this picker can never mark the data invalid.
        dataIsValid = updatePickerGroup(giftCardPromoCodeGroup, giftCardPromoCodeLabelId, 0,
                giftCardPromoCodeText, controller.getGiftCardPromoCodeEditStatus()) && dataIsValid;

        final Address shippingAddress = controller.getAddress(PurchaseController.AddressType.SHIPPING);
        final String formattedShippingAddress =
                (null == shippingAddress) ? null : AddressFormat.formatAddress(shippingAddress, 1);

        // Label id 0 gives the shipping address picker no label line.
        dataIsValid =
                updatePickerGroup(shippingAddressGroup, 0, R.string.opl_please_select,
                        formattedShippingAddress, controller.getAddressEditStatus(PurchaseController.AddressType.SHIPPING))
                        && dataIsValid;

        final String cvsdRecipientName = controller.getRecipientName();
        // Error id 0 means a missing recipient name never marks the data invalid.
        dataIsValid =
                updatePickerGroup(cvsdRecipientGroup, R.string.opl_recipient_label, 0,
                        cvsdRecipientName, controller.getRecipientNameEditStatus())
                        && dataIsValid;

        // Existing OrderView children are reused by position, new ones are created only for extra
        // orders, and surplus ones are removed. For example, 3 children and 2 orders update
        // indexes 0 and 1 and remove 1 view at index 2.
        final List<Order> orders = controller.getOrders();
        final int newOrderCount = orders.size();
        final int oldOrderCount = ordersList.getChildCount();

        for (int i = 0; i < newOrderCount; ++i) {
            if (i < oldOrderCount) {
                final OrderView orderView = (OrderView) ordersList.getChildAt(i);
                // update receives a 1-based position and the total count, and runs before "&&" so
                // every order is refreshed.
                dataIsValid = orderView.update(orders.get(i), i + 1, newOrderCount) && dataIsValid;
            } else {
                final OrderView orderView = new OrderView(purchaseActivity);
                // A new view is updated before it is added to the list.
                dataIsValid = orderView.update(orders.get(i), i + 1, newOrderCount) && dataIsValid;
                ordersList.addView(orderView);
            }
        }

        if (oldOrderCount > newOrderCount) {
            ordersList.removeViews(newOrderCount, oldOrderCount - newOrderCount);
        }

        // The extra legal row is shown only when its title string is non-empty; its listener is
        // reset on each update, and the row is never hidden here.
        if (!Util.isEmpty(getContext().getResources().getString(R.string.opl_review_order_extra_legal_title))) {
            oplExtraLegalRow.setVisibility(View.VISIBLE);

            oplExtraLegalButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = purchaseActivity.getResources().getString(R.string.opl_review_order_extra_legal_url);
                    String title = purchaseActivity.getResources().getString(R.string.opl_review_order_extra_legal_title);
                    purchaseActivity.pushView(new AmazonBrandedWebView(purchaseActivity, url, title));
                }
            });
        }

        final String acknowledgement = controller.getAcknowledgement();
        if (!Util.isEmpty(acknowledgement)) {
            acknowledgementCheckBoxContainer.setVisibility(View.VISIBLE);
            acknowledgementCheckBox.setText(acknowledgement);

            // The listener is replaced on each update and captures the controller read at the
            // start of this call.
            acknowledgementCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    controller.setAcknowledgementCheckStatus(isChecked);
                    enableButton(placeOrderButtonTop, 1
                            == controller.getStatus());
                }
            });
        } else {
            acknowledgementCheckBoxContainer.setVisibility(View.GONE);
        }

        // This listener is set on every update, even when the invoice container is hidden.
        invoiceLearnMoreLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = purchaseActivity.getResources().getString(R.string.opl_invoice_learn_more_url);
                String title = purchaseActivity.getResources().getString(R.string.opl_invoice_learn_more_title);
                purchaseActivity.pushView(new AmazonBrandedWebView(purchaseActivity, url, title));
            }
        });

        String invoiceTitleText = controller.getInvoiceTitle();
        // Title and category text are overwritten only when the controller has values, so a
        // cleared value leaves the previous text in place.
        if (!Util.isEmpty(invoiceTitleText)) {
            invoiceTitle.setText(invoiceTitleText);
        }

        InvoiceCategory invoiceCategoryText = controller.getInvoiceCategory();
        if (invoiceCategoryText != null) {
            invoiceCategory.setText(invoiceCategoryText.getCategoryName());
        }

        String errorMessage = null;
        // An error is shown only for status 3 or 4. The controller's message wins; otherwise a
        // generic prompt appears when any picker or order lacked data.
        if (3 == controller.getStatus()
                || 4 == controller.getStatus()) {
            errorMessage = controller.getErrorMessage();
            if (errorMessage == null && !dataIsValid) {
                errorMessage = getContext().getString(R.string.opl_review_order_tend_to_errors);
            }
        }

        String informationMessage = getInformationMessage();

        // With neither message the text is hidden; an information message alone is shown as is; an
        // error comes first, joined by a newline to any information message, and only an error
        // scrolls the view to the top.
        if (errorMessage == null) {
            if (informationMessage == null) {
                errorOrInformationText.setVisibility(View.GONE);
            } else {
                errorOrInformationText.setText(informationMessage);
                errorOrInformationText.setVisibility(View.VISIBLE);
            }
        } else {
            if (informationMessage == null) {
                errorOrInformationText.setText(errorMessage);
            } else {
                errorOrInformationText.setText(errorMessage + "\n" + informationMessage);
            }
            errorOrInformationText.setVisibility(View.VISIBLE);
            MShopReviewOrderView.this.scrollTo(0, 0);
        }

        return false;
    }

    /**
     * {@inheritDoc}
     */
    public boolean onPurchaseUpdateError(final Exception e, final ServiceCall request) {
        // Only failures of the call whose method is "confirm_purchase_v28" are handed to the
        // activity with this view; any other request returns false, leaving the error unhandled
        // here.
        boolean exceptionHandled = false;

        if ("confirm_purchase_v28".equals(request.getMethod())) {
            purchaseActivity.handlePurchaseConfirmError(e, this);
            exceptionHandled = true;
        }

        return exceptionHandled;
    }

    /**
     * Joins the controller's information messages with line breaks, or returns null if there are none.
     */
    private String getInformationMessage() {
        // For example, ["A", "B"] builds "A\nB\n", and cutting at the last newline gives "A\nB". A
        // null or empty list returns null.
        List<String> informationMessages = purchaseActivity.getPurchaseController().getInformationMessages();
        if (!Util.isEmpty(informationMessages)) {
            StringBuilder temp = new StringBuilder();
            for (String message : informationMessages) {
                temp.append(message).append("\n");
            }
            String ret = temp.toString();
            int lastIndex = ret.lastIndexOf("\n");
            return ret.substring(0, lastIndex);
        }

        return null;
    }

    /**
     * Enabled, focusable and clickable are set together so a disabled button also drops out of
     * focus and touch.
     */
    private static void enableButton(final Button button, final boolean enable) {
        button.setEnabled(enable);
        button.setFocusable(enable);
        button.setClickable(enable);
    }

    /**
     * Shows the time remaining to checkout.
     */
    public void updateCheckoutTimer() {
        // Reads the remaining time on each call, formats it with UIUtils, and makes the timer
        // block visible.
        final PurchaseController controller = purchaseActivity.getPurchaseController();

        int checkoutTimeLeft = controller.getTimeRemainingToCheckout();
        mCheckoutTimerBlock.setVisibility(View.VISIBLE);
        String time = UIUtils.getFormattedRemainingTime(checkoutTimeLeft);
        mCheckoutTimer.setText(time);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on attach and unregistering on detach means only an attached view receives
        // configuration changes.
        purchaseActivity.registerConfigChangedListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        purchaseActivity.unregisterConfigChangedListener(this);
    }

    @Override
    public void handleConfigurationChanged(Configuration newConfig) {
        // Follows the same top-price logic as onPurchaseUpdated, but takes the orientation from
        // newConfig.
        final PurchaseController controller = purchaseActivity.getPurchaseController();

        if (controller.getOrderSummary() != null) {
            mOrderTotalPriceTopGroup.setVisibility(View.VISIBLE);
            switch (newConfig.orientation) {
                case Configuration.ORIENTATION_LANDSCAPE:
                    setCartTopEstimatedPrice(true, purchaseActivity.getPurchaseController());
                    break;
                default :
                    setCartTopEstimatedPrice(false, purchaseActivity.getPurchaseController());
            }
        } else {
            mOrderTotalPriceTopGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the first subtotal of the last subtotal section as the displayed total. This method
     * only ever hides the group; making it visible is left to the callers.
     */
    private void setCartTopEstimatedPrice(boolean singleLine, PurchaseController controller) {
        boolean uiHidden = true;
        List<SubtotalSection> subtotalSection = controller.getOrderSummary().getSubtotalSection();
        if (subtotalSection != null && subtotalSection.size() > 0) {
            List<Subtotal> subtotal = subtotalSection.get(subtotalSection.size() - 1).getSubtotal();
            if (subtotal != null && subtotal.size() > 0) {
                SpannableStringBuilder estPrice = new SpannableStringBuilder();
                // The trailing space separates the label from the amount on one line.
                String totalLabel = (getResources().getString(R.string.opl_total) + " ");
                if (singleLine) {
                    estPrice.append(totalLabel);
                }
                estPrice.append(subtotal.get(0).getAmount());
                // In single-line mode the price color starts after the label. For example, "Total
                // " has length 6, so in "Total $12.00" the color covers indexes 6 to 12, while
                // bold covers the whole text.
                estPrice.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.price)),
                        singleLine ? totalLabel.length() : 0, estPrice.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                estPrice.setSpan(new StyleSpan(Typeface.BOLD),0, estPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mOrderTotalPriceTop.setText(estPrice);
                if (singleLine) {
                    mOrderTotalPriceTopLabel.setVisibility(View.GONE);
                } else {
                    mOrderTotalPriceTopLabel.setVisibility(View.VISIBLE);
                    mOrderTotalPriceTopLabel.setText(totalLabel);
                }
                uiHidden = false;
            }
        }
        // The group is hidden when either list is null or empty, since there is no amount to show.
        if (uiHidden) {
            mOrderTotalPriceTopGroup.setVisibility(View.GONE);
        }
    }
}
