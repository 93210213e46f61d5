// Stand-in for GPUImage's base filter (see GPUImage.java for why): the identity, on the CPU.
package com.galrono.image.video.slideimage.utils.imageeditor;

import android.graphics.Bitmap;

public class GPUImageFilter {

    // A mutable copy of the image with its ARGB pixels passed through apply(pixels, ...).
    public Bitmap apply(Bitmap image) {
        Bitmap result = image.copy(Bitmap.Config.ARGB_8888, true);
        int width = result.getWidth();
        int height = result.getHeight();
        int[] pixels = new int[width * height];
        result.getPixels(pixels, 0, width, 0, 0, width, height);
        apply(pixels, width, height);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    protected void apply(int[] pixels, int width, int height) {
    }
}
