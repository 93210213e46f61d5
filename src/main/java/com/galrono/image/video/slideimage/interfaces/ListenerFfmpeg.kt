/*
 * Three-outcome listener: a failure, an integer progress value, or success with an output path
 * string.
 */
package com.galrono.image.video.slideimage.interfaces

interface ListenerFfmpeg {
    fun onFail()
    fun onProcessing(progress: Int)
    fun onSuccess(pathOut: String)
}
