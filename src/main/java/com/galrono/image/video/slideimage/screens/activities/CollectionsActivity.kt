/*
 * Shows the app's saved videos in a vertical list and lets the user play, share or delete them,
 * and decides where leaving the screen goes. onCreate reads EXTRA_START, then initView sets up
 * ads, dialogs, the toolbar and the list, in that order. VideoLoader fills the list in the
 * background and reports through videosCallback to the adapter. Swiping a row reveals delete and
 * share buttons, which store the row's file path in pathSelect. The remove dialog's confirm action
 * reads that path to delete the file and its MediaStore entry, then reloads the list.
 */
package com.galrono.image.video.slideimage.screens.activities

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.support.v4.content.FileProvider
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout

import com.gallery.editor.image.photoeditor.utils.SpaceItemDecorationVertical
import com.gallery.editor.image.photoeditor.utils.navigations.ActivityNavigator
import com.galrono.image.video.slideimage.R
import com.galrono.image.video.slideimage.adapters.VideosAdapter
import com.galrono.image.video.slideimage.dialogs.ProgressDialog
import com.galrono.image.video.slideimage.dialogs.RemoveVideoDialog
import com.galrono.image.video.slideimage.interfaces.VideosCallback
import com.galrono.image.video.slideimage.objects.VideoObject
import com.galrono.image.video.slideimage.utils.Constrant
import com.galrono.image.video.slideimage.utils.loaddata.VideoLoader
import com.galrono.image.video.slideimage.utils.sdk.Ads
import com.galrono.image.video.slideimage.widgets.swiperecycler.SwipeItemTouchHelperCallback

import java.io.File
import java.util.ArrayList

class CollectionsActivity : AppCompatActivity(), View.OnClickListener {
    /**
     * Set by the swipe buttons before removeDialog is shown; the dialog's removeVideo reads it
     * with !!, so the dialog must only be shown after this is assigned.
     */
    var pathSelect: String? = null
    lateinit var adapterVideo: VideosAdapter
    private lateinit var dialog:ProgressDialog
    lateinit var removeDialog:RemoveVideoDialog
    /**
     * Taken from EXTRA_START and true when the extra is absent. True makes back simply finish this
     * screen; false makes it open MainActivity first.
     */
    private var isStartMain = true
    /**
     * The adapter and every VideoLoader run share this callback. Both load results replace the
     * adapter's list, but only loadedVideo and onLoadVideoFail dismiss the progress dialog.
     */
    val videosCallback: VideosCallback = object :VideosCallback{
        override fun onLoadVideoFinished(videos: ArrayList<VideoObject>) {
            adapterVideo.setVideos(videos)
        }

        override fun loadedVideo(videos: ArrayList<VideoObject>) {
            dialog.dismiss()
            adapterVideo.setVideos(videos)
        }

        override fun onLoadVideoFail() {
            dialog.dismiss()
        }

        // pos is an adapter index, so it must still be valid when the tap arrives.
        override fun onClickItemVideo(pos: Int) {
            // The player gets the file through the app's FileProvider, as share does.
            val uri = FileProvider.getUriForFile(
                this@CollectionsActivity, "com.galrono.image.video.slideimage.provider", File(adapterVideo.getItemVideo(pos).path)
            )
            var intent = Intent(Intent.ACTION_VIEW, uri)
            // Sets the data again together with the MIME type, because plain setType would clear
            // the URI given to the constructor.
            intent.setDataAndType(uri, "video/mp4")
            // Without this read grant the receiving player could not open the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            startActivity(intent)
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Passing the same value as flags and mask turns both flags on and leaves the other window
        // flags untouched.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN or
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
            WindowManager.LayoutParams.FLAG_FULLSCREEN or
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        setContentView(R.layout.activity_collections)
        isStartMain = intent.getBooleanExtra(Constrant.EXTRA_START, true)
        initView()
    }
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Runs on each focus gain, so the bars are hidden again whenever the window gets focus
        // back; IMMERSIVE_STICKY lets them reappear briefly on a swipe and then hide.
        if (hasFocus) {
            val decorView: View = window.decorView
            decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        }
    }

