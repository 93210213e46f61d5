/*
 * Holds the two integer quality codes chosen in the rename dialog.
 */
package com.galrono.image.video.slideimage.objects;

public @interface QuanlityVideo {
    int HIGH = 1,NORMAL = 2;
}
