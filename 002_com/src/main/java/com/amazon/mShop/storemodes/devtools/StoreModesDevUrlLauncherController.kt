/*
 * Sets up the URL launcher panel: it loads the saved items, binds them to the list view through an
 * adapter that shares the same mutable list, and hooks up the add and remove-all buttons.
 */
package com.amazon.mShop.storemodes.devtools

import android.view.View
import android.widget.Button
import android.widget.ListView

import com.amazon.mShop.storemodes.R

/**
 * Main function of the controller is to add/remove list items and handle button clicks to launch urls
 * for list items.
 */
class StoreModesDevUrlLauncherController(view: View) {
    init {
        val items = loadItems()
        val adapter = StoreModesDevUrlLauncherItemAdapter(view.context, 0, items)
        val listView = view.findViewById<ListView>(R.id.store_modes_dev_tools_launcher_list_view)
        listView.adapter = adapter

        val addButton = view.findViewById<Button>(R.id.store_modes_dev_tools_launcher_add_button)
        addButton.setOnClickListener {
            // The blank entry gives a new row to type into; the adapter shows it because it holds
            // this same list.
            items.add(StoreModesDevUrlLauncherItem(""))
            adapter.notifyDataSetChanged()
            saveItems(items)
        }

        val removeAllButton = view.findViewById<Button>(R.id.store_modes_dev_tools_launcher_remove_all_button)
        removeAllButton.setOnClickListener {
            // Adding one blank row back keeps the list from being empty after a reset.
            items.clear()
            items.add(StoreModesDevUrlLauncherItem(""))
            adapter.notifyDataSetChanged()
            saveItems(items)
        }
    }
}
