/*
 * Shows a picker list of the payment methods whose method matches the selected PaymentMethodInfo's
 * payment method id. An optional header-details row and an optional instructions row come before
 * those options. The constructor computes the row flags and filters the purchase controller's
 * payment methods once, then installs an inner adapter that both builds the rows and handles
 * clicks. Each row method turns a list position into an option index by stepping past whichever
 * leading rows exist. A click either pops two views, when the option's card already matches the
 * payment plan, or asks the controller to set that method; the error handler's retry button
 * resends the same method.
 */
package com.amazon.mShop.opl;

import android.content.Context;
import android.database.DataSetObserver;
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
import com.amazon.mShop.error.AmazonErrorBox;
import com.amazon.mShop.util.AmazonErrorUtils;
import com.amazon.mShop.util.Util;
import com.amazon.rio.j2me.client.services.ServiceCall;
import com.amazon.rio.j2me.client.services.mShop.PaymentMethod;
import com.amazon.rio.j2me.client.services.mShop.PaymentMethodInfo;
import com.amazon.rio.j2me.client.services.mShop.PaymentPlan;

import java.util.ArrayList;
import java.util.List;

public class PaymentMethodInfoPickerView extends ListView implements TitleProvider, OPLView {
    /**
     * The <code>PurchaseActivity</code> to which this picker view is attached.
     */
    private final PurchaseActivity purchaseActivity;
    
    /**
     * The picker title.
     */
    private final String title;
    
    /**
     * Has header details section.
     */
    private final boolean hasHeaderDetails;
    
    /**
     * Has instruction section.
     */
    private final boolean hasInstruction;
    
    /**
     * Has at least one payment method option.
     */
    private final boolean hasPaymentMethodOptions;
    
    /**
     * Source of the title, header details, instructions and the payment method id used to filter
     * the options.
     */
    private final PaymentMethodInfo selectedPaymentMethodInfo;
    
    /**
     * The payment method options, if any, available for the selected payment method info.
     */
    private final List<PaymentMethod> paymentMethodOptions;
    
    public PaymentMethodInfoPickerView(PurchaseActivity purchaseActivity, PaymentMethodInfo selectedPaymentMethodInfo) {
        super(purchaseActivity);
        
        this.purchaseActivity = purchaseActivity;
        this.selectedPaymentMethodInfo = selectedPaymentMethodInfo;
        this.title = selectedPaymentMethodInfo.getHeader();
        this.hasHeaderDetails = !Util.isEmpty(this.selectedPaymentMethodInfo.getHeaderDetails());
        this.hasInstruction = !Util.isEmpty(this.selectedPaymentMethodInfo.getInstructions());
        // Must run after purchaseActivity and selectedPaymentMethodInfo are assigned above,
        // because the filter reads both fields.
        this.paymentMethodOptions = getOptionPaymentMethodsByPaymentMethodInfo();
        this.hasPaymentMethodOptions = this.paymentMethodOptions.size() > 0;
        
        // One object serves as both adapter and click listener, so the lastSelectedPaymentMethod
        // it records on click can later be read back through getAdapter() in
        // onPurchaseUpdateError.
        MyListViewAdapter adapter = new MyListViewAdapter(getContext());
        setAdapter(adapter);
        setOnItemClickListener(adapter);
    }
    
