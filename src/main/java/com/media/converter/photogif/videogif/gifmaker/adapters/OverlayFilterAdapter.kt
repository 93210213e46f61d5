/*
 * Shows OverlayFilterObject items in a RecyclerView in one of three modes, chosen by isColor and
 * isBgImage: asset images, background images or colour swatches. Each item's status flag decides
 * whether its selection mark is shown. changeStatusItem moves that flag from one index to another
 * and sends the new state as a Boolean payload, so the holder only toggles the mark instead of
 * loading the image again. Taps on image and colour items report the holder's current position to
 * the ListenerClickImage given at construction.
 */
package com.media.converter.photogif.videogif.gifmaker.adapters

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.galrono.image.video.slideimage.R
import com.galrono.image.video.slideimage.interfaces.ListenerClickImage
import com.galrono.image.video.slideimage.objects.OverlayFilterObject
import com.galrono.image.video.slideimage.utils.bitmaputils.BitmapUtils

class OverlayFilterAdapter : RecyclerView.Adapter<OverlayFilterAdapter.OverlayFilterHolder> {

    private var context: Context
    /**
     * After setListImage this holds the caller's list by reference, so status changes made here
     * are also seen by whoever passed the list in.
     */
    private var overlays: ArrayList<OverlayFilterObject> = ArrayList()
    private var onListenerClickImage: ListenerClickImage
    var isBgImage: Boolean = false
    /**
     * Colour mode wins over isBgImage when both are set. A change to either flag only shows once
     * the items are bound again, for example through setListImage.
     */
    var isColor: Boolean = false

    constructor(context: Context, onListenerClickImage: ListenerClickImage) : super() {
        this.context = context
        this.onListenerClickImage = onListenerClickImage
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OverlayFilterHolder {
        return OverlayFilterHolder(LayoutInflater.from(context).inflate(R.layout.item_overlay_filter, parent, false))
    }

    override fun getItemCount(): Int {
        return overlays.size
    }

    override fun onBindViewHolder(holder: OverlayFilterHolder, position: Int) {
        if (isColor) {
            holder.binDataColor()
        } else {
            if (isBgImage) {
                holder.bindDataImageBg()
            } else {
                holder.bindDataImage()
            }
        }
    }

    // The payload carries the new selection state of the item
    override fun onBindViewHolder(holder: OverlayFilterHolder, position: Int, payloads: MutableList<Any>) {
        // A non-empty payload means only the selection changed, and payloads[0] is taken as the
        // Boolean sent by changeStatusItem. In background-image mode the payload is ignored, so
        // the mark is left as it was.
        if (payloads.isNotEmpty()) {
            if (isColor) {
                holder.bindDataChangeClickWithColor(payloads[0] as Boolean)
            } else {
                if (!isBgImage) {
                    holder.bindDataChangeClick(payloads[0] as Boolean)
                }
            }
        } else {
            // With no payload, the base class calls the two-argument onBindViewHolder for a full
            // bind.
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    fun getoverlays(): ArrayList<OverlayFilterObject> {
        return overlays
    }

    fun getItemImage(position: Int): OverlayFilterObject {
        return overlays[position]
    }

    fun setListImage(overlays: ArrayList<OverlayFilterObject>) {
        this.overlays = overlays
        notifyDataSetChanged()
    }

    /**
     * Clears status at before, skipping this when before is -1, and sets it at position. Both
     * items are then notified with their new state as payload. If before equals position the item
     * ends up selected, because true is written last.
     */
    fun changeStatusItem(before: Int, position: Int) {
        if (before != -1) {
            overlays[before].status = false
        }
        overlays[position].status = true
        notifyItemChanged(before, false)
        notifyItemChanged(position, true)
    }

    inner class OverlayFilterHolder : RecyclerView.ViewHolder {
        private val iv_filter: ImageView
        private val tv_click: TextView
        private val tv_clickcolor: TextView
        private val color: TextView

        constructor(itemView: View) : super(itemView) {
            iv_filter = itemView.findViewById(R.id.filter)
            tv_click = itemView.findViewById(R.id.text_click)
            tv_clickcolor = itemView.findViewById(R.id.text_click_color)
            color = itemView.findViewById(R.id.text_color)
        }

        fun bindDataImage() {
            iv_filter.visibility = View.VISIBLE
            color.visibility = View.GONE
            tv_clickcolor.visibility = View.GONE
            val overlay = getItemImage(adapterPosition)
            if (overlay.status) {
                tv_click.visibility = View.VISIBLE
            } else {
                tv_click.visibility = View.GONE
            }
            // In this mode preview is a path relative to the app's assets folder.
            Glide.with(context).load("file:///android_asset/" + overlay.preview).into(iv_filter)
            // adapterPosition is read again when the tap happens, so the click reports the item's
            // current index rather than the index it had at bind time.
            iv_filter.setOnClickListener {
                onListenerClickImage.onClickImage(adapterPosition)
            }
        }

        fun bindDataImageBg() {
            iv_filter.visibility = View.VISIBLE
            color.visibility = View.GONE
            tv_clickcolor.visibility = View.GONE
            val bgGif = getItemImage(adapterPosition)
            if (bgGif.status) {
                tv_click.visibility = View.VISIBLE
            } else {
                tv_click.visibility = View.GONE
            }
            // A bitmap already in memory is used first, scaled through BitmapUtils with 200.
            // Otherwise preview is handed to Glide directly as the source, without the asset
            // prefix.
            if (bgGif.bitmapPreview != null) {
                iv_filter.setImageBitmap(BitmapUtils.getBitmapScale(bgGif.bitmapPreview!!, 200))
            } else {
                Glide.with(context).load(bgGif.preview).into(iv_filter)
            }
            // A no-op listener replaces any click handler left on this recycled view by an earlier
            // bind, so taps on background items are not reported.
            iv_filter.setOnClickListener {}
        }

        fun binDataColor() {
            iv_filter.visibility = View.GONE
            tv_click.visibility = View.GONE
            color.visibility = View.VISIBLE
            val bgColor = getItemImage(adapterPosition)
            if (bgColor.status) {
                tv_clickcolor.visibility = View.VISIBLE
            } else {
                tv_clickcolor.visibility = View.GONE
            }
            // Here preview holds a colour string such as "#FF0000". Color.parseColor throws
            // IllegalArgumentException if it cannot parse the string.
            color.setBackgroundColor(Color.parseColor(bgColor.preview))
            color.setOnClickListener {
                onListenerClickImage.onClickImage(adapterPosition)
            }
        }

        /**
         * Colour items show their mark in tv_clickcolor, and image items show theirs in tv_click.
         */
        fun bindDataChangeClickWithColor(status: Boolean) {
            if (status) {
                tv_clickcolor.visibility = View.VISIBLE
            } else {
                tv_clickcolor.visibility = View.GONE
            }
        }

        fun bindDataChangeClick(status: Boolean) {
            if (status) {
                tv_click.visibility = View.VISIBLE
            } else {
                tv_click.visibility = View.GONE
            }
        }
    }
}
