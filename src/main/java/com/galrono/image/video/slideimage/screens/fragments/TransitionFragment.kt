/*
 * Shows a horizontal list of transitions and reports the one the user taps. onCreateView inflates
 * the layout and onViewCreated then builds the list, so initListTransition needs the view,
 * activity and context to exist; its non-null assertions throw otherwise. The list is loaded once
 * from LoadFilter and kept in transitions, and index holds the last selected position, starting at
 * 0.
 */
package com.galrono.image.video.slideimage.screens.fragments

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.gallery.editor.image.photoeditor.utils.SpaceItemDecorationHorizontal
import com.media.converter.photogif.videogif.gifmaker.adapters.TransitionAdapter
import com.galrono.image.video.slideimage.R
import com.galrono.image.video.slideimage.interfaces.CallbackTransitionFragment
import com.galrono.image.video.slideimage.interfaces.ListenerClickImage
import com.galrono.image.video.slideimage.objects.TransitionObject
import com.galrono.image.video.slideimage.utils.loaddata.LoadFilter

class TransitionFragment : Fragment() {

    private var callback: CallbackTransitionFragment? = null
    private var transitionAdapter: TransitionAdapter? = null
    private var transitions: ArrayList<TransitionObject>? = null
    private var index = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_traansition, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initListTransition()
    }

    /**
     * May be called before or after the view exists, because the click handler reads callback only
     * when a tap happens; with no callback, taps still change the selection.
     */
    fun setCallback(callback: CallbackTransitionFragment) {
        this.callback = callback
    }

    fun initListTransition() {
        view!!.findViewById<RecyclerView>(R.id.recycler_transition).layoutManager  = LinearLayoutManager(activity!!, LinearLayoutManager.HORIZONTAL, false)
        view!!.findViewById<RecyclerView>(R.id.recycler_transition).addItemDecoration(SpaceItemDecorationHorizontal(resources.getDimensionPixelSize(R.dimen._10sdp),0))
        transitionAdapter = TransitionAdapter(context!!, object : ListenerClickImage {
            override fun onClickImage(pos: Int) {
                // Tapping the row that is already selected does nothing, so the callback fires
                // only on a real change.
                if (index == pos) {
                    return
                }
                // The old and new positions go to the adapter before index is updated; with index
                // 0, tapping row 3 passes (0, 3) and then index becomes 3.
                transitionAdapter!!.changeStatusItem(index, pos)
                index = pos
                callback?.onChangeTransition(transitionAdapter!!.getItemImage(pos).type)
            }
        })
        // The list is loaded only once, so a later call to this method reuses it.
        if (transitions == null) {
            transitions = LoadFilter.loadTransition()
        }
        transitionAdapter?.setListImage(transitions!!)
        view!!.findViewById<RecyclerView>(R.id.recycler_transition).adapter = transitionAdapter
    }
}
