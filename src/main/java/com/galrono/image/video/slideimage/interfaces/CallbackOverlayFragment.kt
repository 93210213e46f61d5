/*
 * Callback contract for overlay choices, made either by an integer type limited by the
 * OverlayFilter annotation or by a whole OverlayFilterObject.
 */
package com.galrono.image.video.slideimage.interfaces

import com.galrono.image.video.slideimage.objects.OverlayFilter
import com.galrono.image.video.slideimage.objects.OverlayFilterObject

interface CallbackOverlayFragment {
    fun onClickItemOverlay(@OverlayFilter type: Int)
    fun onClickFilter(filterType: OverlayFilterObject)
    fun onDestroyView()
    fun onBackPressFragment()
    /**
     * Passes a single flag; the meaning of true and false is left to the implementer.
     */
    fun showTopOverlay(boolean: Boolean)
}
