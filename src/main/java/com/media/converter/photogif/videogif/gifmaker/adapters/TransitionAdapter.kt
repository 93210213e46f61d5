/*
 * Shows TransitionObject items in a RecyclerView, each with an animated GIF read from the app's
 * assets and a mark on the selected item. Selection lives in each item's status flag.
 * changeStatusItem moves that flag between two indices and sends the new state as a Boolean
 * payload, and the payload bind path uses it to toggle only the mark instead of decoding the GIF
 * again. Taps report the holder's current position to the ListenerClickImage given at
 * construction.
 */
package com.media.converter.photogif.videogif.gifmaker.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.galrono.image.video.slideimage.R
import com.galrono.image.video.slideimage.interfaces.ListenerClickImage
import com.galrono.image.video.slideimage.objects.TransitionObject

import pl.droidsonroids.gif.GifDrawable

class TransitionAdapter : RecyclerView.Adapter<TransitionAdapter.TransitionHolder> {

    private var context: Context
    /**
     * After setListImage this holds the caller's list by reference, so status changes made here
     * are also seen by the caller.
     */
    private var transitions: ArrayList<TransitionObject> = ArrayList()
    private var onListenerClickImage: ListenerClickImage

    constructor(context: Context, onListenerClickImage: ListenerClickImage) : super() {
        this.context = context
        this.onListenerClickImage = onListenerClickImage
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TransitionHolder {
        return TransitionHolder(LayoutInflater.from(context).inflate(R.layout.item_transition, parent, false))
    }

    override fun getItemCount(): Int {
        return transitions.size
    }

    override fun onBindViewHolder(holder: TransitionHolder, position: Int) {
        holder.bindData()
    }

    // The payload carries the new selection state of the item
    override fun onBindViewHolder(holder: TransitionHolder, position: Int, payloads: MutableList<Any>) {
        // payloads[0] is taken as the Boolean sent by changeStatusItem. An empty list falls back
        // through the base class to a full bindData.
        if (payloads.isNotEmpty()) {
            holder.bindDataChangeClick(payloads[0] as Boolean)
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    fun gettransitions(): ArrayList<TransitionObject> {
        return transitions
    }

    fun getItemImage(position: Int): TransitionObject {
        return transitions[position]
    }

    fun setListImage(transitions: ArrayList<TransitionObject>) {
        this.transitions = transitions
        notifyDataSetChanged()
    }

    /**
     * A before of -1 skips the clearing. If before equals position, the item stays selected
     * because true is written last.
     */
    fun changeStatusItem(before: Int, position: Int) {
        if (before != -1) {
            transitions[before].status = false
        }
        transitions[position].status = true
        notifyItemChanged(before, false)
        notifyItemChanged(position, true)
    }

    inner class TransitionHolder : RecyclerView.ViewHolder {
        private val iv_transition: ImageView
        private val tv_click: TextView

        constructor(itemView: View) : super(itemView) {
            iv_transition = itemView.findViewById(R.id.transition)
            tv_click = itemView.findViewById(R.id.text_click)
        }

        fun bindData() {
            val transition = getItemImage(adapterPosition)
            if (transition.status) {
                tv_click.visibility = View.VISIBLE
            } else {
                tv_click.visibility = View.GONE
            }
            // A new GifDrawable is decoded from the asset named by preview on every full bind, and
            // this fails if no asset has that name.
            val drawable = GifDrawable(context.assets,transition.preview)
            iv_transition.setImageDrawable(drawable)
            // adapterPosition is read when the tap happens, so the click reports the item's
            // current index.
            iv_transition.setOnClickListener {
                onListenerClickImage.onClickImage(adapterPosition)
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
