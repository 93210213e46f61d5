/*
 * Shows a list of images, each with a marker that is visible only while the item's status is true,
 * and forwards taps to ListenerClickImage with the row position. changeStatusItem and
 * changeStatusItemFalse update the model and notify with the new Boolean as payload, so the
 * payload bind only changes marker visibility. A full bind also loads pathImage with Glide. The
 * list set through setListImage is held by reference and returned by getImages.
 */
package com.media.converter.photogif.videogif.gifmaker.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.galrono.image.video.slideimage.R
import com.galrono.image.video.slideimage.interfaces.ListenerClickImage
import com.galrono.image.video.slideimage.objects.ImageMedia
import java.util.ArrayList

class ImagesAdapter(private var context: Context, private var onListenerClickImage: ListenerClickImage) : RecyclerView.Adapter<ImagesAdapter.ImageHolder>() {
    private var images: ArrayList<ImageMedia> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImagesAdapter.ImageHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_image, parent, false)
        return ImageHolder(view)
    }

    override fun getItemCount(): Int {
        return images.size
    }


    override fun onBindViewHolder(holder: ImageHolder, position: Int) {
        holder.bindData(position)
    }

    /**
     * A non-empty payload is a Boolean status sent by notifyItemChanged. Only the marker
     * visibility is updated, and Glide does not reload the image. Only the last (newest) payload is
     * read, and a non-Boolean payload would throw ClassCastException.
     */
    override fun onBindViewHolder(holder: ImageHolder, position: Int, payloads: MutableList<Any>) {
        if (!payloads.isEmpty()) {
            val status = payloads[payloads.size - 1]
            holder.bindDataChangeClick(status as Boolean)
        } else super.onBindViewHolder(holder, position, payloads)
    }

    fun getImages(): ArrayList<ImageMedia> {
        return images
    }

    fun getItemImage(position: Int): ImageMedia {
        return images[position]
    }

    fun setListImage(images: ArrayList<ImageMedia>) {
        // Keeps the given list itself, so later changes the caller makes to it show up here only
        // after another notify.
        this.images = images
        notifyDataSetChanged()
    }

    fun changeStatusItemFalse(position: Int) {
        // Sets false unconditionally, so calling this on a row that is already unmarked still
        // posts a change with payload false.
        images[position].status = false
        notifyItemChanged(position, false)
    }


    fun changeStatusItem(position: Int) {
        // Flips the stored status and sends the new value, for example true becomes false and the
        // row gets payload false, which hides the marker.
        images[position].status = !getItemImage(position).status
        notifyItemChanged(position, images[position].status)
    }

    inner class ImageHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val iv_image: ImageView = itemView.findViewById(R.id.image)
        private val tv_click: TextView = itemView.findViewById(R.id.text_click)
        private val iv_click: ImageView = itemView.findViewById(R.id.image_click)
        fun bindData(position: Int) {
            val itemImage = getItemImage(position)
            Glide.with(context).load(itemImage.pathImage).into(iv_image)
            // Both marker views switch together; GONE also frees the space they take in the
            // layout.
            if (itemImage.status) {
                tv_click.visibility = View.VISIBLE
                iv_click.visibility = View.VISIBLE
            } else {
                tv_click.visibility = View.GONE
                iv_click.visibility = View.GONE
            }
            // The click reports the position captured at this bind, not adapterPosition.
            iv_image.setOnClickListener { onListenerClickImage.onClickImage(position) }
        }

        /**
         * Applies the same visibility rule as bindData but leaves the image and click listener
         * untouched, which is what the payload path needs.
         */
        fun bindDataChangeClick(status: Boolean) {
            if (status) {
                tv_click.visibility = View.VISIBLE
                iv_click.visibility = View.VISIBLE
            } else {
                tv_click.visibility = View.GONE
                iv_click.visibility = View.GONE
            }
        }
    }
}
