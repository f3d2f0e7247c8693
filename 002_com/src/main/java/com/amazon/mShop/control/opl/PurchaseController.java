package com.amazon.mShop.control.opl;

import com.amazon.mShop.control.BaseController;
import com.amazon.mShop.control.GenericSubscriber;
import com.amazon.mShop.control.ServiceController;
import com.amazon.mShop.control.TaskCallback;
import com.amazon.mShop.control.account.OneClickController;
import com.amazon.mShop.control.cart.CartController;
import com.amazon.mShop.customclientfields.CustomClientFields;
import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.platform.Resources;
import com.amazon.mShop.util.Util;
import com.amazon.rio.j2me.client.services.ServiceCall;
import com.amazon.rio.j2me.client.services.mShop.AddAddressRequest;
import com.amazon.rio.j2me.client.services.mShop.AddNewBillingAddressResponseListener;
import com.amazon.rio.j2me.client.services.mShop.AddNewShippingAddressResponseListener;
import com.amazon.rio.j2me.client.services.mShop.AddPaymentMethodRequest;
import com.amazon.rio.j2me.client.services.mShop.AddPaymentMethodResponseListener;
import com.amazon.rio.j2me.client.services.mShop.Address;
import com.amazon.rio.j2me.client.services.mShop.ApplyClaimCodeRequest;
import com.amazon.rio.j2me.client.services.mShop.ApplyClaimCodeResponseListener;
import com.amazon.rio.j2me.client.services.mShop.ApplyGiftCardToPurchaseResponseListener;
import com.amazon.rio.j2me.client.services.mShop.BuyAsinRequest;
import com.amazon.rio.j2me.client.services.mShop.BuyAsinResponseListener;
import com.amazon.rio.j2me.client.services.mShop.ChangeStoreRecipientNameRequest;
import com.amazon.rio.j2me.client.services.mShop.ChangeStoreRecipientNameResponseListener;
import com.amazon.rio.j2me.client.services.mShop.ConfirmPurchaseRequest;
import com.amazon.rio.j2me.client.services.mShop.ConfirmPurchaseResponse;
import com.amazon.rio.j2me.client.services.mShop.ConfirmPurchaseResponseListener;
import com.amazon.rio.j2me.client.services.mShop.CreditCardType;
import com.amazon.rio.j2me.client.services.mShop.GetProvinceCityDistrictListRequest;
import com.amazon.rio.j2me.client.services.mShop.GetProvinceCityDistrictListResponseListener;
import com.amazon.rio.j2me.client.services.mShop.GiftOptionSummary;
import com.amazon.rio.j2me.client.services.mShop.InitiatePurchaseFromCartResponseListener;
import com.amazon.rio.j2me.client.services.mShop.InvoiceCategory;
import com.amazon.rio.j2me.client.services.mShop.InvoiceInfoRequest;
import com.amazon.rio.j2me.client.services.mShop.Item;
import com.amazon.rio.j2me.client.services.mShop.KeyValuePair;
import com.amazon.rio.j2me.client.services.mShop.MShopService;
import com.amazon.rio.j2me.client.services.mShop.Notification;
import com.amazon.rio.j2me.client.services.mShop.Null;
import com.amazon.rio.j2me.client.services.mShop.Order;
import com.amazon.rio.j2me.client.services.mShop.OrderDeliveryOptionsRequest;
import com.amazon.rio.j2me.client.services.mShop.OrderShippingSpeedRequest;
import com.amazon.rio.j2me.client.services.mShop.OrderSummary;
import com.amazon.rio.j2me.client.services.mShop.PaymentMethod;
import com.amazon.rio.j2me.client.services.mShop.PaymentMethodInfo;
import com.amazon.rio.j2me.client.services.mShop.PaymentPlan;
import com.amazon.rio.j2me.client.services.mShop.PaymentType;
import com.amazon.rio.j2me.client.services.mShop.PurchaseOrderResponse;
import com.amazon.rio.j2me.client.services.mShop.PurchaseStatus;
import com.amazon.rio.j2me.client.services.mShop.RemoveGiftCardFromPurchaseResponseListener;
import com.amazon.rio.j2me.client.services.mShop.SetAddressRequest;
import com.amazon.rio.j2me.client.services.mShop.SetGiftOptionsRequest;
import com.amazon.rio.j2me.client.services.mShop.SetGiftOptionsResponseListener;
import com.amazon.rio.j2me.client.services.mShop.SetOrderShippingSpeedResponseListener;
import com.amazon.rio.j2me.client.services.mShop.SetPaymentRequest;
import com.amazon.rio.j2me.client.services.mShop.SetPurchaseBillingAddressResponseListener;
import com.amazon.rio.j2me.client.services.mShop.SetPurchasePaymentMethodResponseListener;
import com.amazon.rio.j2me.client.services.mShop.SetPurchaseShippingAddressResponseListener;
import com.amazon.rio.j2me.client.services.mShop.ShippingOption;
import com.amazon.rio.j2me.client.services.mShop.ShippingSpeed;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.Vector;

/**
 * This class is responsible for issuing purchase requests and managing purchase
 * responses. The purchase status field represents the current state of the purchase and can be one of the following:
 * 
 * NO_PURCHASE indicates that no purchase has been recently initiated
 * OK indicates that the purchase is ready for confirmation
 * NEED_ACKNOWLEDGEMENT indicates that the purchase is ready for confirmation but the acknowledgement message needs to be 
 * 		displayed to the user and agreed to
 * BAD indicates that something is wrong with the purchase and the client should provide a means to choose a new address, payment 
 * 		method, etc. The derived error message (described below) should be displayed to the user to explain the problem and guide 
 * 		them in correcting it.
 * UNRESOLVABLE indicates that something is wrong with the cart that cannot be resolved through the purchase UI, such as reached 
 * 		the maximum number of allowed items for a single purchase. The descriptions of the errors retrieved by getErrorMessage
 * 		should be displayed to the user.
 * 
 * Beware of null values! Upon any newly executed purchase request the content of the PurchaseController becomes invalid. Throughout
 * the session (between different request executions) the PurchaseController elements change their status: they become first null (and only
 * then their default state) and a while later the non-null value of each element might be set. There is no limitation on the time
 * between the non-null value settings.
 */
