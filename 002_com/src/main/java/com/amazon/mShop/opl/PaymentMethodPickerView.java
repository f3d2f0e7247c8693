/*
 * Shows a picker list of the buyer's saved payment options, plus links for adding new ones, and
 * turns a tap into a controller call or a follow-up screen. The outer view counts four lists once
 * when built. The inner adapter uses those counts to split list positions into consecutive ranges:
 * single payment methods, payment method infos, payment methods matching a payment type, and one
 * add link per payment type. Check marks are not stored here; each row's state comes from the
 * controller's current payment plan through the two isSelectedOne overloads. The adapter remembers
 * the payment method a tap sent so the error box raised in onPurchaseUpdateError can resend it.
 */
package com.amazon.mShop.opl;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.CheckedTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.amazon.mShop.TitleProvider;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.control.opl.PurchaseController;
import com.amazon.mShop.error.AmazonErrorBox;
import com.amazon.mShop.ui.resources.PaymentFormat;
import com.amazon.mShop.util.AmazonErrorUtils;
import com.amazon.mShop.util.Util;
import com.amazon.rio.j2me.client.services.ServiceCall;
import com.amazon.rio.j2me.client.services.mShop.PaymentMethod;
import com.amazon.rio.j2me.client.services.mShop.PaymentMethodInfo;
import com.amazon.rio.j2me.client.services.mShop.PaymentPlan;
import com.amazon.rio.j2me.client.services.mShop.PaymentType;

import java.util.ArrayList;
import java.util.List;

public class PaymentMethodPickerView extends ListView implements TitleProvider, OPLView {

	/**
	 * Owner screen that supplies the purchase controller and the view stack used by push and pop;
	 * it must be set before the adapter is built because the adapter constructor reads it.
	 */
	protected PurchaseActivity purchaseActivity;
	/**
	 * The four size fields are counted once in the constructor and stay 0 when the matching list
	 * is null; getCount and every range test in getView and onItemClick read these cached values
	 * rather than the live lists.
	 */
	protected int singlePaymentMethodsSize;
	protected int paymentMethodInfosSize;
	protected int paymentTypePaymentMethodsSize;
	protected int paymentTypesSize;
	/**
	 * Kept as a field so the retry listener in onPurchaseUpdateError can ask it for the last
	 * payment method chosen by a tap.
	 */
	protected MyListViewAdapter adapter;
	
	/**
	 * Acts as both data source and click listener, so getView and onItemClick map a position to
	 * the same item through the same cached size ranges.
	 */
	public class MyListViewAdapter implements ListAdapter, AdapterView.OnItemClickListener {
		
		/**
		 * getItemViewType returns only this value or VIEW_TYPE_ADD_LINK, so the list recycles
		 * check rows and add-link rows separately.
		 */
		private static final int VIEW_TYPE_PAYMENT_METHOD_OR_PAYMENT_METHOD_INFO_CHECKEDTEXTVIEW = 1;
		private static final int VIEW_TYPE_ADD_LINK = 2;

		private static final int VIEW_TYPE_COUNT = 3;

		protected Context context;
		private final LayoutInflater layoutInflater;
		private final List<DataSetObserver> observers = new ArrayList<DataSetObserver>();
		/**
		 * Read once from the activity; true puts the add links after all other rows and keeps the
		 * default text size and typeface, false puts them first, sizes text from a dimension
		 * resource and bolds the selected row.
		 */
		protected boolean useOldStyle;
		/**
		 * Set only when a tap sends a payment method to the controller and cleared at the start of
		 * every tap, so a tap that only navigates leaves nothing to retry.
		 */
		private PaymentMethod lastSelectedPaymentMethod = null;

		public MyListViewAdapter(Context context) {
			this.context = context;
			this.layoutInflater = LayoutInflater.from(context);
			// Relies on the outer purchaseActivity already being assigned, which is why the outer
			// constructor sets it before creating the adapter.
			this.useOldStyle = purchaseActivity.useOldStyleAdapter();
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return true;
		}

