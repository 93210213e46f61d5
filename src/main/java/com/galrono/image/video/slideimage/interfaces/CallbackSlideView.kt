/*
 * Single-method callback with no arguments and no result, used to ask for an animation restart.
 */
package com.galrono.image.video.slideimage.interfaces

interface CallbackSlideView {
    fun restartAnimation()
}
