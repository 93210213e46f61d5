/*
 * Mutable bundle of slideshow settings; by default music is off with no path, the transition is
 * TransitionSlide.NONE, the background type is OverlayFilter.BACKGROUNDCOLOR in black, and the
 * background and filter strings are empty.
 */
package com.galrono.image.video.slideimage.objects

import android.graphics.Color

class SettingImageSlide {
    var isMusic = false
    var pathMusic:String? = null
    var typeTransition = TransitionSlide.NONE
    var typeBackground = OverlayFilter.BACKGROUNDCOLOR
    var color = Color.BLACK
    var background = ""
    var typeFilter = 0
    var filter:String = ""
}
