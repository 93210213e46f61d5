/*
 * Factory helpers that build GPUImage filters: a tone curve read from an asset curve file, or a
 * screen blend over a given bitmap.
 */
package com.galrono.image.video.slideimage.utils.imageeditor

import android.content.Context
import android.graphics.Bitmap
import java.io.IOException

class GPUImageFilterTool {

  companion object {
    fun createCurveFilter(context : Context, path: String): GPUImageFilter? {
        val curveToneFilter = GPUImageToneCurveFilter()
        // If opening or reading the asset throws IOException, the stack trace is printed and null
        // is returned.
        try {
            curveToneFilter.setFromCurveFileInputStream(context.assets.open(path))
            return curveToneFilter
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return null
    }

    fun createGlFilterScreen(bitmap: Bitmap): GPUImageFilter? {
        val screenFilter = GPUImageScreenBlendFilter()
        screenFilter.setBitmap(bitmap)
        return screenFilter
    }
}
}
