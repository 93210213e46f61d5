/*
 * Applies one GPU filter, chosen by an overlay type and an asset path, to every image in a list on
 * a background thread, then returns the same list to a listener. doInBackground calls onStartLoad
 * on the worker thread. addAllFilter then sets up a single GPUImage and passes each item's bitmap
 * and bitmapScale through it. onPostExecute sends the list to onLoadedImage, or to
 * onLoadedFailImage when it is null, and then cancels the task.
 */
package com.galrono.image.video.slideimage.utils.imageeditor

import android.content.Context
import android.os.AsyncTask
import com.galrono.image.video.slideimage.interfaces.ListenerLoadFilter
import com.galrono.image.video.slideimage.objects.ImageMedia
import com.galrono.image.video.slideimage.objects.OverlayFilter
import com.galrono.image.video.slideimage.utils.bitmaputils.BitmapUtils

class FilterBitmapLoader (private var context : Context, private var typeFilter: Int, private var pathFilter : String, private var onListener : ListenerLoadFilter)
    : AsyncTask<ArrayList<ImageMedia>, Void, ArrayList<ImageMedia>>(){
    override fun doInBackground(vararg params: ArrayList<ImageMedia>?): ArrayList<ImageMedia> {
        onListener.onStartLoad()
        val listImages = params[0]
        // The list passed to execute must be non-null; its bitmaps and preview copies are replaced
        // in place and the same list is returned.
        addAllFilter(listImages!!,typeFilter,pathFilter)
        return listImages
    }

    override fun onPostExecute(result: ArrayList<ImageMedia>?) {
        if(result != null){
            onListener.onLoadedImage(result)
        }
        else {
            onListener.onLoadedFailImage()
        }
        cancel(true)
    }

    fun addAllFilter(images: ArrayList<ImageMedia>, @OverlayFilter type: Int, pathFilter: String) {
        val gpuImage = GPUImage(context)
        // A type other than ACV, OVERLAY or GRADIENT reaches the loop without any setFilter call.
        when (type) {
            OverlayFilter.ACV -> {
                val gpuImageFilter = GPUImageFilterTool.createCurveFilter(context, pathFilter)
                gpuImage.setFilter(gpuImageFilter)
            }
            OverlayFilter.OVERLAY, OverlayFilter.GRADIENT -> {
                // A null asset bitmap makes the !! throw inside the background task.
                val bitmapFilter = BitmapUtils.getBitmapFromAssetAlpha(context, pathFilter,600)
                val gpuMix = GPUImageFilterTool.createGlFilterScreen(bitmapFilter!!)
                gpuImage.setFilter(gpuMix)
            }
        }
        for(i in 0..images.size -1) {
            // The one GPUImage is reused, so setImage must come right before each read of
            // bitmapWithFilterApplied.
            gpuImage.setImage(images[i].bitmap)
            images[i].bitmap =  gpuImage.bitmapWithFilterApplied
            gpuImage.setImage(images[i].bitmapScale)
            images[i].bitmapScale = gpuImage.bitmapWithFilterApplied
        }
    }
}
