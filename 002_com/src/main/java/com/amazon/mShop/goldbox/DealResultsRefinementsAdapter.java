/*
 * Lists an all-departments entry followed by the browser's category refinements, each labelled
 * with its result count, and puts a check on the one currently applied. The list is read from the
 * results view's browser at construction and on updateRefinements, and the previous list is kept
 * when the new one is null or empty. A click dismisses the bound dialog, then refines the results
 * view by that category or clears the refinement, and does nothing when the choice is already
 * applied.
 */
package com.amazon.mShop.goldbox;

import android.content.res.Resources;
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
import com.amazon.mShop.control.goldbox.DealResultsBrowser;
import com.amazon.rio.j2me.client.services.mShop.CategoryResult;

import java.util.List;

/**
 * Adapter listing the category refinements of deal results.
 *
 */
public class DealResultsRefinementsAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
	private final String mRefineFormat;
	private final CategoryResult mDefaultCategory;
	/**
	 * Null until the browser returns a non-empty list; after that it is only replaced, never
	 * cleared by an empty result.
	 */
	private List<CategoryResult> mRefinements;
	private final DealResultsView mResultsView;
	private AmazonActivity mAmazonActivity;
	private AmazonAlertDialog mDialog;
	
	/**
	 * Creates a new adapter for category refinements.
	 * 
	 * @param resultsView {@link DealResultsView} to use
	 */
	public DealResultsRefinementsAdapter(DealResultsView resultsView, AmazonActivity amazonActivity) {
		Resources res = resultsView.getContext().getResources();
		mResultsView = resultsView;
		mAmazonActivity = amazonActivity;
		mRefineFormat = res.getString(R.string.search_refinement);
		mDefaultCategory = new CategoryResult();
		mDefaultCategory.setDisplayName(res.getString(R.string.search_all_departments));
		updateRefinements();
	}

	public void updateRefinements(){
		List<CategoryResult> refinements = mResultsView.getBrowser().getRefinements();
		if (refinements != null && !refinements.isEmpty()) {
			mRefinements = refinements;
		}
	}

	public CharSequence format(CategoryResult cr) {
		// The count is shown only when positive: for example, Books with 12 results goes through
		// the refine format, while 0 results shows the bare name.
		return cr.getResultCount() > 0 ? String.format(mRefineFormat, cr.getDisplayName(), cr.getResultCount()) : cr.getDisplayName();
	}
	
	
	
	// BaseAdapter methods
	
	public int getCount() {
		// Position 0 is the default entry, so the count is the number of refinements plus one, or
		// 1 when there are none.
		return mRefinements != null ? mRefinements.size() + 1 : 1;
	}

	public Object getItem(int position) {
		return position == 0 ? mDefaultCategory : mRefinements.get(position - 1);
	}

	public long getItemId(int position) {
		return position;
	}

	
	/**
	 * {@inheritDoc}
	 *
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		LinearLayout ret = (LinearLayout) convertView;
		if (ret == null){
			ret = (LinearLayout) View.inflate(mAmazonActivity, R.layout.search_refine_item, null);
		}
		TextView textView = (TextView) ret.findViewById(R.id.item_name);		
		ImageView checkMark = (ImageView) ret.findViewById(R.id.check_mark);
		CategoryResult result = (CategoryResult) getItem(position);
		textView.setText(format(result));
		
		DealResultsBrowser dealResultsBrowser = mResultsView.getBrowser();
		// The check goes on the entry whose category equals the applied refinement's category, or
		// on an entry without a category when no refinement is applied.
		if(dealResultsBrowser.getRefinement() != null 
			&& result.getCategory() != null 
			&& result.getCategory().equals(dealResultsBrowser.getRefinement().getCategory())) {
			checkMark.setVisibility(View.VISIBLE);
		} else if (result.getCategory() == null && dealResultsBrowser.getRefinement() == null) {
			checkMark.setVisibility(View.VISIBLE);
		} else {
			checkMark.setVisibility(View.INVISIBLE);
		}
		
		return ret;
	}

	
	/**
	 * {@inheritDoc}
	 *
	 * @see AdapterView.OnItemClickListener#onItemClick(AdapterView, View, int, long)
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (mDialog != null) {
			mDialog.dismiss();
		}
		
		DealResultsBrowser dealResultsBrowser = mResultsView.getBrowser();
		CategoryResult result = (CategoryResult) getItem(position);
		// Identity comparison picks out the default entry. A category entry refines unless it is
		// already applied, and the default entry clears the refinement only when one is applied.
		if (mDefaultCategory != result
				&& (!dealResultsBrowser.hasCategoryResult() || !result.getCategory().equals(dealResultsBrowser.getRefinement().getCategory()))) {
			mResultsView.refine(result);
		} else if (mDefaultCategory == result && dealResultsBrowser.hasCategoryResult()) {
			mResultsView.refine(null);
		}

	}

	public void bindAmazonAlertDialog(AmazonAlertDialog dialog) {
		mDialog = dialog;
	}

}
