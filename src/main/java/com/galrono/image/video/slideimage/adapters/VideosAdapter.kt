/*
 * RecyclerView adapter for a list of videos, where each row shows a thumbnail, a title and a date
 * formatted by Utils.formatDate. setVideos replaces the list and redraws every row, and each row
 * binds itself from getItemVideo at its adapter position. Glide loads a thumbnail from the video's
 * path only when isBitmap is set. Tapping a thumbnail passes the row position to the
 * VideosCallback.
 */
package com.galrono.image.video.slideimage.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.galrono.image.video.slideimage.R
import com.galrono.image.video.slideimage.interfaces.VideosCallback
import com.galrono.image.video.slideimage.objects.VideoObject
import com.galrono.image.video.slideimage.utils.Utils

class VideosAdapter(private var context: Context, internal var onListener: VideosCallback) : RecyclerView.Adapter<VideosAdapter.VideoHolder>() {
    private var videos = ArrayList<VideoObject>()


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoHolder {
        val v = LayoutInflater.from(context).inflate(R.layout.item_video, parent, false)
        return VideoHolder(v)
    }


    override fun onBindViewHolder(holder: VideoHolder, position: Int) {
        holder.bindingData()
    }

    override fun getItemCount(): Int {
        return videos.size
    }


    fun getItemVideo(pos: Int): VideoObject {
        return videos[pos]
    }

    fun setVideos(videos: ArrayList<VideoObject>) {
        this.videos = videos
        notifyDataSetChanged()
    }

    inner class VideoHolder(view: View) : RecyclerView.ViewHolder(view) {
        private var thumbnail: ImageView = view.findViewById(R.id.thumbnail)
        private var name: TextView = view.findViewById(R.id.name_video)
        private var date: TextView = view.findViewById(R.id.date_video)

        fun bindingData() {
            val video = getItemVideo(adapterPosition)
            date.text = Utils.formatDate(video.date)
            name.text = video.title
            if (video.isBitmap) {
                // Glide loads asynchronously and ties the request to the ImageView, so a newer
                // load or clear on the same view replaces an older pending one.
                Glide.with(context).load(video.path).into(thumbnail)
            } else {
                // Clears what the recycled row showed, and any load still pending for it.
                Glide.with(context).clear(thumbnail)
            }
            // The listener reads adapterPosition when tapped, not when bound, so the reported
            // index matches the row's current place in the list.
            thumbnail.setOnClickListener {
                onListener.onClickItemVideo(adapterPosition)
            }


        }
    }
}
