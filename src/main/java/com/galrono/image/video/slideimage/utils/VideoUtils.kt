/*
 * Renders a slideshow of bitmaps frame by frame onto a MediaCodec input surface, encodes it as
 * H.264 and writes an MP4 through MediaMuxer. Callers set the slides, backgrounds, transition and
 * speed, where setSpeedSlide derives numFrame from the slide count. They then call prepareInput to
 * create the encoder, surface and muxer, and finally makeVideo. makeVideo alternates draining
 * encoded output with drawing the next frame, and draw layers the background, an optional next
 * slide, the transition matrix and the faded current slide. Slide timing, fade and motion all
 * derive from frames per slide, which is frameSecond divided by speed.
 */
package com.galrono.image.video.slideimage.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.RectF
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.media.MediaMuxer
import android.util.Log
import android.view.Surface
import com.galrono.image.video.slideimage.interfaces.ProcessingMakerVideo
import com.galrono.image.video.slideimage.objects.ImageMedia
import com.galrono.image.video.slideimage.objects.OverlayFilter
import com.galrono.image.video.slideimage.objects.TransitionSlide
import com.galrono.image.video.slideimage.utils.bitmaputils.BitmapUtils
import java.io.File
import java.io.IOException

/**
 * The context is read only in init, for the screen dimensions.
 */
class VideoUtils(private val context: Context) {
    companion object {
        var FRAMES_PER_SECOND = 60
        /**
         * Captured once from FRAMES_PER_SECOND when the companion initialises, so later changes to
         * FRAMES_PER_SECOND alter the encoder frame rate and timestamp step but not frames per
         * slide.
         */
        var frameSecond =
            FRAMES_PER_SECOND.toFloat()

        /**
         * Each instance's init sets both sizes to the screen width, making the frame square; as
         * companion fields, the change applies to every instance.
         */
        var VIDEO_WIDTH = 720
        var VIDEO_HEIGHT = 720
    }

    private val MIME_TYPE = "video/avc"    // H.264 Advanced Video
    private val BIT_RATE = 4000000             // 4Mbps

    private val IFRAME_INTERVAL = 10           // 10 seconds between I-frames

    /**
     * The slides in order; setSpeedSlide and getCurrentBitmap dereference it with !!, so it must
     * be set first.
     */
    private var bitmaps: ArrayList<ImageMedia>? = null


    /**
     * Divides frameSecond to give frames per slide, e.g. 1f gives 60 and 2f gives 30.
     */
    var speed: Float = 1f
    // 22 = plain colour, 23 = single background bitmap, anything else = per-slide background
    var typeBackground: Int = OverlayFilter.BACKGROUNDCOLOR
    var color: Int = Color.BLACK

    /**
     * Used directly by the BACKGROUND2 type; in per-slide mode getCurrentBitmapBg overwrites it
     * every frame from bmpImage.
     */
    var bmpBackground: Bitmap? = null
    /**
     * Per-slide backgrounds, indexed like bitmaps, so it needs at least as many entries.
     */
    var bmpImage: ArrayList<Bitmap>? = null
    private var mEncoder: MediaCodec? = null

    /**
     * The presentation time written to the muxer, advanced by one frame duration per written
     * sample in place of the encoder's own timestamps.
     */
    private var mFakePts: Long = 0L

    var mInputSurface: Surface? = null

    private var mMuxer: MediaMuxer? = null

    /**
     * Stays -1 until the encoder reports its output format and the track is added.
     */
    private var mTrackIndex: Int = 0
    private var mMuxerStarted = false


    private var VERBOSE = false
    private var mBufferInfo: MediaCodec.BufferInfo? = null


    private var output: File? = null
    private var onListener: ProcessingMakerVideo? = null

    /**
     * Transition state: caculatorTransition writes it and drawTransition reads it, with
     * currentZoom for zoom types, cx/cy for slides and currentSkew for skew.
     */
    private var currentZoom: Float = 1f
    /**
     * Alpha lost per frame into a slide; setTransition sets it for each transition type.
     */
    var alphaSpace = 3f
    var cx: Float = 0f
    var cy: Float = 0f
    var currentSkew: Float = 0f
    var typeTransition: Int = TransitionSlide.NONE

