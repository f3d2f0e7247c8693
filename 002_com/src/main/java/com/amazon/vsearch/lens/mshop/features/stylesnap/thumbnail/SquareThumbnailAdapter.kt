package com.amazon.vsearch.lens.mshop.features.stylesnap.thumbnail

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.amazon.vsearch.lens.mshop.features.stylesnap.interfaces.ImageSourceProvider
import com.amazon.vsearch.lens.mshop.features.stylesnap.model.BoundingBox
import com.amazon.vsearch.lens.mshop.features.stylesnap.model.InThisPhotoItem
import com.amazon.vsearch.lens.mshop.features.stylesnap.utils.RoundedTransformation
import com.amazon.vsearch.lens.mshop.features.stylesnap.utils.toRect
import com.amazon.vsearch.lens.ui.R
import com.squareup.picasso.Picasso

/**
 * Adapter displaying the region thumbnail images.
 * It notifies region clicks to the [StyleSnapRegionListener].
 *
 * @param context
 * @param inThisPhotoItem optional influencer item shown as a circle thumbnail at position 0
 * @param boundingBoxes list of [BoundingBox.Item]
 * @param selectedIndex 0-based index of first selected (preselected) item (object of interest)
 * @param imageSourceProvider source of the [Bitmap] to extract thumbnails from
 * @param regionListener receives clicks on non-selected thumbnails
 */
class SquareThumbnailAdapter(
    private val context: Context,
    private val inThisPhotoItem: InThisPhotoItem?,
    private val boundingBoxes: List<BoundingBox.Item>,
    private var selectedIndex: Int,
    private val imageSourceProvider: ImageSourceProvider,
    private val regionListener: StyleSnapRegionListener
) : RecyclerView.Adapter<SquareThumbnailAdapter.BaseViewHolder>() {
    /**
     * View type ids returned by getItemViewType and read by onCreateViewHolder: 0 selects the
     * circle layout, 1 the square layout.
     */
    private var CIRCLE_VIEW_HOLDER: Int = 0
    private val SQUARE_VIEW_HOLDER: Int = 1
    abstract class BaseViewHolder(
        itemView: View
    ) : RecyclerView.ViewHolder(itemView) {
        /**
         * Displays the thumbnail image of the icon.
         */
        val thumbnailImageView: ImageView = itemView.findViewById(R.id.style_snap_thumbnail_image)
        /**
         * Displays frame if the item is marked as selected.
         */
        val selectedIndicator: View = itemView.findViewById(R.id.style_snap_thumbnail_frame)
    }

    class SquareViewHolder(
        itemView: View
    ) : BaseViewHolder(itemView) {
    }

    class CircleViewHolder(
        itemView: View
    ) : BaseViewHolder(itemView) {
        /**
         * Shows the number of ASINs on influencer image.
         */
        val asinCountTextView: TextView = itemView.findViewById(R.id.asin_count)
    }

    /**
     * Resets the adapter with a new selection index and notifies elements to be updated.
     *
     * @param selectedIndex first selected (preselected) item
     * @return Whether the [selectedIndex] was changed, `false` if same as current index.
     */
    fun setSelectedIndex(selectedIndex: Int): Boolean {
        // Both the old and the new position are refreshed so the old frame clears and the new one
        // appears. An unchanged index returns false and notifies nothing.
        val lastSelectedIndex = this.selectedIndex
        if (selectedIndex == lastSelectedIndex) {
            return false
        }
        this.selectedIndex = selectedIndex
        notifyItemChanged(lastSelectedIndex)
        notifyItemChanged(this.selectedIndex)
        return true
    }
    /**
     * @inheritdoc
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SquareThumbnailAdapter.BaseViewHolder {
        // Only the circle layout has the asin_count view, so CircleViewHolder must be built from
        // it.
        if(viewType == CIRCLE_VIEW_HOLDER){
            val viewHolder = LayoutInflater.from(parent.context).inflate(
                R.layout.stylesnap_region_circle_thumbnail, parent, false
            )
            return CircleViewHolder(viewHolder)
        }
        val viewHolder =
            LayoutInflater.from(parent.context).inflate(R.layout.stylesnap_region_square_thumbnail, parent, false)
        return SquareViewHolder(viewHolder)
    }

    override fun getItemViewType(position: Int): Int {
        // The circle type is used only at position 0, and only when inThisPhotoItem is present.
        // Every other position is square.
        if(inThisPhotoItem != null && position == 0) return CIRCLE_VIEW_HOLDER
        return SQUARE_VIEW_HOLDER
    }

    /**
     * @inheritdoc
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val resources = holder.itemView.context.resources

        // set thumbnail
        val thumbnailSize = resources.getDimensionPixelOffset(R.dimen.region_thumbnail_square_width)
        when {
            // Both checks are needed: the view type picks the holder class, and the null check
            // lets inThisPhotoItem be used without a null check below.
            holder.itemViewType == CIRCLE_VIEW_HOLDER && inThisPhotoItem != null -> {
                val asinCount = inThisPhotoItem.influencerTaggedASINCount
                holder as CircleViewHolder
                if(holder.asinCountTextView!=null) holder.asinCountTextView.text = "$asinCount"
                // With no image URL, the placeholder drawable is loaded directly. It still goes
                // through the same rounding and sizing as a real image.
                if (inThisPhotoItem.influencerImageUrl.isNullOrEmpty()) {
                    Picasso.with(context)
                        .load(R.drawable.influencer_placeholder)
                        .transform(RoundedTransformation(thumbnailSize))
                        .resizeDimen(R.dimen.region_thumbnail_square_width, R.dimen.region_thumbnail_square_width)
                        .centerCrop()
                        .into(holder.thumbnailImageView)
                }
                else{
                    // The placeholder shows while the URL loads and stays if the load fails.
                    Picasso.with(context)
                        .load(inThisPhotoItem.influencerImageUrl)
                        .placeholder(R.drawable.influencer_placeholder)
                        .error(R.drawable.influencer_placeholder)
                        .transform(RoundedTransformation(thumbnailSize))
                        .resizeDimen(R.dimen.region_thumbnail_square_width, R.dimen.region_thumbnail_square_width)
                        .centerCrop()
                        .into(holder.thumbnailImageView)
                }
            }
            else -> {
                // The adapter position is used directly as the index into boundingBoxes.
                val boundingBox = boundingBoxes[position]
                holder as SquareViewHolder
                // A box with no original region shows the whole source bitmap. Otherwise its rect
                // and thumbnailSize are passed to clipBitmapToRect.
                if (boundingBox.original == null) {
                    holder.thumbnailImageView.setImageBitmap(imageSourceProvider.requestBitmap)
                } else {
                    val bitmap = imageSourceProvider.requestBitmap
                    holder.thumbnailImageView.setImageBitmap(
                        clipBitmapToRect(
                            bitmap,
                            boundingBox.original!!.toRect(),
                            thumbnailSize,
                            thumbnailSize
                        )
                    )
                }
            }
        }
        // set action
        holder.thumbnailImageView.setOnClickListener {
            // selectedIndex is read when the click happens, not at bind time. Clicking the current
            // selection never reaches regionListener.
            if (position == selectedIndex) {
                return@setOnClickListener
            }
            regionListener.onRegionClicked(position)
        }
        // set frame/foreground based on isSelected
        holder.selectedIndicator.isSelected = position == selectedIndex
    }
    /**
     * @inheritdoc
     */
    override fun getItemCount() = boundingBoxes.size
}
