/*
 * Shows each launcher item as an editable URL field with a launch button, reading from the
 * caller's mutable list instead of ArrayAdapter's own storage. Edits save the whole list through
 * the text watcher callback. Launches check the URL before routing it through
 * StoreNavigationUtils, and show a toast when the check fails.
 */
package com.amazon.mShop.storemodes.devtools

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.Toast

import com.amazon.mShop.storemodes.R
import com.amazon.mShop.storemodes.utils.StoreNavigationUtils

/**
 * Adapter for the list view that displays URL launcher items.
 */
internal class StoreModesDevUrlLauncherItemAdapter(
    context: Context,
    resource: Int,
    private var items: MutableList<StoreModesDevUrlLauncherItem>
) :
    ArrayAdapter<StoreModesDevUrlLauncherItem>(context, resource) {
    /**
     * The count and the items come from the shared list, so the super constructor is given no
     * items of its own.
     */
    override fun getCount(): Int {
        return items.size
    }

    /**
     * Ids are just positions, so they shift when rows are added or cleared.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItem(index: Int): StoreModesDevUrlLauncherItem {
        return items[index]
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled view is reused only if it was last bound to this same position; otherwise a
        // fresh row is inflated.
        val view = if (convertView == null || convertView.tag != position) {
            LayoutInflater.from(context)
                .inflate(
                    R.layout.store_modes_dev_tools_url_launcher_item_adapter,
                    parent,
                    false
                )
        } else {
            convertView
        }
        view.tag = position

        val urlEditText = view.findViewById<EditText>(R.id.store_modes_dev_tools_launcher_item_url_edit_text)
        val item = getItem(position)
        urlEditText.setText(item.url)
        urlEditText.addTextChangedListener(StoreModesDevUrlLauncherItemTextWatcher(item) {saveItems(items)})

        val launchButton = view.findViewById<Button>(R.id.store_modes_dev_tools_launcher_item_launch_button)
        launchButton.setOnClickListener { launchUrl(item.url) }

        return view
    }
    private fun launchUrl(url: String) {
        // A blank entry fails this check and shows the toast instead of being routed.
        if (!URLUtil.isValidUrl(url)) {
            showInvalidUrlToast(url)
            return
        }

        val uri = Uri.parse(url)
        if (uri == null) {
            showInvalidUrlToast(url)
            return
        }
        StoreNavigationUtils.route(
            context,
            uri
        )
    }
    private fun showInvalidUrlToast(url: String) {
        Toast.makeText(
            context,
            "Can not parse URL. Please check if it is valid or if there are additional spaces: \n$url",
            Toast.LENGTH_SHORT
        ).show()
    }
}
