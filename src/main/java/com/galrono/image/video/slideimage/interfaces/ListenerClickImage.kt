/*
 * Single-method listener that reports a click by its integer position, not by object.
 */
package com.galrono.image.video.slideimage.interfaces

interface ListenerClickImage {
    fun onClickImage(position: Int)
}
