/*
 * Fragment showing a two-column grid of images that the user selects or deselects, with each
 * accepted tap forwarded to an ImageFragmentCallback supplied by the host. callback is lateinit,
 * so the host must call setImageCallback before any tap or view teardown. The last list passed to
 * reloadListImages is kept in images so that a recreated view can refill its new adapter in
 * initListImage. The host blocks new selections with clickImage(false), and changeStatus opens
 * them again.
 */
package com.media.converter.photogif.videogif.gifmaker.screens.fragments

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.gallery.editor.image.photoeditor.utils.SpaceItemDecorationGrid
import com.media.converter.photogif.videogif.gifmaker.adapters.ImagesAdapter
import com.galrono.image.video.slideimage.R
import com.galrono.image.video.slideimage.interfaces.ImageFragmentCallback
import com.galrono.image.video.slideimage.interfaces.ListenerClickImage
import com.galrono.image.video.slideimage.objects.ImageMedia

class ImageFragmentClickImage : Fragment(), ListenerClickImage {

    private var images: ArrayList<ImageMedia>? = null
    private lateinit var rc_image: RecyclerView
    private lateinit var imageAdapter: ImagesAdapter
    lateinit var callback: ImageFragmentCallback
    /**
     * While this is false, taps on unselected images are ignored. It starts true so that the first
     * taps can select.
     */
    private var isClickImage = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_image, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initListImage(view)
    }

    // A selected image can always be toggled; an unselected one only while selecting is allowed
    override fun onClickImage(pos: Int) {
        if (imageAdapter.getItemImage(pos).status) {
            imageAdapter.changeStatusItem(pos)
            // The item is read after changeStatusItem, so the callback gets it as it stands once
            // changed.
            callback.onClickImage(imageAdapter.getItemImage(pos))
        } else {
            if (isClickImage) {
                imageAdapter.changeStatusItem(pos)
                callback.onClickImage(imageAdapter.getItemImage(pos))
            }

        }

    }


    fun reloadListImages(images: ArrayList<ImageMedia>) {
        this.images = images
        imageAdapter.setListImage(images)
    }

    fun setImageCallback(callback: ImageFragmentCallback) {
        this.callback = callback
    }

    fun getListImage(): ArrayList<ImageMedia> {
        return imageAdapter.getImages()
    }

    /**
     * Clears the item at pos through the adapter and lets unselected images be selected again.
     */
    fun changeStatus(pos: Int) {
        isClickImage = true
        imageAdapter.changeStatusItemFalse(pos)
    }

    fun clickImage(isClick: Boolean) {
        isClickImage = isClick
    }

    fun initListImage(v: View) {
        rc_image = v.findViewById(R.id.rc_album)
        rc_image.layoutManager = GridLayoutManager(activity, 2)
        // Pixel sizes come from sdp dimension resources and are passed to SpaceItemDecorationGrid
        // for the gaps between cells.
        val dis_6sdp = resources.getDimensionPixelSize(com.intuit.sdp.R.dimen._6sdp)
        val dis_8sdp = resources.getDimensionPixelSize(com.intuit.sdp.R.dimen._8sdp)
        val layoutPadding = SpaceItemDecorationGrid(dis_6sdp, dis_8sdp)
        rc_image.addItemDecoration(layoutPadding)
        imageAdapter = ImagesAdapter(v.context, this)
        // Restores a list kept from an earlier reloadListImages when the view is built again.
        if (images != null) {
            imageAdapter.setListImage(images!!)
        }
        rc_image.adapter = imageAdapter
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Every view teardown tells the host to refresh the album name, which fails if callback
        // was never set.
        callback.onUpdateNameAlbum()
    }


}
