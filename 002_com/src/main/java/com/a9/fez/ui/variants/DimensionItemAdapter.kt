/*
 * Shows one row's dimension items in a RecyclerView and leaves the choice of view type and the
 * drawing of each item to subclasses through getViewType and bindViews. Each bound holder
 * registers as an observer of dimensionItemThemeObservable, so theme updates reach it. A click on
 * a holder's view is passed to the event listener with the holder's current adapter position.
 * updateDimensionItems swaps in a new model and clears the observers before notifying, so holders
 * register again as they are rebound.
 */
package com.a9.fez.ui.variants

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import java.util.Observable
import java.util.Observer

/**
 * Base adapter for showing [DimensionUIItem]'s
 * [androidx.recyclerview.widget.RecyclerView.ViewHolder]'s has to inherit from
 * [DimensionItemAdapter.DimensionItemViewHolder] class
 */
abstract class DimensionItemAdapter<T : DimensionItemAdapter.DimensionItemViewHolder>(
      private var uiModel: DimensionUIModel,
      private val dimensionItemEventListener: DimensionItemEventListener
) :
      RecyclerView.Adapter<T>() {

      abstract fun getViewType(uiModel: DimensionUIItem, dimensionName: String, isLastRow: Boolean): Int

      val dimensionItemThemeObservable = VariantsThemeObservable()

      /**
       * The key and isLastRow come from the row model, so every item in one adapter is asked for
       * its type with the same row-wide values.
       */
      override fun getItemViewType(position: Int) = getViewType(uiModel.items[position], uiModel.key, uiModel.isLastRow)

      override fun onBindViewHolder(holder: T, position: Int) {
            val item = uiModel.items[position]
            holder.bindViews(item, holder.itemViewType)
            holder.itemView.setOnClickListener {
                  dimensionItemEventListener.onDimensionItemClicked(holder.adapterPosition)
            }
            dimensionItemThemeObservable.addObserver(holder)
      }

      override fun getItemCount() = uiModel.items.size

      fun updateDimensionItems(newUIModel: DimensionUIModel) {
            val prevItems = uiModel.items
            this.uiModel = newUIModel
            // The lists are compared with equals. A new model whose item list equals the old one
            // is still stored, but it triggers no rebind and keeps the current observers.
            if (newUIModel.items != prevItems) {
                  dimensionItemThemeObservable.deleteObservers()
                  // A list of another length has rows added or gone, which a range change can't tell.
                  if (newUIModel.items.size == prevItems.size) {
                        notifyItemRangeChanged(0, itemCount)
                  } else {
                        notifyDataSetChanged()
                  }
            }
      }

      abstract class DimensionItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), Observer {
            abstract fun bindViews(uiModel: DimensionUIItem, viewType: Int)

            /**
             * A holder that does not override this ignores theme updates.
             */
            override fun update(caller: Observable, percentage: Any) {
                  // subclasses react to theme changes here
            }
      }

      interface DimensionItemEventListener {
            fun onDimensionItemClicked(position: Int)
      }
}
