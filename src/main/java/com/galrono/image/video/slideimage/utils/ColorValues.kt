/*
 * Holds two hex color strings, orange and white.
 */
package com.galrono.image.video.slideimage.utils

class ColorValues {

    companion object{
        val ORANGE = "#f17968"
        val WHITE = "#ffffff"
    }
}
