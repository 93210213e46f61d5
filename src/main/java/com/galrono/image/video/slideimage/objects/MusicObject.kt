/*
 * Pairs a track name and path with a mutable status flag that starts false.
 */
package com.galrono.image.video.slideimage.objects

class MusicObject(var name:String, var path:String) {
    var status = false
}
