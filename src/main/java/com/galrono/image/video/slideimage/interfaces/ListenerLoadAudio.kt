/*
 * Listener for an audio load that gives either an ArrayList of MusicObject or a failure with no
 * details.
 */
package com.galrono.image.video.slideimage.interfaces

import com.galrono.image.video.slideimage.objects.MusicObject

import java.util.ArrayList

interface ListenerLoadAudio {
    fun loadedAudio(listAudio:ArrayList<MusicObject>)
    fun loadFail()
}
