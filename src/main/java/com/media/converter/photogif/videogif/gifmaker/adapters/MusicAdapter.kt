/*
 * Lists music tracks by name, each with an icon that shows pause while its status is true and play
 * otherwise. Taps are forwarded through ListenerClickImage.onClickImage with the row position.
 * changeStatusItem clears the status of a previous index and sets the status of the new position,
 * posting Boolean payloads. The payload onBindViewHolder then swaps only the icon, while a full
 * bind also sets the name and the click listener.
 */
package com.media.converter.photogif.videogif.gifmaker.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.galrono.image.video.slideimage.R
import com.galrono.image.video.slideimage.interfaces.ListenerClickImage
import com.galrono.image.video.slideimage.objects.MusicObject
import java.util.ArrayList

class MusicAdapter(private var context: Context, private var onListenerClickMusic: ListenerClickImage) : RecyclerView.Adapter<MusicAdapter.MusicHolder>() {
    private var musics: ArrayList<MusicObject> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MusicAdapter.MusicHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_music, parent, false)
        return MusicHolder(view)
    }

    override fun getItemCount(): Int = musics.size

    override fun onBindViewHolder(holder: MusicHolder, position: Int) {
        holder.bindData(position)
    }

    /**
     * A non-empty payload list is read from its first entry only, and a non-Boolean entry throws
     * ClassCastException; an empty list falls through to the full bind.
     */
    override fun onBindViewHolder(holder: MusicHolder, position: Int, payloads: MutableList<Any>) {
        if (!payloads.isEmpty()) {
            val status = payloads[0]
            holder.bindDataChangeClick(status as Boolean)
        } else super.onBindViewHolder(holder, position, payloads)
    }

    fun getmusics(): ArrayList<MusicObject> {
        return musics
    }

    fun getItemMusic(position: Int): MusicObject {
        return musics[position]
    }

    fun setListMusic(musics: ArrayList<MusicObject>) {
        // Holds the caller's list by reference, and getmusics returns that same list.
        this.musics = musics
        notifyDataSetChanged()
    }

    /**
     * index is the previously marked row, or -1 when there is none. For example, (2, 5) turns row
     * 2 back to the play icon and row 5 to pause. Passing the same value for both ends with that
     * row set to true.
     */
    fun changeStatusItem(index: Int, position: Int) {
        if (index != -1) {
            musics[index].status = false
            notifyItemChanged(index, false)
        }
        musics[position].status = true
        notifyItemChanged(position, true)
    }

    inner class MusicHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val imagePlay: ImageView = itemView.findViewById(R.id.image_play)
        private val nameMusic: TextView = itemView.findViewById(R.id.text_name_music)
        private val item: LinearLayout = itemView.findViewById(R.id.ln_music)

        fun bindData(position: Int) {
            val itemMusic = getItemMusic(position)
            // Full binds reuse the payload routine, so both paths choose the icon the same way.
            bindDataChangeClick(itemMusic.status)
            nameMusic.text = itemMusic.name
            // The click reports the position captured at this bind.
            item.setOnClickListener { onListenerClickMusic.onClickImage(position) }

        }

        fun bindDataChangeClick(status: Boolean) {
            if (status) {
                imagePlay.setImageResource(R.drawable.ic_pause)
            } else {
                imagePlay.setImageResource(R.drawable.ic_play)
            }
        }
    }
}
