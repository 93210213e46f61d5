/*
 * Turns a map of images grouped by album key into one entry per album, then loads a thumbnail
 * bitmap for each album on a background thread. doInBackground publishes the bare album list once
 * before any bitmap loads, and again after the fifth, so onLoadingImage can show early results.
 * onPostExecute sends the final list to onLoadedImage, or to onLoadedFailImage on null, and then
 * cancels the task.
 */
package com.galrono.image.video.slideimage.utils.loaddata

import android.content.Context
import android.os.AsyncTask
import com.galrono.image.video.slideimage.interfaces.ListenerLoadBitmap
import com.galrono.image.video.slideimage.objects.ImageMedia
import com.galrono.image.video.slideimage.utils.bitmaputils.BitmapUtils

/**
 * Load data from onDevice
 *
 * */

class AlbumLoader(private var context: Context, callback: ListenerLoadBitmap)
    :AsyncTask<HashMap<String,ArrayList<ImageMedia>> , ArrayList<ImageMedia>, ArrayList<ImageMedia>>(){

    private var callback: ListenerLoadBitmap? = callback

    override fun doInBackground(vararg params: HashMap<String, ArrayList<ImageMedia>>?): ArrayList<ImageMedia>? {
        val mapImages = params[0]
        val albums =  getAlbums(mapImages!!)
        publishProgress(albums)
        getAllBitmapAlbum(context,albums)
        return albums
    }

    override fun onProgressUpdate(vararg values: ArrayList<ImageMedia>?) {
        callback?.onLoadingImage(values[0]!!)
    }

    override fun onPostExecute(result: ArrayList<ImageMedia>?) {
        if(result != null){
            callback?.onLoadedImage(result)
        }
        else{
            callback?.onLoadedFailImage()
        }
        cancel(true)
    }

    fun getAllBitmapAlbum(context: Context?, albums: ArrayList<ImageMedia>?){
        if(albums == null)
            throw NullPointerException()
        for(i in 0..albums.size-1){
            // Each bitmap is read from the album's cover path with 400 as the size argument.
            val image = BitmapUtils.getBitmapFromLocal(albums[i].pathImage,400)
            albums[i].bitmap = image
            // i == 4 is reached after the fifth bitmap, so with fewer than five albums only the
            // first, bitmap-less progress update is sent.
            if(i ==4){
                publishProgress(albums)
            }
        }
    }


    fun getAlbums (mapImages : HashMap<String, ArrayList<ImageMedia>>) : ArrayList<ImageMedia>?{
        val albums = ArrayList<ImageMedia>()
        for(key in mapImages.keys){
            // Only non-empty lists become albums, each taking id, name and path from its first
            // image, and album order follows HashMap key iteration.
            if(mapImages[key]!!.size > 0){
                val image = mapImages[key]!![0]
                val album = ImageMedia(image.idAlbum, image.nameAlbum, image.pathImage)
                albums.add(album)
            }
        }
        // Only the first album gets status true, and an empty map yields an empty list.
        if (albums.isNotEmpty())
            albums[0].status = true
        return albums
    }
}
