/*
 * A RelativeLayout that inflates the card selection widget layout into itself when constructed. It
 * keeps the header text view and builds a ResourceProvider with weak resource listeners. Setters
 * store a selection handler and a logger, setMaxItemsToDisplay forwards to the card adapter, and
 * getActivity finds and caches the hosting Activity.
 */
package com.amazon.mShop.cardselection.impl;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amazon.ansel.fetch.LoaderContext;
import com.amazon.ansel.fetch.ResourceProvider;
import com.amazon.mShop.cardselection.api.CardAdapter;
import com.amazon.mShop.cardselection.api.CardSelectionHandler;
import com.amazon.mShop.cardselection.api.metrics.Logger;

public class CardSelectionViewImpl extends RelativeLayout implements CardSelectionHandler {

	private Context context;
	private View mainView;
	private TextView headerView;
	private ResourceProvider resourceProvider;
	private CardAdapter adapter;
	private CardSelectionHandler handler;
	private Logger logger;
	private Activity activity;
	
	public CardSelectionViewImpl(Context context, AttributeSet attrs){
		super(context, attrs);
		this.context = context;
		this.inflateView();
	}

	protected View inflateView() {
		// Passing this as the root attaches the inflated layout to this view. The returned
		// mainView is therefore this layout itself, and the lookup below searches its children.
		mainView = View.inflate(context, R$layout.card_based_selection_android_card_selection_widget, this);
		
		// Let this layout draw itself
		setWillNotDraw(false);
		
		this.headerView = (TextView) mainView.findViewById(R$id.card_based_selection_android_card_selection_header);
		
		LoaderContext loaderContext = new LoaderContext.Builder(context).setUseWeakResourceListeners(true).build();
	    resourceProvider = new ResourceProvider(loaderContext);
		
		return mainView;
	}
	
	public void setMaxItemsToDisplay(int itemsToDisplay) {
		// With no adapter present, the limit is dropped rather than kept for later.
		if(adapter != null){
			adapter.setMaxItemsToDisplay(itemsToDisplay);
		}
	}
	
	public void setSelectionHandler(CardSelectionHandler handler){
		this.handler = handler;
	}

	public void setLogger(Logger logger){
		this.logger = logger;
	}

	/**
	 * Walks the chain of ContextWrapper base contexts until it meets an Activity, then caches it.
	 * If none is found it returns null, and the walk is repeated on the next call.
	 */
	protected Activity getActivity() {
		if(activity == null){
			Context tempContext = getContext(); 
		    while (tempContext instanceof ContextWrapper && tempContext != null) { 
		        if (tempContext instanceof Activity) { 
		            activity = (Activity)tempContext; 
		            return activity; 
		        } 
		        tempContext = ((ContextWrapper)tempContext).getBaseContext();
		    } 
		    return activity;
		}else{
			return activity;
		}
	}

	
}
