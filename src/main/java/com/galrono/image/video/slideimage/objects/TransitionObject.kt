/*
 * Pairs a preview string with an integer transition type and a status flag that starts false.
 */
package com.galrono.image.video.slideimage.objects

class TransitionObject(var preview: String, var type: Int) {
    var status = false
}
