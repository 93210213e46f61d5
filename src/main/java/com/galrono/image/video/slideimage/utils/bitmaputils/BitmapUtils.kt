/*
 * Companion helpers that decode images from file paths or app assets, scale them so the longer
 * side matches a target length, rotate them by EXIF orientation, fade them, and blur them with
 * RenderScript. getBitmapFromLocal(path) relies on getExifOrientation, BitmapLoader pairs it with
 * getBitmapScale, and BlurBitmapLoader feeds the stored bitmaps to getBitmapBlur.
 */
package com.galrono.image.video.slideimage.utils.bitmaputils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.media.ExifInterface
import android.os.Build
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import android.util.Log
import java.io.IOException

class BitmapUtils {

    companion object {
        /**
         * Scales without EXIF rotation. A null from decodeFile fails the assignment to the
         * non-null fullBitmap and is caught, so the method returns null.
         */
        fun getBitmapFromLocal(path: String, size: Int): Bitmap? {

            val fullBitmap: Bitmap
            try {
                fullBitmap = BitmapFactory.decodeFile(path)
            } catch (e: Exception) {
                return null
            }

            try {
                val width: Float
                val height: Float
                // With 4000x3000 and size 1080, width becomes 1080 and height becomes
                // 3000/4000*1080 = 810.
                if (fullBitmap.width > fullBitmap.height) {
                    width = size.toFloat()
                    height = fullBitmap.height.toFloat() / fullBitmap.width * size
                } else if (fullBitmap.width < fullBitmap.height) {
                    height = size.toFloat()
                    width = fullBitmap.width.toFloat() / fullBitmap.height * size
                } else {
                    height = size.toFloat()
                    width = size.toFloat()
                }

                // toInt truncates, so fractional lengths round down.
                val bitmapScaled = Bitmap.createScaledBitmap(fullBitmap, width.toInt(), height.toInt(), true)
                return bitmapScaled
            } catch (e: Exception) {
                return null
            }

        }

        /**
         * Uses the same longer-side math as the two-argument getBitmapFromLocal. For 1000x1500 and
         * size 720 the result is 480x720; a square gives size x size.
         */
        fun getBitmapScale(bitmap: Bitmap, size: Int): Bitmap {
            val width: Float
            val height: Float
            if (bitmap.width > bitmap.height) {
                width = size.toFloat()
                height = bitmap.height.toFloat() / bitmap.width * size
            } else if (bitmap.width < bitmap.height) {
                height = size.toFloat()
                width = bitmap.width.toFloat() / bitmap.height * size
            } else {
                height = size.toFloat()
                width = size.toFloat()
            }
            // If the short side truncates to 0, for example 10x5000 at size 100,
            // createScaledBitmap throws instead of returning.
            val bitmapScale = Bitmap.createScaledBitmap(bitmap, width.toInt(), height.toInt(), true)
            return bitmapScale
        }

        /**
         * Keeps full resolution and rotates by the EXIF angle, so a 90 or 270 degree photo comes
         * back with width and height swapped.
         */
        fun getBitmapFromLocal(path: String): Bitmap? {
            val fullBitmap: Bitmap?
            try {
                fullBitmap = BitmapFactory.decodeFile(path)
            } catch (e: Exception) {
                return null
            }
            val matrix = Matrix();
            matrix.postRotate(getExifOrientation(path).toFloat())
            return Bitmap.createBitmap(fullBitmap!!, 0, 0, fullBitmap.width, fullBitmap.height, matrix, true)
        }

        /**
         * A portrait image is fitted to the screen width and a landscape image to the screen
         * height; a square image keeps 1. For example, 500x800 on a 1080-wide screen gives 2.16.
         */
        fun getScale(bitmapW: Int, bitmapH: Int, sizeScreenW: Int, sizeScreenH: Int):Float {
            var scale = 1f;
            if(bitmapW <bitmapH){
                scale = sizeScreenW.toFloat() / bitmapW;

            } else if(bitmapW > bitmapH){
                scale = sizeScreenH.toFloat()/ bitmapH;
            }
            Log.d("SCALE", scale.toString())
            return scale
        }

        /**
         * Ignores aspect ratio and stretches the asset to size x size. A missing asset makes the
         * IOException branch return null.
         */
        fun getBitmapFromAsset(context: Context, filePath: String, size: Int): Bitmap? {
            var newBitmap: Bitmap? = null
            val assetManager = context.assets
            try {
                val istr = assetManager.open(filePath)
                newBitmap = BitmapFactory.decodeStream(istr)
                istr.close()
                newBitmap = Bitmap.createScaledBitmap(newBitmap, size, size, true)

            } catch (e: IOException) {
            }
            return newBitmap


        }

        /**
         * Unlike getBitmapFromAsset, a missing asset throws NullPointerException instead of
         * returning null.
         */
        fun getBitmapFromAssetAlpha(context: Context, filePath: String, size: Int): Bitmap? {
            var newBitmap: Bitmap? = null
            val assetManager = context.assets
            try {
                val istr = assetManager.open(filePath)
                newBitmap = BitmapFactory.decodeStream(istr)
                istr.close()
                newBitmap = Bitmap.createScaledBitmap(newBitmap, size, size, true)

            } catch (e: IOException) {
            }
            if(newBitmap == null){
                throw NullPointerException()
            }
            // 170 of 255 leaves the image about two thirds opaque.
            return adjustOpacity(newBitmap, 170)
        }

        /**
         * Draws onto a fresh, fully transparent ARGB_8888 bitmap, so each source pixel's alpha is
         * multiplied by opacity/255. An opaque pixel ends at 170.
         */
        private fun adjustOpacity(blend: Bitmap, opacity: Int): Bitmap {
            val mutableBitmap = Bitmap.createBitmap(blend.width, blend.height, Bitmap.Config.ARGB_8888)!!
            val mCanvas = Canvas(mutableBitmap)
            val paint = Paint()
            paint.alpha = opacity // 0 - 255
            mCanvas.drawBitmap(blend, 0f, 0f, paint)
            return mutableBitmap
        }

        /**
         * Below API 17 the copy is returned unblurred. ScriptIntrinsicBlur accepts radii up to 25.
         * The blur goes into a new mutable copy, so image itself stays sharp.
         */
        fun getBitmapBlur(context: Context, image: Bitmap, blur: Float): Bitmap {
            var outputBitmap = image.copy(Bitmap.Config.ARGB_8888, true)
            // Created before the version check so that the destroy call below releases it on both
            // paths.
            val renderScript = RenderScript.create(context)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // U8_4 is four bytes per pixel, which matches the ARGB_8888 copy made above.
                val theIntrinsic = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript))
                val tmpIn = Allocation.createFromBitmap(renderScript, image)
                val tmpOut = Allocation.createFromBitmap(renderScript, outputBitmap)
                theIntrinsic.setRadius(blur)
                theIntrinsic.setInput(tmpIn)
                theIntrinsic.forEach(tmpOut)
                // Writes the blurred pixels from the output allocation back into outputBitmap.
                tmpOut.copyTo(outputBitmap)
                tmpIn.destroy()
                tmpOut.destroy()
                theIntrinsic.destroy()
            }
            renderScript.destroy()
            return outputBitmap
        }

        /**
         * Returns 0 when the file cannot be read. It also returns 0 when the tag is absent (-1) or
         * holds a mirrored or transposed value, because only the three plain rotations are mapped.
         */
        fun getExifOrientation(filepath: String): Int {
            var degree = 0
            var ei: ExifInterface? = null
            try {
                ei = ExifInterface(filepath)
            } catch (ex: IOException) {
                ex.printStackTrace()
            }

            if (ei != null) {
                val orientation = ei!!.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1)
                when (orientation) {
                    ExifInterface.ORIENTATION_ROTATE_90 -> degree = 90
                    ExifInterface.ORIENTATION_ROTATE_180 -> degree = 180
                    ExifInterface.ORIENTATION_ROTATE_270 -> degree = 270
                }
            }
            return degree
        }
    }

}