public class PurchaseController extends BaseController implements
		AddNewBillingAddressResponseListener,
		AddNewShippingAddressResponseListener,
		AddPaymentMethodResponseListener, BuyAsinResponseListener,
		InitiatePurchaseFromCartResponseListener,
		SetPurchasePaymentMethodResponseListener,
		SetPurchaseBillingAddressResponseListener,
		SetPurchaseShippingAddressResponseListener,
		SetGiftOptionsResponseListener,
		SetOrderShippingSpeedResponseListener, ConfirmPurchaseResponseListener,
		ApplyClaimCodeResponseListener,
		ChangeStoreRecipientNameResponseListener,
		GetProvinceCityDistrictListResponseListener,
		ApplyGiftCardToPurchaseResponseListener,
		RemoveGiftCardFromPurchaseResponseListener {
	/**
	 * Typesafe constants compared by identity. The private constructor keeps these two the only
	 * instances.
	 */
	public static class AddressType {
		public static final AddressType SHIPPING = new AddressType();
		public static final AddressType BILLING = new AddressType();

		private AddressType() {}
	}

	/**
	 * Same pattern as AddressType, so compare with ==.
	 */
	public static class EditStatus {
		public static final EditStatus HIDDEN = new EditStatus();
		public static final EditStatus READ_ONLY = new EditStatus();
		public static final EditStatus EDITABLE = new EditStatus();

		private EditStatus() {}
	}

	/**
	 * STATUS_NEED_ACKNOWLEDGEMENT is only returned by getStatus and is never stored.
	 * STATUS_CHECKOUT_TIME_OUT is set only when the checkout timer runs out.
	 */
	public static final int STATUS_NO_PURCHASE = 0;
	public static final int STATUS_OK = 1;
	public static final int STATUS_NEED_ACKNOWLEDGEMENT = 2;
	public static final int STATUS_BAD = 3;
	public static final int STATUS_UNRESOLVABLE = 4;
	public static final int STATUS_CHECKOUT_TIME_OUT = 5;

	/**
	 * Values must rise in flow order, because getNextOPLStep compares them with <.
	 */
	public static final int OPL_STEP_START = 0;
	public static final int OPL_STEP_SHIPPING_ADDRESS_SELECTION = 1;
	public static final int OPL_STEP_NEW_SHIPPING_ADDRESS = 2;
	public static final int OPL_STEP_WHY_REENTER_PAYMENT = 3;
	public static final int OPL_STEP_PAYMENT_METHOD_SELECTION = 4;
	public static final int OPL_STEP_NEW_PAYMENT_METHOD = 5;
	public static final int OPL_STEP_BILLING_ADDRESS_SELECTION = 6;
	public static final int OPL_STEP_NEW_BILLING_ADDRESS = 7;
	public static final int OPL_STEP_SHIPPING_SPEED_SELECTION = 8;
	public static final int OPL_STEP_REVIEW_ORDER = 9;

	public static final String CVSD_SHIPPING_ADDRESS = "store";
	public static final String PAYMENT_TYPE_CREDIT_CARD = "creditCard";
	public static final String PAYMENT_TYPE_DIRECT_DEBIT_DE = "directDebitDE";
	public static final String PAYMENT_TYPE_DIRECT_DEBIT_AT = "directDebitAT";
	public static final String PAYMENT_METHOD_CREDIT_CARD = "creditCard";
	public static final String PAYMENT_METHOD_DIRECT_DEBIT = "debitCard";

	/**
	 * Used both as the timer period and as the millisecond-to-second divisor.
	 */
	private static final long sOneThousandMilliseconds = 1000L;

	private static final String CREDIT_CARD_TYPE_KEY = "key_type";
	private static final String CREDIT_CARD_NAME_KEY = "full_name";
	private static final String CREDIT_CARD_NUMBER_KEY = "newCreditCardNumber";
	private static final String CREDIT_CARD_MONTH_KEY = "expiration_month";
	private static final String CREDIT_CARD_YEAR_KEY = "expiration_year";
	private static final String DIRECT_DEBIT_ACCOUNT_NAME_KEY = "account_name";
	private static final String DIRECT_DEBIT_ACCOUNT_NUMBER_KEY = "account_number";
	private static final String DIRECT_DEBIT_BANK_CODE_KEY = "bank_code";

	private int status = STATUS_NO_PURCHASE;
	private PurchaseOrderResponse purchase;
	private String derivedErrorString;
	private final List<PaymentMethod> paymentMethods = new ArrayList<PaymentMethod>();
	/**
	 * Keyed by order ID. It is replaced, not cleared, on every rebuild so the previous map can
	 * still be read for carry-over.
	 */
	private Map<String, OrderStatus> orderStatuses = new HashMap<String, OrderStatus>(); // maps String to OrderStatus
	private final PurchaseSubscriber subscriber;

	private final Map<String, GiftSettings.OrderSettings> giftOptionSettings = new HashMap<String, GiftSettings.OrderSettings>();

	private AddressType lastSubmittedAddressType;
	private boolean needBillingAddress;
	private Address billingAddress;
	private Address shippingAddress;
	private PaymentPlan paymentPlan;
	private boolean acknowledgementCheckStatus = false;
	private boolean isInvoiceNeeded = false;
	private Boolean mIsGiftCardBalanceApplied = null;
	private String invoiceTitle;
	private InvoiceCategory invoiceCategory;
	List<InvoiceCategory> invoiceCategories;
	private boolean purchaseConfirmationServiceCall;
	private String cartId;
	private String mRequestId;
	private ProvinceCityDistrictSubscriber provinceCityDistrictSubscriber;

	private boolean isCartPurchase;

	private int mTimeRemainingToCheckout;
	private Date mCheckoutTimeExpires;
	private Timer mTimer;

	private boolean isResponseFromServiceCall = false; // false when internalCompleted is
	// called locally to refresh the view

	public boolean isCartPurchase() {
		return isCartPurchase;
	}

	public String getRequestId() {
		return mRequestId;
	}

	public Boolean isGiftCardBalanceApplied()
	{
		// Taken from the order summary on first use, then cached. A missing summary or flag counts
		// as false. After that, only applyGiftCardBalacne changes the cached value.
		if(mIsGiftCardBalanceApplied==null)
		{
			if (purchase.getOrderSummary() != null && purchase.getOrderSummary().getGiftCardPresent()!=null)
				mIsGiftCardBalanceApplied=purchase.getOrderSummary().getGiftCardPresent();
			else
				mIsGiftCardBalanceApplied=false;
		}

		return mIsGiftCardBalanceApplied;

	}

	/**
	 * This flag is changed only here. New responses do not reset it.
	 */
	public void setAcknowledgementCheckStatus(boolean status){
		this.acknowledgementCheckStatus = status;
	}

	public boolean getAcknowledgementCheckStatus() {
		return this.acknowledgementCheckStatus;
	}

	public String getAcknowledgement()
	{
		return purchase.getAcknowledgement();
	}

	public void setIsInvoiceNeeded(boolean value)
	{
		this.isInvoiceNeeded = value;
	}


	public String getInvoiceTitle()
	{
		return this.invoiceTitle;
	}

	public void setInvoiceTitle(String title)
	{
		this.invoiceTitle = title;
	}

	public InvoiceCategory getInvoiceCategory()
	{
		return this.invoiceCategory;
	}

	public void setInvoiceCategory(InvoiceCategory category)
	{
		this.invoiceCategory = category;
	}

	public List<InvoiceCategory> getInvoiceCategories()
	{
		return this.invoiceCategories;
	}

	public PurchaseController(PurchaseSubscriber subscriber) {
		this.subscriber = subscriber;
	}

	/**
	 * This method returns the state of the purchase. It will return one of:
	 * NO_PURCHASE indicates that no purchase has been recently initiated; OK
	 * indicates that the purchase is ready for confirmation;
	 * NEED_ACKNOWLEDGEMENT indicates that the purchase is ready for
	 * confirmation but the acknowledgement message needs to be displayed to the
	 * user and agreed to; BAD indicates that something is wrong with the
	 * purchase and the client should provide a means to choose a new address,
	 * payment method, etc. The derived error message (described below) should
	 * be displayed to the user to explain the problem and guide them in
	 * correcting it; UNRESOLVABLE indicates that something is wrong with the
	 * cart that cannot be resolved through the purchase UI, such as reached the
	 * maximum number of allowed items for a single purchase. The description of
	 * the error retrieved by getErrorMessage should be displayed to the user.
	 */
	public int getStatus() {
		// NEED_ACKNOWLEDGEMENT is never stored. It is derived from OK while the response carries a
		// non-empty acknowledgement that has not been checked. Any other stored status is returned
		// as is.
		if (STATUS_OK == status && !Util.isEmpty(purchase.getAcknowledgement())) {
			if(!acknowledgementCheckStatus) {
				return STATUS_NEED_ACKNOWLEDGEMENT;
			}
		}
		return status;
	}

	public OrderSummary getOrderSummary() {
		// While BAD, callers get no summary even if the response had one.
		if (STATUS_BAD == status) {
			return null;
		}
			return purchase.getOrderSummary();
	}

	/**
	 * Returns the current address associated with the purchase. If there is no
	 * current address, or if the type is invalid, null will be returned.
	 */
	public Address getAddress(AddressType type) {
		if (AddressType.SHIPPING == type) {
			return shippingAddress;
		} else if (AddressType.BILLING == type) {
			return billingAddress;
		} else {
			return null;
		}
	}

	/**
	 * Returns the recipient name associated with a pickup (store) purchase. If
	 * the purchase is not a pickup purchase, null will be returned.
	 */
	public String getRecipientName() {
		return purchase.getRecipientName();
	}

	/**
	 * Indicates whether the shipping or billing address can be changed. The
	 * shipping address is always EDITABLE; the billing address is EDITABLE only
	 * once a shipping address and payment plan are set and a billing address is
	 * needed, HIDDEN otherwise.
	 *
	 * Beware of null values! Upon any newly executed purchase request the content of the PurchaseController becomes invalid. Throughout
	 * the session (between different request executions) the PurchaseController elements change their status: they become first null (and only
	 * then their default state) and a while later the non-null value of each element might be set. There is no limitation on the time
	 * between the non-null value settings.
	 */
	public EditStatus getAddressEditStatus(AddressType type) {
		EditStatus result;

		if (AddressType.SHIPPING == type) {
			result = EditStatus.EDITABLE;
		} else if (AddressType.BILLING == type) {
			result = shippingAddress == null || paymentPlan == null || !needBillingAddress ? EditStatus.HIDDEN
					: EditStatus.EDITABLE;
		} else {
			result = EditStatus.HIDDEN;
		}

		return result;
	}

	/**
	 * Returns a PaymentPlan object. The PaymentPlan is the preferred way to pay
	 * for the purchase. If not null, the PaymentPlan specifies a PaymentMethod
	 * via a credit card ID; the getPaymentMethod method will return either the
	 * PaymentPlan's associated PaymentMethod, or if none is present, null,
	 * either because the credit card ID doesn't match any of the payment method
	 * IDs or because there is no PaymentPlan.
	 */
	public PaymentPlan getPaymentPlan() {
		return paymentPlan;
	}

	/**
	 * Returns a PaymentMethod for this purchase: either the payment method
	 * matching the payment plan's credit card ID, if it exists, or null
	 * otherwise.
	 */
	public PaymentMethod getPaymentMethod() {
		if (paymentPlan != null) {
			for (PaymentMethod method : paymentMethods) {
				// Only issuer-bearing methods are searched, so a plan whose card ID belongs to a
				// method without an issuer yields null.
				if (method.getCardId().equals(paymentPlan.getCreditCardId())) {
					return method;
				}
			}
		}
		return null;
	}

	/**
	 * Indicates whether the payment method can be changed. The payment will be
	 * EDITABLE once a shipping address is set; HIDDEN otherwise.
	 *
	 * Beware of null values! Upon any newly executed purchase request the content of the PurchaseController becomes invalid. Throughout
	 * the session (between different request executions) the PurchaseController elements change their status: they become first null (and only
	 * then their default state) and a while later the non-null value of each element might be set. There is no limitation on the time
	 * between the non-null value settings.
	 */
	public EditStatus getPaymentEditStatus() {
		return shippingAddress != null ? EditStatus.EDITABLE : EditStatus.HIDDEN;
	}

	/**
	 * Indicates whether the recipient name can be changed. The recipient will
	 * be EDITABLE if a recipient name is present and a shipping address is set;
	 * HIDDEN otherwise.
	 *
	 * Beware of null values! Upon any newly executed purchase request the content of the PurchaseController becomes invalid. Throughout
	 * the session (between different request executions) the PurchaseController elements change their status: they become first null (and only
	 * then their default state) and a while later the non-null value of each element might be set. There is no limitation on the time
	 * between the non-null value settings.
	 */
	public EditStatus getRecipientNameEditStatus() {
		return !Util.isEmpty(purchase.getRecipientName())
				&& shippingAddress != null ? EditStatus.EDITABLE
					: EditStatus.HIDDEN;
	}

	/**
	 * Indicates whether the gift card or promotional code can be set/changed.
	 *
	 * Beware of null values! Upon any newly executed purchase request the content of the PurchaseController becomes invalid. Throughout
	 * the session (between different request executions) the PurchaseController elements change their status: they become first null (and only
	 * then their default state) and a while later the non-null value of each element might be set. There is no limitation on the time
	 * between the non-null value settings.
	 */
	public EditStatus getGiftCardPromoCodeEditStatus() {
		// Same as the payment edit status
		return getPaymentEditStatus();
	}

	/**
	 * Returns the List of Order objects which this purchase will comprise, together with information about each order.
	 */
	public List<Order> getOrders() {
		return purchase.getOrder();
	}

	/**
	 * Returns the informational messages of this purchase.
	 */
	public List<String> getInformationMessages() {
		return purchase.getInfo();
	}

	/**
	 * Returns the List of Address objects, representing the available addresses (identified by an address ID) for this purchase.
	 */
	public List<Address> getAddresses() {
		return purchase.getAddress();
	}

	/**
	 * Returns the List of PaymentMethod objects that have an issuer, identifying the
	 * available payment methods (each identified by a card ID) for this
	 * purchase.
	 */
	public List<PaymentMethod> getPaymentMethods() {
		return paymentMethods;
	}

	/**
	 * Returns the List of PaymentType objects, identifying the
	 * available payment methods that can be used for this purchase.
	 */
	public List<PaymentType> getPaymentTypes() {
		return purchase.getPaymentType();
	}

	/**
	 * Returns the List of CreditCardType objects, identifying the types
	 * of credit cards that can be added to this account.
	 */
	public List<CreditCardType> getCreditCardTypes() {
		return purchase.getCreditCardType();
	}

	/**
	 * Returns the List of PaymentMethodInfo objects of this purchase.
	 */
	public List<PaymentMethodInfo> getPaymentMethodInfos() {
		return purchase.getPaymentMethodInfo();
	}

	/**
	 * Drops the server errors and re-runs the OK check. The status becomes OK, whatever it was
	 * before, only if the next step is "OrderConfirmation" and no derived error remains. Otherwise
	 * the status is left unchanged.
	 */
	public void clearErrorMessages() {
		purchase.setError(null);
		PurchaseStatus purchaseStatus = purchase.getPurchaseStatus();
		String nextStep = purchaseStatus !=null ? purchaseStatus.getNextStep() : "";
		if ("OrderConfirmation".equals(nextStep) && Util.isEmpty(derivedErrorString)) {
			status = STATUS_OK;
		}
		subscriber.onPurchaseUpdated();
	}

	/**
	 * Formats the errors from purchase confirmation and local purchase errors
	 */
	public String getErrorMessage() {
		String result;
		// Returns null only when there is no derived error and the server error list is null or
		// empty. Example: errors ["A", "B"] with derived error "C" give "A\nB\nC".
		if (derivedErrorString != null || purchase.getError() != null && purchase.getError().size() > 0) {
			StringBuffer errorMessage = new StringBuffer();

			if (purchase.getError() != null) {
				for (int i = 0; i < purchase.getError().size(); i++) {
					if (errorMessage.length() > 0) {
						errorMessage.append('\n');
					}
					errorMessage.append(purchase.getError().get(i));
				}
			}

			if (derivedErrorString != null) {
				if (errorMessage.length() > 0) {
					errorMessage.append('\n');
				}
				errorMessage.append(derivedErrorString);
			}
			result = errorMessage.toString();
		} else {
			result = null;
		}
		return result;
	}

	/**
	 * Returns the shipping speed selected for the corresponding order, or null
	 * if none has been selected.
	 */
	public ShippingSpeed getOrderShippingSpeed(Order order) {
		OrderStatus orderStatus = orderStatuses.get(order.getOrderId());
		return orderStatus.shippingSpeed;
	}

	/**
	 * Indicates whether the corresponding order's shipping speed can be
	 * changed. The shipping speed will be READ_ONLY if there is only one
	 * approved shipping speed for this order and it is selected; EDITABLE if
	 * there are multiple options or there is one that is not selected; HIDDEN
	 * if no shipping address is set or no shipping speed options exist for this order.
	 *
	 * Beware of null values! Upon any newly executed purchase request the content of the PurchaseController becomes invalid. Throughout
	 * the session (between different request executions) the PurchaseController elements change their status: they become first null (and only
	 * then their default state) and a while later the non-null value of each element might be set. There is no limitation on the time
	 * between the non-null value settings.
	 */
	public EditStatus getOrderShippingSpeedEditStatus(Order order) {
		EditStatus status;

		if (shippingAddress == null) {
			status = EditStatus.HIDDEN;
		} else {
			int shippingSpeedsSize = order.getShippingSpeed().size();
			if (shippingSpeedsSize == 0) {
				status = EditStatus.HIDDEN;
			} else {
				OrderStatus orderStatus = orderStatuses.get(order.getOrderId());
				// With at least one speed, the result is READ_ONLY only for exactly one speed that
				// is already selected. One unselected speed, or two or more speeds, give EDITABLE.
				status = 1 >= shippingSpeedsSize
						&& (1 != shippingSpeedsSize || orderStatus.shippingSpeed != null) ? EditStatus.READ_ONLY
								: EditStatus.EDITABLE;
			}
		}

		return status;
	}

	/**
	 * Returns the delivery time preference for the shipping speed of the corresponding order.
	 */
	public KeyValuePair getOrderDeliveryTime(Order order) {
		// Can be null
		OrderStatus orderStatus = orderStatuses.get(order.getOrderId());
		return orderStatus.deliveryTime;
	}

	/**
	 * Set delivery time preference for the shipping speed of the corresponding order.
	 */
	public void setOrderDeliveryTime(Order order, KeyValuePair deliveryTime) {
		// The change is stored on the current status, then internalCompleted re-runs with the same
		// response as a local refresh. clearElementStatuses carries the new time into the rebuilt
		// map, and the delivery-time check can lift BAD. The checkout timer keeps running.
		OrderStatus orderStatus = orderStatuses.get(order.getOrderId());
		orderStatus.deliveryTime = deliveryTime;

		// every thing else keeps same, need to update the view only
		isResponseFromServiceCall = false;
		internalCompleted(purchase, null);
	}

	/**
	 * Indicates whether the delivery time preference can be set. The setting
	 * should only be READ_ONLY if there is only one approved delivery time for
	 * this order and it is selected. HIDDEN if there is no delivery time.
	 *
	 * Beware of null values! Upon any newly executed purchase request the content of the PurchaseController becomes invalid. Throughout
	 * the session (between different request executions) the PurchaseController elements change their status: they become first null (and only
	 * then their default state) and a while later the non-null value of each element might be set. There is no limitation on the time
	 * between the non-null value settings.
	 */
	public EditStatus getOrderDeliveryTimeEditStatus(Order order) {
		EditStatus status;

		if (shippingAddress == null) {
			status = EditStatus.HIDDEN;
		} else {
			ShippingSpeed shippingSpeed = getOrderShippingSpeed(order);
			if (shippingSpeed == null) {
				status = EditStatus.HIDDEN;
			} else {
				List<KeyValuePair> deliveryTime = shippingSpeed
						.getDeliveryTimePreference();
				if (deliveryTime == null) {
					status = EditStatus.HIDDEN;
				} else if (deliveryTime.size() == 0) {
					status = EditStatus.HIDDEN;
				} else {
					OrderStatus orderStatus = orderStatuses.get(order.getOrderId());
					// Same rule as for shipping speeds: a single preference that is already chosen
					// gives READ_ONLY, anything else gives EDITABLE.
					status = 1 >= deliveryTime.size()
							&& (1 != deliveryTime.size() || orderStatus.deliveryTime != null) ? 
									EditStatus.READ_ONLY : EditStatus.EDITABLE;
				}
			}
		}

		return status;
	}

	/**
	 * Returns the delivery instruction to override default delivery instruction
	 * of the corresponding order. It will return the selected instruction if
	 * defined, or null otherwise (which indicates the same with default
	 * delivery instruction).
	 */
	public String getOrderDeliveryInstruction(Order order) {
		OrderStatus orderStatus = orderStatuses.get(order.getOrderId());
		return orderStatus.deliveryInstruction;
	}

	/**
	 * Set delivery instruction to override default delivery instruction of the
	 * corresponding order.
	 */
	public void setOrderDeliveryInstruction(Order order, String deliveryInstruction) {
		// No refresh follows, so neither the status nor the subscriber is updated by this change.
		OrderStatus orderStatus = orderStatuses.get(order.getOrderId());
		orderStatus.deliveryInstruction = deliveryInstruction;
	}

	/**
	 * Indicates whether the delivery instruction can be set. The setting should
	 * only be EDITABLE if the boolean deliveryInstructionSupported is true;
	 * HIDDEN otherwise.
	 *
	 * Beware of null values! Upon any newly executed purchase request the content of the PurchaseController becomes invalid. Throughout
	 * the session (between different request executions) the PurchaseController elements change their status: they become first null (and only
	 * then their default state) and a while later the non-null value of each element might be set. There is no limitation on the time
	 * between the non-null value settings.
	 */
	public EditStatus getOrderDeliveryInstructionEditStatus(Order order) {
		EditStatus status;

		if (shippingAddress == null) {
			status = EditStatus.HIDDEN;
		} else {
			ShippingSpeed shippingSpeed = getOrderShippingSpeed(order);
			if (shippingSpeed == null) {
				status = EditStatus.HIDDEN;
			} else {
				Boolean isEditable = shippingSpeed
				.getDeliveryInstructionRemarkSupported();
				if (isEditable == null) {
					status = EditStatus.HIDDEN;
				} else {
					status = true == isEditable ? EditStatus.EDITABLE : EditStatus.HIDDEN;
				}
			}
		}

		return status;
	}

	/**
	 * Returns the shipping option selected for the corresponding order, or null
	 * if none has been selected.
	 */
	public ShippingOption getOrderShippingOption(Order order) {
		OrderStatus orderStatus = orderStatuses.get(order.getOrderId());
		return orderStatus.shippingOption;
	}

	/**
	 * Indicates whether the corresponding order's shipping option can be
	 * changed. The shipping option will be HIDDEN if no shipping options exist
	 * for this order, if no shipping speed is selected, or if an option is
	 * selected and there is only one option or one item; READ_ONLY if there is
	 * only one approved option for this order and it is selected; EDITABLE
	 * otherwise.
	 *
	 * Beware of null values! Upon any newly executed purchase request the content of the PurchaseController becomes invalid. Throughout
	 * the session (between different request executions) the PurchaseController elements change their status: they become first null (and only
	 * then their default state) and a while later the non-null value of each element might be set. There is no limitation on the time
	 * between the non-null value settings.
	 */
	public EditStatus getOrderShippingOptionEditStatus(Order order) {
		EditStatus status;

		if (shippingAddress == null) {
			status = EditStatus.HIDDEN;
		} else {
			int shippingOptionsSize = order.getShippingOption().size();
			if (shippingOptionsSize == 0) {
				status = EditStatus.HIDDEN;
			} else {
				OrderStatus orderStatus = orderStatuses.get(order.getOrderId());
				// Options stay HIDDEN until a speed is selected. Once an option is selected, they
				// are hidden again when there is only one option or only one item.
				status = orderStatus.shippingSpeed == null ? EditStatus.HIDDEN :
					orderStatus.shippingOption != null
					&& (shippingOptionsSize <= 1 || order.getItem().size() <= 1) ? EditStatus.HIDDEN :
						1 >= shippingOptionsSize
						&& (1 != shippingOptionsSize || orderStatus.shippingOption != null) ? EditStatus.READ_ONLY 
								: EditStatus.EDITABLE;
			}

		}
		return status;
	}

	/**
	 * Returns the gift options set on the order to which the parameter refers.
	 * Returns null if there are no gift options for the corresponding order.
	 *
	 * Beware of null values! Upon any newly executed purchase request the content of the PurchaseController becomes invalid. Throughout
	 * the session (between different request executions) the PurchaseController elements change their status: they become first null (and only
	 * then their default state) and a while later the non-null value of each element might be set. There is no limitation on the time
	 * between the non-null value settings.
	 *
	 * @param o
	 *            The corresponding order.
	 */
	public GiftSettings.OrderSettings getGiftOptions(Order o) {
		return giftOptionSettings.get(o.getOrderId());
	}

	/**
	 * Returns the gift options set on the given line item of the given order.
	 * Returns null if there are no gift options for the corresponding order.
	 *
	 * Beware of null values! Upon any newly executed purchase request the content of the PurchaseController becomes invalid. Throughout
	 * the session (between different request executions) the PurchaseController elements change their status: they become first null (and only
	 * then their default state) and a while later the non-null value of each element might be set. There is no limitation on the time
	 * between the non-null value settings.
	 *
	 * @param o
	 *            The corresponding order.
	 *
	 * @param i
	 *            The corresponding line item.
	 */
	public GiftSettings.LineItemSettings getGiftOptions(Order o, Item i) {
		GiftSettings.OrderSettings summary = getGiftOptions(o);
		return summary == null ? null : summary.getItemSettings(i);
	}

	/**
	 * Returns the OPL step that should be presented to the user after
	 * lastSuccessfulOPLStep was completed.
	 */
	public int getNextOPLStep(int lastSuccessfulOPLStep, boolean inPreReviewOrderWizard) {
		// FSM transition
		boolean hasAddresses = purchase.getAddress() != null
		&& purchase.getAddress().size() > 0;
		// Counts only issuer-bearing methods, as filtered in internalCompleted.
		boolean hasPaymentMethods = paymentMethods.size() > 0;

		switch (lastSuccessfulOPLStep) {
		// After a new shipping address with no payment plan and no stored methods, the explanation
		// step comes before the new payment form. Otherwise this falls through to the same checks
		// as an address selection.
		case OPL_STEP_NEW_SHIPPING_ADDRESS:
			if (paymentPlan == null && !hasPaymentMethods) {
				return OPL_STEP_WHY_REENTER_PAYMENT;
			}
			//fall through
		case OPL_STEP_SHIPPING_ADDRESS_SELECTION:
			if (paymentPlan == null) {
				return hasPaymentMethods ? OPL_STEP_PAYMENT_METHOD_SELECTION
						: OPL_STEP_NEW_PAYMENT_METHOD;
			}
			break;
		case OPL_STEP_WHY_REENTER_PAYMENT:
			return OPL_STEP_NEW_PAYMENT_METHOD;
		// Both payment steps lead to billing address selection when no billing address is set, or
		// to the new address form when the purchase lists no addresses.
		case OPL_STEP_PAYMENT_METHOD_SELECTION:
			// fall through
		case OPL_STEP_NEW_PAYMENT_METHOD:
			if (billingAddress == null) {
				return hasAddresses ? OPL_STEP_BILLING_ADDRESS_SELECTION
						: OPL_STEP_NEW_BILLING_ADDRESS;
			}
			break;
		default:
			break;
		}

		// The wizard then walks the remaining steps in order and looks only at steps after the
		// last completed one. Example: after OPL_STEP_PAYMENT_METHOD_SELECTION (4), with a billing
		// address set and one order without a speed, the result is
		// OPL_STEP_SHIPPING_SPEED_SELECTION (8).
		if(inPreReviewOrderWizard) {
			if (lastSuccessfulOPLStep < OPL_STEP_SHIPPING_ADDRESS_SELECTION && shippingAddress == null) {
				return hasAddresses ? OPL_STEP_SHIPPING_ADDRESS_SELECTION : OPL_STEP_NEW_SHIPPING_ADDRESS;

			} else if (lastSuccessfulOPLStep < OPL_STEP_PAYMENT_METHOD_SELECTION && paymentPlan == null) {
				return hasPaymentMethods ? OPL_STEP_PAYMENT_METHOD_SELECTION : OPL_STEP_NEW_PAYMENT_METHOD;

			} else if (lastSuccessfulOPLStep < OPL_STEP_BILLING_ADDRESS_SELECTION && billingAddress == null) {
				return hasAddresses ? OPL_STEP_BILLING_ADDRESS_SELECTION : OPL_STEP_NEW_BILLING_ADDRESS;

			} else if (lastSuccessfulOPLStep < OPL_STEP_SHIPPING_SPEED_SELECTION && purchase.getOrder()!=null
					&& purchase.getOrder().size() == 1 && getOrderShippingSpeed(purchase.getOrder().get(0)) == null) {
				return OPL_STEP_SHIPPING_SPEED_SELECTION;
			}
		}

		return OPL_STEP_REVIEW_ORDER;
	}

	/**
	 * Records whether the call is a confirmation before it starts. The override below resets the
	 * flag, so every other call counts as an ordinary update.
	 */
	private void serviceCallStarted(ServiceCall serviceCall, boolean purchaseConfirmationServiceCall, TaskCallback taskCallback) {
		this.purchaseConfirmationServiceCall = purchaseConfirmationServiceCall;
		super.serviceCallStarted(serviceCall, taskCallback);
	}

	@Override
	protected void serviceCallStarted(ServiceCall serviceCall, TaskCallback taskCallback) {
		purchaseConfirmationServiceCall = false;
		super.serviceCallStarted(serviceCall, taskCallback);
	}

	public boolean isPurchaseConfirmationServiceCall() {
		return purchaseConfirmationServiceCall;
	}

	public void buyAsin(
			String asin,
			String offerId,
			String listId,
			String listItemId,
			String dealId,
			String oneClickShippingSpeed,
			String clickStreamOrigin,
			TaskCallback taskCallback) {
		buyAsin(asin, offerId, listId, listItemId, dealId,
				oneClickShippingSpeed,
				clickStreamOrigin, taskCallback, null);
	}

	/**
	 * Starts the purchase of the given ASIN. If mShopservice is null, the
	 * default service is used. A non-null oneClickShippingSpeed marks the call
	 * as a purchase confirmation call.
	 */
	public void buyAsin(
			String asin,
			String offerId,
			String listId,
			String listItemId,
			String dealId,
			String oneClickShippingSpeed,
			String clickStreamOrigin,
			TaskCallback taskCallback,
			MShopService mShopservice) {

		BuyAsinRequest buyAsinRequest = new BuyAsinRequest();
		buyAsinRequest.setAsin(asin);
		buyAsinRequest.setOfferId(offerId);
		buyAsinRequest.setListId(listId);
		buyAsinRequest.setListItemId(listItemId);
		buyAsinRequest.setDealId(dealId);
		buyAsinRequest.setOneClickShippingSpeed(oneClickShippingSpeed);
		buyAsinRequest.setClickStreamOrigin(clickStreamOrigin);

		MShopService mShopService;
		if (mShopservice == null ) {
			mShopService = ServiceController.getMShopService();
		} else {
			mShopService = mShopservice;
		}
		// Every request takes a fresh request ID and sets the custom header fields before the
		// service call is made. mRequestId then identifies the latest call.
		mRequestId = CustomClientFields.getAmazonRequestId();
		CustomClientFields.setCustomHeaderFields("buy_asin_v28", false, mRequestId);
		ServiceCall serviceCall = mShopService.buyAsin(buyAsinRequest, this);
		// A one-click shipping speed makes this a direct buy, so its response is handled as a
		// confirmation.
		serviceCallStarted(serviceCall, oneClickShippingSpeed != null, taskCallback);
		isCartPurchase = false;
	}

	public void initiateCartPurchase(TaskCallback taskCallback) {
		mRequestId = CustomClientFields.getAmazonRequestId();
		CustomClientFields.setCustomHeaderFields("initiate_purchase_from_cart_v28", false, mRequestId);
		serviceCallStarted(ServiceController.getMShopService()
				.initiatePurchaseFromCart(new Null(), this), taskCallback);
		isCartPurchase = true;
	}

	public void setPaymentMethod(PaymentMethod paymentMethod, TaskCallback taskCallback) {
		SetPaymentRequest setPaymentRequest = new SetPaymentRequest();
		setPaymentRequest.setCartId(cartId);
		setPaymentRequest.setPaymentMethod(paymentMethod.getMethod());
		setPaymentRequest.setPaymentId(paymentMethod.getCardId());
		mRequestId = CustomClientFields.getAmazonRequestId();
		CustomClientFields.setCustomHeaderFields("set_purchase_payment_method_v28", false, mRequestId);
		ServiceCall serviceCall = ServiceController.getMShopService()
				.setPurchasePaymentMethod(setPaymentRequest, this);
		serviceCallStarted(serviceCall, taskCallback);
	}

	public void setAddress(Address address, AddressType type, TaskCallback taskCallback) {
		SetAddressRequest setAddressRequest = new SetAddressRequest();
		setAddressRequest.setCartId(cartId);
		setAddressRequest.setAddressId(address.getAddressId());
		mRequestId = CustomClientFields.getAmazonRequestId();
		// An unknown type sends nothing and starts no call.
		if (AddressType.SHIPPING == type) {
			CustomClientFields.setCustomHeaderFields("set_purchase_shipping_address_v28", false, mRequestId);
			ServiceCall serviceCall = ServiceController.getMShopService()
					.setPurchaseShippingAddress(setAddressRequest, this);
			serviceCallStarted(serviceCall, taskCallback);

		} else if (AddressType.BILLING == type) {
			CustomClientFields.setCustomHeaderFields("set_purchase_billing_address_v28", false, mRequestId);
			ServiceCall serviceCall = ServiceController.getMShopService()
					.setPurchaseBillingAddress(setAddressRequest, this);
			serviceCallStarted(serviceCall, taskCallback);
		}
	}

	public void addNewAddress(Address address, AddressType type, TaskCallback taskCallback) {
		// Recorded so that errors in the response are mapped to a derived message and the address
		// is dropped. An unknown type is still recorded but sends nothing.
		lastSubmittedAddressType = type;

		AddAddressRequest addAddressRequest = new AddAddressRequest();
		addAddressRequest.setCartId(cartId);
		addAddressRequest.setAddress(address);
		ServiceCall serviceCall;
		mRequestId = CustomClientFields.getAmazonRequestId();
		if (AddressType.SHIPPING == type) {
			CustomClientFields.setCustomHeaderFields("add_new_shipping_address_v28", false, mRequestId);
			serviceCall = ServiceController.getMShopService()
					.addNewShippingAddress(addAddressRequest, this);
			serviceCallStarted(serviceCall, taskCallback);

		} else if (AddressType.BILLING == type) {
			CustomClientFields.setCustomHeaderFields("add_new_billing_address_v28", false, mRequestId);
			serviceCall = ServiceController.getMShopService().addNewBillingAddress(addAddressRequest, this);
			serviceCallStarted(serviceCall, taskCallback);
		}
	}

	private KeyValuePair keyValuePair(String key, String value) {
		KeyValuePair keyValuePair = new KeyValuePair();

		keyValuePair.setKey(key);
		keyValuePair.setValue(value);

		return keyValuePair;
	}

	public void addNewCreditCard(String typeKey,
			String name, String number, int expirationMonth,
			int expirationYear, TaskCallback taskCallback) {

		List<KeyValuePair> creditCardInfo;
		// The card type entry is sent only when a key is given, and the capacities 4 and 5 match
		// the entry count. Month is sent as a plain decimal string, for example 3 becomes "3" with
		// no leading zero.
		if(Util.isEmpty(typeKey))
		{
			creditCardInfo = new ArrayList<KeyValuePair>(4);
		}
		else
		{
			creditCardInfo = new ArrayList<KeyValuePair>(5);
			creditCardInfo.add(keyValuePair(CREDIT_CARD_TYPE_KEY, typeKey));
		}

		creditCardInfo.add(keyValuePair(CREDIT_CARD_NAME_KEY, name));
		creditCardInfo.add(keyValuePair(CREDIT_CARD_NUMBER_KEY, number));
		creditCardInfo.add(keyValuePair(CREDIT_CARD_MONTH_KEY, Integer.toString(expirationMonth)));
		creditCardInfo.add(keyValuePair(CREDIT_CARD_YEAR_KEY, Integer.toString(expirationYear)));

		AddPaymentMethodRequest addPaymentMethodRequest = new AddPaymentMethodRequest();
		addPaymentMethodRequest.setCartId(cartId);
		// The request type is always the credit card type. The given typeKey only goes into the
		// entry list.
		addPaymentMethodRequest
		.setTypeKey(PAYMENT_TYPE_CREDIT_CARD);
		addPaymentMethodRequest
		.setPaymentMethod(new Vector<KeyValuePair>(creditCardInfo));
		mRequestId = CustomClientFields.getAmazonRequestId();
		CustomClientFields.setCustomHeaderFields("add_payment_method_v28", false, mRequestId);
		ServiceCall serviceCall = ServiceController.getMShopService()
				.addPaymentMethod(addPaymentMethodRequest, this);
		serviceCallStarted(serviceCall, taskCallback);

	}

	public void addNewDirectDebit(String typeKey,
			String bankCode, String accountNumber, String accountName,
			TaskCallback taskCallback) {

		List<KeyValuePair> directDebitInfo = new ArrayList<KeyValuePair>(3);

		directDebitInfo.add(keyValuePair(DIRECT_DEBIT_BANK_CODE_KEY, bankCode));
		directDebitInfo.add(keyValuePair(DIRECT_DEBIT_ACCOUNT_NUMBER_KEY, accountNumber));
		directDebitInfo.add(keyValuePair(DIRECT_DEBIT_ACCOUNT_NAME_KEY, accountName));

		AddPaymentMethodRequest addPaymentMethodRequest = new AddPaymentMethodRequest();
		addPaymentMethodRequest.setCartId(cartId);
		addPaymentMethodRequest
		.setTypeKey(typeKey);
		addPaymentMethodRequest
		.setPaymentMethod(new Vector<KeyValuePair>(directDebitInfo));

		mRequestId = CustomClientFields.getAmazonRequestId();
		CustomClientFields.setCustomHeaderFields("add_payment_method_v28", false, mRequestId);
		ServiceCall serviceCall = ServiceController.getMShopService()
				.addPaymentMethod(addPaymentMethodRequest, this);
		serviceCallStarted(serviceCall, taskCallback);

	}

	/**
	 * Sets the shipping speed and/or shipping option for the given order. A
	 * null speed or option is not sent.
	 */
	public void setShippingSpeedAndOption(
			Order order,
			ShippingSpeed shippingSpeed,
			ShippingOption shippingOption,
			TaskCallback taskCallback) {
		OrderShippingSpeedRequest osr = new OrderShippingSpeedRequest();
		osr.setCartId(cartId);
		osr.setOrderId(order.getOrderId());
		// A null speed or option leaves its key unset in the request.
		if (shippingSpeed != null) {
			osr.setShippingSpeedKey(shippingSpeed.getShipSpeedKey());
		}
		if (shippingOption != null) {
			osr.setShippingOptionKey(shippingOption.getShipSplitPreferenceKey());
		}
		mRequestId = CustomClientFields.getAmazonRequestId();
		CustomClientFields.setCustomHeaderFields("set_order_shipping_speed_v28", false, mRequestId);
		ServiceCall serviceCall = ServiceController.getMShopService()
				.setOrderShippingSpeed(osr, this);
		serviceCallStarted(serviceCall, taskCallback);
	}

	public void setRecipientName(String name, TaskCallback taskCallback) {
		ChangeStoreRecipientNameRequest changeRequest = new ChangeStoreRecipientNameRequest();
		changeRequest.setName(name);
		mRequestId = CustomClientFields.getAmazonRequestId();
		CustomClientFields.setCustomHeaderFields("change_store_recipient_name_v28", false, mRequestId);
		ServiceCall serviceCall = ServiceController.getMShopService()
				.changeStoreRecipientName(changeRequest, this);
		serviceCallStarted(serviceCall, taskCallback);
	}

	public void setGiftOptions(Order o, TaskCallback taskCallback) {
		GiftSettings.OrderSettings orderSettings = getGiftOptions(o);

		// Requires gift settings for the order, which exist only when the last response had a
		// summary for it.
		SetGiftOptionsRequest request = orderSettings.buildRequest();
		request.setCartId(cartId);
		mRequestId = CustomClientFields.getAmazonRequestId();
		CustomClientFields.setCustomHeaderFields("set_gift_options_v28", false, mRequestId);
		ServiceCall serviceCall = ServiceController.getMShopService()
				.setGiftOptions(request, this);
		serviceCallStarted(serviceCall, taskCallback);

	}

	public void confirmPurchase(TaskCallback taskCallback) {
		ConfirmPurchaseRequest confirmPurchaseRequest = new ConfirmPurchaseRequest();

		// A missing cart ID is sent as an empty string.
		if (cartId != null) {
			confirmPurchaseRequest.setCartId(cartId);
		} else {
			confirmPurchaseRequest.setCartId("");
		}

		if(isInvoiceNeeded)
		{
			// Invoice info is sent only when requested and when both title and category are set.
			// Otherwise the request goes without it.
			if(invoiceTitle!=null && invoiceCategory!=null)
			{
				InvoiceInfoRequest invoiceInfoRequest = new InvoiceInfoRequest();
				invoiceInfoRequest.setCategoryId(invoiceCategory.getCategoryId());
				invoiceInfoRequest.setTitle(invoiceTitle);
				confirmPurchaseRequest.setInvoiceInfoRequest(invoiceInfoRequest);
			}
		}

		// The list is attached only when at least one order has editable delivery options.
		List<OrderDeliveryOptionsRequest> deliveryOptions = createDeliveryOptions();
		if (deliveryOptions.size() > 0) {
			confirmPurchaseRequest.setDeliveryOptions(new Vector<OrderDeliveryOptionsRequest>(deliveryOptions));
		}

		if (OneClickController.shouldAttempAutoActivationOnConfirmPurchase()){
			String deviceName = OneClickController.getDefaultDeviceName();
			confirmPurchaseRequest.setOneClickDeviceName(deviceName);
		}

		mRequestId = CustomClientFields.getAmazonRequestId();
		CustomClientFields.setCustomHeaderFields("confirm_purchase_v28", false, mRequestId);
		ServiceCall serviceCall = ServiceController.getMShopService()
				.confirmPurchase(confirmPurchaseRequest, this);
		serviceCallStarted(serviceCall, true, taskCallback);
	}

	private List<OrderDeliveryOptionsRequest> createDeliveryOptions() {
		List<OrderDeliveryOptionsRequest> deliveryOptions = new ArrayList<OrderDeliveryOptionsRequest>();
		for (Order order : getOrders()) {
			// Orders whose delivery instruction and time are both HIDDEN are left out.
			if (getOrderDeliveryInstructionEditStatus(order) == EditStatus.HIDDEN
					&& getOrderDeliveryTimeEditStatus(order) == EditStatus.HIDDEN) {
				// No need to send order delivery options if it wasn't editable
				continue;
			}

			OrderDeliveryOptionsRequest removeMe = new OrderDeliveryOptionsRequest();
			removeMe.setOrderId(order.getOrderId());
			removeMe.setDeliveryTimePreferenceKey(getOrderDeliveryTime(order).getKey());
			removeMe.setDeliveryInstructionRemark(getOrderDeliveryInstruction(order));
			deliveryOptions.add(removeMe);
		}
		return deliveryOptions;
	}

	public boolean shouldChooseDeliveryTime() {
		for (Order order : getOrders()) {
			// Returns true when some order shows either delivery control but has no delivery time
			// chosen, even if only the instruction is editable.
			if ((getOrderDeliveryInstructionEditStatus(order) != EditStatus.HIDDEN
					|| getOrderDeliveryTimeEditStatus(order) != EditStatus.HIDDEN)
					&& getOrderDeliveryTime(order) == null) {
				return true;
			}
		}
		return false;
	}

	public void getProvinceCityDistrictList(
			String fullName,
			String ISO2,
			ProvinceCityDistrictSubscriber provinceCityDistrictSubscriber,
			TaskCallback taskCallback) {

		// Kept until the list arrives. A later call replaces it.
		this.provinceCityDistrictSubscriber = provinceCityDistrictSubscriber;

		GetProvinceCityDistrictListRequest provinceCityDistrictListRequest = new GetProvinceCityDistrictListRequest();
		provinceCityDistrictListRequest.setProvince(fullName);
		provinceCityDistrictListRequest.setCity(ISO2);
		// Reuses the current mRequestId instead of taking a fresh one, and passes true unlike the
		// other calls.
		CustomClientFields.setCustomHeaderFields("get_province_city_district_list_v6", true, mRequestId);
		ServiceCall serviceCall = ServiceController.getMShopService()
				.getProvinceCityDistrictList(
						provinceCityDistrictListRequest, this);
		serviceCallStarted(serviceCall, taskCallback);
	}

	public void applyGiftCardPromoClaimCode(String giftCardPromoClaimCode, TaskCallback taskCallback)
	{
		ApplyClaimCodeRequest applyClaimCodeRequest = new ApplyClaimCodeRequest();
		applyClaimCodeRequest.setCartId(cartId);
		applyClaimCodeRequest.setClaimCode(giftCardPromoClaimCode);
		mRequestId = CustomClientFields.getAmazonRequestId();
		CustomClientFields.setCustomHeaderFields("apply_claim_code_v28", false, mRequestId);
		ServiceCall serviceCall = ServiceController.getMShopService()
				.applyClaimCode(applyClaimCodeRequest, this);
		serviceCallStarted(serviceCall, taskCallback);
	}

	public void applyGiftCardBalacne(boolean apply, TaskCallback taskCallback)
	{
		if(apply)
		{
			ServiceCall serviceCall = ServiceController.getMShopService()
					.applyGiftCardToPurchase(new Null(), this);
			serviceCallStarted(serviceCall, taskCallback);
			// Set when the call starts, before any response arrives.
			mIsGiftCardBalanceApplied=true;
		}
		else
		{
			ServiceCall serviceCall = ServiceController.getMShopService()
					.removeGiftCardFromPurchase(new Null(), this);
			serviceCallStarted(serviceCall, taskCallback);
			mIsGiftCardBalanceApplied=false;
		}

	}

	public String getGiftCardPromoCodeBalance()
	{
		if(purchase.getOrderSummary() != null)
			return purchase.getOrderSummary().getGiftCardPromoSubtotal();
		else
			return null;
	}

	public boolean getGiftCardPresent()
	{
		// Returns false when the summary or the flag is missing.
		if(purchase.getOrderSummary() != null && purchase.getOrderSummary().getGiftCardPresent()!=null)
			return purchase.getOrderSummary().getGiftCardPresent();
		else
			return false;
	}

	/**
	 * Resets the addresses, payment plan, per-order shipping selections and
	 * gift settings from the current purchase response.
	 */
	private void clearElementStatuses() {
		// Runs at the start of every pass and again on any UNRESOLVABLE component, so it restores
		// every selection the response reports.
		shippingAddress = purchase.getShippingAddress();
		paymentPlan = purchase.getPaymentPlan();
		billingAddress = purchase.getBillingAddress();

		// The old map is kept because delivery time and instruction are set only through the
		// setters here and are never read from the response. They are carried over to matching
		// orders.
		Map<String, OrderStatus> oldOrderStatuses = orderStatuses;
		orderStatuses = new HashMap<String, OrderStatus>();

		giftOptionSettings.clear();

		for (Order order : purchase.getOrder()) {
			OrderStatus orderStatus = new OrderStatus();
			orderStatuses.put(order.getOrderId(), orderStatus);

			for (ShippingSpeed shippingSpeed : order.getShippingSpeed()) {
				Integer selected = shippingSpeed.getSelected();
				// selected is an Integer flag where both null and 0 mean not selected. Only the
				// first selected speed is used.
				if (selected != null && selected != 0) {
					orderStatus.shippingSpeed = shippingSpeed;
					recoverOrderDeliveryPreference(oldOrderStatuses, order, orderStatus, shippingSpeed);
					break;
				}
			}
			for (ShippingOption shippingOption : order.getShippingOption()) {
				Integer selected = shippingOption.getSelected();
				if (selected != null && selected != 0) {
					orderStatus.shippingOption = shippingOption;
					break;
				}
			}
		}
		// Gift settings exist only for orders that have a summary. getGiftOptions returns null for
		// the rest.
		for (GiftOptionSummary summary : purchase.getGiftOptionSummary()) {
			GiftSettings.OrderSettings osettings = new GiftSettings.OrderSettings(summary);
			giftOptionSettings.put(osettings.getOrderId(), osettings);
		}
	}

	private void recoverOrderDeliveryPreference(Map<String, OrderStatus> oldOrderStatuses, Order order,
			OrderStatus orderStatus, ShippingSpeed shippingSpeed) {
		// Orders that are new since the previous response get no carried-over preferences.
		OrderStatus oldOrderStatus = oldOrderStatuses.get(order.getOrderId());
		if(oldOrderStatus != null) {
			List<KeyValuePair> deliveryTimePreference = shippingSpeed.getDeliveryTimePreference();
			if (deliveryTimePreference != null && oldOrderStatus.deliveryTime != null) {
				for (KeyValuePair option : deliveryTimePreference) {
					// The old preference is matched by key against the new speed's list, and the
					// new pair is stored. If the new speed no longer offers that key, the
					// preference is dropped.
					if (option.getKey().equals(oldOrderStatus.deliveryTime.getKey())) {
						orderStatus.deliveryTime = option;
						break;
					}
				}
			}
			// The instruction is kept only while the selected speed supports remarks.
			if (oldOrderStatus.deliveryInstruction != null
					&& Boolean.TRUE.equals(shippingSpeed.getDeliveryInstructionRemarkSupported())) {
				orderStatus.deliveryInstruction = oldOrderStatus.deliveryInstruction;
			}
		}
	}

	/**
	 * Returns the available address with the same ID as the given address, or
	 * the given address if none matches.
	 */
	private Address getAddressFromAvailableAddresses(Address address1) {
		if (address1 == null) {
			return null;
		} else {
			// With no address list, or no ID match, the given object is returned unchanged.
			if (purchase.getAddress() != null) {
				for (Address otherAddress : purchase.getAddress()) {
					if (otherAddress.getAddressId().equals(address1.getAddressId())) {
						return otherAddress;
					}
				}
			}
			return address1;
		}
	}

	/**
	 * Rebuilds every derived field from a purchase response and then notifies the subscriber. The
	 * order of steps matters. Status is reset to OK and the element statuses are rebuilt from the
	 * response before any status component is read, because each component only nulls or
	 * downgrades what that rebuild produced. This method also runs for local refreshes with the
	 * same response, where isResponseFromServiceCall is false.
	 */
	private void internalCompleted(PurchaseOrderResponse value, Notification notification) {
		purchase = value;
		// Only a real service response cancels the running checkout timer. A local refresh keeps
		// the timer and its expiry time. Cancelling here, before a new timer may be created at the
		// end, keeps at most one timer running.
		if (isResponseFromServiceCall) {
			mCheckoutTimeExpires = null;
			clearTimer();
		}

		status = STATUS_OK;
		clearElementStatuses();
		derivedErrorString = null;
		String invalidShippingAddressError = null, invalidBillingAddressError = null, itemError = null, derivedError = null;
		Resources resources = Platform.Factory.getInstance().getResources();
		// needBillingAddress is true only when the response carries a billing address or a
		// "billingAddress::0" component is seen below.
		needBillingAddress = false;
		if (billingAddress != null) {
			needBillingAddress = true;
		}

		// The buy-now session ID is adopted once and is sent as the cart ID with every later
		// request. A non-null cart ID is never replaced here.
		if (cartId == null && purchase.getBuyNowSessionId() != null) {
			cartId = purchase.getBuyNowSessionId();
		}

		// An empty or missing category list keeps the previously stored list.
		if(!Util.isEmpty(purchase.getInvoiceCategories()))
		{
			invoiceCategories = purchase.getInvoiceCategories();
		}

		if (purchase.getPurchaseStatus() != null && purchase.getPurchaseStatus().getStatus() != null
				&& purchase.getPurchaseStatus().getStatus().size() > 0) {

			// Any non-empty status list marks the purchase BAD. The components below may null
			// single selections so they are asked for again, or may raise the status to
			// UNRESOLVABLE.
			status = STATUS_BAD;

			for (Order order : purchase.getOrder()) {
				OrderStatus orderStatus = orderStatuses.get(order.getOrderId());

				List<String> orderStatuses = order.getStatus();
				boolean invalidItemFound = false;
				if (orderStatuses != null) {
					for (String orderStatusComponent : orderStatuses) {
						// Components are matched exactly, except for the
						// "ordercc_cc_nb_not_match_" prefix. Each match nulls only the selection
						// it names.
						if ("shipAddress::0".equals(orderStatusComponent)) {
							shippingAddress = null;

						} else if ("payment::0".equals(orderStatusComponent)
								|| "payment:paymentMethodsDontCoverAmount:1".equals(orderStatusComponent)
								|| orderStatusComponent.startsWith("ordercc_cc_nb_not_match_")) {
							paymentPlan = null;

						} else if ("payment:paymentPlanNotValidForOrder:1".equals(orderStatusComponent)) {
							paymentPlan = null;
							derivedError = resources.getString(8);

						} else if ("billingAddress::0".equals(orderStatusComponent)) {
							billingAddress = null;
							needBillingAddress = true;

						} else if ("shipOption::0".equals(orderStatusComponent)) {
							orderStatus.shippingSpeed = null;

						} else if ("shipPreference::0".equals(orderStatusComponent)) {
							orderStatus.shippingOption = null;

						} else if ("payment:creditCardBillingAddressDoesNotMatchOrderBillingAddress:1".equals(orderStatusComponent)) {
							billingAddress = null;
							invalidBillingAddressError = resources.getString(3);

						} else if ("shipAddress:shipAddressRestricted:1".equals(orderStatusComponent)
								|| "shipAddress:noValidDeliveryOptions:1".equals(orderStatusComponent)) {
							shippingAddress = null;
							invalidShippingAddressError = resources.getString(4);

						} else if ("childrenNeedAttention::1".equals(orderStatusComponent)) {
							invalidItemFound = true;

						} else if ("inventory:perOfferingRestrictionViolated:1".equals(orderStatusComponent)) {
							// This component ends processing at once. The timer is stopped and the
							// subscriber is told the checkout expired. As a result,
							// onPurchaseUpdated is not called, the payment methods are not
							// refreshed and lastSubmittedAddressType stays set.
							clearTimer();
							subscriber.onCheckoutExpired();
							return;
						} else {
							// An unrecognised component makes the purchase UNRESOLVABLE.
							// clearElementStatuses then restores the addresses and payment plan
							// from the response, which undoes the nulling done by earlier
							// components.
							status = STATUS_UNRESOLVABLE;
							clearElementStatuses();
							derivedError = resources.getString(5);
						}
					}
				}

				// Item statuses are read only when the order reported "childrenNeedAttention::1",
				// and only after all of that order's components.
				if (invalidItemFound) {
					List<Item> orderItems = order.getItem();
					for (Item orderItem : orderItems) {
						List<String> itemStatuses = orderItem.getStatus();
						if (itemStatuses != null) {
							for (String itemStatusComponent : itemStatuses) {
								if ("quantityRestriction:perOfferingRestrictionViolated:1".equals(itemStatusComponent)
										|| "inventory:quantityUnavailable:1".equals(itemStatusComponent)) {
									itemError = resources.getString(6);
									status = STATUS_UNRESOLVABLE;
									clearElementStatuses();
								} else if ("shipAddress:shipAddressRestricted:1".equals(itemStatusComponent)
										|| "shipAddress:shipAddressPoBoxNotSupported".equals(itemStatusComponent)) {
									shippingAddress = null;
									invalidShippingAddressError = resources.getString(4);
								} else if ("giftOption::0".equals(itemStatusComponent)) {
									// Item option known to be invalid
									getGiftOptions(order, orderItem).setNeedsSetting(true);
								} else {
									status = STATUS_UNRESOLVABLE;
									clearElementStatuses();
									derivedError = resources
									.getString(5);
								}
							}
						}
					}
				}
			}
		}
		// Server errors turn OK into BAD but leave UNRESOLVABLE as it is.
		if (purchase.getError() != null && purchase.getError().size() > 0) {
			if (STATUS_OK == status) {
				status = STATUS_BAD;
			}

			// When the response follows addNewAddress, the server errors are discarded and
			// replaced by one derived message. The submitted address is also cleared so it is
			// chosen or entered again.
			if (AddressType.SHIPPING == lastSubmittedAddressType) {
				shippingAddress = null;
				purchase.getError().clear();

				if (invalidShippingAddressError != null) {
					derivedErrorString = invalidShippingAddressError;
				} else {
					derivedErrorString = resources.getString(7);
				}
			} else if (AddressType.BILLING == lastSubmittedAddressType) {
				billingAddress = null;
				purchase.getError().clear();
				if (invalidBillingAddressError != null) {
					derivedErrorString = invalidBillingAddressError;
				} else {
					derivedErrorString = resources.getString(7);
				}
			}
		}
		// Only one derived message is kept. Precedence: the new-address message set above, then
		// shipping address, billing address, item, and finally the generic derived error.
		if (derivedErrorString == null) {
			if (invalidShippingAddressError != null) {
				derivedErrorString = invalidShippingAddressError;
			} else if (invalidBillingAddressError != null) {
				derivedErrorString = invalidBillingAddressError;
			} else if (itemError != null) {
				derivedErrorString = itemError;
			} else if (derivedError != null) {
				derivedErrorString = derivedError;
			}
		}
		// A purchase that would otherwise be OK is held as BAD while some order has editable
		// delivery options but no delivery time. setOrderDeliveryTime re-runs this pass, so
		// choosing a time lets it return to OK.
		if (STATUS_OK == status && shouldChooseDeliveryTime()) {
			status = STATUS_BAD;
			derivedErrorString = resources.getString(9);
		}

		// Only payment methods with an issuer are kept. The local list below shadows the field,
		// hence the explicit this.
		paymentMethods.clear();
		List<PaymentMethod> paymentMethods = purchase.getPaymentMethod();
		if (paymentMethods != null) {
			for (PaymentMethod paymentMethod : paymentMethods) {
				if (paymentMethod.getIssuer() != null) {
					this.paymentMethods.add(paymentMethod);
				}
			}
		}

		// Each selected address is swapped for the entry in the available list with the same ID,
		// so it is the same object getAddresses() returns. An address with no match is kept as is.
		shippingAddress = getAddressFromAvailableAddresses(shippingAddress);
		billingAddress = getAddressFromAvailableAddresses(billingAddress);

		// A confirmation outcome is reported only for a confirmation call whose response left the
		// status OK. BAD or UNRESOLVABLE responses to such a call are reported as plain updates.
		if (purchaseConfirmationServiceCall && STATUS_OK == status) {
			// Success needs the next step "OrderConfirmation" and at least one confirmed order ID.
			boolean success = "OrderConfirmation".equals(purchase.getPurchaseStatus().getNextStep())
			&& purchase.getConfirmedOrderId() != null
			&& 1 <= purchase.getConfirmedOrderId().size();
			List<String> confirmedOrderIds = null;
			if (success) {
				// On success, confirmedOrderIds stays null when the response lists no orders.
				if (!Util.isEmpty(purchase.getOrder())) {
					confirmedOrderIds = purchase.getConfirmedOrderId();
				}

				if (isCartPurchase) {
					CartController.getInstance().onCartPurchaseCompleted();
				}
			}

			// If there are no confirmed order IDs but the next step is still "OrderConfirmation",
			// the response is treated as an update rather than a failed confirmation.
			if (Util.isEmpty(purchase.getConfirmedOrderId()) &&
					purchase.getPurchaseStatus() != null &&
					"OrderConfirmation".equals(purchase.getPurchaseStatus().getNextStep())) {
				subscriber.onPurchaseUpdated();
			}else {
				subscriber.onPurchaseConfirmed(success, confirmedOrderIds, notification);
			}

		} else {
			subscriber.onPurchaseUpdated();
		}

		// Cleared so that errors in later responses are not read as errors of the submitted
		// address.
		lastSubmittedAddressType = null;
		// A checkout deadline starts only from a real service response. Example: msToCheckout
		// 90500 puts the expiry 90.5 s ahead. The timer ticks every 1000 ms from delay 0, and the
		// direct call to updateCheckoutTime sets the remaining time to 90 before the first tick.
		if (purchase.getMsToCheckout() != null && isResponseFromServiceCall) {
			Date now = new Date();
			mCheckoutTimeExpires = new Date(now.getTime()
					+ purchase.getMsToCheckout().longValue());
			mTimer = Util.createTimer(new Runnable() {
				public void run() {
					updateTimedCheckoutForSubscriber();
				}

			}, 0, sOneThousandMilliseconds);
			updateCheckoutTime();
		}
	}

	public void clearTimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	private void updateCheckoutTime() {
		Date now = new Date();
		// Integer division truncates toward zero: 90500 ms left gives 90 s, and 999 ms gives 0,
		// which counts as expired.
		int timeRemainingInSecond = (int) ((mCheckoutTimeExpires.getTime() - now
				.getTime()) / sOneThousandMilliseconds);
		// Expiry overrides whatever status the response produced and stops the timer.
		if (timeRemainingInSecond < 1) {
			mTimeRemainingToCheckout = 0;
			status = PurchaseController.STATUS_CHECKOUT_TIME_OUT;
			clearTimer();
		} else {
			mTimeRemainingToCheckout = timeRemainingInSecond;
		}
	}

	public int getTimeRemainingToCheckout() {
		return mTimeRemainingToCheckout;
	}

	private void updateTimedCheckoutForSubscriber() {
		// A tick that runs after clearTimer does nothing, so no update or expiry callback follows
		// an explicit stop.
		if (mTimer != null) {
			updateCheckoutTime();
			if (status == PurchaseController.STATUS_CHECKOUT_TIME_OUT) {
				subscriber.onCheckoutExpired();
			} else {
				subscriber.onCheckoutExpirationTimeUpdated();
			}
		}
	}

	@Override
	protected GenericSubscriber getSubscriber() {
		return subscriber;
	}

	public void completed(final PurchaseOrderResponse value,
			final ServiceCall sc) {
		Platform.Factory.getInstance().invokeLater(new Runnable() {
			public void run() {
				// Responses are handled through invokeLater. A response for a call that is no
				// longer the running one is dropped.
				if (isRunningServiceCall(sc)) {
					serviceCallCompleted();
					// Marks this as a server response, so internalCompleted resets the checkout
					// timer and may restart it.
					isResponseFromServiceCall = true;
					internalCompleted(value, null);
				}
			}
		});
	}


	public void completed(final ConfirmPurchaseResponse value,
			final ServiceCall sc) {
		Platform.Factory.getInstance().invokeLater(new Runnable() {
			public void run() {
				if (isRunningServiceCall(sc)) {
					serviceCallCompleted();
					Notification notification = value.getNotification();
					if (null != notification){
						// The one-click auto-activation flag is recorded before the purchase
						// response is processed.
						if (OneClickController.isOneClickNotification(notification)){
							OneClickController.setDidAutoActivateOnConfirmPurchase();
						}

					}
					isResponseFromServiceCall = true;
					internalCompleted(value.getPurchaseOrderResponse(), notification);
				}
			}
		});
	}

	public void completed(final List<String> value, final ServiceCall sc) {
		Platform.Factory.getInstance().invokeLater(new Runnable() {
			public void run() {
				if (isRunningServiceCall(sc)) {
					serviceCallCompleted();
					// Delivered to the subscriber given to the most recent
					// getProvinceCityDistrictList call.
					provinceCityDistrictSubscriber
					.onProvinceCityDistrictReceived(value);
				}
			}
		});
	}

	private final class OrderStatus {
		public ShippingSpeed shippingSpeed;
		public ShippingOption shippingOption;
		public KeyValuePair deliveryTime;
		public String deliveryInstruction;
	}
}
