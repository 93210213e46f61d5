/*
 * Shared intent keys, mutable view size values, and storage paths: an ImageToVideo folder on
 * external storage with a hidden .temp subfolder.
 */
package com.galrono.image.video.slideimage.utils

import android.os.Environment

class Constrant {

    companion object {

        var EXTRA_IMAGES = "extra_list_images"
        var EXTRA_START = "extra_star"
        val FOLDER = "ImageToVideo"
        var HEIGHT_VIEW = 0
        var WIDTH_VIEW = 0
        val PATH_FOLDER = Environment.getExternalStorageDirectory().absolutePath + "/" + FOLDER
        val PATH_TEMP = "$PATH_FOLDER/.temp"
    }
}
