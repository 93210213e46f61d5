// Stand-in for the device's hardware H.264 encoder (MediaCodec with an input surface): the input
// surface is a Canvas over a bitmap of the configured size, every posted frame comes out as one
// output buffer holding its pixels (ARGB bytes), and signalEndOfInputStream() emits the end of stream.
package com.galrono.image.video.slideimage.shadows;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaCodec;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

@Implements(MediaCodec.class)
public class ShadowMediaCodecEncoder {
    private MediaFormat format;
    private boolean formatSent;
    // Frames posted and not yet dequeued; an empty one is the end of stream.
    private final Queue<byte[]> pending = new ConcurrentLinkedQueue<>();
    private final ByteBuffer[] outputBuffers = new ByteBuffer[1];

    /**
     * The surface, crypto and flags arguments are ignored.
     */
    @Implementation
    protected void configure(MediaFormat format, Surface surface, MediaCrypto crypto, int flags) {
        this.format = format;
    }

    @Implementation
    protected Surface createInputSurface() {
        return new InputSurface(format.getInteger(MediaFormat.KEY_WIDTH), format.getInteger(MediaFormat.KEY_HEIGHT));
    }

    @Implementation
    protected void start() {
    }

    @Implementation
    protected ByteBuffer[] getOutputBuffers() {
        return outputBuffers;
    }

    @Implementation
    protected MediaFormat getOutputFormat() {
        return format;
    }

    /**
     * Never blocks and ignores timeoutUs, unlike MediaCodec, which waits up to that long; every
     * frame comes back at index 0 in the one reused buffer, with a presentation time of 0.
     */
    @Implementation
    protected int dequeueOutputBuffer(MediaCodec.BufferInfo info, long timeoutUs) {
        if (!formatSent) {
            formatSent = true;
            return MediaCodec.INFO_OUTPUT_FORMAT_CHANGED;
        }
        byte[] frame = pending.poll();
        if (frame == null) {
            return MediaCodec.INFO_TRY_AGAIN_LATER;
        }
        outputBuffers[0] = ByteBuffer.wrap(frame);
        info.set(0, frame.length, 0, frame.length == 0 ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
        return 0;
    }

    @Implementation
    protected void releaseOutputBuffer(int index, boolean render) {
    }

    @Implementation
    protected void signalEndOfInputStream() {
        pending.add(new byte[0]);
    }

    @Implementation
    protected void stop() {
    }

    @Implementation
    protected void release() {
    }

    private class InputSurface extends Surface {
        private final Bitmap bitmap;

        InputSurface(int width, int height) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        @Override
        public Canvas lockCanvas(Rect inOutDirty) {
            return new Canvas(bitmap);
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
            bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
            ByteBuffer frame = ByteBuffer.allocate(pixels.length * 4);
            frame.asIntBuffer().put(pixels);
            pending.add(frame.array());
        }

        @Override
        public void release() {
        }
    }
}
