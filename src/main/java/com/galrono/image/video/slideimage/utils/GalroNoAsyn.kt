package com.galrono.image.video.slideimage.utils

import android.os.AsyncTask
import com.galrono.image.video.slideimage.interfaces.ListenerMakeVideo
import com.galrono.image.video.slideimage.interfaces.ProcessingMakerVideo

class GalroNoAsyn(private var onListener: ListenerMakeVideo) : AsyncTask<VideoUtils, Int, String>(), ProcessingMakerVideo {

    /**
     * Called on the worker thread during makeVideo; publishProgress hands the value to
     * onProgressUpdate on the main thread.
     */
    override fun progressing(progress: Int) {
        publishProgress(progress)
    }

    override fun doInBackground(vararg params: VideoUtils?): String? {
        // Only the first argument is used, and it must receive this listener before makeVideo
        // starts or no progress is reported. A failed export gives null.
        params[0]?.setListener(this)
        try {
            return params[0]?.makeVideo()
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    override fun onProgressUpdate(vararg values: Int?) {
        onListener.progressing(values[0]!!)
    }

    override fun onPostExecute(result: String?) {
        if (result != null) {
            onListener.done(result)
        } else {
            onListener.loadFail()
        }
    }

}
