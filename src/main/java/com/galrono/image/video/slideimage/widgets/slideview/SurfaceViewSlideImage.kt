/*
 * Plays a slideshow of ImageMedia bitmaps on a SurfaceView, with a background thread drawing one
 * frame per loop pass. Each image lasts frameSecond/speed frames. At each image boundary, draw
 * loads the current and following image, paints a background, optionally puts the next image
 * underneath, then draws the current one with a transition matrix and a fading alpha. run advances
 * indexFrame, and caculatorTransition turns the frame's position within its image into zoom,
 * offset or skew; at numFrame playback stops, rewinds and notifies the callback. setBitmap must
 * come before setSpeedSlide and before any drawing.
 */
package com.galrono.image.video.slideimage.widgets.slideview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.RectF
import android.util.Log
import android.view.SurfaceHolder
import android.view.SurfaceView

import com.galrono.image.video.slideimage.interfaces.CallbackSlideView
import com.galrono.image.video.slideimage.objects.ImageMedia
import com.galrono.image.video.slideimage.objects.OverlayFilter
import com.galrono.image.video.slideimage.objects.TransitionSlide
import com.galrono.image.video.slideimage.utils.Constrant
import com.galrono.image.video.slideimage.utils.Utils
import com.galrono.image.video.slideimage.utils.bitmaputils.BitmapUtils

import java.util.ArrayList

