/*
 * Six-method callback contract; only onSetMusic carries data, a music path string.
 */
package com.galrono.image.video.slideimage.interfaces

interface CallbackMusicFragment {
    fun onDestroyView()
    fun onAddMusic()
    fun onRemoveMusic()
    fun onClickAdd()
    fun onSetMusic(pathMusic:String)
    fun noSelectMusic()
}
