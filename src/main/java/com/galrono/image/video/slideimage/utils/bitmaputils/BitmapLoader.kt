/*
 * Decodes every ImageMedia in the given list on a background thread and fills each item with an
 * EXIF-rotated bitmap and a copy scaled to the screen width. Results go to ListenerLoadBitmap: one
 * progress call after the first image, then either the finished list or a failure. A single
 * unreadable image aborts the whole load.
 */
package com.galrono.image.video.slideimage.utils.bitmaputils

import android.content.Context
import android.graphics.Bitmap
import android.os.AsyncTask
import com.galrono.image.video.slideimage.interfaces.ListenerLoadBitmap
import com.galrono.image.video.slideimage.objects.ImageMedia
import com.galrono.image.video.slideimage.utils.Utils

class BitmapLoader(private val context: Context, private val onListener: ListenerLoadBitmap) : AsyncTask<ArrayList<ImageMedia>, ArrayList<ImageMedia>, ArrayList<ImageMedia>>() {
    /**
     * onStartLoad runs here on the worker thread, not the UI thread, so the listener must not
     * touch views directly from it.
     */
    override fun doInBackground(vararg params: ArrayList<ImageMedia>): ArrayList<ImageMedia>? {
        onListener.onStartLoad()
        val listImage = params[0]
        val widthScreen = Utils.getWidthScreen(context);
        try {
            // Items are filled in place, so entries before a failing one keep their bitmaps even
            // though null is returned.
            getBitmaps(listImage, widthScreen)
        } catch (e: NullPointerException) {
            // An undecodable image ends the load; onPostExecute reports it as a failure.
            return null
        }
        return listImage
    }


    override fun onPostExecute(result: ArrayList<ImageMedia>?) {
        if (result!=null) {
            onListener.onLoadedImage(result)
        }else{
            onListener.onLoadedFailImage()
        }
        cancel(true)
    }

    override fun onProgressUpdate(vararg values: ArrayList<ImageMedia>) {
        onListener.onLoadingImage(values[0])
    }

    /**
     * Works through images in index order; size is the target length for the longer side of
     * bitmapScale.
     */
    fun getBitmaps(images: ArrayList<ImageMedia>, size: Int) {
        for (item in 0..(images.size - 1)) {
            // If decodeFile yields null, the !! inside getBitmapFromLocal throws
            // NullPointerException, which doInBackground also catches.
            var bitmap = BitmapUtils.getBitmapFromLocal(images[item].pathImage);
            if (bitmap != null) {
                val bitmapScale = BitmapUtils.getBitmapScale(bitmap, size)
                images[item].bitmap = bitmap;
                images[item].bitmapScale = bitmapScale
                if (item == 0) {
                    // Passes the live list, not a snapshot, so onLoadingImage can see later items
                    // already filled by the time it runs.
                    publishProgress(images);
                }
            } else {
                throw NullPointerException()
            }
        }
    }
}