    private var matrixDraw = Matrix()
    private val paint: Paint = Paint()
    /**
     * When true and a transition is active, the upcoming slide is drawn opaque beneath the current
     * one.
     */
    var isDrawNext: Boolean = false
    /**
     * When true, the current slide is drawn without fading.
     */
    private var is2K: Boolean = false

    /**
     * Loaded only at slide boundaries in draw, so they persist across all of that slide's frames.
     */
    private var currentBitmap: Bitmap? = null
    private var nextBitmap: Bitmap? = null

    /**
     * Total frames to encode, set by setSpeedSlide; with 0, makeVideo only sends end of stream.
     */
    var numFrame: Int = 0


    init {
        paint.setAntiAlias(true)
        paint.setFilterBitmap(true)

        VIDEO_WIDTH = Utils.getWidthScreen(context)
        VIDEO_HEIGHT = VIDEO_WIDTH

        var ratio = VIDEO_WIDTH / Utils.getHeightScreen(context).toFloat()


        // An exact float comparison against that one width-to-height ratio; any other screen keeps
        // fading enabled.
        if (ratio == 0.46153846f) {
            is2K = true
            Log.i("DEBUG", "no alpha")
        } else {
            is2K = false
            Log.i("DEBUG", "alphap")
        }
        isDrawNext = true
    }

    /**
     * Must run before makeVideo. On IOException output is set to null and the exception is not
     * rethrown, so makeVideo's final output!! would then throw.
     */
    fun prepareInput(pathOut: String) {
        try {
            output = File(pathOut)
            prepareEncoder(output!!)
        } catch (ex: IOException) {
            ex.printStackTrace()
            output = null
        }
    }

    fun setListener(onListener: ProcessingMakerVideo) {
        this.onListener = onListener
    }

    fun makeVideo(): String {
        try {
            // Draining pending output before each frame keeps the encoder's output buffers moving
            // while new frames are submitted.
            for (i in 0 until numFrame) {
                drainEncoder(false)

                generateFrame(i)
                // Percent done before this frame, e.g. frame 90 of 180 reports 50; the last value
                // reported is below 100.
                val progress = (i * 100f / numFrame).toInt()
                onListener?.progressing(progress)

            }
            // Signals end of stream and loops until the encoder has flushed its final samples.
            drainEncoder(true)
        } finally {
            // Runs even if drawing or encoding throws, so codec, surface and muxer are released;
            // another makeVideo needs a new prepareInput.
            releaseEncoder()
        }

        return output!!.absolutePath
    }

