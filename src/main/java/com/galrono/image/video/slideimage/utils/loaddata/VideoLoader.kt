/*
 * Lists the files in one folder on a background thread, sorts them newest first and reports them
 * twice through VideosCallback. loadedVideo fires right after sorting, and onLoadVideoFinished
 * fires once every file has been tested for a thumbnail. Both callbacks get the same list object,
 * and its isBitmap flags are filled in between the two calls.
 */
package com.galrono.image.video.slideimage.utils.loaddata

import android.content.Context
import android.media.ThumbnailUtils
import android.os.AsyncTask
import android.provider.MediaStore

import com.galrono.image.video.slideimage.interfaces.VideosCallback
import com.galrono.image.video.slideimage.objects.VideoObject
import com.galrono.image.video.slideimage.utils.Constrant

import java.io.File
import java.util.Collections

/**
 * As an AsyncTask, an instance runs at most once. Both the progress value and the result carry the
 * video list.
 */
class VideoLoader(private var context: Context, private var onListener: VideosCallback) : AsyncTask<Void, ArrayList<VideoObject>, ArrayList<VideoObject>>() {

    override fun doInBackground(vararg params: Void?): ArrayList<VideoObject> {
        val list = getVideos()
        // Newest videos first
        Collections.sort(list) { o1, o2 ->
            when {
                // date holds the file's lastModified value. For dates 200 and 100 the comparator
                // returns -1, so the 200 entry comes first. Equal dates keep their listing order
                // because Collections.sort is stable.
                o1!!.date < o2!!.date -> return@sort 1
                o1!!.date > o2!!.date -> return@sort -1
                else -> return@sort 0
            }
        }
        publishProgress(list)
        getAllBitmap(list)
        return list
    }

    override fun onPostExecute(result: ArrayList<VideoObject>) {
        super.onPostExecute(result)
        onListener.onLoadVideoFinished(result)
    }

    override fun onProgressUpdate(vararg values: ArrayList<VideoObject>?) {
        onListener.loadedVideo(values[0]!!)
    }

    fun getVideos(): ArrayList<VideoObject> {
        val filter = ArrayList<VideoObject>()
        val files = File(Constrant.PATH_FOLDER).listFiles()
        for (file in files) {
            // Directories are skipped and not searched, so only files directly inside the folder
            // are listed.
            if (!file.isDirectory) {
                val videoObject = VideoObject(file.name, file.absolutePath, file.lastModified())
                filter.add(videoObject)
            }
        }
        return filter
    }

    fun getAllBitmap(video: ArrayList<VideoObject>) {
        for (i in 0..video.size - 1) {
            val bitmap = ThumbnailUtils.createVideoThumbnail(video[i].path, MediaStore.Images.Thumbnails.MICRO_KIND)
            if (bitmap != null) {
                video[i].isBitmap = true
                // Only the success flag is kept. The thumbnail is recycled at once to free its
                // memory, so a later display has to create it again.
                bitmap.recycle()
            } else {
                video[i].isBitmap = false
            }
        }

    }

}
