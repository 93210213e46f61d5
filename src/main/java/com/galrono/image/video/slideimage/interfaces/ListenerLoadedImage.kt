/*
 * Listener whose success call delivers images grouped in a HashMap from a String key to an
 * ArrayList of ImageMedia.
 */
package com.galrono.image.video.slideimage.interfaces

import com.galrono.image.video.slideimage.objects.ImageMedia

import java.util.ArrayList
import java.util.HashMap

interface ListenerLoadedImage {
    fun onLoadedImage(listAlbum: HashMap<String, ArrayList<ImageMedia>>)
    fun onLoadedFailImage()
}
