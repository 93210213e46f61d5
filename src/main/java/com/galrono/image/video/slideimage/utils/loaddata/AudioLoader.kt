/*
 * Queries the device's external audio media store on a background thread, newest added first, and
 * delivers name and file path pairs to a listener. getAllAudio returns an empty list rather than
 * null when no cursor comes back, so onPostExecute still calls loadedAudio in that case.
 */
package com.galrono.image.video.slideimage.utils.loaddata

import android.content.Context
import android.os.AsyncTask
import android.provider.MediaStore
import com.galrono.image.video.slideimage.interfaces.ListenerLoadAudio
import com.galrono.image.video.slideimage.objects.MusicObject

class AudioLoader(private var context: Context,private var onListener : ListenerLoadAudio)
    : AsyncTask<Void, Void, ArrayList<MusicObject>?>(){
    /**
     * These are column indexes into the cursor and must match the order of the projection array in
     * getAllAudio.
     */
    val NAME_AUDIO = 0
    val PATH_AUDIO = 1

    override fun doInBackground(vararg params: Void): ArrayList<MusicObject> {
        return getAllAudio()
    }

    override fun onPostExecute(result: ArrayList<MusicObject>?) {
        if (result != null){
            onListener.loadedAudio(result)
        }else{
            onListener.loadFail()
        }
        cancel(true)
    }

    fun getAllAudio() : ArrayList<MusicObject>{
        val songs = ArrayList<MusicObject>()
        val uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
        val projection = arrayOf(MediaStore.Audio.AudioColumns.DISPLAY_NAME, MediaStore.Audio.AudioColumns.DATA)
        // MediaStore.Images.Media.DATE_ADDED names the same date_added column that the audio table
        // has.
        val sortOrder = MediaStore.Images.Media.DATE_ADDED + " DESC"
        val selection: String? = null
        val selectionArgs: Array<String>? = null
        val cursor = context.contentResolver.query(uri ,projection,selection,selectionArgs, sortOrder)
        if(cursor != null) {
            while(cursor.moveToNext()) {
                try{
                    val name = cursor.getString(NAME_AUDIO)
                    val path = cursor.getString(PATH_AUDIO)
                    songs.add(MusicObject(name,path))}
                catch(e : Exception){
                    // rows with missing name or path are skipped
                }
            }
            cursor.close()
        }
        return songs
    }
}
