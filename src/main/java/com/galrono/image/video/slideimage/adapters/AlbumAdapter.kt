/*
 * RecyclerView adapter for album tiles, each showing a name, an optional bitmap cover and a border
 * marking the selected album. setListAlbum swaps in a whole new list. changeStatus moves the
 * selection by flipping the status flags of two rows and sending Boolean payloads, so those rows
 * redraw only their border through bindChangeStatus instead of a full rebind. Taps on a cover
 * report the holder's current adapter position to the ListenerClickImage.
 */
package com.galrono.image.video.slideimage.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.galrono.image.video.slideimage.R
import com.galrono.image.video.slideimage.interfaces.ListenerClickImage
import com.galrono.image.video.slideimage.objects.ImageMedia

class AlbumAdapter(private var context: Context, internal var onListenerClickImage: ListenerClickImage) :
        RecyclerView.Adapter<AlbumAdapter.AlbumHolder>() {
    private var albums = ArrayList<ImageMedia>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlbumHolder {
        val v = LayoutInflater.from(context).inflate(R.layout.item_album, parent, false)
        return AlbumHolder(v)
    }

    override fun getItemCount(): Int {
        return albums.size
    }

    override fun onBindViewHolder(holder: AlbumHolder, position: Int) {
        holder.bindData()
    }

    /**
     * A non-empty payload is the Boolean sent by changeStatus, and only the first one is read, so
     * just the border visibility changes. With no payloads, the super call falls through to the
     * two-argument onBindViewHolder, which does a full bind.
     */
    override fun onBindViewHolder(holder: AlbumHolder, position: Int, payloads: MutableList<Any>) {
        if (!payloads.isEmpty()) {
            holder.bindChangeStatus(payloads[0] as Boolean)
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    fun setListAlbum(albums: ArrayList<ImageMedia>) {
        this.albums = albums
        notifyDataSetChanged()
    }

    fun getItemAlbum(pos: Int): ImageMedia {
        return albums[pos]
    }

    /**
     * Takes the previously selected index and the new one. For example, changeStatus(2, 5) clears
     * row 2's flag, sets row 5's flag and notifies each row with a payload equal to its new flag.
     * If both indexes are equal, the row ends up selected.
     */
    fun changeStatus(before: Int, index: Int) {
        albums[before].status = false
        albums[index].status = true
        notifyItemChanged(before, false)
        notifyItemChanged(index, true)
    }

    inner class AlbumHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var image_album: ImageView = itemView.findViewById(R.id.image_album)
        private var nameAlbum: TextView = itemView.findViewById(R.id.name_album)
        var imageBoder: ImageView = itemView.findViewById(R.id.tv_border)
        fun bindData() {
            // Reads adapterPosition rather than the bound position argument. The click listener
            // below also reads it at tap time, so the reported index follows later moves.
            val imageMedia = getItemAlbum(adapterPosition)
            nameAlbum.text = imageMedia.nameAlbum
            if (imageMedia.status) {
                imageBoder.visibility = View.VISIBLE
            } else {
                imageBoder.visibility = View.INVISIBLE
            }

            if (imageMedia.bitmap != null) {
                image_album.setImageBitmap(imageMedia.bitmap)

            } else {
                // Clearing the drawable keeps a recycled row from still showing a previous album's
                // cover.
                image_album.setImageDrawable(null)
            }

            image_album.setOnClickListener { onListenerClickImage.onClickImage(adapterPosition) }
        }

        fun bindChangeStatus(status: Boolean) {
            if (status) {
                imageBoder.visibility = View.VISIBLE
            } else {
                imageBoder.visibility = View.INVISIBLE
            }
        }
    }
}
