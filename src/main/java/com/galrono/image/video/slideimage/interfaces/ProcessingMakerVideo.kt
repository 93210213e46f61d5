/*
 * Single-method listener that receives only an integer progress value, with no failure or
 * completion call.
 */
package com.galrono.image.video.slideimage.interfaces

interface ProcessingMakerVideo {
    fun progressing(process:Int)
}
