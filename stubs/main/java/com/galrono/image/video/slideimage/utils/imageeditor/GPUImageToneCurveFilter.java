// Stand-in for GPUImage's tone curve filter (see GPUImage.java for why): each channel goes through
// its curve from a Photoshop .acv, then through the composite curve. Between points the curves are
// linear (the real filter uses a spline).
package com.galrono.image.video.slideimage.utils.imageeditor;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class GPUImageToneCurveFilter extends GPUImageFilter {

    private int[] red;
    private int[] green;
    private int[] blue;

    // .acv: 16-bit big-endian version, curve count, then per curve a point count and (output, input)
    // pairs; the curves are composite, red, green, blue.
    public void setFromCurveFileInputStream(InputStream input) throws IOException {
        DataInputStream in = new DataInputStream(input);
        in.readShort();
        int count = in.readShort();
        int[][] curves = new int[count][];
        for (int c = 0; c < count; c++) {
            int points = in.readShort();
            int[] ys = new int[points];
            int[] xs = new int[points];
            for (int p = 0; p < points; p++) {
                ys[p] = in.readShort();
                xs[p] = in.readShort();
            }
            curves[c] = curve(xs, ys);
        }
        in.close();
        red = new int[256];
        green = new int[256];
        blue = new int[256];
        for (int i = 0; i < 256; i++) {
            red[i] = curves[0][curves[1][i]];
            green[i] = curves[0][curves[2][i]];
            blue[i] = curves[0][curves[3][i]];
        }
    }

    // Table of 256 outputs: linear between the points (in rising input order, as .acv stores them),
    // flat beyond the ends.
    private static int[] curve(int[] xs, int[] ys) {
        int[] table = new int[256];
        for (int i = 0; i < 256; i++) {
            double y;
            if (i <= xs[0]) {
                y = ys[0];
            } else if (i >= xs[xs.length - 1]) {
                y = ys[ys.length - 1];
            } else {
                int p = 1;
                while (xs[p] < i) {
                    p++;
                }
                y = ys[p - 1] + (ys[p] - ys[p - 1]) * (double) (i - xs[p - 1]) / (xs[p] - xs[p - 1]);
            }
            table[i] = Math.min(255, Math.max(0, (int) Math.round(y)));
        }
        return table;
    }

    @Override
    protected void apply(int[] pixels, int width, int height) {
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            pixels[i] = (c & 0xff000000)
                    | red[(c >> 16) & 0xff] << 16
                    | green[(c >> 8) & 0xff] << 8
                    | blue[c & 0xff];
        }
    }
}
