/*
 * Shows the selected slide images in a horizontal list that can be reordered and trimmed, and
 * forwards each adapter event to an optional callback. The images come either from the arguments
 * set by newInstance or from setImageSelect. onCreateView fills arrImage from the arguments only
 * when it is still empty. initListImageSlide then hands that list to the adapter and attaches drag
 * support.
 */
package com.galrono.image.video.slideimage.screens.fragments

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.gallery.editor.image.photoeditor.utils.SpaceItemDecorationHorizontal
import com.media.converter.photogif.videogif.gifmaker.adapters.ImageSelectedAdapter
import com.galrono.image.video.slideimage.R
import com.galrono.image.video.slideimage.interfaces.CallbackTimeFragment
import com.galrono.image.video.slideimage.interfaces.ListenerClickImageSelected
import com.galrono.image.video.slideimage.objects.ImageMedia
import com.galrono.image.video.slideimage.utils.SimpleItemTouchHelperCallback

/**
 * Bundle key used to store and read the image list.
 */
val ARG_IMAGES: String = "arg_images"

class TimeFragment : Fragment() {

    /**
     * A non-empty list set through setImageSelect before onCreateView takes precedence over the
     * arguments.
     */
    private var arrImage: ArrayList<ImageMedia> = ArrayList()
    private lateinit var imageSlideAdapter: ImageSelectedAdapter
    /**
     * Nullable, so adapter events that arrive before setCallback are dropped.
     */
    private var callback: CallbackTimeFragment? = null

    companion object {
        fun newInstance(images: ArrayList<ImageMedia>): TimeFragment {
            val args = Bundle()
            // Stored as a parcelable list so it can be read back in onCreateView.
            args.putParcelableArrayList(ARG_IMAGES, images)
            val fragment = TimeFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // An empty list, whether from setImageSelect or never set, falls back to the arguments. In
        // that case arguments!! requires newInstance to have been used.
        if (arrImage.size == 0) {
            arrImage = arguments!!.getParcelableArrayList(ARG_IMAGES)
        }
        return inflater.inflate(R.layout.fragment_time, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initListImageSlide()

    }


    //****LISTERNER****
    fun setCallback(callback: CallbackTimeFragment) {
        this.callback = callback
    }


    fun setImageSelect(images: ArrayList<ImageMedia>) {
        // This only shows up in the list when called before initListImageSlide, which is where the
        // adapter receives arrImage.
        this.arrImage = images
    }

    //*****LOGIC******
    fun initListImageSlide() {
        view!!.findViewById<RecyclerView>(R.id.recycler_image_time).layoutManager = LinearLayoutManager(context!!, LinearLayoutManager.HORIZONTAL, false)
        view!!.findViewById<RecyclerView>(R.id.recycler_image_time).addItemDecoration(SpaceItemDecorationHorizontal(resources.getDimensionPixelSize(R.dimen._4sdp), 0))
        imageSlideAdapter = ImageSelectedAdapter(context!!, object : ListenerClickImageSelected {

            override fun onRemoveItem(pos: Int) {
                callback?.removeImageSlidePosition(pos)
            }

            override fun onAfterRemoveItem(images: ArrayList<ImageMedia>) {
                // The images parameter is ignored and the adapter's current list is sent instead.
                callback?.removeImageSlide(imageSlideAdapter.getImages())
            }

            override fun onMoveItem(images: ArrayList<ImageMedia>) {
                callback?.onChangePositionImageSlide(images)
            }

            override fun removeBlock() {
                callback?.onRemoveBlock()
            }
        }, false)

        imageSlideAdapter.setImages(arrImage)

        // The touch helper wraps the adapter so drag gestures reach it, and it is attached to the
        // same RecyclerView that receives the adapter below.
        val callbackTouch = SimpleItemTouchHelperCallback(imageSlideAdapter)
        val touchHelper = ItemTouchHelper(callbackTouch)
        touchHelper.attachToRecyclerView(view!!.findViewById<RecyclerView>(R.id.recycler_image_time))
        view!!.findViewById<RecyclerView>(R.id.recycler_image_time).adapter = imageSlideAdapter


    }


    override fun onDestroyView() {
        super.onDestroyView()

        // Notifies the host, if a callback was set, that the view is gone.
        callback?.onDestroyView()
    }
}