    /**
     * Builds the encoder for the current companion size and frame rate, taking input from a
     * surface rather than from buffers, and opens the MP4 muxer; the muxer starts later, once
     * drainEncoder sees the output format.
     */
    private fun prepareEncoder(outputFile: File) {
        mBufferInfo = MediaCodec.BufferInfo()

        val format = MediaFormat.createVideoFormat(MIME_TYPE, VIDEO_WIDTH, VIDEO_HEIGHT)


        // Set the encoder properties.
        format.setInteger(
            MediaFormat.KEY_COLOR_FORMAT,
            MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface
        )
        format.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE)
        format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAMES_PER_SECOND)
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, IFRAME_INTERVAL)
        if (VERBOSE) {
            Log.d("DEBUG", "format: $format")
        }

        mEncoder = MediaCodec.createEncoderByType(MIME_TYPE)
        mEncoder!!.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
        // MediaCodec requires the input surface to be created after configure and before start.
        mInputSurface = mEncoder!!.createInputSurface()
        mEncoder!!.start()

        if (VERBOSE) Log.d("DEBUG", "output will go to $outputFile")
        mMuxer = MediaMuxer(outputFile.toString(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
        mTrackIndex = -1
        mMuxerStarted = false
    }

    private fun releaseEncoder() {
        if (VERBOSE) Log.d("DEBUG", "releasing encoder objects")
        if (mEncoder != null) {
            mEncoder!!.stop()
            mEncoder!!.release()
            mEncoder = null
        }
        if (mInputSurface != null) {
            mInputSurface!!.release()
            mInputSurface = null
        }
        if (mMuxer != null) {
            // A muxer that never started cannot be stopped, only released.
            if (mMuxerStarted) mMuxer!!.stop()
            mMuxer!!.release()
            mMuxer = null
        }
    }

    /**
     * Moves every available encoded buffer into the muxer. Without end of stream it returns once
     * nothing is ready; with end of stream it keeps polling, 2500 µs per attempt, until a buffer
     * carries the end-of-stream flag.
     */
    private fun drainEncoder(endOfStream: Boolean) {
        val TIMEOUT_USEC = 2500
        if (VERBOSE) Log.d("DEBUG", "drainEncoder($endOfStream)")

        if (endOfStream) {
            if (VERBOSE) Log.d("DEBUG", "sending EOS to encoder")
            mEncoder!!.signalEndOfInputStream()
        }
        var encoderOutputBuffers = mEncoder!!.outputBuffers
        while (true) {
            val encoderStatus = mEncoder!!.dequeueOutputBuffer(mBufferInfo!!, TIMEOUT_USEC.toLong())
            if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // no output available yet
                if (!endOfStream) {
                    break // out of while
                } else {
                    if (VERBOSE) Log.d("DEBUG", "no output available, spinning to await EOS")
                }
            } else if (encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                // The buffer array can be replaced, so it is fetched again before it is indexed.
                encoderOutputBuffers = mEncoder!!.outputBuffers
            } else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // should only happen once
                if (mMuxerStarted) {
                    throw RuntimeException("format changed twice")
                }
                val newFormat = mEncoder!!.outputFormat
                Log.d("DEBUG", "encoder output format changed: $newFormat")

                // now that we have the output format, start the muxer
                mTrackIndex = mMuxer!!.addTrack(newFormat)
                mMuxer!!.start()
                mMuxerStarted = true
            } else if (encoderStatus < 0) {
                Log.d("DEBUG", "unexpected result from encoder.dequeueOutputBuffer: $encoderStatus")
            } else { // encoderStatus >= 0
                val encodedData = encoderOutputBuffers[encoderStatus]
                    ?: throw RuntimeException("encoderOutputBuffer $encoderStatus was null")
                if (mBufferInfo!!.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG != 0) {
                    // The codec config data reaches the muxer through the output format; ignore it.
                    if (VERBOSE) Log.d("DEBUG", "ignoring BUFFER_FLAG_CODEC_CONFIG")
                    mBufferInfo!!.size = 0
                }
                if (mBufferInfo!!.size != 0) {
                    if (!mMuxerStarted) {
                        throw RuntimeException("muxer hasn't started")
                    }

                    // adjust the ByteBuffer values to match BufferInfo
                    encodedData.position(mBufferInfo!!.offset)
                    encodedData.limit(mBufferInfo!!.offset + mBufferInfo!!.size)
                    // Timestamps use a fixed step of 1000000 / 60 = 16666 µs in integer division,
                    // so the nth written sample is stamped n × 16666.
                    mBufferInfo!!.presentationTimeUs = mFakePts
                    mFakePts += (1000000L / FRAMES_PER_SECOND)
                    mMuxer!!.writeSampleData(mTrackIndex, encodedData, mBufferInfo!!)
                    if (VERBOSE) Log.d("DEBUG", "sent " + mBufferInfo!!.size + " bytes to muxer")
                }
                // Every dequeued buffer is returned to the codec, whether or not it was written,
                // including config buffers.
                mEncoder!!.releaseOutputBuffer(encoderStatus, false)
                if (mBufferInfo!!.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) {
                    if (!endOfStream) {
                        Log.d("DEBUG", "reached end of stream unexpectedly")
                    } else {
                        if (VERBOSE) Log.d("DEBUG", "end of stream reached")
                    }
                    break // out of while
                }
            }
        }
    }

    private fun generateFrame(frameNum: Int) {
        // Transition values advance only on even frames, so each odd frame repeats the previous
        // frame's zoom, offset or skew.
        if (frameNum % 2 == 0)
            caculatorTransition(frameNum)
        val canvas = mInputSurface!!.lockCanvas(null)
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        try {
            draw(canvas, frameNum)
        } finally {
            // Posting in finally unlocks the surface even when draw throws.
            mInputSurface!!.unlockCanvasAndPost(canvas)
        }
    }


    /**
     * Draws in a fixed order: the background, then the next slide if a transition is set, then the
     * transition matrix, then the current slide at the fade alpha. Only the current slide is drawn
     * after setMatrix, so only it zooms, slides or skews.
     */
    fun draw(canvas: Canvas?, indexFrame: Int) {


        // A fresh identity matrix each frame, so drawTransition's scale, translate or skew does
        // not build up across frames.
        matrixDraw = Matrix()
        paint.setAlpha(255)

        // True on the first frame of each slide, e.g. frames 0, 60, 120 at 60 frames per slide;
        // the modulo is done in floating point because speed is a Float.
        if (indexFrame % (frameSecond.toInt() / speed) == 0f)
            getCurrentBitmap(indexFrame)

        // The background is drawn at alpha 255, because the fade alpha is applied later.
        drawBackground(canvas, indexFrame)

        // Before the first slide is loaded, or when its bitmap is null, only the background is
        // drawn.
        if (currentBitmap == null) {
            return
        }
        if (typeTransition != TransitionSlide.NONE) {
            if (isDrawNext) {
                // nextBitmap!! throws if the following slide has no bitmap.
                val bitmap = nextBitmap!!
                val w = bitmap.width.toFloat()
                val h = bitmap.height.toFloat()
                val s = BitmapUtils.getScale(bitmap.width, bitmap.height, VIDEO_WIDTH, VIDEO_HEIGHT)
                // A third of the gap between the video size and the scaled bitmap size; dst
                // extends past the frame edges by these amounts, and the bitmap is stretched into
                // it.
                var bonusW = (VIDEO_WIDTH - w * s) / 3
                var bonusH = (VIDEO_HEIGHT - h * s) / 3


                val src = Rect(0, 0, w.toInt(), h.toInt())
                val dst =
                    RectF(
                        -bonusH,
                        -bonusW,
                        VIDEO_WIDTH + bonusH,
                        VIDEO_HEIGHT + bonusW
                    )

                canvas?.drawBitmap(bitmap, src, dst, paint)

            }
        }
        drawTransition(canvas)

        if (!is2K) {
            // Only the current slide is faded; the next slide was already drawn opaque beneath it.
            paint.setAlpha(caculatorAlpha(indexFrame))
        }

        val bitmap = currentBitmap!!
        val w = bitmap.width.toFloat()
        val h = bitmap.height.toFloat()

        val s = BitmapUtils.getScale(bitmap.width, bitmap.height, VIDEO_WIDTH, VIDEO_HEIGHT)
        var bonusW = (VIDEO_WIDTH - w * s) / 3
        var bonusH = (VIDEO_HEIGHT - h * s) / 3


        val src = Rect(0, 0, w.toInt(), h.toInt())
        val dst =
            RectF(
                -bonusH,
                -bonusW,
                VIDEO_WIDTH + bonusH,
                VIDEO_HEIGHT + bonusW
            )

        canvas?.drawBitmap(bitmap, src, dst, paint)


    }


    /**
     * Fills the frame according to typeBackground: a solid colour, the single bmpBackground, or
     * otherwise a per-slide image that getCurrentBitmapBg stores into bmpBackground before it is
     * drawn.
     */
    fun drawBackground(canvas: Canvas?, indexFrame: Int) {

        if (typeBackground == OverlayFilter.BACKGROUNDCOLOR) {
            canvas?.drawColor(color)
            return
        }
        if (typeBackground == OverlayFilter.BACKGROUND2) {
            // Throws unless setbmpBackground supplied a bitmap.
            val bmp = bmpBackground!!
            // Rect's right and bottom edges are exclusive, so subtracting 1 leaves out the last
            // row and column of both the source and the frame.
            val w = bmp.width - 1
            val h = bmp.height - 1

            val src = Rect(
                0, 0, w,
                h
            )
            val dst = Rect(
                0, 0, VIDEO_WIDTH - 1,
                VIDEO_HEIGHT - 1
            )

            canvas?.drawBitmap(bmp, src, dst, paint)
            return
        }
        getCurrentBitmapBg(indexFrame)
        var bmp = bmpBackground!!

        var w = bmp.width - 1
        var h = bmp.height - 1

        var src = Rect(0, 0, w, h)
        var dst = Rect(0, 0, VIDEO_WIDTH - 1, VIDEO_HEIGHT - 1)
        canvas?.drawBitmap(bmp, src, dst, paint)


    }

    /**
     * Sets the canvas matrix from the state caculatorTransition last computed; NONE leaves the
     * fresh identity matrix, and zoom and skew pivot on the frame centre.
     */
    fun drawTransition(canvas: Canvas?) {

        when (typeTransition) {
            TransitionSlide.NONE -> {

            }
            TransitionSlide.ZOOMIN -> {
                matrixDraw.setScale(
                    currentZoom,
                    currentZoom,
                    VIDEO_WIDTH.toFloat() / 2,
                    VIDEO_HEIGHT.toFloat() / 2
                )
            }
            TransitionSlide.ZOOMOUT -> {
                matrixDraw.setScale(
                    currentZoom,
                    currentZoom,
                    VIDEO_WIDTH.toFloat() / 2,
                    VIDEO_HEIGHT.toFloat() / 2
                )
            }
            TransitionSlide.TOPDOWM -> {
                matrixDraw.postTranslate(cx, cy)
            }
            TransitionSlide.DOWMTOP -> {
                matrixDraw.postTranslate(cx, cy)
            }
            TransitionSlide.LEFTRIGHT -> {
                matrixDraw.postTranslate(cx, cy)
            }
            TransitionSlide.RIGHTLEFT -> {
                matrixDraw.postTranslate(cx, cy)
            }
            TransitionSlide.SKEW -> {
                matrixDraw.postSkew(
                    currentSkew,
                    currentSkew,
                    VIDEO_WIDTH.toFloat() / 2,
                    VIDEO_HEIGHT.toFloat() / 2
                );

            }

        }

        // Replaces the whole canvas matrix, affecting only the draws made after this call.
        canvas?.setMatrix(matrixDraw)
    }

    /**
     * The transition also fixes the fade rate: 6 per frame for zoom and skew and 3 for slides,
     * while an unlisted type keeps the previous alphaSpace.
     */
    fun setTransition(@TransitionSlide type: Int) {
        typeTransition = type
        alphaSpace = when (typeTransition) {
            TransitionSlide.ZOOMIN -> 6f
            TransitionSlide.ZOOMOUT -> 6f
            TransitionSlide.TOPDOWM -> 3f
            TransitionSlide.DOWMTOP -> 3f
            TransitionSlide.LEFTRIGHT -> 3f
            TransitionSlide.RIGHTLEFT -> 3f
            TransitionSlide.SKEW -> 6f
            else -> alphaSpace
        }
    }

    /**
     * Alpha falls from 255 at a slide's first frame by alphaSpace per frame and is clamped at 0.
     * At 60 frames per slide with alphaSpace 3, frame 50 of a slide gives 105 and the last frame
     * gives 78; with alphaSpace 6 it is 0 from frame 43.
     */
    fun caculatorAlpha(indexFrame: Int): Int {
        return if (typeTransition == TransitionSlide.NONE) {
            255
        } else {
            var tmp = 255 - indexFrame % (frameSecond / speed) * alphaSpace
            if (tmp < 0)
                0
            else
                tmp.toInt()

        }

    }

    /**
     * The slide index is indexFrame divided by frames per slide, and an index equal to the count
     * wraps to 0. The next slide is the following one, or the first after the last; e.g. 3 slides
     * at 60 frames: frame 120 gives current 2 and next 0.
     */
    private fun getCurrentBitmap(indexFrame: Int) {
        var indexBitmap = indexFrame / (frameSecond.toInt() / speed)
        if (bitmaps != null)
            if (indexBitmap.toInt() == bitmaps!!.size)
                indexBitmap = 0f
        currentBitmap = bitmaps?.get(indexBitmap.toInt())?.bitmap
        // bitmaps!! here throws if no slides were set.
        if (indexBitmap < bitmaps!!.size - 1) {
            nextBitmap = bitmaps?.get(indexBitmap.toInt() + 1)?.bitmap
        } else {
            nextBitmap = bitmaps?.get(0)?.bitmap
        }
    }

    /**
     * Runs on every frame. Without a transition the background matches the current slide; with one
     * it matches the next slide and wraps to the first after the last, e.g. frame 59 of 60-frame
     * slides uses bmpImage[1].
     */
    private fun getCurrentBitmapBg(indexFrame: Int) {


        var indexBitmap = indexFrame / (frameSecond.toInt() / speed)
        if (bitmaps != null)
            if (indexBitmap.toInt() == bitmaps!!.size)
                indexBitmap = 0f
        if (typeTransition == TransitionSlide.NONE) {
            bmpBackground = bmpImage?.get(indexBitmap.toInt())
        } else {
            if (indexBitmap < bitmaps!!.size - 1) {
                bmpBackground = bmpImage?.get(indexBitmap.toInt() + 1)
            } else {
                bmpBackground = bmpImage?.get(0)
            }

        }

    }


    /**
     * Halves the given value, e.g. 2 becomes 1f (60 frames per slide) and 4 becomes 2f (30).
     * numFrame is then slides × frames per slide, e.g. 3 slides at 30 gives 90; setBitmaps must
     * come first.
     */
    fun setSpeedSlide(speed: Int) {
        this.speed = speed / 2f
        numFrame = (bitmaps!!.size * (frameSecond.toInt() / this.speed)).toInt()
    }

    fun caculatorTransition(indexFrame: Int) {

        // fraction is the position within the slide, from 0 up to just below 1, and spaceStepFrame
        // is the same position counted in frames.
        var fraction = indexFrame % (frameSecond / speed) / ((frameSecond / speed))
        var spaceStepFrame = indexFrame % (frameSecond / speed)


        when (typeTransition) {
            TransitionSlide.ZOOMIN -> {
                // zoom out
                currentZoom = 1f - (fraction * 0.39999998f)
            }
            TransitionSlide.ZOOMOUT -> {
                //zoom in

                currentZoom = (fraction * 0.39999998f) + 1f
            }
            TransitionSlide.TOPDOWM -> {
//                slide top
                val dx = VIDEO_HEIGHT / (frameSecond / speed)
                cx = 0f
                cy = dx * spaceStepFrame
            }
            TransitionSlide.DOWMTOP -> {
                //slide bottom
                val dx = VIDEO_HEIGHT / (frameSecond / speed)
                // The same step, moving upward.
                cy = -1 * dx * spaceStepFrame
                cx = 0f
            }
            TransitionSlide.LEFTRIGHT -> {
                //slide left
                val dx = VIDEO_WIDTH / (frameSecond / speed)
                cx = dx * spaceStepFrame
                cy = 0f
            }
            TransitionSlide.RIGHTLEFT -> {
                val dx = VIDEO_WIDTH / (frameSecond / speed)
                // The same width-based step, moving leftward.
                cx = -1 * dx * spaceStepFrame
                cy = 0f
                //slide right
            }
            TransitionSlide.SKEW -> {
                //skew
                currentSkew = 0f - (fraction * 0.39999998f)
            }


        }
    }

    /**
     * Must be called before setSpeedSlide, which counts these slides.
     */
    fun setBitmaps(bitmaps: ArrayList<ImageMedia>?) {
        this.bitmaps = bitmaps
    }

    fun setbmpBackground(bmpBackground: Bitmap?) {
        this.bmpBackground = bmpBackground
    }

    fun setbmpBackgroundImage(bmpBackground: ArrayList<Bitmap>?) {
        bmpImage = bmpBackground
    }

}
