// Stand-in for the device's RenderScript blur (ScriptIntrinsicBlur): forEach box-blurs the input
// allocation's bitmap at the set radius into the output allocation's bitmap.
package com.galrono.image.video.slideimage.shadows;

import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.ScriptIntrinsicBlur;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.nio.ByteBuffer;

@Implements(ScriptIntrinsicBlur.class)
public class ShadowScriptIntrinsicBlur {
    private float radius;
    private Allocation input;

    /**
     * There is no range check, unlike ScriptIntrinsicBlur, which throws for a radius outside 0 <
     * radius <= 25; forEach also truncates the radius to a whole number.
     */
    @Implementation
    protected void setRadius(float radius) {
        this.radius = radius;
    }

    @Implementation
    protected void setInput(Allocation ain) {
        input = ain;
    }

    @Implementation
    protected void forEach(Allocation aout) {
        Bitmap in = ReflectionHelpers.getField(input, "mBitmap");
        Bitmap out = ReflectionHelpers.getField(aout, "mBitmap");
        ByteBuffer pixels = ByteBuffer.allocate(in.getByteCount());
        in.copyPixelsToBuffer(pixels);
        byte[] a = pixels.array();
        byte[] b = new byte[a.length];
        int r = (int) radius;
        // Rows, then columns; each of the 4 bytes of a pixel is averaged on its own.
        blurLines(a, b, in.getWidth(), in.getHeight(), 4, in.getRowBytes(), r);
        blurLines(b, a, in.getHeight(), in.getWidth(), in.getRowBytes(), 4, r);
        out.copyPixelsFromBuffer(ByteBuffer.wrap(a));
    }

    private static void blurLines(byte[] src, byte[] dst, int count, int lines, int step, int lineStep, int r) {
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < count; i++) {
                for (int c = 0; c < 4; c++) {
                    int sum = 0;
                    for (int k = -r; k <= r; k++) {
                        int j = Math.min(count - 1, Math.max(0, i + k));
                        sum += src[line * lineStep + j * step + c] & 0xff;
                    }
                    dst[line * lineStep + i * step + c] = (byte) (sum / (2 * r + 1));
                }
            }
        }
    }
}
