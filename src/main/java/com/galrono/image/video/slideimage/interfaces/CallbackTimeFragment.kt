/*
 * Callback contract that passes whole ArrayList<ImageMedia> lists for reordering or removal, or a
 * single position index.
 */
package com.galrono.image.video.slideimage.interfaces

import com.galrono.image.video.slideimage.objects.ImageMedia

import java.util.ArrayList

interface CallbackTimeFragment {
    fun onChangePositionImageSlide(listImage: ArrayList<ImageMedia>)
    fun removeImageSlide(listImage: ArrayList<ImageMedia>)
    fun onRemoveBlock()
    /**
     * The position is a plain index, and any range check is up to the implementer.
     */
    fun removeImageSlidePosition(position: Int)
    fun onDestroyView()
}
