/*
 * Listener for a bitmap load with start, progress, success and failure calls; onLoadingImage and
 * onLoadedImage both carry ImageMedia lists.
 */
package com.galrono.image.video.slideimage.interfaces

import android.graphics.Bitmap

import com.galrono.image.video.slideimage.objects.ImageMedia

import java.util.ArrayList

interface ListenerLoadBitmap {
    fun onLoadedImage(listBitmap: ArrayList<ImageMedia>)
    fun onLoadingImage(listBitmap: ArrayList<ImageMedia>)
    /**
     * Unlike its sibling callbacks, this one carries raw Bitmap objects rather than ImageMedia.
     */
    fun onLoadedImageBlur(listBitmap: ArrayList<Bitmap>)
    fun onLoadedFailImage()
    fun onStartLoad()
}