    /**
     * Same routing as onClick, except that onClick also calls Ads.f before going to MainActivity.
     */
    override fun onBackPressed() {
        if (isStartMain) {
            // finishAfterTransition needs API 21, so older devices finish through
            // ActivityNavigator.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                finishAfterTransition()
            } else {
                ActivityNavigator(this).finishActivity()
            }
        } else {
            var intent = Intent(this, MainActivity::class.java)
            // MainActivity is started first and this screen is finished afterwards, so it leaves
            // the back stack.
            ActivityNavigator(this).startActivityWithTransactionPrevious(intent)
            finish()
        }

    }
    /**
     * v is ignored, so every view given this listener behaves as the back action.
     */
    override fun onClick(v: View?) {
        if (isStartMain) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                finishAfterTransition()
            } else {
                ActivityNavigator(this).finishActivity()
            }
        } else {
            Ads.f(this)
            var intent = Intent(this, MainActivity::class.java)
            ActivityNavigator(this).startActivityWithTransactionPrevious(intent)
            finish()
        }
    }

    fun initToolbar(){
        findViewById<ImageView>(R.id.image_back).setOnClickListener(this)
    }

    /**
     * Both dialogs must exist before initListVideo runs, because loader callbacks dismiss dialog
     * and the delete button shows removeDialog.
     */
    fun initDialog(){
        dialog = ProgressDialog(this)
        removeDialog = RemoveVideoDialog(this, object : RemoveVideoDialog.ClickButton {
            override fun cancelRemove() {}
            override fun removeVideo() {
                removeFileVideo(pathSelect!!)
            }
        })
    }

    fun initAds() {
        // The ad container is shown when an ad loads or opens and removed from layout on error.
        Ads.b(this, findViewById<RelativeLayout>(R.id.rl_ads), object : Ads.OnAdsListener {
            override fun onAdLoaded() {
                findViewById<RelativeLayout>(R.id.rl_ads).visibility = View.VISIBLE
            }
            override fun onAdOpened() {
                findViewById<RelativeLayout>(R.id.rl_ads).visibility = View.VISIBLE
            }
            override fun onError() {
                findViewById<RelativeLayout>(R.id.rl_ads).visibility = View.GONE
            }
        })
    }

    /**
     * The order matters: initDialog must come before initListVideo, whose loader and swipe buttons
     * use the dialogs.
     */
    fun initView(){
        initAds()
        initDialog()
        initToolbar()
        initListVideo()
    }

    fun initListVideo(){
        // Gets the same callback as the loader, so row taps come back to onClickItemVideo.
        adapterVideo = VideosAdapter(baseContext, videosCallback)
        findViewById<RecyclerView>(R.id.recycler_video).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.recycler_video).addItemDecoration(
            SpaceItemDecorationVertical(
                resources.getDimensionPixelSize(R.dimen._10sdp),
                resources.getDimensionPixelSize(R.dimen._8sdp)
            )
        )
        findViewById<RecyclerView>(R.id.recycler_video).adapter = adapterVideo
        // THREAD_POOL_EXECUTOR lets this load run in parallel instead of queuing behind other
        // AsyncTasks on the default serial executor.
        VideoLoader(baseContext, videosCallback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        initSwipeItemRecyclerView()
    }

    /**
     * Deletes the file, then every MediaStore video row whose DATA equals the path. It then
     * reloads the list whatever the two deletes returned, and the new list arrives through
     * videosCallback.
     */
    fun removeFileVideo(path: String){
        var file= File(path)
        file.delete()
        contentResolver.delete(
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
            MediaStore.Video.Media.DATA + "=?", arrayOf(path)
        )
        VideoLoader(baseContext, videosCallback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }



    fun shareVideo(path: String) {
        val file = File(path)
        // Uses the same provider authority as onClickItemVideo, so both play and share hand out
        // content URIs for the file.
        val contentUri = FileProvider.getUriForFile(
            this, "com.galrono.image.video.slideimage.provider", File(file.absolutePath)
        )
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri)
        shareIntent.type = "video/*"
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        this.startActivity(Intent.createChooser(shareIntent, "Share video File"))
    }

    fun initSwipeItemRecyclerView(){
        // Both icons are scaled to the same square side, _18sdp converted to pixels.
        val pixel = resources.getDimensionPixelSize(R.dimen._18sdp)
        val deleteIcon = Bitmap.createScaledBitmap(
            BitmapFactory.decodeResource(resources, R.drawable.ic_bin),
            pixel, pixel, true)
        val shareIcon = Bitmap.createScaledBitmap(
            BitmapFactory.decodeResource(resources, R.drawable.ic_share),
            pixel, pixel, true)
        // Assigned on the class before the callback object below is built.
        SwipeItemTouchHelperCallback.BUTTON_WIDTH = resources.getDimensionPixelSize(R.dimen._35sdp)
        // No reference to this object is kept; only its construction with the recycler view is
        // relied on.
        object : SwipeItemTouchHelperCallback(baseContext, findViewById<RecyclerView>(R.id.recycler_video)) {
            override fun instantiateUnderlayButton(viewHolder: RecyclerView.ViewHolder, underlayButtons: MutableList<UnderlayButton>) {
                // Delete is added first and share second, for each view holder.
                underlayButtons.add(SwipeItemTouchHelperCallback.UnderlayButton(deleteIcon, 0,  object :
                    UnderlayButtonClickListener {
                    override fun onClick(pos: Int) {
                        // When the holder is no longer bound, nothing happens: this return covers
                        // the case where a path is stored, and the next check fails when none is.
                        // Example: the row was unbound by a reload and pathSelect is still set, so
                        // the tap is ignored.
                        if(viewHolder.adapterPosition == RecyclerView.NO_POSITION && pathSelect != null){
                            return
                        }
                        if(viewHolder.adapterPosition != RecyclerView.NO_POSITION){
                            // Any exception from the lookup or the dialog is swallowed, so the tap
                            // just does nothing.
                            try {
                                pathSelect = adapterVideo.getItemVideo(viewHolder.adapterPosition).path
                                removeDialog.show()
                            } catch (e:Exception){

                            }
                        }
                    }
                }))
                underlayButtons.add( SwipeItemTouchHelperCallback.UnderlayButton(shareIcon, 0,  object :
                    UnderlayButtonClickListener {
                    override fun onClick(pos: Int) {
                        // Unlike delete, an unbound holder with a stored path shares that earlier
                        // path rather than ignoring the tap.
                        if(viewHolder.adapterPosition == RecyclerView.NO_POSITION && pathSelect != null){
                            shareVideo(pathSelect!!)
                            return
                        }
                        if(viewHolder.adapterPosition != RecyclerView.NO_POSITION) {
                            pathSelect = adapterVideo.getItemVideo(viewHolder.adapterPosition).path
                            shareVideo(pathSelect!!)
                        }
                    }
                }))
            }
        }
    }
}
