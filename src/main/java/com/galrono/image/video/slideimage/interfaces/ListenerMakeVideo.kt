/*
 * Listener for a job that reports integer progress, a failure with no details, or a finished path
 * string.
 */
package com.galrono.image.video.slideimage.interfaces

interface ListenerMakeVideo {
    fun progressing(progress: Int)
    fun loadFail()
    fun done(path: String)
}
