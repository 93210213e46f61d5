/*
 * Listener contract that removes items by index, while onAfterRemoveItem and onMoveItem pass whole
 * ArrayList<ImageMedia> lists.
 */
package com.galrono.image.video.slideimage.interfaces

import com.galrono.image.video.slideimage.objects.ImageMedia

import java.util.ArrayList

interface ListenerClickImageSelected {
    fun onRemoveItem(positionImage: Int)
    fun removeBlock()
    fun onAfterRemoveItem(dataItems: ArrayList<ImageMedia>)
    fun onMoveItem(list: ArrayList<ImageMedia>)
}