    /**
     * Gets the payment methods by payment method info.
     * 
     * @return The list of payment method options by payment method info.
     */
    private List<PaymentMethod> getOptionPaymentMethodsByPaymentMethodInfo() {
        // Keeps the controller's order. Example: if the controller holds three methods and two of
        // them have getMethod() equal to the info's payment method id, the result holds those two.
        // With no match it is empty, and hasPaymentMethodOptions becomes false.
        List<PaymentMethod> results = new ArrayList<PaymentMethod>();
        List<PaymentMethod> paymentMethods = purchaseActivity.getPurchaseController().getPaymentMethods();
        for (PaymentMethod paymentMethod : paymentMethods) {
            if (paymentMethod.getMethod().equals(selectedPaymentMethodInfo.getPaymentMethodId())) {
                results.add(paymentMethod);
            }
        }
        return results;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public String getTitle() {
        return title;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onPurchaseUpdated(boolean isActive) {
        // Reports the update as accepted and leaves the view unchanged.
        return true;
    }

    /**
     * {@inheritDoc}
     */
    public boolean onPurchaseUpdateError(Exception exception, ServiceCall methodCall) {
        String methodName = methodCall.getMethod();
        
        boolean isHandled = false;
        // Only a failed set_purchase_payment_method_v28 call is handled here; any other method
        // name returns false so the error is left to the caller.
        if ("set_purchase_payment_method_v28".equals(methodName)) {
            // The error box's action button resends the method recorded on the last option click.
            // It does nothing while another service call is running or when the adapter is not
            // this view's own adapter type.
            AmazonErrorBox.AmazonErrorBoxActionListener errorListener = new AmazonErrorBox.AmazonErrorBoxActionListener() {
                public void onActionButtonClick(int position) {
                    if (!purchaseActivity.getPurchaseController().hasServiceCallRunning() &&
                            getAdapter() instanceof MyListViewAdapter) {
                        MyListViewAdapter adapter = (MyListViewAdapter)getAdapter();
                        // Null when no option has been clicked yet, or when the last accepted
                        // click picked the card already in the plan, since onItemClick resets it
                        // before deciding.
                        if (adapter.getLastSelectedPaymentMethod() != null) {
                            purchaseActivity.getPurchaseController().setPaymentMethod(adapter.getLastSelectedPaymentMethod(), purchaseActivity);
                        }
                    }
                }
            };            
            AmazonErrorUtils.reportMShopServerError(purchaseActivity, errorListener, this, exception);

            isHandled = true;
        }
        
        // Return whether the error was handled here.
        return isHandled;
    }
    
    /**
     * List view adapter for the different payment method options.
     */
    private class MyListViewAdapter implements ListAdapter, AdapterView.OnItemClickListener {        
        /**
         * View type for header details.
         */
        private static final int VIEW_TYPE_HEADERDETAILS = 0;
        
        /**
         * View type for instruction.
         */
        private static final int VIEW_TYPE_INSTRUCTION = 1;
        
        /**
         * View type for payment method option.
         */
        private static final int VIEW_TYPE_PAYMENTMETHODOPTIONS = 2;
        
        /**
         * Total view type count.
         */
        private static final int VIEW_TYPE_COUNT = 3;
        
        /**
         * Android app context.
         */
        private final Context context;
        
        /**
         * Last selected payment method.
         */
        private PaymentMethod lastSelectedPaymentMethod = null;
        
        /**
         * Constructor.
         * 
         * @param context
         */
        public MyListViewAdapter(Context context) {
            this.context = context;
        }
        
        /**
         * {@inheritDoc}
         */
        public boolean areAllItemsEnabled() {
            return false;
        }

        /**
         * {@inheritDoc}
         */
        public boolean isEnabled(int position) {
            // Rows before the options are not clickable. Example: with both header details and
            // instructions, positions 0 and 1 return false and position 2 onward returns true;
            // with only instructions, position 0 is the disabled one.
            int currPosition = position;
            
            if (hasHeaderDetails && currPosition == 0) {
                return false;
            }
            
            if (hasHeaderDetails) {
                currPosition--;
            }
            
            if (hasInstruction && currPosition == 0) {
                return false;
            }
            
            return true;
        }

        /**
         * {@inheritDoc}
         */
        public int getCount() {
            // The row count is one for each leading row that exists plus one per matching option.
            int count = 0;
            
            if (hasHeaderDetails) {
                count++;
            }
            
            if (hasInstruction) {
                count++;
            }
            // Re-runs the filter on every call instead of reading paymentMethodOptions. Example:
            // header details and instructions plus two matching methods gives 4.
            count += getOptionPaymentMethodsByPaymentMethodInfo().size();
            
            return count;
        }

        /**
         * {@inheritDoc}
         */
        public Object getItem(int position) {
            // Rows carry no item objects; getView and onItemClick read options from
            // paymentMethodOptions by adjusted position.
            return null;
        }

        /**
         * {@inheritDoc}
         */
        public long getItemId(int position) {
            return position;
        }
        
        /**
         * {@inheritDoc}
         */
        public int getItemViewType(int position) {
            // The same position shift as in isEnabled. Example: header details absent,
            // instructions present: position 0 is VIEW_TYPE_INSTRUCTION and position 1 is
            // VIEW_TYPE_PAYMENTMETHODOPTIONS.
            int currPosition = position;
            int viewType;
            
            if (hasHeaderDetails && currPosition == 0) {
                viewType = VIEW_TYPE_HEADERDETAILS;
            } else {
                if (hasHeaderDetails) {
                    currPosition--;
                }
                
                if (hasInstruction && currPosition == 0) {
                        viewType = VIEW_TYPE_INSTRUCTION;
                } else {
                    viewType = VIEW_TYPE_PAYMENTMETHODOPTIONS;
                }
            }
            
            return viewType;
        }

        /**
         * {@inheritDoc}
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            int currPosition = position;
            View view;
            
            if (hasHeaderDetails && currPosition == 0) {
                // The cast relies on ListView handing back only a recycled view of the same type
                // that getItemViewType reported. The header row is therefore always a plain
                // TextView, and an option row is always a CheckedTextView.
                TextView textView = (TextView)convertView; 
                
                if (convertView == null) {
                    textView = new TextView(context);
                    LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
                    textView.setLayoutParams(layoutParams);
                    // The padding dimension is converted to whole pixels by truncation and applied
                    // on all four sides.
                    int padding = (int)context.getResources().getDimension(R.dimen.padding);
                    textView.setPadding(padding, padding, padding, padding);
                }
                textView.setText(selectedPaymentMethodInfo.getHeaderDetails());
                
                view = textView;
            } else {
                if (hasHeaderDetails) {
                    currPosition--;
                }
                
                if (hasInstruction && currPosition == 0) {
                    TextView textView = (TextView)convertView;  
                    
                    if (convertView == null) {
                        textView = new TextView(context);
                        LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
                        textView.setLayoutParams(layoutParams);
                        int padding = (int)context.getResources().getDimension(R.dimen.padding);
                        textView.setPadding(padding, padding, padding, padding);
                    }
                    textView.setText(selectedPaymentMethodInfo.getInstructions());
                    
                    view = textView;
                } else {
                    // After this step currPosition indexes paymentMethodOptions. Example: with
                    // both leading rows, position 3 becomes 3 - 1 - 1 = 1, the second option.
                    if (hasInstruction) {
                        currPosition--;
                    }
                    CheckedTextView checkedTextView = (CheckedTextView)convertView;                      
                    if (convertView == null) {
                        // The row is inflated with no parent, so the list attaches it itself when
                        // it is returned.
                        checkedTextView = (CheckedTextView)LayoutInflater.from(purchaseActivity).inflate(R.layout.picker_item, null);
                    }
                    checkedTextView.setText(paymentMethodOptions.get(currPosition).getIssuer());
                    // The checkmark is recomputed on each bind, so a recycled row never keeps a
                    // stale checked state.
                    boolean isChecked = shouldMarkChecked(paymentMethodOptions.get(currPosition));
                    checkedTextView.setChecked(isChecked);
                    
                    view = checkedTextView;
                }
            }
            
            return view;
        }

        /**
         * We check the current user's preference and see if the payment method id.
         * matches with given payment method.
         * 
         * @param pm
         *            The payment method to check against.
         * @return True if the payment method is what the user has selected.
         */
        private boolean shouldMarkChecked(PaymentMethod pm) {
            // Matches when the plan's credit card id equals the option's card id. When there is no
            // plan yet, every option is shown unchecked.
            PaymentPlan pp = purchaseActivity.getPurchaseController().getPaymentPlan();
            if (pp != null && pp.getCreditCardId().equals(pm.getCardId())) {
                return true;
            }
            return false;
        }
        
        /**
         * {@inheritDoc}
         */
        public int getViewTypeCount() {
            return VIEW_TYPE_COUNT;
        }

        /**
         * {@inheritDoc}
         */
        public boolean hasStableIds() {
            // Ids are just positions (see getItemId), so they are not reported as stable.
            return false;
        }

        /**
         * {@inheritDoc}
         */
        public boolean isEmpty() {
            return getCount() == 0;
        }

        /**
         * {@inheritDoc}
         */
        public void registerDataSetObserver(DataSetObserver observer) {
        }

        /**
         * {@inheritDoc}
         */
        public void unregisterDataSetObserver(DataSetObserver observer) {
        }

        /**
         * {@inheritDoc}
         */
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Clicks are ignored entirely while the controller reports a running service call, and
            // lastSelectedPaymentMethod then keeps its previous value.
            if (!purchaseActivity.getPurchaseController().hasServiceCallRunning()) {
                lastSelectedPaymentMethod = null;
                
                int currPosition = position;
                
                if (!(hasHeaderDetails && currPosition == 0)) {
                    if (hasHeaderDetails) {
                        currPosition--;
                    }
                    
                    if (!(hasInstruction && currPosition == 0)) {
                        // The index is recomputed from the original position rather than the
                        // already shifted value. This gives the same result as the shift above:
                        // header details, then instructions, each subtract one when present.
                        if (hasHeaderDetails) {
                            currPosition = position - 1;
                        } else {
                            currPosition = position;
                        }
                        if (hasInstruction) {
                            currPosition--;
                        }
                        
                        // The bounds check drops any position that does not map to an option, such
                        // as a click landing on a disabled leading row.
                        if (hasPaymentMethodOptions && currPosition < paymentMethodOptions.size() && currPosition >= 0) {
                            // Only visible child views are updated. The clicked row becomes
                            // checked and every other Checkable child is unchecked, before any
                            // service call completes.
                            for (int i = 0; i < parent.getChildCount(); i++) {
                                View child = parent.getChildAt(i);
                                if (child instanceof Checkable) {
                                    ((Checkable)child).setChecked(child == view);
                                }
                            }
                            
                            PaymentMethod pm = paymentMethodOptions.get(currPosition);
                            // Validate whether we need to really perform a set payment method.
                            // Ensure that it is not the same credit card.
                            PaymentPlan pp = purchaseActivity.getPurchaseController().getPaymentPlan();
                            // When the clicked card is already the plan's card, no service call is
                            // made. The code pops two views to go back, and
                            // lastSelectedPaymentMethod stays null.
                            if (pp != null && pm.getCardId().equals(pp.getCreditCardId())) {
                                // Same card already selected: just pop off the current views and return back.
                                purchaseActivity.popView();
                                purchaseActivity.popView();
                            } else {
                                // Recorded before the request so that the error handler's retry
                                // button can resend this same method if the call fails.
                                lastSelectedPaymentMethod = pm;
                                purchaseActivity.getPurchaseController().setPaymentMethod(pm, purchaseActivity);
                            }
                        }
                    }
                }
            }
        }
        
        /**
         * Gets the last selected payment method from the drop down options.
         * 
         * @return The last selected payment method.
         */
        public PaymentMethod getLastSelectedPaymentMethod() {
            // Read by the error box's retry action in onPurchaseUpdateError.
            return lastSelectedPaymentMethod;
        }
    }
    
}
