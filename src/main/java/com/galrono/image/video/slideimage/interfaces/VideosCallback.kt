/*
 * Callback contract that combines a click by integer position with three load outcomes;
 * loadedVideo and onLoadVideoFinished both pass an ArrayList of VideoObject.
 */
package com.galrono.image.video.slideimage.interfaces

import com.galrono.image.video.slideimage.objects.VideoObject

import java.util.ArrayList

interface VideosCallback {
    fun onClickItemVideo(itemVideoPos:Int)
    fun loadedVideo(listVideo: ArrayList<VideoObject>)
    fun onLoadVideoFinished(listVideo: ArrayList<VideoObject>)
    fun onLoadVideoFail()
}
