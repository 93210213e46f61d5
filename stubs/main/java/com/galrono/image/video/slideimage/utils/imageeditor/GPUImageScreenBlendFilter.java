// Stand-in for GPUImage's screen blend filter (see GPUImage.java for why): the set bitmap, scaled
// to the image's size, screen-blended over it per channel: 1 - (1 - image) * (1 - overlay), the
// overlay's colour taken premultiplied by its alpha as GL samples it; the image keeps its alpha.
package com.galrono.image.video.slideimage.utils.imageeditor;

import android.graphics.Bitmap;

public class GPUImageScreenBlendFilter extends GPUImageFilter {

    private Bitmap bitmap;

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    protected void apply(int[] pixels, int width, int height) {
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        int[] overlay = new int[width * height];
        scaled.getPixels(overlay, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int a = pixels[i];
            int b = overlay[i];
            int alpha = b >>> 24;
            pixels[i] = (a & 0xff000000)
                    | screen((a >> 16) & 0xff, (b >> 16) & 0xff, alpha) << 16
                    | screen((a >> 8) & 0xff, (b >> 8) & 0xff, alpha) << 8
                    | screen(a & 0xff, b & 0xff, alpha);
        }
    }

    private static int screen(int a, int b, int alpha) {
        double bp = b / 255.0 * alpha / 255.0;
        return (int) Math.round(255 * (1 - (1 - a / 255.0) * (1 - bp)));
    }
}
