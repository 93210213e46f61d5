/*
 * Shows four category buttons above a horizontal item list and reports the item the user taps to
 * the host through a callback. Tapping a category loads that category's items into the single
 * shared adapter, hides the ln_overlay panel and shows the list scrolled to the start.
 * hidenRecyclerview swaps the two back. index holds the selected position and overlayCurrent the
 * loaded category, and both are reset or checked whenever the list changes. setCallback must run
 * before any background tap, item tap or view teardown, because callback is lateinit.
 */
package com.galrono.image.video.slideimage.screens.fragments

import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.gallery.editor.image.photoeditor.utils.SpaceItemDecorationHorizontal
import com.media.converter.photogif.videogif.gifmaker.adapters.OverlayFilterAdapter
import com.galrono.image.video.slideimage.R
import com.galrono.image.video.slideimage.interfaces.CallbackOverlayFragment
import com.galrono.image.video.slideimage.interfaces.ListenerClickImage
import com.galrono.image.video.slideimage.objects.ImageMedia
import com.galrono.image.video.slideimage.objects.OverlayFilter
import com.galrono.image.video.slideimage.utils.loaddata.LoadFilter

class OverlayFragment : Fragment(), View.OnClickListener {

    /**
     * Null until initListOverlay runs, so onClick and changeTypeOverlayBackground use safe calls
     * on it.
     */
    private var overlayFilterAdapter: OverlayFilterAdapter? = null
    private lateinit var callback: CallbackOverlayFragment
    /**
     * Position of the selected item, or -1 for none; it is reset on every list swap so an old
     * position is never compared against a new list.
     */
    private var index = -1
    // 1: filter, 2: background, 3: overlay, 4: gradient
    private var overlayCurrent = OverlayFilter.ACV

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_overlay, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    //****VIEW******
    fun initView() {
        // Runs from onViewCreated, which is the earliest point where view!! is non-null.
        view!!.findViewById<ImageView>(R.id.image_filter).setOnClickListener(this)
        view!!.findViewById<ImageView>(R.id.image_background).setOnClickListener(this)
        view!!.findViewById<ImageView>(R.id.image_overlay).setOnClickListener(this)
        view!!.findViewById<ImageView>(R.id.image_gradient).setOnClickListener(this)
        initListOverlay()
    }

    override fun onClick(v: View?) {
        // isColor is cleared here because only the BACKGROUNDCOLOR branch of
        // changeTypeOverlayBackground ever turns it on.
        index = -1
        overlayFilterAdapter?.isColor = false
        // The match is made by comparing ids. A view outside the four buttons changes no list but
        // still triggers the visibility swap below.
        when (v?.id) {
            view!!.findViewById<ImageView>(R.id.image_filter).id -> {
                overlayCurrent = OverlayFilter.ACV
                overlayFilterAdapter?.setListImage(LoadFilter.loadAcv())
            }
            view!!.findViewById<ImageView>(R.id.image_background).id -> {
                overlayCurrent = OverlayFilter.BACKGROUND
                overlayFilterAdapter?.setListImage(LoadFilter.loadBackgroundOV())
                callback.showTopOverlay(true)
            }
            view!!.findViewById<ImageView>(R.id.image_overlay).id -> {
                overlayCurrent = OverlayFilter.OVERLAY
                overlayFilterAdapter?.setListImage(LoadFilter.loadoverlay())
            }
            view!!.findViewById<ImageView>(R.id.image_gradient).id -> {
                overlayCurrent = OverlayFilter.GRADIENT
                overlayFilterAdapter?.setListImage(LoadFilter.loadGradient())
            }
        }
        // Hides the category panel and shows the list from its first item; hidenRecyclerview
        // undoes exactly this swap.
        view!!.findViewById<ConstraintLayout>(R.id.ln_overlay).visibility = View.GONE
        view!!.findViewById<RecyclerView>(R.id.recycler_filter).scrollToPosition(0)
        view!!.findViewById<RecyclerView>(R.id.recycler_filter).visibility = View.VISIBLE
    }

    //****LISTERNER****
    fun setCallback(callback: CallbackOverlayFragment) {
        this.callback = callback
    }


    //****LOGIC******
    fun initListOverlay() {
        // activity!! and context!! assume the fragment is attached, which holds during
        // onViewCreated.
        view!!.findViewById<RecyclerView>(R.id.recycler_filter).layoutManager = LinearLayoutManager(activity!!, LinearLayoutManager.HORIZONTAL, false)
        view!!.findViewById<RecyclerView>(R.id.recycler_filter).addItemDecoration(SpaceItemDecorationHorizontal(resources.getDimensionPixelSize(R.dimen._10sdp), 0))
        overlayFilterAdapter = OverlayFilterAdapter(context!!, object : ListenerClickImage {
            override fun onClickImage(pos: Int) {

                // Re-tapping the selected item does nothing. For example, with index 3, tapping 3
                // returns early, while tapping 5 calls changeStatusItem(3, 5), sets index to 5 and
                // sends item 5 to the callback.
                if (index == pos) {
                    return
                }

                // On the first tap after a list swap, the old position passed here is -1.
                overlayFilterAdapter!!.changeStatusItem(index, pos)
                index = pos
                callback.onClickFilter(overlayFilterAdapter!!.getItemImage(pos))

            }

        })
        view!!.findViewById<RecyclerView>(R.id.recycler_filter).adapter = overlayFilterAdapter
    }


    //***PUBLIC******
    fun isShowRecyclerView(): Boolean {
        // This is true after onClick and false after hidenRecyclerview.
        return view!!.findViewById<RecyclerView>(R.id.recycler_filter).visibility == View.VISIBLE
    }

    fun hidenRecyclerview() {
        view!!.findViewById<RecyclerView>(R.id.recycler_filter).visibility = View.GONE
        view!!.findViewById<ConstraintLayout>(R.id.ln_overlay).visibility = View.VISIBLE
    }

    fun changeTypeOverlayBackground(@OverlayFilter type: Int, images: ArrayList<ImageMedia>?) {

        // Asking for the already loaded type keeps the current list, selection and scroll. For
        // example, a second BACKGROUNDCOLOR request returns here.
        if (overlayCurrent == type) {
            return
        }

        index = -1
        view!!.findViewById<RecyclerView>(R.id.recycler_filter).scrollToPosition(0)

        when (type) {
            // backgrounds from the selected images
            OverlayFilter.BACKGROUNDIMAGE -> {
                overlayFilterAdapter?.isColor = false
                overlayFilterAdapter?.isBgImage = true
                // images!! requires a non-null list for BACKGROUNDIMAGE, while the other types
                // ignore images.
                overlayFilterAdapter?.setListImage(LoadFilter.loadImage(images!!))
            }
            // plain colors
            OverlayFilter.BACKGROUNDCOLOR -> {
                overlayFilterAdapter?.isColor = true
                overlayFilterAdapter?.isBgImage = false
                overlayFilterAdapter?.setListImage(LoadFilter.loadcolorOV())
            }
            OverlayFilter.BACKGROUND2 -> {
                overlayFilterAdapter?.isColor = false
                overlayFilterAdapter?.isBgImage = false
                // This loads the same list as the background button in onClick.
                overlayFilterAdapter?.setListImage(LoadFilter.loadBackgroundOV())
            }

        }
        // A type outside the three branches is still recorded, even though the list is left
        // unchanged.
        overlayCurrent = type

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // This throws if setCallback was never called.
        callback.onDestroyView()


    }
}
