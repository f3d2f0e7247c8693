/*
 * Lists the department values from the browser's refinement bins as dialog rows, with a check mark
 * on the selected one. A click applies that department as a toggle refinement through the browser
 * and asks the search results view to refine. The list is read once in the constructor from the
 * first bin whose type is 1. If no bin matches, it stays null and the adapter reports zero rows.
 * mCurrentPosition holds the last clicked row, so getView can mark it and a repeat click only
 * closes the dialog.
 */
package com.amazon.mShop.search;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.AmazonAlertDialog;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.control.search.AdvSearchResultsBrowser;
import com.amazon.rio.j2me.client.services.mShop.RefinementBin;
import com.amazon.rio.j2me.client.services.mShop.RefinementValue;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class SearchDepartmentAdapter extends BaseAdapter implements AdapterView.OnItemClickListener
{

    private AmazonActivity mActivity;
    private AdvSearchResultsBrowser mBrowser;
    private SearchResultsView mSearchResultsView;
    private List<RefinementValue> mDepartmentItems = new ArrayList<RefinementValue>();
    private AmazonAlertDialog mDialog;
    /**
     * -1 means no row has been chosen yet, so no check mark shows until the first click.
     */
    private int mCurrentPosition = -1;
    
    public SearchDepartmentAdapter(AmazonActivity activity, AdvSearchResultsBrowser browser, 
            SearchResultsView view, AmazonAlertDialog dialog) {
        mActivity = activity;
        mBrowser = browser;
        mSearchResultsView = view;
        mDepartmentItems = getDepartmentItems(browser);
        mDialog = dialog;
    }
    
    /**
     * Returns the values of the first matching bin and stops, so later bins of the same type are
     * ignored; returns null when none match, which getCount and getItem guard against.
     */
    private List<RefinementValue> getDepartmentItems(AdvSearchResultsBrowser browser) {
        List<RefinementBin> refinementBins = browser.getRefinementBins();
        
        for (int i = 0; i < refinementBins.size(); i++) {
            RefinementBin bin = refinementBins.get(i);
            // Bin type 1 holds the department values
            if (bin.getBinType().intValue() == 1) {
                return bin.getValues();
            }
        }
        
        return null;        
    }
    
    public int getCount()
    {
        return (mDepartmentItems != null) ? mDepartmentItems.size() : 0;
    }

    public long getItemId(int position)
    {
        return position;
    }

    public Object getItem(int position)
    {
        return (mDepartmentItems != null) ? mDepartmentItems.get(position) : null;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A recycled convertView must be a LinearLayout from the same layout; only a null view is
        // inflated fresh.
        LinearLayout view = (LinearLayout)convertView;
        
        if (view == null) { 
            view = (LinearLayout) mActivity.getLayoutInflater().inflate(R.layout.search_refine_item, null);
        }
        
        TextView itemName = (TextView)view.findViewById(R.id.item_name);
        ImageView itemCheckMark = (ImageView) view.findViewById(R.id.check_mark);
        RefinementValue refValue = (RefinementValue)getItem(position);
        // The total count is formatted with the default locale's grouping, e.g. 12345 becomes
        // "12,345" in an English locale, then placed into the customer_reviews_count string after
        // the name.
        String name = refValue.getName()
            + mActivity.getResources().getString(R.string.customer_reviews_count,
                NumberFormat.getInstance().format(refValue.getTotalCount()));
        itemName.setText(name);
        
        // The INVISIBLE branch matters because a recycled row may still carry a visible mark from
        // another position.
        if (position == mCurrentPosition) {
            itemCheckMark.setVisibility(View.VISIBLE);
        } else {
            itemCheckMark.setVisibility(View.INVISIBLE);
        }
        
        return view;
    }

    public void onItemClick(AdapterView<?> parentView, View itemView, int position, long viewId)
    {
        // if the currently selected item is not clicked then refine with the clicked item    
        if (mCurrentPosition != position) {
            // Recorded before refining so later getView calls put the check mark on this row.
            mCurrentPosition = position;
            
            // Only the clicked value's id goes into the toggle list, and refine() runs last, after
            // the browser flags and department name are set.
            List<String> toggle = new ArrayList<String>();
            toggle.add(((RefinementValue)getItem(position)).getValueId());
            mBrowser.setReturnProducts(true);
            mBrowser.setToggleRefinements(toggle);
            
            mSearchResultsView.setCurrentDepartmentName(((RefinementValue)getItem(position)).getName());
            mSearchResultsView.refine();
        }
        
        // The dialog closes on every click, including one on the already-selected row, when a
        // dialog was supplied.
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }
}
