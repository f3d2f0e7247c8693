/*
 * Shows a vertical list of dimension rows, each holding a nested horizontal item list whose
 * adapter is built once per holder by itemAdapterFactory and reused when the holder is bound to
 * another row. Taps and scroll ends in a row travel from the holder, through the shared listener,
 * to dimensionRowEventListener as models and keys. A tap also smooth-scrolls the tapped item into
 * view. Row holders observe dimensionRowThemeObservable and forward each Float theme value to
 * their nested adapter's observable, so titles and items change colour together. Single rows can
 * be replaced in place while they are visible, and the whole list can be replaced at once.
 */
package com.a9.fez.ui.variants

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.a9.fez.ARLog
import com.a9.fez.R
import com.google.android.material.animation.ArgbEvaluatorCompat
import java.util.Observable
import java.util.Observer

/**
 * Adapter to render a horizontal nested [DimensionItemAdapter] in each of its ViewHolders and to
 * scroll the inner recycler view to a selected item. The nested adapters are built by
 * [itemAdapterFactory].
 */
class DimensionRowAdapter(private val itemAdapterFactory: DimensionItemAdapterFactory<out DimensionItemAdapter<out DimensionItemAdapter.DimensionItemViewHolder>>,
                          private val dimensionRowEventListener: DimensionRowEventListener) :
      RecyclerView.Adapter<DimensionRowAdapter.DimensionRowViewHolder>() {

      /**
       * Rows in adapter order: replaced wholesale by updateDimensionRows or one at a time by
       * updateDimensionRow.
       */
      private val dimensionRows = mutableListOf<DimensionUIModel>()
      /**
       * Set only while attached. When it is null, updateDimensionRow and
       * scrollDimensionRowToSelectedIndex log an error and return.
       */
      private var attachedRecyclerView: RecyclerView? = null

      val dimensionRowThemeObservable = VariantsThemeObservable()

      /**
       * Shared by all row holders. It turns the row and item positions a holder reports into
       * models and keys for dimensionRowEventListener.
       */
      private val listener = object : DimensionRowViewHolder.Listener {
            override fun onScrollEnd(dimensionRowIndex: Int) {
                  val model = dimensionRows[dimensionRowIndex]
                  dimensionRowEventListener.onDimensionRowScrolled(model.key)
            }

            override fun onDimensionItemTapped(dimensionRowIndex: Int, dimensionItemIndex: Int) {
                  val model = dimensionRows[dimensionRowIndex]
                  dimensionRowEventListener.onDimensionItemClicked(model.items[dimensionItemIndex], model.key, dimensionItemIndex)
                  // After the click is reported, the tapped item is scrolled into view unless it
                  // is already completely visible.
                  scrollDimensionRowToSelectedIndex(dimensionRowIndex, dimensionItemIndex)
            }
      }

      override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DimensionRowViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val view = inflater.inflate(R.layout.dimension_row_item, parent, false)
            val holder = DimensionRowViewHolder(view, listener)
            // Holders are registered when they are created and again on each bind.
            dimensionRowThemeObservable.addObserver(holder)
            return holder
      }

      override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
            super.onAttachedToRecyclerView(recyclerView)
            attachedRecyclerView = recyclerView
      }

      override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
            super.onDetachedFromRecyclerView(recyclerView)
            attachedRecyclerView = null
            // Clearing the observers on detach stops theme updates from reaching holders of a list
            // that is no longer shown.
            dimensionRowThemeObservable.deleteObservers()
      }

      fun updateDimensionRows(newDimensionRows: List<DimensionUIModel>) {
            // The observers are cleared before the rebind, and holders register again in
            // onBindViewHolder as notifyDataSetChanged rebinds them.
            dimensionRowThemeObservable.deleteObservers()
            dimensionRows.clear()
            dimensionRows.addAll(newDimensionRows)
            notifyDataSetChanged()
      }

      fun updateDimensionRow(rowIndex: Int, dimensionUIModel: DimensionUIModel) {
            // The stored model is replaced first, so even when an early return below skips the
            // view update, the next bind of this row uses the new model.
            dimensionRows[rowIndex] = dimensionUIModel

            if (attachedRecyclerView == null) {
                  ARLog.e(TAG, "Adapter may not be attached to recycler view.")
                  return
            }
            // Returns null when the row has no laid-out holder.
            val vh = attachedRecyclerView?.findViewHolderForAdapterPosition(rowIndex) as DimensionRowViewHolder?
            if (vh == null) {
                  ARLog.e(TAG, "$rowIndex might not be rendered or it is not within the adapter's range."
                  )
                  return
            }

            // This cast requires the outer list to use a LinearLayoutManager, or it throws
            // ClassCastException.
            val rv = attachedRecyclerView?.layoutManager as LinearLayoutManager
            val firstVisibleItemPosition = rv.findFirstVisibleItemPosition()
            val lastVisibleItemPosition = rv.findLastVisibleItemPosition()

            // Partly visible rows count as visible here, so they are updated in place rather than
            // fully rebound. For example, with rows 1..4 visible, row 3 is redrawn directly and
            // row 6 is left to notifyItemChanged.
            if (rowIndex !in firstVisibleItemPosition..lastVisibleItemPosition) {
                  // the row isn't visible, so let the adapter rebind it
                  notifyItemChanged(rowIndex)
            } else {
                  updateViewsForDimensionRow(vh, dimensionUIModel)
            }
      }

      /**
       * Used both for fresh binds and for in-place updates of a visible row.
       */
      fun updateViewsForDimensionRow(vh: DimensionRowViewHolder, uiModel: DimensionUIModel) {
            val selectedItem = uiModel.selectedItemIndex
            vh.dimensionTitle.text = "${uiModel.displayName}:"
            // selectedItemIndex must be within items, or this throws IndexOutOfBoundsException.
            vh.dimensionSelectedDisplayName.text = uiModel.items[selectedItem].displayName
            vh.dimensionStateChangeIndicator.visibility = when (uiModel.shouldShowStateChangeIndicator) {
                  true -> View.VISIBLE
                  false -> View.GONE
            }
            // The adapter is null only the first time a holder is bound. Later binds, including a
            // recycled holder showing another row, reuse the nested adapter and pass the new model
            // to updateDimensionItems.
            if (vh.dimensionItemsRecyclerView.adapter == null) {
                  vh.dimensionItemsRecyclerView.adapter = itemAdapterFactory.build(uiModel, vh.dimensionItemEventListener)
                  vh.dimensionItemsRecyclerView.setHasFixedSize(true)
                  (vh.dimensionItemsRecyclerView.layoutManager as LinearLayoutManager).initialPrefetchItemCount = uiModel.items.size
                  vh.isScrollEndListenerEnabled = false
                  // Posting defers the scroll to a later pass of the main loop, after the new
                  // adapter's items have been laid out.
                  vh.dimensionItemsRecyclerView.post {
                        vh.dimensionItemsRecyclerView.scrollToPosition(uiModel.selectedItemIndex)
                  }
                  vh.isScrollEndListenerEnabled = true
            } else {
                  (vh.dimensionItemsRecyclerView.adapter as DimensionItemAdapter<*>)
                        .updateDimensionItems(uiModel)
            }
      }

      /**
       * Locks on the adapter instance, so concurrent calls run one at a time.
       */
      @Synchronized
      fun scrollDimensionRowToSelectedIndex(dimensionRowIndex: Int, dimensionItemIndex: Int) {
            if (attachedRecyclerView == null) {
                  ARLog.e(TAG,
                        "Adapter may not be attached to recycler view. " +
                              "Scrolling to $dimensionItemIndex for row $dimensionRowIndex did not work!"
                  )
                  return
            }
            val vh = attachedRecyclerView?.findViewHolderForAdapterPosition(dimensionRowIndex) as DimensionRowViewHolder?
            if (vh == null) {
                  ARLog.e(TAG,
                        "$dimensionRowIndex might not be rendered or it is not within the adapter's range." +
                              "Scrolling to $dimensionItemIndex for row $dimensionRowIndex did not work!"
                  )
                  return
            }

            val dmrv = vh.dimensionItemsRecyclerView.layoutManager as LinearLayoutManager
            val firstVisibleItemPosition = dmrv.findFirstCompletelyVisibleItemPosition()
            val lastVisibleItemPosition = dmrv.findLastCompletelyVisibleItemPosition()
            // If none of the items is completely visible, both positions are NO_POSITION (-1), so
            // any real index scrolls. For example, with items 2..5 completely visible, index 6
            // scrolls and index 3 only logs.
            if (dimensionItemIndex !in firstVisibleItemPosition..lastVisibleItemPosition) {
                  val scroller = object : LinearSmoothScroller(vh.dimensionItemsRecyclerView.context) {
                        init {
                              targetPosition = dimensionItemIndex
                        }

                        // The target is moved just far enough to come into view at the nearer
                        // edge, instead of being aligned to the start or end.
                        override fun getHorizontalSnapPreference() = SNAP_TO_ANY

                        // Each scroll step's duration is fixed at 200 ms, whatever the distance
                        // dx.
                        override fun calculateTimeForScrolling(dx: Int) = 200

                        override fun onStart() {
                              super.onStart()
                              ARLog.d(TAG, "Scroll began")
                              // While the flag is false, the holder's scroll listener returns
                              // early and reports no onScrollEnd.
                              vh.isScrollEndListenerEnabled = false
                        }

                        override fun onStop() {
                              ARLog.d(TAG, "Scroll ended")
                              vh.isScrollEndListenerEnabled = true
                              super.onStop()
                        }
                  }
                  dmrv.startSmoothScroll(scroller)
            } else {
                  ARLog.d(TAG, "target dimensionItem $dimensionItemIndex is already visible!")
            }
      }

      override fun onBindViewHolder(holder: DimensionRowViewHolder, position: Int) {
            val dimensionRow = dimensionRows[position]
            updateViewsForDimensionRow(holder, dimensionRow)
            // java.util.Observable ignores an observer that is already registered, so a holder
            // added at creation and again here is held once.
            dimensionRowThemeObservable.addObserver(holder)
      }

      override fun getItemCount() = dimensionRows.size

      override fun onViewAttachedToWindow(holder: DimensionRowViewHolder) {
            super.onViewAttachedToWindow(holder)
            // The row's key is reported each time its view is attached, so a row scrolled out of
            // view and back in is reported again.
            val dimensionRowKey = dimensionRows[holder.adapterPosition].key
            dimensionRowEventListener.onDimensionRowRendered(dimensionRowKey)
      }

      class DimensionRowViewHolder(itemView: View,
                                   val scrollEndListener: Listener) : RecyclerView.ViewHolder(itemView),
            Observer {

            /**
             * These colours are read once, when the holder is created, as the two endpoints for
             * the selected-name colour blend.
             */
            private val dimensionSelectedTitleColorUp: Int =
                  itemView.context.getColor(R.color.dimension_row_selected_display_text_up)

            private val dimensionSelectedTitleColorDown: Int =
                  itemView.context.getColor(R.color.dimension_row_selected_display_text_down)

            var isScrollEndListenerEnabled = true

            private val scrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
                  // -1 matches no RecyclerView state, so the first IDLE seen never counts as a
                  // scroll end.
                  private var prevScrollState = -1
                  override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        // Returning early also skips the update of prevScrollState, so it keeps
                        // its value from before the listener was disabled.
                        if (!isScrollEndListenerEnabled) {
                              return
                        }
                        // A user fling goes DRAGGING, then SETTLING, then IDLE, and reports once,
                        // at IDLE. IDLE followed by IDLE reports nothing.
                        if (newState == RecyclerView.SCROLL_STATE_IDLE
                              && (prevScrollState == RecyclerView.SCROLL_STATE_SETTLING
                              || prevScrollState == RecyclerView.SCROLL_STATE_DRAGGING)) {
                              scrollEndListener.onScrollEnd(adapterPosition)
                        }
                        prevScrollState = newState
                  }
            }

            /**
             * The item adapter knows only the item position. This listener adds the holder's
             * current row position before passing the tap on.
             */
            val dimensionItemEventListener: DimensionItemAdapter.DimensionItemEventListener = object : DimensionItemAdapter.DimensionItemEventListener {
                  override fun onDimensionItemClicked(position: Int) {
                        scrollEndListener.onDimensionItemTapped(adapterPosition, position)
                  }
            }

            val dimensionItemsRecyclerView: RecyclerView = itemView.findViewById(R.id.dimension_items)

            val dimensionTitle: TextView = itemView.findViewById(R.id.dimension_row_title)

            val dimensionSelectedDisplayName: TextView = itemView.findViewById(R.id.dimension_row_selected_display_text)

            val dimensionStateChangeIndicator: View = itemView.findViewById(R.id.dimension_row_state_change_indicator)

            interface Listener {
                  /**
                   * Called when user scroll ends on DimensionRow
                   * @param dimensionRowIndex Index of the current dimension row
                   */
                  fun onScrollEnd(dimensionRowIndex: Int)

                  /**
                   * Called when tap event occurs on the DimensionItem
                   * @param dimensionRowIndex Index of the current dimension row
                   * @param dimensionItemIndex Index of the current tapped item
                   */
                  fun onDimensionItemTapped(dimensionRowIndex: Int, dimensionItemIndex: Int)
            }

            init {
                  dimensionItemsRecyclerView.addOnScrollListener(scrollListener)
            }

            /**
             * Non-Float values are ignored. The Float is used as a blend fraction: at 0 the title
             * is black, at 1 it is white, and at 0.5 it is the halfway grey. The selected name
             * blends between its two resource colours in the same way, and the value is then
             * forwarded to the nested adapter so item holders follow it.
             */
            override fun update(caller: Observable, percentage: Any) {
                  if (percentage is Float) {
                        dimensionTitle.setTextColor(ArgbEvaluatorCompat.getInstance().evaluate(
                              percentage, Color.BLACK, Color.WHITE))
                        dimensionSelectedDisplayName.setTextColor(ArgbEvaluatorCompat.getInstance().evaluate(
                              percentage, dimensionSelectedTitleColorUp, dimensionSelectedTitleColorDown
                        ))
                        (dimensionItemsRecyclerView.adapter as DimensionItemAdapter<*>)
                              .dimensionItemThemeObservable.themeUpdate(percentage)
                  }
            }
      }

      companion object {
            private const val TAG = "DimensionRowAdapter"
      }
}