@SuppressLint("ViewConstructor")
class SurfaceViewSlideImage(
    context: Context,
    private val callback: CallbackSlideView
) : SurfaceView(context), SurfaceHolder.Callback, Runnable {

    /**
     * Null until setBitmap; drawBimap draws nothing while it is null.
     */
    private var bitmaps: ArrayList<ImageMedia>? = null
    /**
     * Frame counter over the whole show; indexFrame / (frameSecond/speed) is the image index.
     * Example: at 60 frames per image, frame 130 is image 2, frame 10 within it.
     */
    @Volatile private var indexFrame: Int = 0
    /**
     * Images × frames per image, e.g. 5 images at speed 2 give 5 × 30 = 150; run stops when
     * indexFrame reaches it.
     */
    var numFrame: Int = 0
    private var heightView: Int = 0
    private var widthView: Int = 0

    private var holderDraw: SurfaceHolder = holder
    private var matrixDraw: Matrix = Matrix()
    /**
     * The drawing loop keeps running only while this field refers to the thread executing run.
     */
    @Volatile private var threadDraw: Thread = Thread(this)
    var paint: Paint = Paint()
    /**
     * Written by startAnimation, pauseAnimation and reset, read by the draw thread, so it is
     * volatile.
     */
    @Volatile private var isRun: Boolean = false
    var is2K: Boolean = false
    /**
     * Set to true only inside run, so the next image appears underneath only during playback and
     * not in drawBimap redraws.
     */
    private var isDrawNext: Boolean = false

    /**
     * Frames per image at speed 1. frameSecond.toInt()/speed is integer division, so speed must
     * stay between 1 and 60 or the divisions here throw ArithmeticException.
     */
    var frameSecond = 60f

    var speed = 1

    private var currentBitmap: Bitmap? = null

    private var nextBitmap: Bitmap? = null

    var typeTransition: Int = TransitionSlide.NONE

    var currentZoom: Float = 1f

    var cx = 0f

    var cy = 0f

    var currentSkew = 0f

    /**
     * 1000 / 60 = 16.67, truncated to 16 ms per frame; it is computed once, so later changes to
     * frameSecond do not alter it.
     */
    var timeNext = (1000 / frameSecond).toLong()

    /**
     * Alpha lost per frame within an image; at 6 the current image reaches 255 - 43 × 6 = -3,
     * clamped to 0, after 43 frames.
     */
    var alphaSpace = 2f

    /**
     * Chooses between a solid color, the fixed bmpBackground, or a per-image background taken from
     * bmpImage.
     */
    var typeBackground: Int = OverlayFilter.BACKGROUNDCOLOR

    var bmpBackground: Bitmap? = null

    var bmpImage: ArrayList<Bitmap>? = null

    var color: Int = 0

    init {
        holderDraw.addCallback(this)
        paint.isAntiAlias = true
        paint.isFilterBitmap = true
        Log.d("Debug", timeNext.toString())
        checkPhone2K()
    }

    // Flags screens whose width/height ratio is exactly 6:13
    fun checkPhone2K() {
        val ratio = Utils.getWidthScreen(context).toFloat() / Utils.getHeightScreen(context)
        is2K = ratio == 0.46153846f
    }

    override fun surfaceCreated(holder: SurfaceHolder?) {
        Log.d("DEBUGcreat", "$width\t$height")
    }

    override fun surfaceChanged(holder: SurfaceHolder?, format: Int, width: Int, height: Int) {
        Log.d("DEBUG", "$width\t$height")
        widthView = width
        heightView = height
        // Size is kept locally for drawing and also copied into the shared Constrant fields.
        Constrant.WIDTH_VIEW = widthView
        Constrant.HEIGHT_VIEW = heightView
        // A Thread can only be started once, so a new one is made for each new surface; later size
        // changes only redraw.
        if (!threadDraw.isAlive) {
            threadDraw = Thread(this)
            threadDraw.start()
        }
        // Paints a first frame right away; this does nothing until bitmaps are set.
        drawBimap()
    }

    override fun draw(canvas: Canvas?) {
        super.draw(canvas)
        // CLEAR mode ignores the color and wipes the canvas to transparent before the background
        // is painted.
        canvas?.drawColor(Color.RED, PorterDuff.Mode.CLEAR)
        // A new matrix each frame stops postTranslate and postSkew in drawTransition from
        // compounding across frames.
        matrixDraw = Matrix()
        paint.alpha = 255
        // Bitmaps are reloaded only at the first frame of each image, e.g. frames 0, 60 and 120 at
        // 60 frames per image; frames in between reuse the previous ones.
        if (indexFrame % (frameSecond.toInt() / speed) == 0) {
            getCurrentBitmap()
        }
        drawBackground(canvas)
        if (currentBitmap != null) {
            // The next image is drawn before setMatrix and at full alpha, so it stays fixed while
            // the current image above it fades and moves away.
            if (typeTransition != TransitionSlide.NONE && isDrawNext) {
                val scale =
                    BitmapUtils.getScale(
                        nextBitmap!!.width,
                        nextBitmap!!.height,
                        widthView,
                        heightView
                    )
                // The pads are a third of the space left after scaling, e.g. a 1080-wide view with
                // a 900-wide scaled image gives 60.
                val padX = (widthView - nextBitmap!!.width * scale) / 3F
                val padY = (heightView - nextBitmap!!.height * scale) / 3F
                val src = Rect(0, 0, nextBitmap!!.width, nextBitmap!!.height)
                val dest = RectF(
                    -padY,
                    -padX,
                    widthView + padY,
                    heightView + padX
                )
                canvas?.drawBitmap(nextBitmap!!, src, dest, paint)
            }
            drawTransition(canvas)
            // On screens flagged by checkPhone2K, the current image stays fully opaque.
            if (!is2K) paint.alpha = caculatorAlpha()
            val scale =
                BitmapUtils.getScale(
                    currentBitmap!!.width,
                    currentBitmap!!.height,
                    widthView,
                    heightView
                )
            val padX = (widthView - currentBitmap!!.width * scale) / 3F
            val padY = (heightView - currentBitmap!!.height * scale) / 3F
            val src = Rect(0, 0, currentBitmap!!.width, currentBitmap!!.height)
            val dest = RectF(
                -padY,
                -padX,
                widthView + padY,
                heightView + padX
            )
            canvas?.drawBitmap(currentBitmap!!, src, dest, paint)
        }
    }

    fun drawBackground(canvas: Canvas?) {
        if (typeBackground == OverlayFilter.BACKGROUNDCOLOR) {
            canvas?.drawColor(color)
        } else if (typeBackground == OverlayFilter.BACKGROUND2) {
            if (bmpBackground != null) {
                // Both rects use inclusive-style edges one pixel short, so the whole bitmap is
                // stretched over the whole view.
                val src = Rect(0, 0, bmpBackground!!.width - 1, bmpBackground!!.height - 1)
                val dest = Rect(0, 0, widthView - 1, heightView - 1)
                canvas?.drawBitmap(bmpBackground!!, src, dest, paint)
            }
        } else {
            // The background bitmap is picked by frame position each time the background is drawn.
            getCurrentBitmapBg()
            if (bmpBackground != null) {
                val src = Rect(0, 0, bmpBackground!!.width - 1, bmpBackground!!.height - 1)
                val dest = Rect(0, 0, widthView - 1, heightView - 1)
                canvas?.drawBitmap(bmpBackground!!, src, dest, paint)
            }
        }
    }

    fun drawTransition(canvas: Canvas?) {
        when (typeTransition) {
            TransitionSlide.ZOOMIN, TransitionSlide.ZOOMOUT -> {
                // setScale replaces the matrix content and zooms around the view center; the other
                // branches post onto the identity matrix set in draw.
                matrixDraw.setScale(
                    currentZoom,
                    currentZoom,
                    widthView / 2F,
                    heightView / 2F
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
                    currentSkew, currentSkew,
                    widthView / 2F, heightView / 2F
                )
            }
        }
        canvas?.setMatrix(matrixDraw)
    }

    /**
     * Every listed type sets alphaSpace to 6; NONE leaves it unchanged, which has no effect
     * because caculatorAlpha returns 255 for NONE.
     */
    fun setTransition(@TransitionSlide type: Int) {
        typeTransition = type
        when (typeTransition) {
            TransitionSlide.ZOOMIN -> {
                alphaSpace = 6F
            }
            TransitionSlide.ZOOMOUT -> {
                alphaSpace = 6F

            }
            TransitionSlide.TOPDOWM -> {
                alphaSpace = 6F

            }
            TransitionSlide.DOWMTOP -> {
                alphaSpace = 6F

            }
            TransitionSlide.LEFTRIGHT -> {
                alphaSpace = 6F
            }
            TransitionSlide.RIGHTLEFT -> {
                alphaSpace = 6F
            }
            TransitionSlide.SKEW -> {
                alphaSpace = 6F
            }
        }
    }

    /**
     * Stops playback, rewinds every animated value and redraws the first image without the
     * next-image layer.
     */
    fun reset() {
        if (isRun) {
            isRun = false
        }
        indexFrame = 0
        currentZoom = 1f
        currentSkew = 0f
        cx = 0f
        cy = 0f
        isDrawNext = false
        drawBimap()
    }

    fun drawBimap() {
        if (bitmaps != null) {
            // lockCanvas can return null before the surface exists; draw still runs and refreshes
            // the bitmaps, but nothing is posted.
            val canvas = holderDraw.lockCanvas(null)
            draw(canvas)
            if (canvas != null)
                holderDraw.unlockCanvasAndPost(canvas)
        }
    }

    fun caculatorAlpha(): Int {
        if (typeTransition == TransitionSlide.NONE)
            return 255
        // % and * bind left to right: at 60 frames per image with alphaSpace 6, frame 70 gives 255
        // - (70 % 60) × 6 = 195.
        val alpha = (255 - indexFrame % (frameSecond.toInt() / speed) * alphaSpace).toInt()
        if (alpha < 0) {
            return 0
        }
        return alpha
    }

    fun startAnimation() {
        isRun = true
    }

    fun pauseAnimation() {
        isRun = false
    }

    fun getStatusSlide(): Boolean = isRun

    fun setBitmap(bitmaps: ArrayList<ImageMedia>) {
        // Uses the current speed; setSpeedSlide recomputes this value later.
        numFrame = bitmaps.size * (frameSecond.toInt() / speed)
        this.bitmaps = bitmaps
    }

    fun setBitmapBg(bitmaps: ArrayList<Bitmap>) {
        this.bmpImage = bitmaps
        drawBimap()
    }

    fun resetAnimation() {
        callback.restartAnimation()
    }

    private fun getCurrentBitmap() {
        // The next image wraps to the first after the last, e.g. with 3 images position 2 pairs
        // with image 0.
        val position: Int = indexFrame / (frameSecond.toInt() / speed)
        currentBitmap = bitmaps?.get(position)?.bitmapScale

        if (position < bitmaps!!.size - 1) {
            nextBitmap = bitmaps?.get(position + 1)?.bitmapScale
        } else {
            nextBitmap = bitmaps?.get(0)?.bitmapScale
        }
    }

    private fun getCurrentBitmapBg() {
        val position: Int = indexFrame / (frameSecond.toInt() / speed)
        // Without a transition, the background follows the current image. During a transition it
        // follows the next image, and while paused it is always the first. bmpImage needs an entry
        // for each image.
        if (typeTransition == TransitionSlide.NONE) {
            bmpBackground = bmpImage?.get(position)
        } else {
            if (!isRun) {
                bmpBackground = bmpImage?.get(0)
                return
            }
            if (position < bitmaps!!.size - 1) {
                bmpBackground = bmpImage?.get(position + 1)
            } else {
                bmpBackground = bmpImage?.get(0)
            }
        }

    }

    fun setSpeedSlide(speed: Int) {
        this.speed = speed
        // Only numFrame is rescaled; indexFrame keeps its value, so the current image index can
        // shift when speed changes mid-show.
        this.numFrame = bitmaps!!.size * (frameSecond.toInt() / speed)
    }

    // Loops until surfaceDestroyed hands threadDraw to a new thread.
    override fun run() {
        while (threadDraw === Thread.currentThread()) {
            var canvas: Canvas? = null
            if (isRun) {
                try {
                    canvas = holder.lockCanvas()
                    // draw runs under the holder lock, the same object drawing and canvas posting
                    // synchronize on.
                    synchronized(holder) {
                        isDrawNext = true
                        draw(canvas)
                    }
                    // The frame is advanced before the transition values are computed, so the next
                    // draw shows them.
                    indexFrame += 1
                    caculatorTransition()
                    // At the end, the show is rewound, the callback is told to restart, and the
                    // still-locked canvas is painted again with the first image.
                    if (indexFrame >= numFrame) {
                        isRun = false
                        indexFrame = 0
                        currentZoom = 1f
                        cx = 0f
                        cy = 0f
                        currentSkew = 0f

                        matrixDraw.reset()
                        // Identity matrix, so the repaint below is untransformed.
                        canvas?.setMatrix(matrixDraw)
                        resetAnimation()
                        synchronized(holder) {
                            isDrawNext = false
                            // indexFrame is 0 here, so draw reloads the first image, and
                            // isDrawNext false leaves out the next-image layer.
                            draw(canvas)
                        }
                    }
                    // The sleep happens while the canvas is still locked; the finally block posts
                    // it.
                    Thread.sleep(timeNext)
                } finally {
                    if (canvas != null) {
                        holder.unlockCanvasAndPost(canvas)
                    }
                }
            }
        }
    }

    fun caculatorTransition() {
        // Example: at 60 frames per image, frame 75 gives position 15 and fraction 0.25, so ZOOMIN
        // zoom is 0.875, and TOPDOWM on a 1920-high view moves 32 px per frame to cy 480.
        val fraction =
            (indexFrame % (frameSecond.toInt() / speed)) / (frameSecond.toInt() / speed).toFloat()
        val position = indexFrame % (frameSecond.toInt() / speed)

        when (typeTransition) {
            TransitionSlide.ZOOMIN -> {
                currentZoom = 1 - fraction * 0.5f
            }
            TransitionSlide.ZOOMOUT -> {
                currentZoom = 1 + fraction * 0.5f
            }
            TransitionSlide.TOPDOWM -> {
                val speedAnimVertical: Float = heightView / (frameSecond.toInt() / speed).toFloat()
                cx = 0F
                cy = position * speedAnimVertical

            }
            TransitionSlide.DOWMTOP -> {
                val speedAnimVertical: Float = heightView / (frameSecond.toInt() / speed).toFloat()
                cy = -1 * speedAnimVertical * position
                cx = 0F
            }
            TransitionSlide.LEFTRIGHT -> {
                val speedAnimHorizontal: Float = widthView / (frameSecond.toInt() / speed).toFloat()
                cx = position * speedAnimHorizontal
                cy = 0F
            }
            TransitionSlide.RIGHTLEFT -> {
                val speedAnimHorizontal: Float = widthView / (frameSecond.toInt() / speed).toFloat()
                cx = -1 * position * speedAnimHorizontal
                cy = 0F
            }
            TransitionSlide.SKEW -> {
                // Skew runs from 0 toward -0.5 over each image.
                currentSkew = 0 - fraction * 0.5f
            }
        }
    }

    // Ends the draw thread and waits for it, so it no longer touches the surface; surfaceChanged
    // starts a new one.
    override fun surfaceDestroyed(holder: SurfaceHolder?) {
        val thread = threadDraw
        // The field is replaced before joining, so the loop condition in run fails and the join
        // can return.
        threadDraw = Thread(this)
        thread.join()
    }

    fun release() {
        // Requires setBitmap to have been called. Drawing a recycled Bitmap throws, so this
        // belongs after playback and the draw thread have stopped.
        bitmaps!!.forEach {
            it.bitmapScale?.recycle()
            it.bitmap?.recycle()
        }
        bmpBackground?.recycle()
        bmpImage?.forEach { it.recycle() }
    }
}
