// Stand-in for GPUImage (jp.co.cyberagent.android.gpuimage): its GL renderer needs EGL, which this
// JVM lacks. This one computes the filter on the CPU from the pixels; nothing is drawn into the
// GLSurfaceView.
package com.galrono.image.video.slideimage.utils.imageeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;

public class GPUImage {

    public enum ScaleType { CENTER_INSIDE }

    private GPUImageFilter filter = new GPUImageFilter();
    private Bitmap image;

    public GPUImage(Context context) {
    }

    // Nothing is drawn into the view here.
    public void setGLSurfaceView(GLSurfaceView view) {
    }

    public void setScaleType(ScaleType scaleType) {
    }

    public void setImage(Bitmap bitmap) {
        image = bitmap;
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    // A new bitmap: the current image with the current filter applied.
    public Bitmap getBitmapWithFilterApplied() {
        return filter.apply(image);
    }
}
