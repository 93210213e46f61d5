/*
 * Reads every image row from the external images media store on a background thread and groups the
 * rows into lists keyed by bucket id, dropping any path ending in ".gif". Rows come newest taken
 * first, so the first item of each list is the bucket's most recent image. When the query yields
 * no cursor the map is empty rather than null, so onLoadedImage still fires.
 */
package com.galrono.image.video.slideimage.utils.loaddata

import android.content.Context
import android.os.AsyncTask
import android.provider.MediaStore
import com.galrono.image.video.slideimage.interfaces.ListenerLoadedImage
import com.galrono.image.video.slideimage.objects.ImageMedia

class ImageLoader(context: Context, callback : ListenerLoadedImage)
    :AsyncTask<Void,Void,HashMap<String,ArrayList<ImageMedia>>?>(){

    private var isDebug = true
    /**
     * These are column indexes into the cursor, in the same order as the projection array in
     * getAlbumImage.
     */
    val BUCKET_ID = 0
    val BUCKET_ALBUM = 1
    val PATH_IMAGE = 2
    private var context: Context? = context
    private var callback: ListenerLoadedImage? = callback

    override fun doInBackground(vararg params: Void): HashMap<String, ArrayList<ImageMedia>> {
        val mapImages = getAlbumImage(context!!)
        return mapImages

    }

    override fun onPostExecute(result: HashMap<String, ArrayList<ImageMedia>>?) {
        if(result != null){
            callback?.onLoadedImage(result)
        }else{
            callback?.onLoadedFailImage()
        }
        cancel(true)
    }


    /**
     * Get images grouped by bucket id, skipping gif files
     * */

    fun getAlbumImage(context : Context): HashMap<String, ArrayList<ImageMedia>> {
        val imageMapAlbum = HashMap<String, ArrayList<ImageMedia>>()
        val projection = arrayOf(
            MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA
        )
        val sortOrder = MediaStore.Images.Media.DATE_TAKEN+ " DESC"
        val selection: String? = null
        val selectionArgs: Array<String>? = null
        val cursor = context.contentResolver.query( MediaStore.Images.Media.EXTERNAL_CONTENT_URI ,projection,selection,selectionArgs, sortOrder)
        if(cursor != null) {
            while(cursor.moveToNext()) {
                val id = cursor.getString(BUCKET_ID)
                val bucketName = cursor.getString(BUCKET_ALBUM)
                val path = cursor.getString(PATH_IMAGE)
                val image =
                    ImageMedia(id, bucketName, path)
                // The gif check sits in both branches, so a bucket holding only gifs gets no key
                // and no key maps to an empty list; for rows a.gif then b.jpg in bucket "7", the
                // map ends as "7" to [b.jpg].
                if (imageMapAlbum.containsKey(id)) {
                    // endsWith is case-sensitive here, so a path ending in ".GIF" is kept.
                    if (path.endsWith(".gif"))
                        continue
                    imageMapAlbum[id]?.add(image)
                } else {
                    if (path.endsWith(".gif"))
                        continue
                    val listImage = ArrayList<ImageMedia>()
                    listImage.add(image)
                    imageMapAlbum[id] = listImage

                }
            }
            cursor.close()
        }
        return imageMapAlbum
    }
}
