/*
 * Listener with start, success and failure calls; success delivers an ArrayList of ImageMedia, and
 * failure carries no details.
 */
package com.galrono.image.video.slideimage.interfaces

import com.galrono.image.video.slideimage.objects.ImageMedia

import java.util.ArrayList

interface ListenerLoadFilter {
    fun onLoadedImage(listBitmap: ArrayList<ImageMedia>)
    fun onLoadedFailImage()
    fun onStartLoad()
}
