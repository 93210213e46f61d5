/*
 * Groups integer codes for overlay and filter kinds as constants of an annotation type. The codes
 * run 0 to 4, then 21 to 23.
 */
package com.galrono.image.video.slideimage.objects;

public @interface OverlayFilter {
    int
            NONE = 0,
            ACV = 1,
            BACKGROUND = 2,
            OVERLAY = 3,
            GRADIENT = 4,
            BACKGROUNDIMAGE = 21,
            BACKGROUNDCOLOR = 22,
            BACKGROUND2 = 23;
}
