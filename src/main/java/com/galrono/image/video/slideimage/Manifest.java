/*
 * Holds the app's package-scoped permission name as a nested string constant.
 */
package com.galrono.image.video.slideimage;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.galrono.image.video.slideimage.permission.C2D_MESSAGE";
    }
}
