/*
 * Shows the search browser's sort options as a list in which the currently active option carries a
 * check mark, and handles taps on that list. The count, the items and the rows are all read live
 * from the browser's sort option list, so the adapter keeps no copy of its own. A tap on a
 * different option stores it as the browser's current sort, asks for products to be returned and
 * calls refine on the results view. Any tap then closes the dialog if one was given.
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
import com.amazon.rio.j2me.client.services.mShop.SortOption;

public class SearchSortAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    
    private AdvSearchResultsBrowser mBrowser;
    private AmazonActivity mAmazonActivity;
    private SearchResultsView mSearchResultsView;
    /**
     * May be null, in which case a tap still changes the sort but leaves the list on screen.
     */
    private AmazonAlertDialog mDialog;

    public SearchSortAdapter(AmazonActivity activity, AdvSearchResultsBrowser browser, SearchResultsView view, AmazonAlertDialog dialog) {
        mAmazonActivity = activity;
        mBrowser = browser;
        mSearchResultsView = view;
        mDialog = dialog;
    }

    /**
     * @see android.widget.Adapter#getCount()
     */
    public int getCount() {
        return mBrowser.getSortOptions().size();
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getItem(int)
     */
    public SortOption getItem(int position) {
        return (SortOption) mBrowser.getSortOptions().get(position);
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getItemId(int)
     */
    public long getItemId(int position) {
        // The row position doubles as the id.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout childView = (LinearLayout) convertView;
        if(childView == null) {
            // Inflated without a parent; recycled rows skip this and are only rebound below.
            childView = (LinearLayout) mAmazonActivity.getLayoutInflater().inflate(R.layout.search_refine_item, null);
        }
        TextView childTitle = (TextView) childView.findViewById(R.id.item_name);
        ImageView checkMark = (ImageView) childView.findViewById(R.id.check_mark);
        SortOption sortOption = getItem(position);

        childTitle.setText(sortOption.getName());
        // Options are matched by sort id, not by object identity. INVISIBLE rather than GONE keeps
        // the check mark's space, so the row layout is the same whether or not it is checked.
        if(sortOption.getSortId().equals(mBrowser.getCurrentSortOption().getSortId()))
            checkMark.setVisibility(View.VISIBLE);
        else
            checkMark.setVisibility(View.INVISIBLE);
        return childView;
    }

    public void onItemClick(AdapterView<?> parentView, View itemView, int position, long id) {
        SortOption sortOption = getItem(position);
        // Picking the option that is already active skips the browser update and refine; the
        // dialog is still dismissed below.
        if(!sortOption.getSortId().equals(mBrowser.getCurrentSortOption().getSortId())){ //If changed, refine search with new sort option
            mBrowser.setCurrentSortOption(sortOption);
            mBrowser.setReturnProducts(true);
            mSearchResultsView.refine();
        }
        
        if (null != mDialog){ //Hide option list
            mDialog.dismiss();  
        }
    }

}
