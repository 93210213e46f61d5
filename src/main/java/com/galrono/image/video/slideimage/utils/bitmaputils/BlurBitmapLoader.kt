/*
 * Blurs the bitmap of every ImageMedia on a background thread and passes the blurred copies, in
 * the same order as the input, to onLoadedImageBlur. Each item must already hold a decoded bitmap,
 * for example one filled in by BitmapLoader.
 */
package com.galrono.image.video.slideimage.utils.bitmaputils

import android.content.Context
import android.graphics.Bitmap
import android.os.AsyncTask
import com.galrono.image.video.slideimage.interfaces.ListenerLoadBitmap
import com.galrono.image.video.slideimage.objects.ImageMedia

class BlurBitmapLoader(private val context: Context, private val onListener: ListenerLoadBitmap) : AsyncTask<ArrayList<ImageMedia>, Void, ArrayList<Bitmap>>() {
    override fun doInBackground(vararg params: ArrayList<ImageMedia>): ArrayList<Bitmap> {
        onListener.onStartLoad()
        val listImage = params[0]
        val listBitmap = getBitmapBlurs(listImage)
        return listBitmap
    }


    override fun onPostExecute(result: ArrayList<Bitmap>?) {
        if (result!=null) {
            onListener.onLoadedImageBlur(result)
        }else{
            onListener.onLoadedFailImage()
        }
        cancel(true)
    }

    fun getBitmapBlurs(images: ArrayList<ImageMedia>): ArrayList<Bitmap> {
        val bms = ArrayList<Bitmap>()
        for (item in 0..(images.size - 1)) {
            // Radius 10 is inside the 25 limit of ScriptIntrinsicBlur. A null bitmap throws at the
            // !!, and doInBackground does not catch it.
            bms.add(BitmapUtils.getBitmapBlur(context, images[item].bitmap!!, 10f))

        }
        return bms
    }
}
