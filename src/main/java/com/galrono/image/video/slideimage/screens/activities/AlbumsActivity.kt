/*
 * Runs an album picker where the user browses albums, toggles images in an image fragment and
 * builds a selection of up to 20 images to pass to SlideImageActivity. ImageLoader fills
 * mapImages, which maps an album id to its images. AlbumLoader is then started with that map and
 * reports albums to listenerLoadAlbum, which shows the first album once. Album taps swap the
 * fragment's list through reloadListImages. Image taps go through onFragmentCallback into
 * handleclickImageIntoImageFragment, which adds to or removes from imageSelectAdapter. After each
 * change the shown album's list is written back into mapImages, so selection status survives
 * switching albums.
 */
package com.galrono.image.video.slideimage.screens.activities

import android.app.ActivityOptions
import android.content.Intent
import android.graphics.Bitmap
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.helper.ItemTouchHelper
import android.view.View
import android.view.WindowManager
import android.widget.Toast

import com.gallery.editor.image.photoeditor.utils.SpaceItemDecorationHorizontal
import com.gallery.editor.image.photoeditor.utils.SpaceItemDecorationVertical
import com.gallery.editor.image.photoeditor.utils.navigations.ActivityNavigator
import com.gallery.editor.image.photoeditor.utils.navigations.FragmentNavigator
import com.media.converter.photogif.videogif.gifmaker.adapters.ImageSelectedAdapter
import com.media.converter.photogif.videogif.gifmaker.screens.fragments.ImageFragmentClickImage
import com.galrono.image.video.slideimage.R
import com.galrono.image.video.slideimage.adapters.AlbumAdapter
import com.galrono.image.video.slideimage.interfaces.ImageFragmentCallback
import com.galrono.image.video.slideimage.interfaces.ListenerClickImage
import com.galrono.image.video.slideimage.interfaces.ListenerClickImageSelected
import com.galrono.image.video.slideimage.interfaces.ListenerLoadBitmap
import com.galrono.image.video.slideimage.interfaces.ListenerLoadedImage
import com.galrono.image.video.slideimage.objects.ImageMedia
import com.galrono.image.video.slideimage.utils.Constrant
import com.galrono.image.video.slideimage.utils.SimpleItemTouchHelperCallback
import com.galrono.image.video.slideimage.utils.Utils
import com.galrono.image.video.slideimage.utils.loaddata.AlbumLoader
import com.galrono.image.video.slideimage.utils.loaddata.ImageLoader
import com.galrono.image.video.slideimage.utils.sdk.Ads
import kotlinx.android.synthetic.main.activity_albums.*

