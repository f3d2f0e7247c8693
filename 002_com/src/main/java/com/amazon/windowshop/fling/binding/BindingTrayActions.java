package com.amazon.windowshop.fling.binding;

import android.content.Context;

import com.amazon.windowshop.fling.datasource.DataSourceWrapper;
import com.amazon.windowshop.fling.tray.item.TrayItem;

/**
 * What happens when an item of the fling tray is tapped.
 */
public interface BindingTrayActions {

    void onTrayItemClicked(TrayItem trayItem, Context context, DataSourceWrapper dataSource, String refTagPrefix);
}
