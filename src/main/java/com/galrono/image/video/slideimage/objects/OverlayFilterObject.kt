/*
 * Describes one overlay option by preview string, overlay path and integer type, with a status
 * flag that starts false and an optional preview bitmap.
 */
package com.galrono.image.video.slideimage.objects

import android.graphics.Bitmap

class OverlayFilterObject(var preview: String, var pathOverlay: String, var type: Int) {
    var status = false
    var bitmapPreview: Bitmap? = null
    /**
     * Also stores a ready preview bitmap, which the primary constructor leaves null.
     */
    constructor(preview: String, pathOverlay: String, type:Int, bitmapPreview: Bitmap): this(preview,pathOverlay,type){
        this.bitmapPreview = bitmapPreview
    }
}
