/*
 * Callback contract that passes a whole ImageMedia object on click, plus a no-argument album-name
 * update.
 */
package com.galrono.image.video.slideimage.interfaces

import com.galrono.image.video.slideimage.objects.ImageMedia

interface ImageFragmentCallback {
    fun onClickImage(path: ImageMedia)
    fun onUpdateNameAlbum()
}
