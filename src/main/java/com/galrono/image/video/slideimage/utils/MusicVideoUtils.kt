/*
 * Wraps the FFmpeg library to combine an audio file with a video. Construction loads the binary at
 * once, and its results are not passed on. addAudioWithVideo builds a command that excuteCmdFfmpeg
 * runs, and the listener then gets either the output path or a failure.
 */
package com.galrono.image.video.slideimage.utils

import android.content.Context
import android.util.Log
import com.github.hiteshsondhi88.libffmpeg.FFmpeg
import com.github.hiteshsondhi88.libffmpeg.FFmpegExecuteResponseHandler
import com.github.hiteshsondhi88.libffmpeg.FFmpegLoadBinaryResponseHandler
import com.galrono.image.video.slideimage.interfaces.ListenerFfmpeg

//music
class MusicVideoUtils (private var context : Context,private var onListener :ListenerFfmpeg) {
    var ffmpeg : FFmpeg? = null

    init {
        loadLibFfmpeg()
    }

    fun loadLibFfmpeg() {
        // The instance is fetched only once; later calls reuse it and just load the binary again.
        if (ffmpeg == null) {
            ffmpeg = FFmpeg.getInstance(context)
        }
        ffmpeg?.loadBinary(object : FFmpegLoadBinaryResponseHandler {
            override fun onSuccess() {
            }

            override fun onStart() {
            }

            override fun onFailure() {
            }

            override fun onFinish() {
            }
        })
    }

    // this method excute cmd ffmpeg
    fun excuteCmdFfmpeg(cmd: Array<String>, pathout: String) {
        ffmpeg?.execute(cmd, object : FFmpegExecuteResponseHandler {
            override fun onSuccess(message: String?) {
                // The listener receives the output path chosen by the caller, not the FFmpeg
                // message.
                onListener.onSuccess(pathout)
                Log.d("DEBUG" + "Success", "onSucess")
            }

            override fun onProgress(message: String?) {
                Log.d("DEBUG", message)
            }

            override fun onFailure(message: String?) {
                Log.d("DEBUG" + "Failure", "onFailure")
                onListener.onFail()
            }

            override fun onStart() {
            }

            override fun onFinish() {
                Log.d("DEBUG", "finish")
            }
        })
    }

    // add audio with video
    fun addAudioWithVideo(pathvideo: String, pathmusic: String, pathout: String) {
        // Both streams are copied without re-encoding, and -shortest ends the output with the
        // shorter input; a 30 s video with a 60 s song gives 30 s.
        var cmd: Array<String> = arrayOf("-i", pathvideo, "-i", pathmusic, "-codec", "copy", "-shortest", pathout)
        excuteCmdFfmpeg(cmd, pathout)
    }

}
