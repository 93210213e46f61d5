/*
 * One-method callback taking an integer limited by the TransitionSlide annotation.
 */
package com.galrono.image.video.slideimage.interfaces

import com.galrono.image.video.slideimage.objects.TransitionSlide

interface CallbackTransitionFragment {
    fun onChangeTransition(@TransitionSlide type: Int)
}
