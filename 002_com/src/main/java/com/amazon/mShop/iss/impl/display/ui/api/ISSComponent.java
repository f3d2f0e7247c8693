package com.amazon.mShop.iss.impl.display.ui.api;

import android.view.View;
import android.view.ViewGroup;

import com.amazon.mShop.iss.impl.display.listeners.ISSDataSourceListener;
import com.amazon.search.resources.log.LogEventHandler;
import com.amazon.search.resources.query.RetailSearchQuery;

/**
 * One part of the suggestions list (the action row, the keyword suggestions): it fetches its data
 * for a text and gives the rows for it.
 *
 * @param <T> the component's data
 */
public interface ISSComponent<T> {

    /**
     * Fetches the data for the text, on the calling thread, and hands it to the listener.
     */
    void fetchData(String prefix, ISSDataSourceListener listener);

    /**
     * Shows the data fetched for the text; the handler times the first suggestion shown.
     */
    void setData(String prefix, T data, LogEventHandler logEventHandler);

    int getCount();

    int getCount(T data);

    Object getItem(int position);

    long getItemId(int position);

    int getItemViewType(int position);

    View getView(int position, View convertView, ViewGroup parent);

    void clickView(int position);

    String getId();

    void processQuery(RetailSearchQuery query);
}
