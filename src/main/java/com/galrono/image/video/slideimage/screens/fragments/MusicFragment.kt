/*
 * Music panel that lets the user attach a track, then remove it or apply it, and reports each step
 * to a host through CallbackMusicFragment. Tapping add asks the host first and then loads audio in
 * the background; the results fill a DialogMusic. The dialog's choice switches the panel between
 * two states: the add button, or a row showing the chosen track's name. setCallback must be called
 * before any click or before the view is destroyed, because both use the callback.
 */
package com.galrono.image.video.slideimage.screens.fragments

import android.os.AsyncTask
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import com.galrono.image.video.slideimage.R
import com.galrono.image.video.slideimage.dialogs.DialogMusic
import com.galrono.image.video.slideimage.interfaces.CallbackMusicFragment
import com.galrono.image.video.slideimage.interfaces.ListenerLoadAudio
import com.galrono.image.video.slideimage.objects.MusicObject
import com.galrono.image.video.slideimage.utils.loaddata.AudioLoader
import kotlinx.android.synthetic.main.fragment_music.*

import java.util.ArrayList

class MusicFragment : Fragment(), View.OnClickListener {

    /**
     * Supplied by the host through setCallback. Reading it before it is set throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var callback: CallbackMusicFragment
    /**
     * Built in initView each time the view is created, bound to the current activity.
     */
    private lateinit var musicDialog: DialogMusic

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_music, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    override fun onClick(v: View?) {
        val id = v?.id
        if(id == image_add_music.id) {
            callback.onClickAdd()
            // Audio is reloaded on the thread pool on every tap. The dialog is shown only once the
            // loader reports results, and only while this tab is still on screen.
            AudioLoader(context!!, object : ListenerLoadAudio {
                override fun loadFail() {
                    if (view == null) return
                    Toast.makeText(context!!, getString(R.string.no_music_libary), Toast.LENGTH_SHORT).show()
                }

                override fun loadedAudio(audios: ArrayList<MusicObject>) {
                    if (view == null) return
                    musicDialog.setMusics(audios)
                    musicDialog.show()
                }

            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
            return
        }
        // Remove and apply both return the panel to the add-button state; they differ only in
        // which host callback fires.
        if(id == image_remove.id) {
            callback.onRemoveMusic()
            showBtnAddMusic(true)
            showLnMusicSelect(false)
            return
        }
        if(id == image_apply.id) {
            callback.onAddMusic()
            showBtnAddMusic(true)
            showLnMusicSelect(false)
            return
        }
    }

    fun setCallback(callback: CallbackMusicFragment) {
        this.callback = callback
    }

    /**
     * The dialog reports through add. A null path means nothing was picked: the panel goes back to
     * the add button and the host is told no music was chosen.
     */
    fun initDialog() {
        musicDialog = DialogMusic(activity!!, object : DialogMusic.ClickAddMusic {
            override fun add(path: String?, name: String?) {
                if(path == null) {
                    showBtnAddMusic(true)
                    showLnMusicSelect(false)
                    Toast.makeText(context, getString(R.string.no_music), Toast.LENGTH_SHORT).show()
                    callback.noSelectMusic()
                } else {
                    showBtnAddMusic(false)
                    showLnMusicSelect(true)
                    // A null name leaves the label empty, while the path is still passed to the
                    // host.
                    text_name_music.text = name
                    callback.onSetMusic(path)
                    musicDialog.resetMusic()
                }
            }
        })
    }

    fun initView() {
        initDialog()
        image_add_music.setOnClickListener(this)
        image_remove.setOnClickListener(this)
        image_apply.setOnClickListener(this)
    }

    /**
     * GONE frees the view's layout space. This method and showLnMusicSelect are always called with
     * opposite values, so only one of the two is visible.
     */
    fun showBtnAddMusic(visible: Boolean) {
        if(visible) image_add_music.visibility = View.VISIBLE else image_add_music.visibility = View.GONE
    }

    fun showLnMusicSelect(visible: Boolean) {
        if(visible) ln_inf_music.visibility = View.VISIBLE else ln_inf_music.visibility = View.GONE
    }

    /**
     * Dismissing here keeps the dialog from outliving the view it was built with, before the host
     * is told the view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        musicDialog.dismiss()
        callback.onDestroyView()
    }
}
