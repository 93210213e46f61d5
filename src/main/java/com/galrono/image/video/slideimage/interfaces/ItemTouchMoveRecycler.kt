/*
 * Contract for dismissing an item by index and for moving one between two indices; only the move
 * returns a Boolean.
 */
package com.galrono.image.video.slideimage.interfaces

interface ItemTouchMoveRecycler {
    fun onItemDismiss(position: Int)
    fun onItemMove(fromPosition: Int, toPosition: Int) : Boolean
}