		@Override
		public int getCount() {
			// Example: 2 single methods, 1 info, 3 type methods and 2 payment types give 8 rows;
			// in old style rows 0 to 1 are single methods, row 2 the info, rows 3 to 5 type
			// methods and rows 6 to 7 add links.
			int size = PaymentMethodPickerView.this.singlePaymentMethodsSize + PaymentMethodPickerView.this.paymentMethodInfosSize +
			PaymentMethodPickerView.this.paymentTypePaymentMethodsSize + PaymentMethodPickerView.this.paymentTypesSize;
			return size;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getItemViewType(int position) {
			// This position test reads the live payment type list while getCount uses cached
			// sizes, so its split matches getView only while the list size equals
			// paymentTypesSize.
			List<PaymentType> paymentTypes = getPaymentTypes();
			if (useOldStyle)
				return (paymentTypes != null && paymentTypes.size() > 0 && position >= getCount() - paymentTypes.size()) ? VIEW_TYPE_ADD_LINK : VIEW_TYPE_PAYMENT_METHOD_OR_PAYMENT_METHOD_INFO_CHECKEDTEXTVIEW;
			else
				return (paymentTypes != null && paymentTypes.size() > 0 && position < paymentTypes.size()) ? VIEW_TYPE_ADD_LINK : VIEW_TYPE_PAYMENT_METHOD_OR_PAYMENT_METHOD_INFO_CHECKEDTEXTVIEW;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			List<PaymentType> paymentTypes = getPaymentTypes();

			// Old style lists the add links last, new style lists them first
			if (useOldStyle) {
				// In old style the last paymentTypes.size() positions are add links.
				if (paymentTypes != null && paymentTypes.size() > 0 && position >= getCount() - paymentTypes.size()) {
					view = (TextView) convertView;
					if (view == null) {
						view = (TextView) layoutInflater.inflate(R.layout.picker_add_link, null);
					}

					// Rebases to an index into paymentTypes: with 8 rows and 2 types, position 7
					// becomes 7 - 6 = 1.
					position = position - (getCount() - paymentTypes.size());
					((TextView) view).setText(paymentTypes.get(position).getName());
					return view; 
				}
			} else {
				// In new style the first paymentTypes.size() positions are add links.
				if (paymentTypes != null && paymentTypes.size() > 0 && position < paymentTypes.size()) {
					view = (TextView) convertView;
					if (view == null) {
						view = (TextView) layoutInflater.inflate(R.layout.picker_add_link, null);
					}
					((TextView) view).setText(paymentTypes.get(position).getName());
					return view; 
				}
				// Shifts past the add links so the ranges below start at 0; with 2 types, position
				// 3 becomes 1, the second single payment method.
				if (paymentTypes != null && paymentTypes.size() > 0) position -= paymentTypes.size();
			}
			
			// Only check rows reach this point, and add-link rows have their own view type, so a
			// recycled view passed in here is expected to be a CheckedTextView.
			view = (CheckedTextView) convertView;
			if (view == null) {
				view = (CheckedTextView) layoutInflater.inflate(R.layout.picker_item, null);
			}
			
			// Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the dimension is applied in raw pixels.
			if (!useOldStyle)
				((CheckedTextView) view).setTextSize(0, getResources().getDimensionPixelSize(R.dimen.body_font_size));

			// Ranges are tested by subtraction: a position belongs to the single methods while
			// singlePaymentMethodsSize - position > 0, that is position <
			// singlePaymentMethodsSize.
			if (PaymentMethodPickerView.this.singlePaymentMethodsSize > 0 && PaymentMethodPickerView.this.singlePaymentMethodsSize - position > 0) {
				int location = position;
				// Single methods pass true, so isSelectedOne may also match them on the plan's
				// payment method id.
				PaymentMethod paymentMethod = PaymentMethodPickerView.this.getSinglePaymentMethods().get(location);
				((CheckedTextView) view).setText(PaymentFormat.formatPaymentMethod(paymentMethod));
				((CheckedTextView) view).setChecked(isSelectedOne(paymentMethod, true));
				if (!useOldStyle)
					((CheckedTextView) view).setTypeface(((CheckedTextView) view).getTypeface(), !isSelectedOne(paymentMethod, true) ? Typeface.NORMAL : Typeface.BOLD);

			} else if (PaymentMethodPickerView.this.paymentMethodInfosSize > 0
					&& (PaymentMethodPickerView.this.singlePaymentMethodsSize + PaymentMethodPickerView.this.paymentMethodInfosSize) - position > 0) {
				// Indexes the info list after skipping the single methods; with 2 single methods,
				// position 2 is info 0.
				int location = position - PaymentMethodPickerView.this.singlePaymentMethodsSize;
				PaymentMethodInfo paymentMethodInfo = PaymentMethodPickerView.this.getPaymentMethodInfos().get(location);
				((CheckedTextView) view).setText(paymentMethodInfo.getName());
				((CheckedTextView) view).setChecked(isSelectedOne(paymentMethodInfo));
				if (!useOldStyle)
					((CheckedTextView) view).setTypeface(((CheckedTextView) view).getTypeface(), !isSelectedOne(paymentMethodInfo) ? Typeface.NORMAL : Typeface.BOLD);


			} else if (PaymentMethodPickerView.this.paymentTypePaymentMethodsSize > 0
					&& (PaymentMethodPickerView.this.singlePaymentMethodsSize + PaymentMethodPickerView.this.paymentMethodInfosSize + PaymentMethodPickerView.this.paymentTypePaymentMethodsSize) - position > 0) {
				// Type methods follow the singles and infos; with sizes 2 and 1, position 4 is
				// type method 1.
				int location = position - (PaymentMethodPickerView.this.singlePaymentMethodsSize + PaymentMethodPickerView.this.paymentMethodInfosSize);

				// Passing false limits the checked state to a card id match.
				PaymentMethod paymentMethod = PaymentMethodPickerView.this.getPaymentTypePaymentMethods().get(location);
				((CheckedTextView) view).setText(PaymentFormat.formatPaymentMethod(paymentMethod));
				((CheckedTextView) view).setChecked(isSelectedOne(paymentMethod, false));
				if (!useOldStyle)
					((CheckedTextView) view).setTypeface(((CheckedTextView) view).getTypeface(), !isSelectedOne(paymentMethod, false) ? Typeface.NORMAL : Typeface.BOLD);
			}

			return view;
		}

		@Override
		public int getViewTypeCount() {
			return VIEW_TYPE_COUNT;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isEmpty() {
			return getCount() == 0;
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			observers.add(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			observers.remove(observer);
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Cleared first so a tap that is ignored or only navigates leaves no stale retry
			// target.
			this.lastSelectedPaymentMethod = null;
			// Taps are dropped while the controller has a service call running, so no second
			// selection is sent from here before the first finishes.
			if (!PaymentMethodPickerView.this.purchaseActivity.getPurchaseController().hasServiceCallRunning()) {
				if (PaymentMethodPickerView.this.singlePaymentMethodsSize > 0 && PaymentMethodPickerView.this.singlePaymentMethodsSize - position > 0) {
					int location = position;
					PaymentMethod paymentMethod = PaymentMethodPickerView.this.getSinglePaymentMethods().get(location);
					// Tapping the single method that is already selected just leaves the picker.
					if (isSelectedOne(paymentMethod, true)) {
						purchaseActivity.popView();
					}
					else{
						// Only the visible children are updated, checking the tapped row and
						// unchecking the rest so the check moves at once; off-screen rows take
						// their state from getView when shown.
						for(int i = 0; i < parent.getChildCount(); i ++){
							View child = parent.getChildAt(i);
							if(child instanceof CheckedTextView){
								((CheckedTextView)child).setChecked(child == view ? true : false);
							}
						}
						
						this.lastSelectedPaymentMethod = paymentMethod;
						PaymentMethodPickerView.this.purchaseActivity.getPurchaseController().setPaymentMethod(paymentMethod, purchaseActivity);
					}
					return;

				} else if (PaymentMethodPickerView.this.paymentMethodInfosSize > 0
						&& (PaymentMethodPickerView.this.singlePaymentMethodsSize + PaymentMethodPickerView.this.paymentMethodInfosSize) - position > 0) {
					int location = position - PaymentMethodPickerView.this.singlePaymentMethodsSize;
					PaymentMethodInfo paymentMethodInfo = PaymentMethodPickerView.this.getPaymentMethodInfos().get(location);
					// An info backed by exactly one payment method is chosen in place; one backed
					// by zero or several opens PaymentMethodInfoPickerView.
					if (getPaymentMethodsSizeByPaymentMethodInfo(paymentMethodInfo) == 1) {
						if (isSelectedOne(paymentMethodInfo)){
							// Tapping the already selected info opens its details view instead of
							// sending it again.
							PaymentMethodPickerView.this.purchaseActivity.pushView(new PaymentMethodInfoDetailsView(PaymentMethodPickerView.this.purchaseActivity, paymentMethodInfo));	
						}
						else{
							for(int i = 0; i < parent.getChildCount(); i ++){
								View child = parent.getChildAt(i);
								if(child instanceof Checkable){
									((Checkable)child).setChecked(child == view ? true : false);
								}
							}
							
							// Takes the first payment method whose method equals the info id; the
							// count of 1 above guarantees one exists.
							List<PaymentMethod> paymentMethods = getPaymentMethodsByType(paymentMethodInfo.getPaymentMethodId());
							PaymentMethod paymentMethod = paymentMethods.get(0);
							
							this.lastSelectedPaymentMethod = paymentMethod;
							PaymentMethodPickerView.this.purchaseActivity.getPurchaseController().setPaymentMethod(paymentMethod, purchaseActivity);
						}
						
					} else {
						PaymentMethodPickerView.this.purchaseActivity.pushView(new PaymentMethodInfoPickerView(PaymentMethodPickerView.this.purchaseActivity, paymentMethodInfo));
					}
					return;

				} else if (PaymentMethodPickerView.this.paymentTypePaymentMethodsSize > 0
						&& (PaymentMethodPickerView.this.singlePaymentMethodsSize + PaymentMethodPickerView.this.paymentMethodInfosSize + PaymentMethodPickerView.this.paymentTypePaymentMethodsSize) - position > 0) {
					int location = position - (PaymentMethodPickerView.this.singlePaymentMethodsSize + PaymentMethodPickerView.this.paymentMethodInfosSize);
					PaymentMethod paymentMethod = PaymentMethodPickerView.this.getPaymentTypePaymentMethods().get(location);
					if (isSelectedOne(paymentMethod, false)) {
						purchaseActivity.popView();
					}
					else{
						for(int i = 0; i < parent.getChildCount(); i ++){
							View child = parent.getChildAt(i);
							if(child instanceof Checkable){
								((Checkable)child).setChecked((child == view) ? true : false);
							}
						}
						
						this.lastSelectedPaymentMethod = paymentMethod;
						PaymentMethodPickerView.this.purchaseActivity.getPurchaseController().setPaymentMethod(paymentMethod, purchaseActivity);
					}
					return;
				} else {
					// The remaining positions are add links, indexed after the three method
					// ranges; with sizes 2, 1 and 3, position 7 is payment type 1.
					int location = position - (PaymentMethodPickerView.this.singlePaymentMethodsSize + PaymentMethodPickerView.this.paymentMethodInfosSize + PaymentMethodPickerView.this.paymentTypePaymentMethodsSize);
					PaymentType paymentType = PaymentMethodPickerView.this.getPaymentTypes().get(location);
					String typeKey = paymentType.getTypeKey();
					// Only these three type keys open an entry form, each given the first type
					// with that key from getPaymentType; a tap on any other key does nothing.
					if (typeKey.equals("creditCard")) {
						PaymentMethodPickerView.this.purchaseActivity.pushView(new NewCreditCardView(PaymentMethodPickerView.this.purchaseActivity, PaymentMethodPickerView.this.getPaymentType("creditCard")));
					} else if (typeKey.equals("directDebitDE")) {
						PaymentMethodPickerView.this.purchaseActivity.pushView(new NewDirectDebitView(PaymentMethodPickerView.this.purchaseActivity, PaymentMethodPickerView.this.getPaymentType("directDebitDE")));
					} else if (typeKey.equals("directDebitAT")) {
						PaymentMethodPickerView.this.purchaseActivity.pushView(new NewDirectDebitView(PaymentMethodPickerView.this.purchaseActivity, PaymentMethodPickerView.this.getPaymentType("directDebitAT")));
					}
					return;
				}
			}
		}

		/**
		 * Read by the retry listener; returns null after a tap that did not send a payment method.
		 */
		public PaymentMethod getLastSelectedPaymentMethod() {
			return this.lastSelectedPaymentMethod;
		}
	}

	/**
	 * Order matters: every list getter and the adapter constructor need purchaseActivity, and the
	 * sizes must be counted before setAdapter because getCount reads them.
	 */
	public PaymentMethodPickerView(PurchaseActivity purchaseActivity) {
		super(purchaseActivity);

		this.purchaseActivity = purchaseActivity;

		List<PaymentMethod> ress = getSinglePaymentMethods();
		if (ress != null)
			this.singlePaymentMethodsSize = ress.size();

		List<PaymentMethodInfo> rpmis = getPaymentMethodInfos();
		if (rpmis != null)
			this.paymentMethodInfosSize = rpmis.size();

		List<PaymentMethod> rpms = getPaymentTypePaymentMethods();
		if (rpms != null)
			this.paymentTypePaymentMethodsSize = rpms.size();

		List<PaymentType> rpts = getPaymentTypes();
		if (rpts != null)
			this.paymentTypesSize = rpts.size();

		// Built through an overridable factory so a subclass can supply its own adapter; the same
		// object serves as data source and click listener.
		this.adapter = getListViewAdapter();
		setAdapter(adapter);
		setOnItemClickListener(adapter);
	}

	protected MyListViewAdapter getListViewAdapter() {
		return new MyListViewAdapter(getContext());
	}

	@Override
	public String getTitle() {
		return getContext().getString(R.string.opl_payment_picker_choose_header);
	}

	@Override
	public boolean onPurchaseUpdated(boolean activeView) {
		// Returns true unless the shortcut below pushes a details view, in which case it returns
		// false.
		boolean result = true;
		
		// When this view is active and the plan points at an info backed by exactly one payment
		// method, that info's details view is pushed on top of the picker.
		if (activeView && this.shouldJumpToDetailScreen()) {
			PaymentPlan paymentPlan = this.purchaseActivity.getPurchaseController().getPaymentPlan();
			PaymentMethodInfo pmi = this.isMethodInfoPaymentMethod(paymentPlan.getPaymentMethodId());
			if (pmi != null) {
				PaymentMethodInfoDetailsView pmidv = new PaymentMethodInfoDetailsView(this.purchaseActivity, pmi);
				purchaseActivity.pushView(pmidv);
				return false;
			}
		}
		return result;
		
	}

	@Override
	public boolean onPurchaseUpdateError(Exception e, ServiceCall serviceCall) {
		boolean result = false;

		// Only failures of this one service method are reported and return true; any other failed
		// call returns false with nothing shown.
		if ("set_purchase_payment_method_v28".equals(serviceCall.getMethod())) {
			// The error box's action button resends the last tapped payment method, unless a call
			// is already running or no method was tapped.
			AmazonErrorBox.AmazonErrorBoxActionListener listener = new AmazonErrorBox.AmazonErrorBoxActionListener() {
				@Override
				public void onActionButtonClick(int buttonId) {
					if (!PaymentMethodPickerView.this.purchaseActivity.getPurchaseController().hasServiceCallRunning()) {
						if(PaymentMethodPickerView.this.adapter.getLastSelectedPaymentMethod() != null){
							// Retry with the last selected payment method
							PaymentMethodPickerView.this.purchaseActivity.getPurchaseController().setPaymentMethod(PaymentMethodPickerView.this.adapter.getLastSelectedPaymentMethod(), purchaseActivity);
						}
					}
				}
			};
			AmazonErrorUtils.reportMShopServerError(purchaseActivity, listener, this, e);

			result = true;
		}
		return result;
	}

	/*
	 * The screen jumps straight to the details screen when the payment plan's
	 * payment method is a payment method info with exactly one payment method.
	 */
	protected boolean shouldJumpToDetailScreen() {
		boolean result = true;
		
		// result is always true, so the method returns true only on the innermost path and false
		// when the plan is null, its id matches no info, or the info has zero or several methods.
		PaymentPlan purchasePlan = this.purchaseActivity.getPurchaseController().getPaymentPlan();
		if(purchasePlan != null) {
			PaymentMethodInfo pmi = this.isMethodInfoPaymentMethod(purchasePlan.getPaymentMethodId());
			if(pmi != null) {
				if(getPaymentMethodsSizeByPaymentMethodInfo(pmi) == 1)
				{
					return result;
				}
			}
		}
		
		return false; 
		
	}
	
	/**
	 * Finds the first info whose payment method id equals nhd, with both ids passing the non-empty
	 * check; returns null when the info list is null or nothing matches.
	 */
	protected PaymentMethodInfo isMethodInfoPaymentMethod(String nhd){
		
		List<PaymentMethodInfo> paymentMethodInfos = getPaymentMethodInfos();
		if(paymentMethodInfos != null)
		{
			for(PaymentMethodInfo pmi : paymentMethodInfos) {
				String pminhd = pmi.getPaymentMethodId();
				
				if(!Util.isEmpty(pminhd) && !Util.isEmpty(nhd))
				{
					if(pminhd.equals(nhd))
					{
						return pmi;
					}
				} 
			}
		}
		
		return null;
	}
	
	protected List<PaymentType> getPaymentTypes() {
		return this.purchaseActivity.getPurchaseController().getPaymentTypes();
	}

	/**
	 * 
	 * @return The payment methods of current user.
	 */
	protected List<PaymentMethod> getPaymentMethods() {
		return this.purchaseActivity.getPurchaseController().getPaymentMethods();
	}

	/**
	 * 
	 * @return The payment method infos of current user.
	 */
	protected List<PaymentMethodInfo> getPaymentMethodInfos() {
		return this.purchaseActivity.getPurchaseController().getPaymentMethodInfos();
	}

	/**
	 * 
	 * @return The payment methods whose method matches neither a payment type nor a payment method info.
	 * Null when there are no payment methods.
	 */
	protected List<PaymentMethod> getSinglePaymentMethods() {
		List<PaymentMethod> paymentMethods = this.purchaseActivity.getPurchaseController().getPaymentMethods();
		if (paymentMethods.size() > 0) {
			List<PaymentMethod> result = new ArrayList<PaymentMethod>();
			for (PaymentMethod paymentMethod : paymentMethods) {
				String method = paymentMethod.getMethod();
				// A method whose method string is a payment type key is listed in the type-method
				// range, and one matching an info id is reached through that info's row, so both
				// are left out here to avoid showing them twice.
				if (containPaymentType(this.purchaseActivity, method)) {
					// skip this payment method as payment option.
				} else if (containPaymentMethodInfo(this.purchaseActivity, method)) {
					// skip this payment method as payment option.
				} else {
					result.add(paymentMethod);
				}
			}
			// Can be an empty list when every method is filtered out; the constructor then counts
			// 0 rows for this range.
			return result;
		}
		return null;
	}

	/**
	 * 
	 * @return PaymentMethod list that matches the PaymentType list.
	 */
	protected List<PaymentMethod> getPaymentTypePaymentMethods() {
		// Grouped by payment type in type-list order; a method is added once for each type whose
		// key equals its method, so a repeated key repeats its methods.
		List<PaymentMethod> results = new ArrayList<PaymentMethod>();
		for (PaymentType pt : this.getPaymentTypes()) {
			results.addAll(getPaymentMethodsByType(pt.getTypeKey()));
		}
		return results;
	}

	/**
	 * 
	 * @param type A payment type key or payment method id.
	 * @return The PaymentMethods whose PaymentMethod.getMethod() equals the given type.
	 */
	protected List<PaymentMethod> getPaymentMethodsByType(String type) {
		List<PaymentMethod> paymentMethods = getPaymentMethods();
		List<PaymentMethod> results = new ArrayList<PaymentMethod>();
		for (PaymentMethod paymentMethod : paymentMethods) {
			// A null type matches only methods whose method is also null, so equals is never
			// called on a null type.
			if(type==null){
				if(paymentMethod.getMethod() == null)
					results.add(paymentMethod);
			}else if (paymentMethod.getMethod() != null && paymentMethod.getMethod().equals(type)) {
				results.add(paymentMethod);
			}
		}
		return results;
	}

	/**
	 * Scans until the first info whose id equals nhd; a null nhd gives false because
	 * String.equals(null) is false.
	 */
	protected static boolean containPaymentMethodInfo(PurchaseActivity purchaseActivity, String nhd) {
		boolean result = false;

		List<PaymentMethodInfo> paymentMethodInfos = purchaseActivity.getPurchaseController().getPaymentMethodInfos();
		for (PaymentMethodInfo paymentMethodInfo : paymentMethodInfos) {
			if (paymentMethodInfo.getPaymentMethodId().equals(nhd)) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * Scans until the first payment type whose key equals typeKey; a null typeKey gives false for
	 * the same reason.
	 */
	protected static boolean containPaymentType(PurchaseActivity purchaseActivity, String typeKey) {
		boolean result = false;

		List<PaymentType> paymentTypes = purchaseActivity.getPurchaseController().getPaymentTypes();

		for (PaymentType paymentType : paymentTypes) {
			if (paymentType.getTypeKey().equals(typeKey)) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * Returns the first payment type with this key, or null when none has it.
	 */
	protected PaymentType getPaymentType(String typeKey) {
		PaymentType result = null;

		List<PaymentType> paymentTypes = getPaymentTypes();
		for (PaymentType pt : paymentTypes) {
			if (pt.getTypeKey().equals(typeKey)) {
				result = pt;
				break;
			}
		}

		return result;
	}

	/**
	 * Static form for callers that hold only a controller; it delegates straight to the
	 * controller's list.
	 */
	public static List<PaymentType> getPaymentTypes(PurchaseController purchaseController) {
		return purchaseController.getPaymentTypes();
	}

	/**
	 * A card id match wins first: the plan's credit card id and this method's card id must both
	 * pass the non-empty check and be equal; without a plan nothing is selected.
	 */
	protected boolean isSelectedOne(PaymentMethod nme, boolean isSinglePM) {
		boolean result = false;
		PaymentPlan purchasePlan = this.purchaseActivity.getPurchaseController().getPaymentPlan();
		if (purchasePlan != null) {

			String purchasePlanNme = purchasePlan.getCreditCardId();
			String nhd = nme.getCardId();
			if (!Util.isEmpty(nhd) && !Util.isEmpty(purchasePlanNme) && nhd.equals(purchasePlanNme)) {
				return true;
			}

			// Without a card id on the plan, single payment methods match by method id
			if (isSinglePM && Util.isEmpty(purchasePlanNme)) {
				String paymentMethodId = purchasePlan.getPaymentMethodId();
				String newnhd = nme.getMethod();
				if (!Util.isEmpty(paymentMethodId) && !Util.isEmpty(newnhd)) {
					if (paymentMethodId.equals(newnhd)) {
						return true;
					}
				}
			}
		}
		return result;
	}

	/**
	 * An info row is checked when the plan's payment method id equals the info's id, both passing
	 * the non-empty check; with no plan nothing is checked.
	 */
	protected boolean isSelectedOne(PaymentMethodInfo nmie) {
		boolean result = false;
		PaymentPlan pp = this.purchaseActivity.getPurchaseController().getPaymentPlan();
		if (pp != null) {
			String nhd = pp.getPaymentMethodId();
			String newnhd = nmie.getPaymentMethodId();
			if (!Util.isEmpty(nhd) && !Util.isEmpty(newnhd)) {
				if (nhd.equals(newnhd)) {
					return true;
				}
			}
		}
		return result;
	}
	
	/*
	 * Get payment method list size by method info. 
	 */
	protected int getPaymentMethodsSizeByPaymentMethodInfo(PaymentMethodInfo pm){
		
		// Counts payment methods whose method equals the info id; the result is 0 when the method
		// list is null or the info id fails the non-empty check. Example: methods whose methods
		// are A, B and A, with info id A, give 2.
		int resultCount = 0;
		List<PaymentMethod> pms = getPaymentMethods();
		if(pms != null){
			for(PaymentMethod paymentMethod : pms) {
				
				String pmID = pm.getPaymentMethodId();
				String pmNID = paymentMethod.getMethod();
				if(!Util.isEmpty(pmID) && !Util.isEmpty(pmNID)) {
					if(pmNID.equals(pmID)){
						resultCount++;
					}
				}
			}
		}
		
		return resultCount;
	}

}
