/*
 * Shows the top-level departments as a list and opens a sub-page when one is tapped. After the
 * view is pushed, it sends a refinement-only search through its CategoryBrowseController, which it
 * joins as a subscriber while attached to a window. The department bin in the reply replaces
 * mAllDepartments, which the adapter reads directly. Begin and end task callbacks toggle a
 * progress footer, and errors show a retry box that reruns the search. A tap records the
 * department on the hosting CategoryBrowseActivity, pushes a sub-page with its own controller and
 * logs a ref marker.
 */
package com.amazon.mShop.categoryBrowse;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.DelayedInitView;
import com.amazon.mShop.TitleProvider;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.control.TaskCallback;
import com.amazon.mShop.error.AmazonErrorBox;
import com.amazon.mShop.net.RefMarkerObserver;
import com.amazon.mShop.util.AmazonErrorUtils;
import com.amazon.mShop.util.Util;
import com.amazon.rio.j2me.client.services.ServiceCall;
import com.amazon.rio.j2me.client.services.mShop.AdvSearchRequest;
import com.amazon.rio.j2me.client.services.mShop.AdvSearchResults;
import com.amazon.rio.j2me.client.services.mShop.RefinementBin;
import com.amazon.rio.j2me.client.services.mShop.RefinementValue;

import java.util.ArrayList;
import java.util.List;

/**
 * Main category browse page listing the top-level departments
 * <p>
 */
