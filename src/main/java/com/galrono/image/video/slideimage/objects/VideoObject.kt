/*
 * Holds a video's title, path and Long date, with an isBitmap flag that starts true.
 */
package com.galrono.image.video.slideimage.objects

class VideoObject(var title:String, var path:String, var date: Long) {
    var isBitmap = true
}
