/*
 * Lists integer codes 0 through 7 for slide transition kinds, held as annotation constants.
 */
package com.galrono.image.video.slideimage.objects;

public @interface TransitionSlide {
    int
            NONE = 0,
            ZOOMIN = 1,
            ZOOMOUT = 2,
            TOPDOWM = 3,
            DOWMTOP = 4,
            LEFTRIGHT = 5,
            RIGHTLEFT = 6,
            SKEW = 7;
}