public class CategoryBrowseMainPageView extends LinearLayout implements
        DialogInterface.OnCancelListener, TitleProvider, DelayedInitView, TaskCallback,
        CategoryBrowseSubscriber {


    /**
     * Id and name of the last tapped department, passed on to the sub-page.
     */
    private String mSelectedDepartmentID;
    private String mSelectedDepartmentName;
    /**
     * Cast to CategoryBrowseActivity on each click, so taps work only when this view is hosted by
     * that activity.
     */
    public AmazonActivity mActivity;

    public CategoryMainViewAdapter mCategoryMainViewAdapter;

    /**
     * Starts empty so the list shows nothing before results arrive. onCategoryDepartmentsReceived
     * replaces this reference rather than adding to the list.
     */
    private List<RefinementValue> mAllDepartments;

    /**
     * Filters from the latest search results, forwarded to the sub-page on a tap; null until
     * results arrive.
     */
    private String mFilter;

    private CategoryBrowseController mCategoryBrowseController;

    private View mProgressFooter;

    private String mTitle;

    private ListView mListView;

    /**
     * Set by a tap so that detaching does not log the quit marker.
     */
    private boolean mHasItemClicked = false;

    /**
     * Constructor
     *
     * @param activity The activity context
     * @param controller The browse controller
     */
    public CategoryBrowseMainPageView(AmazonActivity activity,
            CategoryBrowseController controller, String title) {
        super(activity);

        mAllDepartments = new ArrayList<RefinementValue>();

        mTitle = title;
        mActivity = activity;
        mCategoryBrowseController = controller;
        mCategoryMainViewAdapter = new CategoryMainViewAdapter(activity);

        // Inflates the layout with this view as parent, so the list and footer ids are found
        // inside it.
        inflate(mActivity, R.layout.category_browse_main_page, this);
        mListView = (ListView) findViewById(R.id.category_browse_list);
        mProgressFooter = findViewById(R.id.search_results_footer);
        mListView.setAdapter(mCategoryMainViewAdapter);
        mListView.setDivider(null);
    }

    /**
     * Clicks are enabled and the first search is sent only after the push completes. The search
     * reaches the service only if this view is already subscribed, because start sends nothing
     * when there are no subscribers.
     */
    public void onPushViewCompleted() {
        mListView.setOnItemClickListener(itemOnClickListener);
        refreshCategory();
    }

    /**
     * The adapter reads mAllDepartments on each call, so notifying it is enough to show a newly
     * assigned list.
     */
    public void update() {
        mListView.setVisibility(View.VISIBLE);
        // Views in mListView are updated

        mCategoryMainViewAdapter.notifyDataSetChanged();
    }

    /**
     * Adapter for the department list
     */
    private class CategoryMainViewAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        public CategoryMainViewAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        /*
         * (non-Javadoc)
         *
         * @see android.widget.Adapter#getCount()
         */
        public int getCount() {
            return mAllDepartments.size();
        }

        /*
         * (non-Javadoc)
         *
         * @see android.widget.Adapter#getItem(int)
         */
        public Object getItem(int position) {
            return mAllDepartments.get(position);
        }

        /*
         * (non-Javadoc)
         *
         * @see android.widget.Adapter#getItemId(int)
         */
        public long getItemId(int position) {
            return position;
        }

        /*
         * (non-Javadoc)
         *
         * @see android.widget.Adapter#getView(int, android.view.View,
         * android.view.ViewGroup)
         */
        public View getView(int position, View convertView, ViewGroup parent) {

            TextView mItemText;
            // Rows are reused when convertView is given, so the text and bold typeface are set
            // again on every bind.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.category_browse_item,
                        null);

            }

            mItemText = (TextView) convertView
                    .findViewById(R.id.category_subitem);
            mItemText.setText(mAllDepartments.get(position).getName());
            Typeface tf = Typeface.defaultFromStyle(Typeface.BOLD);
            mItemText.setTypeface(tf);
            return convertView;
        }

    }

    private final AdapterView.OnItemClickListener itemOnClickListener = new AdapterView.OnItemClickListener() {

        /*
         * (non-Javadoc)
         *
         * @see
         * android.widget.AdapterView.OnItemClickListener#onItemClick(android
         * .widget.AdapterView, android.view.View, int, long)
         */
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {


            // The position indexes mAllDepartments directly, matching getItemId, which returns the
            // position.
            mSelectedDepartmentID = mAllDepartments.get(position).getValueId();
            mSelectedDepartmentName = mAllDepartments.get(position).getName();

            // Set root department ID on the top level Browse activity
            ((CategoryBrowseActivity) mActivity).setRootDepartmentId(mSelectedDepartmentID);

            // Create a new mCategoryBrowserController which is to pass for sub-page view
            CategoryBrowseController controller = new CategoryBrowseController(
                    mCategoryBrowseController.getRequestId());

            ((CategoryBrowseActivity) mActivity).goToSelectedSubCategory(
                    controller, mSelectedDepartmentName, mSelectedDepartmentID, mFilter);

            // Logs the trimmed root id, so the root id "s:i::123" gives "br_ct_123".
            RefMarkerObserver.logRefMarker((String.format("br_ct_%1$s",
                    ((CategoryBrowseActivity) mActivity).getRootDepartmentIdForRefMarker())));

            mHasItemClicked = true;
        }
    };

    /**
     * Returns the title of this screen
     *
     * @return title
     */
    public String getTitle() {
        // Falls back to the shop_by_department_text string when no title was given, as when the
        // activity passes null.
        return Util.isEmpty(mTitle) ? this.getResources().getString(R.string.shop_by_department_text) : mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.amazon.mShop.control.TaskCallback#beginTask()
     */
    public void beginTask() {
        // Any exception from showing or hiding the footer is logged with its message and
        // swallowed.
        if (mProgressFooter != null)
            try {
                mProgressFooter.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                Log.e("mProgressFooter", e.getMessage());
            }
    }

    /*
     * (non-Javadoc)
     *
     * @see com.amazon.mShop.control.TaskCallback#endTask()
     */
    public void endTask() {

        if (mProgressFooter != null)
            try {
                mProgressFooter.setVisibility(View.GONE);
            } catch (Exception e) {
                Log.e("mProgressFooter", e.getMessage());
            }
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.content.DialogInterface.OnCancelListener#onCancel(android.
     * content.DialogInterface)
     */
    public void onCancel(DialogInterface dialog) {
        cancelRunningServiceCall();

    }

    /**
     * Handles the error object returned by the server
     *
     * @param e The exception that occured
     * @param sc The service call for the error
     */
    public void onError(final Exception e, ServiceCall sc) {
        // The progress footer is hidden and any still-running call is cancelled before the error
        // box is shown.
        endTask();
        cancelRunningServiceCall();
        AmazonErrorBox.AmazonErrorBoxActionListener retryAction = null;

        retryAction = new AmazonErrorBox.AmazonErrorBoxActionListener() {

            /*
             * (non-Javadoc)
             *
             * @see
             * com.amazon.mShop.error.AmazonErrorBox.AmazonErrorBoxActionListener
             * #onActionButtonClick(int)
             */
            public void onActionButtonClick(int errorAlertDialogId) {
                // Retrying sends a new department request through the same controller.
                refreshCategory();
            }
        };

        AmazonErrorUtils.reportMShopServerError(mActivity, retryAction, this, e);

    }

    /**
     * Handle a cancelled search
     */
    public void onCancelled() {
        endTask();
    }

    /**
     * Shows the departments of the department refinement bin, if there are any.
     *
     * @param advSearchResults The results containing the department refinements
     */

    public void onCategoryDepartmentsReceived(AdvSearchResults advSearchResults) {

        List<RefinementBin> refinements;

        // Filters are kept even when no refinement bins come back.
        mFilter = advSearchResults.getFilters();
        refinements = advSearchResults.getRefinements();
        if ((refinements == null) || (refinements.size() == 0)) {
            // No refinement bins
            endTask();
            return;
        }

        // More than zero refinement bins
        int indexOfMatchingBin = 0;
        // Only the first bin of type 1 is used. Its values replace the department list, and the
        // list is updated only when they are non-empty. Every path ends with endTask, which hides
        // the footer.
        for (; indexOfMatchingBin < refinements.size(); indexOfMatchingBin++) {

            RefinementBin refinement = refinements.get(indexOfMatchingBin);
            // Bin type 1 holds the departments
            if (refinement.getBinType().intValue() != 1) {
                continue;
            }

            mAllDepartments = refinement.getValues();
            if ((mAllDepartments!=null)&&(mAllDepartments.size()>0)) {
                update();
            }else {
                endTask();
                return;
            }
            break;
        }

        // True only when no bin of type 1 was found; three bins with none of that type leave the
        // index at 3.
        if (indexOfMatchingBin == refinements.size()) {
            endTask();
            return;
        }
        endTask();
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Subscribes while attached, so results, errors and task callbacks reach this view only
        // then.
        mCategoryBrowseController.addSubscriber(this);

    }

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Unsubscribing stops later results from reaching a detached view. The footer is hidden in
        // case a call was still in progress.
        mCategoryBrowseController.removeSubscriber(this);
        endTask();

        // Quitting main page, before selecting any sub-category
        if (!mHasItemClicked) {
            // Logged when the page goes away without any department tapped.
            RefMarkerObserver.logRefMarker("br_quit_hm");
        }

    }

    /**
     * Creates and runs a ServiceCall with a null query
     */

    private void refreshCategory() {

        // Make a new category request.
        AdvSearchRequest advSearchRequest = new AdvSearchRequest();
        // A count of 0 with no products, stubs or corrections asks only for refinements, from
        // which the department bin is read.
        advSearchRequest.setQuery(null);
        advSearchRequest.setOffset(0);
        advSearchRequest.setCount(0);
        advSearchRequest.setReturnProducts(false);
        // We need department type filters in the refinements
        advSearchRequest.setReturnRefinements(true);
        advSearchRequest.setReturnStubs(false);
        advSearchRequest.setReturnCorrections(false);
        mCategoryBrowseController.start(advSearchRequest);

    }

    /**
     * Cancel all outstanding service calls.
     */
    private void cancelRunningServiceCall() {
        // Cancels only when the controller reports a running call.
        if (mCategoryBrowseController.hasServiceCallRunning()) {
            mCategoryBrowseController.cancel();
        }
    }

}