class AlbumsActivity : AppCompatActivity(), View.OnClickListener {
    private var albumAdapter: AlbumAdapter? = null
    private var imageSelectAdapter: ImageSelectedAdapter? = null
    private var imageFragment: ImageFragmentClickImage? = null
    // Id of the album the fragment shows, and the key used for mapImages; it stays null until the
    // first album is shown.
    private var currentAlbum: String? = null
    // Adapter position of the shown album, starting at 0, so a tap on the same position is
    // ignored.
    private var index: Int = 0
    // Set once the first album has been shown, so later loading callbacks only refresh the album
    // list.
    private var isLoaded: Boolean = false
    // Album id to that album's images, with each image's status flag; it stays null until
    // ImageLoader reports.
    private var mapImages: HashMap<String, ArrayList<ImageMedia>>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The flags are set before setContentView, so the layout is inflated into a fullscreen
        // window with a translucent navigation bar.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
            WindowManager.LayoutParams.FLAG_FULLSCREEN or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
        )
        setContentView(R.layout.activity_albums)
        initView()
    }


    // Reapplies the immersive flags each time the window regains focus, so the status and
    // navigation bars stay hidden after focus changes.
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                    or View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        }
    }


    override fun onClick(v: View?) {

        when (v?.id) {
            image_back.id -> {
                Ads.f(this)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    finishAfterTransition()
                } else {
                    ActivityNavigator(this).finishActivity()
                }
            }
            image_next.id -> {

                // Moving on needs at least two selected images; with zero or one selected, a toast
                // is shown instead.
                if (imageSelectAdapter?.itemCount!! > 1) {
                    val intent = Intent(this, SlideImageActivity::class.java)
                    intent.putParcelableArrayListExtra(
                        Constrant.EXTRA_IMAGES,
                        imageSelectAdapter!!.getImages()
                    )
                    // On Lollipop and later the tapped next button is the shared view of the scene
                    // transition; older versions start through ActivityNavigator.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        val optionsCompat = ActivityOptions.makeSceneTransitionAnimation(
                            this,
                            v,
                            ""
                        )
                        startActivity(intent, optionsCompat!!.toBundle())
                    } else {
                        ActivityNavigator(this).startActivity(intent)
                    }
                } else {
                    Toast.makeText(baseContext, getString(R.string.more_image), Toast.LENGTH_SHORT)
                        .show()
                }

            }
        }
    }


    fun initAds() {
        Ads.b(this, rl_ads, object : Ads.OnAdsListener {
            override fun onError() {
                rl_ads.visibility = View.GONE
            }

            override fun onAdLoaded() {
                rl_ads.visibility = View.VISIBLE
            }

            override fun onAdOpened() {
                rl_ads.visibility = View.VISIBLE
            }
        })
    }

    fun initToolbar() {

        text_title.text = getString(R.string.albums)
        image_back.setOnClickListener(this)
        image_next.setOnClickListener(this)
    }

    // initFragment calls initListAlbum, so albumAdapter and the fragment both exist before the
    // loaders are started.
    fun initView() {
        initAds()
        initToolbar()
        initFragment()
        initListImageSelect()
    }

    fun initFragment() {
        initListAlbum()
        imageFragment = ImageFragmentClickImage()
        imageFragment?.setImageCallback(onFragmentCallback)
        FragmentNavigator(supportFragmentManager).fragmentTransactionNoBackStack(
            fragment_image.id,
            imageFragment!!
        )
        // The result arrives in onLoadedImage, which then starts AlbumLoader, so the two loaders
        // run one after the other.
        ImageLoader(baseContext, onLoadedImage).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)

    }

    fun initListImageSelect() {
        recycler_select.layoutManager = LinearLayoutManager(baseContext, LinearLayoutManager.HORIZONTAL, false)
        val top = resources.getDimensionPixelSize(R.dimen._4sdp)
        val left = resources.getDimensionPixelSize(R.dimen._10sdp)
        val spaceItemDecoration = SpaceItemDecorationHorizontal(top, left)
        recycler_select.addItemDecoration(spaceItemDecoration)
        imageSelectAdapter = ImageSelectedAdapter(baseContext, object : ListenerClickImageSelected {
            override fun removeBlock() {

            }

            // After handleRemoveImageSelect, the strip is hidden when the adapter reports exactly
            // one item.
            override fun onRemoveItem(pos: Int) {
                handleRemoveImageSelect(pos)
                if (imageSelectAdapter != null && imageSelectAdapter?.itemCount == 1){
                    recycler_select.visibility = View.GONE
                }

            }

            override fun onAfterRemoveItem(images: ArrayList<ImageMedia>) {

            }

            override fun onMoveItem(images: ArrayList<ImageMedia>) {

            }

        }, true)
        // Drag handling in the strip uses SimpleItemTouchHelperCallback around the same adapter
        // that holds the selection.
        val callbackTouch = SimpleItemTouchHelperCallback(imageSelectAdapter)
        val mItemTouchHelper = ItemTouchHelper(callbackTouch)
        mItemTouchHelper.attachToRecyclerView(recycler_select)
        recycler_select.adapter = imageSelectAdapter
        // The strip starts hidden and becomes visible with the first selected image.
        recycler_select.visibility = View.GONE

    }

    // Clears the status of an image removed from the strip. When the image is in the shown album,
    // its fragment position is toggled and the list is saved under currentAlbum. For example,
    // removing a picture found at fragment position 7 calls changeStatus(7) and then stores the
    // updated list.
    fun handleRemoveImageSelect(pos: Int) {
        val imgMedia = imageSelectAdapter?.getItemImage(pos)
        val searchedPos = Utils.searchItem(imgMedia?.pathImage!!, imageFragment!!.getListImage())
        if (searchedPos != -1) {
            imageFragment?.changeStatus(searchedPos)
            mapImages?.put(currentAlbum!!, imageFragment?.getListImage()!!)
        } else {
            // the image belongs to another album than the one shown
            val listImages = mapImages?.get(imgMedia.idAlbum)
            // The status is cleared directly in the stored list of the image's own album, so the
            // image shows as unselected when that album is opened again.
            val posChanged = Utils.searchItem(imgMedia.pathImage, listImages!!)
            if (posChanged != -1) {
                imageFragment?.clickImage(true)
                listImages[posChanged].status = false
                mapImages?.put(imgMedia.idAlbum, listImages)
            }

        }

    }

    // The full album map comes first; AlbumLoader can only start afterwards, because it is given
    // mapImages.
    private val onLoadedImage: ListenerLoadedImage = object : ListenerLoadedImage {
        override fun onLoadedFailImage() {

        }

        override fun onLoadedImage(albums: HashMap<String, ArrayList<ImageMedia>>) {
            mapImages = albums
            AlbumLoader(baseContext, listenerLoadAlbum).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mapImages)
        }

    }

    private val onFragmentCallback: ImageFragmentCallback = object : ImageFragmentCallback {
        override fun onUpdateNameAlbum() {
            text_title.text = getString(R.string.albums)
        }

        // After the tap is handled, the strip is hidden if the selection became empty.
        override fun onClickImage(image: ImageMedia) {
            handleclickImageIntoImageFragment(image)
            if (imageSelectAdapter != null && imageSelectAdapter?.itemCount == 0) {
                recycler_select.visibility = View.GONE
            }

        }

    }

    fun initListAlbum() {
        recycler_album.layoutManager = LinearLayoutManager(baseContext, LinearLayoutManager.VERTICAL, false)
        val top = resources.getDimensionPixelSize(R.dimen.dp_15)
        val bot = resources.getDimensionPixelSize(R.dimen.dp_15)
        val spaceItemDecoration = SpaceItemDecorationVertical(top, bot)
        recycler_album.addItemDecoration(spaceItemDecoration)
        albumAdapter = AlbumAdapter(baseContext, object : ListenerClickImage {
            override fun onClickImage(pos: Int) {
                // Tapping the album already shown does nothing. Otherwise the fragment is reloaded
                // from mapImages, which keeps the statuses saved by earlier taps.
                if (pos == index) {
                    return
                }
                recycler_album.scrollToPosition(pos)
                val item = albumAdapter?.getItemAlbum(pos)
                currentAlbum = item?.idAlbum
                imageFragment?.reloadListImages(mapImages?.get(currentAlbum)!!)
                text_title.text = item?.nameAlbum
                // The adapter gets the old and new positions before index advances; for example,
                // going from the first album to the fourth calls changeStatus(0, 3) and then sets
                // index to 3.
                albumAdapter?.changeStatus(index, pos)
                index = pos

            }

        })
        recycler_album.adapter = albumAdapter
    }


    private val listenerLoadAlbum: ListenerLoadBitmap = object : ListenerLoadBitmap {
        // This can be called several times while albums load. Each call replaces the adapter list,
        // and only the first call also shows album 0 in the fragment.
        override fun onLoadingImage(albums: ArrayList<ImageMedia>) {
            albumAdapter?.setListAlbum(albums)
            if (!isLoaded) {
                // show the first album as soon as it is available
                currentAlbum = albums?.get(0)?.idAlbum
                imageFragment?.reloadListImages(mapImages?.get(currentAlbum!!)!!)
                text_title.text = albums?.get(0)?.nameAlbum
                isLoaded = true
            }
        }

        override fun onLoadedImage(albums: ArrayList<ImageMedia>) {
            albumAdapter?.setListAlbum(albums)
        }
        override fun onLoadedFailImage() {
        }

        override fun onStartLoad() {
        }

        override fun onLoadedImageBlur(albums: ArrayList<Bitmap>) {
        }

    }


    // Handles a tap the fragment has already applied: status true means the image was just marked,
    // false means it was unmarked. Marking adds the image to the end of the strip and scrolls to
    // it; unmarking finds the image by path and removes it. For example, with 19 images selected a
    // twentieth is inserted at position 19, and with 20 selected the limit branch runs.
    fun handleclickImageIntoImageFragment(image: ImageMedia) {
        if (image.status) {
            if (recycler_select.visibility == View.GONE) {
                recycler_select.visibility = View.VISIBLE
            }
            val numc = imageSelectAdapter?.itemCount
            // at most 20 images can be selected
            if (numc!! < 20) {
                imageFragment?.clickImage(true)
                imageSelectAdapter?.insertItem(image)
                recycler_select.scrollToPosition(imageSelectAdapter!!.itemCount - 1)
            } else {
                // At the limit the tapped image is unmarked again, the fragment is passed false
                // instead of true, and the image is not added.
                imageFragment?.changeStatus(imageFragment!!.getListImage().indexOf(image))
                imageFragment?.clickImage(false)
                Toast.makeText(baseContext, getString(R.string.limit_image), Toast.LENGTH_SHORT)
                    .show()
            }
        } else {

            // Lookup compares pathImage, so a match does not depend on the strip holding the same
            // ImageMedia object as the fragment.
            val searchedPos = Utils.searchItem(image.pathImage, imageSelectAdapter!!.getImages())
            if (searchedPos > -1) {
                imageSelectAdapter?.removeItem(searchedPos)
                imageFragment?.clickImage(true)
            }
            if (imageSelectAdapter != null && imageSelectAdapter?.itemCount == 0) {
                recycler_select.visibility = View.GONE
            }
        }
        // Saves the fragment's list with its updated statuses under the shown album; the !! calls
        // throw if no album has been shown yet.
        mapImages?.put(currentAlbum!!, imageFragment?.getListImage()!!)

    }
}
