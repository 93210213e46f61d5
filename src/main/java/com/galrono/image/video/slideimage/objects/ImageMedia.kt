/*
 * Holds one image's album id, album name, file path and Boolean status, plus two optional bitmaps,
 * and makes the first four Parcelable as three strings followed by one byte.
 */
package com.galrono.image.video.slideimage.objects

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable

open class ImageMedia : Parcelable {
    lateinit var idAlbum: String
    lateinit var nameAlbum:String
    lateinit var pathImage: String
    var status = false
    /**
     * Neither bitmap is written to the Parcel, so a copy rebuilt from a Parcel always has both set
     * to null.
     */
    var bitmap:Bitmap? = null
    var bitmapScale:Bitmap? = null

    constructor() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; swapping any two string reads
     * would put each value into the wrong field.
     */
    constructor(`in`: Parcel) {
        idAlbum = `in`.readString()
        nameAlbum = `in`.readString()
        pathImage = `in`.readString()
        // Decodes the byte written in writeToParcel: 1 becomes true and 0 becomes false.
        status = `in`.readByte() != 0.toByte()
    }

    /**
     * Sets all three lateinit strings, so no property access can throw; the no-argument
     * constructor leaves them unset.
     */
    constructor(idAlbum: String, nameAlbum: String, pathImage: String){
        this.idAlbum = idAlbum
        this.nameAlbum = nameAlbum
        this.pathImage = pathImage
        status = false
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(idAlbum)
        dest.writeString(nameAlbum)
        dest.writeString(pathImage)
        dest.writeByte((if (status) 1 else 0).toByte())
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up the Creator through the static CREATOR field, which this named companion
     * object provides.
     */
    companion object CREATOR : Parcelable.Creator<ImageMedia> {
        override fun createFromParcel(parcel: Parcel): ImageMedia {
            return ImageMedia(parcel)
        }

        override fun newArray(size: Int): Array<ImageMedia?> {
            return arrayOfNulls(size)
        }
    }

}
