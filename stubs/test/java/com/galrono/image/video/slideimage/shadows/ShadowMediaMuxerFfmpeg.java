// Stand-in for the device's MP4 muxer (MediaMuxer): the frames the encoder stand-in hands over (raw
// ARGB pixels) are piped to Debian's ffmpeg, which writes a real H.264 mp4 at the track's frame rate
// to the muxer's path.
package com.galrono.image.video.slideimage.shadows;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.nio.ByteBuffer;

@Implements(MediaMuxer.class)
public class ShadowMediaMuxerFfmpeg {
    private String path;
    private MediaFormat format;
    private Process ffmpeg;

    @Implementation
    protected void __constructor__(String path, int format) {
        this.path = path;
    }

    @Implementation
    protected int addTrack(MediaFormat format) {
        this.format = format;
        return 0;
    }

    @Implementation
    protected void start() throws IOException {
        ffmpeg = new ProcessBuilder("ffmpeg", "-loglevel", "error", "-y",
                "-f", "rawvideo", "-pix_fmt", "argb",
                "-s", format.getInteger(MediaFormat.KEY_WIDTH) + "x" + format.getInteger(MediaFormat.KEY_HEIGHT),
                "-r", String.valueOf(format.getInteger(MediaFormat.KEY_FRAME_RATE)),
                "-i", "-", "-c:v", "libx264", "-pix_fmt", "yuv420p", path)
                .redirectErrorStream(true)
                .start();
    }

    /**
     * Ignores trackIndex and each sample's time and flags, so ffmpeg times frames only by the
     * track's frame rate, unlike MediaMuxer, which uses each sample's presentation time.
     */
    @Implementation
    protected void writeSampleData(int trackIndex, ByteBuffer byteBuf, MediaCodec.BufferInfo bufferInfo) throws IOException {
        byte[] sample = new byte[bufferInfo.size];
        byteBuf.position(bufferInfo.offset);
        byteBuf.get(sample);
        ffmpeg.getOutputStream().write(sample);
    }

    @Implementation
    protected void stop() throws IOException, InterruptedException {
        ffmpeg.getOutputStream().close();
        String log = new String(ffmpeg.getInputStream().readAllBytes());
        if (ffmpeg.waitFor() != 0) {
            throw new IllegalStateException("ffmpeg failed: " + log);
        }
    }

    @Implementation
    protected void release() {
    }
}
