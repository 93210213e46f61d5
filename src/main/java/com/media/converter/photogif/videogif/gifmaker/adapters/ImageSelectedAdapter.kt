/*
 * Backs a RecyclerView of chosen images that the user can reorder by dragging and delete row by
 * row, reporting moves and removals to a ListenerClickImageSelected. The list is replaced through
 * setImages, grown by insertItem and shrunk by removeItem, while drag moves arrive through
 * onItemMove from ItemTouchMoveRecycler. The isSelect flag picks one of two row layouts and
 * decides whether deletion can be blocked. Each row shows the item's in-memory bitmap scaled
 * through BitmapUtils when present, and otherwise loads pathImage with Glide.
 */
package com.media.converter.photogif.videogif.gifmaker.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.galrono.image.video.slideimage.R
import com.galrono.image.video.slideimage.interfaces.ItemTouchMoveRecycler
import com.galrono.image.video.slideimage.interfaces.ListenerClickImageSelected
import com.galrono.image.video.slideimage.objects.ImageMedia
import com.galrono.image.video.slideimage.utils.bitmaputils.BitmapUtils
import java.util.ArrayList
import java.util.Collections

class ImageSelectedAdapter(private var context: Context, private var onListener: ListenerClickImageSelected, private var isSelect: Boolean) : RecyclerView.Adapter<ImageSelectedAdapter.ImageHolder>(), ItemTouchMoveRecycler {
    /**
     * setImages stores the caller's list itself, so the caller and the adapter share it, and
     * getImages hands that same list back.
     */
    private var images: ArrayList<ImageMedia> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageHolder {
        if (isSelect) {
            val view = LayoutInflater.from(context).inflate(R.layout.item_image_select, parent, false)
            return ImageHolder(view)
        }
        val view = LayoutInflater.from(context).inflate(R.layout.item_image_time, parent, false)
        return ImageHolder(view)
    }

    override fun getItemCount(): Int = images.size

    override fun onBindViewHolder(holder: ImageHolder, position: Int) {
        holder.bindData(position)
    }

    override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
        // A swap matches a move only when the two positions are neighbours, as when a drag passes
        // one row per callback; from 1 to 2 turns A,B,C into A,C,B.
        Collections.swap(images, fromPosition, toPosition)
        notifyItemMoved(fromPosition, toPosition)
        Log.d("DEBUG", "move")
        // The listener receives the live list after every single swap, not once when the drag
        // ends.
        onListener.onMoveItem(images)
        return true
    }


    override fun onItemDismiss(position: Int) {
        Log.d("DEBUG", "movedismiss")
    }


    fun setImages(images: ArrayList<ImageMedia>) {
        this.images = images
        notifyDataSetChanged()
    }

    fun getImages(): ArrayList<ImageMedia> {
        return this.images
    }

    fun getItemImage(position: Int): ImageMedia {
        return images[position]
    }

    fun insertItem(image: ImageMedia) {
        images.add(image)
        // When the list was empty, the count is 1 after the add, so the whole list is refreshed;
        // later adds only announce the new last position, for example 3 after the fourth add.
        if (itemCount == 1) {
            notifyDataSetChanged()
        } else {
            notifyItemInserted(images.size - 1)
        }
    }

    fun removeItem(pos: Int) {
        // Removal and notification use the same index, which must be in range or removeAt throws.
        images.removeAt(pos)
        notifyItemRemoved(pos)
        onListener.onAfterRemoveItem(images)
    }

    inner class ImageHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val iv_image: ImageView = itemView.findViewById(R.id.image)
        private val iv_del: ImageView = itemView.findViewById(R.id.image_del)

        fun bindData(position: Int) {
            val itemImage = getItemImage(position)
            if (itemImage.bitmap != null) {
                // A bitmap already held on the item takes precedence over the file path and is
                // scaled with the value 200 before display.
                iv_image.setImageBitmap(BitmapUtils.getBitmapScale(itemImage.bitmap!!, 200))
            } else {
                Glide.with(context).load(itemImage.pathImage).into(iv_image)
            }
            iv_del.setOnClickListener {
                // Outside select mode, removal is blocked once only two items remain
                if (isSelect || itemCount != 2)
                    // The listener hears onRemoveItem while the item is still in the list, then
                    // removeItem calls onAfterRemoveItem with the shortened list. Any exception is
                    // swallowed, including the one thrown when adapterPosition is
                    // RecyclerView.NO_POSITION (-1) for a detached row.
                    try {
                        onListener.onRemoveItem(adapterPosition)
                        removeItem(adapterPosition)
                    } catch (e: Exception) {

                    }
                else
                    onListener.removeBlock()
            }
        }
    }
}
