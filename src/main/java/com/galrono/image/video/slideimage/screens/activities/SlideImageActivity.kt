/*
 * Builds an animated slideshow from images passed in the starting intent, lets the user change its
 * transition, music, overlay and speed, and exports it as an MP4. onCreate reads the images, adds
 * a SurfaceViewSlideImage preview and wires the toolbar, dialogs, bottom tabs, fragments and GPU
 * preview, then starts a BitmapLoader whose callbacks feed bitmaps to the preview. The four tab
 * fragments report back through callback objects that write shared state: arrImages, settingSlide,
 * speed, bitmapBlur, tempMusic, pathMusic and the MediaPlayer. Export runs from the rename dialog:
 * handleExportVideo copies the preview state into a VideoUtils, and GalroNoAsyn runs with it and
 * reports to onListenerMakeMovie. When music is set, MusicVideoUtils then muxes the audio into the
 * chosen path before the media scan and the move to CollectionsActivity.
 */
package com.galrono.image.video.slideimage.screens.activities

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PorterDuff
import android.media.MediaPlayer
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.View.OnClickListener
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.Toast

import com.gallery.editor.image.photoeditor.utils.navigations.ActivityNavigator
import com.gallery.editor.image.photoeditor.utils.navigations.FragmentNavigator
import com.galrono.image.video.slideimage.R
import com.galrono.image.video.slideimage.dialogs.BackwardDialog
import com.galrono.image.video.slideimage.dialogs.ProgressDialog
import com.galrono.image.video.slideimage.dialogs.RenameVideoDialog
import com.galrono.image.video.slideimage.interfaces.CallbackMusicFragment
import com.galrono.image.video.slideimage.interfaces.CallbackOverlayFragment
import com.galrono.image.video.slideimage.interfaces.CallbackSlideView
import com.galrono.image.video.slideimage.interfaces.CallbackTimeFragment
import com.galrono.image.video.slideimage.interfaces.CallbackTransitionFragment
import com.galrono.image.video.slideimage.interfaces.ListenerFfmpeg
import com.galrono.image.video.slideimage.interfaces.ListenerLoadBitmap
import com.galrono.image.video.slideimage.interfaces.ListenerLoadFilter
import com.galrono.image.video.slideimage.interfaces.ListenerMakeVideo
import com.galrono.image.video.slideimage.objects.ImageMedia
import com.galrono.image.video.slideimage.objects.OverlayFilter
import com.galrono.image.video.slideimage.objects.OverlayFilterObject
import com.galrono.image.video.slideimage.objects.QuanlityVideo
import com.galrono.image.video.slideimage.objects.SettingImageSlide
import com.galrono.image.video.slideimage.screens.fragments.MusicFragment
import com.galrono.image.video.slideimage.screens.fragments.OverlayFragment
import com.galrono.image.video.slideimage.screens.fragments.TimeFragment
import com.galrono.image.video.slideimage.screens.fragments.TransitionFragment
import com.galrono.image.video.slideimage.utils.ColorValues
import com.galrono.image.video.slideimage.utils.Constrant
import com.galrono.image.video.slideimage.utils.GalroNoAsyn
import com.galrono.image.video.slideimage.utils.MusicVideoUtils
import com.galrono.image.video.slideimage.utils.Utils
import com.galrono.image.video.slideimage.utils.VideoUtils
import com.galrono.image.video.slideimage.utils.bitmaputils.BitmapLoader
import com.galrono.image.video.slideimage.utils.bitmaputils.BitmapUtils
import com.galrono.image.video.slideimage.utils.bitmaputils.BlurBitmapLoader
import com.galrono.image.video.slideimage.utils.imageeditor.FilterBitmapLoader
import com.galrono.image.video.slideimage.utils.imageeditor.GPUImage
import com.galrono.image.video.slideimage.utils.imageeditor.GPUImageFilterTool
import com.galrono.image.video.slideimage.utils.sdk.Ads
import com.galrono.image.video.slideimage.widgets.slideview.SurfaceViewSlideImage

import kotlinx.android.synthetic.main.activity_slide_image.*

import java.io.File

class SlideImageActivity : AppCompatActivity(), OnClickListener, CallbackSlideView {
    /**
     * Tab identifiers kept in currentFragment. removeCurrentFragment matches on them to know which
     * fragment is shown, so the four values must stay distinct.
     */
    val TRANSITION = 1
    val MUSIC = 2
    val OVERLAY = 3
    val TIME = 4

    /**
     * The last overlay filter chosen in onClickFilter. image_apply reads it to filter every image,
     * not only the first one shown in the GPU preview.
     */
    private var typeFilter = 0
    /**
     * Set while the user has the slide animation running. isPlaying is separate: it records
     * whether mplayer was made for the current music source.
     */
    private var isPlay = false
    /**
     * Records a load in progress, so onResume can show the progress dialog again if it was
     * dismissed while the activity was in the background.
     */
    private var isShowDialog = false
    private var currentFragment = TRANSITION
    private var pathFilter: String? = null
    private var pathVideo: String? = null
    private var viewSlide: SurfaceViewSlideImage? = null
    private lateinit var saveVideoDialog: RenameVideoDialog
    private var arrImages: ArrayList<ImageMedia>? = null
    private lateinit var progressDialog: ProgressDialog
    private lateinit var navigatorFragment: FragmentNavigator
    private var transitionFragment: TransitionFragment? = null
    private var musicFragment: MusicFragment? = null
    private var overlayFragment: OverlayFragment? = null
    private var timeFragment: TimeFragment? = null
    /**
     * Always the seek bar progress plus one, so the lowest value is 1. It divides frameSecond in
     * initSlideImage and is copied into the export.
     */
    private var speed = 1
    private var addMusicUtils: MusicVideoUtils? = null
    /**
     * Transition, background type and music choice that outlive the fragments and are read when
     * exporting.
     */
    private var settingSlide = SettingImageSlide()
    private var videoUtils: VideoUtils? = null
    private var isPlaying = false
    private var mplayer: MediaPlayer? = null
    /**
     * tempMusic is a track being previewed but not yet added, and pathMusic is the added one.
     * playMusic prefers tempMusic when both are set.
     */
    private var tempMusic: String? = null
    private var pathMusic: String? = null
    private lateinit var backWardDialog: BackwardDialog
    private lateinit var gpuImage: GPUImage
    /**
     * One blurred background per image, in the same order as arrImages. It stays null until
     * BlurBitmapLoader first reports back.
     */
    private var bitmapBlur: ArrayList<Bitmap>? = null

    /**
     * Keeps arrImages and the preview in step with removals and reorders made in the time
     * fragment.
     */
    private val callbackTimeFragment: CallbackTimeFragment = object : CallbackTimeFragment {
        override fun removeImageSlide(images: ArrayList<ImageMedia>) {
            arrImages = images
            viewSlide?.setBitmap(arrImages!!)
            viewSlide?.drawBimap()
        }

        // Removes the blurred bitmap at the same index, so bitmapBlur stays aligned with
        // arrImages. Nothing is removed while the blur list has not been made.
        override fun removeImageSlidePosition(pos: Int) {
            if (bitmapBlur != null) {
                bitmapBlur?.removeAt(pos)
                viewSlide?.setBitmapBg(bitmapBlur!!)
            }
        }

        // Hides the speed bar that the time tab shows when it is selected.
        override fun onDestroyView() {
            findViewById<LinearLayout>(R.id.ln_speed).visibility = View.INVISIBLE
        }

        override fun onChangePositionImageSlide(images: ArrayList<ImageMedia>) {
            arrImages = images
            viewSlide?.setBitmap(arrImages!!)
            viewSlide?.drawBimap()
            // The blurred backgrounds are made again in the new order, one load after another, so
            // each stays behind its image.
            if (bitmapBlur != null) {
                BlurBitmapLoader(this@SlideImageActivity, onListenerLoadBitmap).execute(arrImages)
            }
        }

        override fun onRemoveBlock() {
            Toast.makeText(baseContext, getString(R.string.limit_2_image), Toast.LENGTH_SHORT)
                    .show()
        }
    }

    /**
     * Moves tracks between the preview slot (tempMusic) and the export slot (pathMusic and
     * settingSlide).
     */
    private val callbackMusicFragment = object : CallbackMusicFragment {
        override fun noSelectMusic() {
            tempMusic = null
        }

        override fun onSetMusic(path: String) {
            tempMusic = path
        }

        // The slide preview is reset and a playing preview track is stopped.
        override fun onClickAdd() {
            viewSlide?.reset()
            stopMusic()
        }

        // Clearing isPlaying means the next playMusic builds a new player from pathMusic. For
        // example, a paused preview player is released there instead of being resumed.
        override fun onDestroyView() {
            tempMusic = null
            isPlaying = false
            stopMusic();
        }

        // Promotes the previewed track to the one used by export. onListenerMakeMovie checks
        // settingSlide.isMusic to decide whether to mux audio.
        override fun onAddMusic() {
            pathMusic = tempMusic
            tempMusic = null
            settingSlide.isMusic = true
            settingSlide.pathMusic = pathMusic
        }

        // Drops the track, whether previewed or already added, so the export has no music.
        override fun onRemoveMusic() {
            isPlaying = false
            viewSlide?.reset()
            stopMusic()
            tempMusic = null
            pathMusic = null
            settingSlide.isMusic = false
            settingSlide.pathMusic = null
        }
    }

    /**
     * The transition is stored in settingSlide for export as well as applied to the preview, so
     * both use the same one.
     */
    private val callbackTransitionFragment = object : CallbackTransitionFragment {
        override fun onChangeTransition(transition: Int) {
            settingSlide.typeTransition = transition
            viewSlide?.setTransition(settingSlide.typeTransition)
        }
    }

    /**
     * Handles overlay choices. Filter types show a GPU preview of the first image, while
     * background types redraw the slide view directly.
     */
    private val callbackOverlayFragment: CallbackOverlayFragment = object : CallbackOverlayFragment {
        override fun onClickFilter(filter: OverlayFilterObject) {
            // Playback is stopped first, because filter types hide the slide view behind the GPU
            // preview.
            if (isPlay) {
                isPlay = false
                viewSlide?.reset()
                stopMusic()
            }
            typeFilter = filter.type
            pathFilter = filter.pathOverlay
            when (typeFilter) {
                // The first time, the slide view is swapped for the GPU preview of the first image
                // and the toolbar switches to cancel and apply. Later picks only change the curve
                // filter.
                OverlayFilter.ACV -> {
                    if (image_edit.visibility == View.GONE) {
                        image_edit.visibility = View.VISIBLE
                        viewSlide?.visibility = View.GONE
                        gpuImage.setImage(arrImages?.get(0)?.bitmap)
                        isShowToolbarEdit(true)
                    }
                    gpuImage.setFilter(GPUImageFilterTool.createCurveFilter(baseContext, filter.pathOverlay))
                }
                // The overlay asset is blended over the GPU preview with a screen filter. Like
                // ACV, nothing changes in arrImages until apply.
                OverlayFilter.OVERLAY, OverlayFilter.GRADIENT -> {
                    if (image_edit.visibility == View.GONE) {
                        image_edit.visibility = View.VISIBLE
                        viewSlide?.visibility = View.GONE
                        gpuImage.setImage(arrImages?.get(0)?.bitmap)
                        isShowToolbarEdit(true)
                    }
                    val bmpBgDefault = BitmapUtils.getBitmapFromAssetAlpha(baseContext, filter.pathOverlay, 600)
                    gpuImage.setFilter(GPUImageFilterTool.createGlFilterScreen(bmpBgDefault!!))
                }
                // The blurred background itself is set by onClickOverlay or onLoadedImageBlur, so
                // here the view only redraws.
                OverlayFilter.BACKGROUNDIMAGE -> viewSlide?.drawBimap()
                // pathOverlay must be a string Color.parseColor accepts, such as "#RRGGBB"; other
                // strings throw. Export reads viewSlide.typeBackground and color, so the change
                // reaches the video.
                OverlayFilter.BACKGROUNDCOLOR -> {
                    viewSlide?.typeBackground = filter.type
                    viewSlide?.color = Color.parseColor(filter.pathOverlay)
                    viewSlide?.drawBimap()
                }
                // The background asset is loaded at the screen width and stored on the view, which
                // handleExportVideo later passes to VideoUtils.
                OverlayFilter.BACKGROUND2 -> {
                    viewSlide?.typeBackground = filter.type
                    val bitmap = BitmapUtils.getBitmapFromAsset(baseContext, filter.pathOverlay, Utils.getWidthScreen(this@SlideImageActivity))
                    viewSlide?.bmpBackground = bitmap
                    viewSlide?.drawBimap()
                }
            }
        }

        override fun onBackPressFragment() {}

        // Toggles the top strip only between VISIBLE and INVISIBLE, so its space in the layout is
        // kept.
        override fun showTopOverlay(visible: Boolean) {
            if (visible) {
                if (ln_overlay.visibility == View.INVISIBLE)
                    ln_overlay.visibility = View.VISIBLE
            } else {
                if (ln_overlay.visibility == View.VISIBLE)
                    ln_overlay.visibility = View.INVISIBLE
            }

        }

        override fun onClickItemOverlay(typeOverlay: Int) {
        }

        // Leaving the overlay tab discards any unapplied filter preview and brings back the slide
        // view and normal toolbar.
        override fun onDestroyView() {
            showTopOverlay(false)
            resetUItemTop()
            isShowToolbarEdit(false)
            image_edit.visibility = View.GONE
            viewSlide?.visibility = View.VISIBLE
        }
    }

    /**
     * Bottom tab switch: stops playback, resets all tab icons, then highlights the tapped one. If
     * that tab is already current, it returns before any fragment transaction, so the fragment is
     * not added twice. Otherwise removeCurrentFragment runs before currentFragment changes, so the
     * old fragment is the one removed.
     */
    private val onClickEdit: OnClickListener = OnClickListener { v ->
        if (isPlay) {
            isPlay = false
            viewSlide?.reset()
            stopMusic()
        }
        resetUItemBottom()
        val id = v?.id
        when (id) {
            image_transition.id, text_transition.id -> {
                image_transition.setImageResource(R.drawable.ic_transition_click)
                text_transition.setTextColor(Color.parseColor(ColorValues.ORANGE))
                if (currentFragment == TRANSITION)
                    return@OnClickListener
                removeCurrentFragment()
                currentFragment = TRANSITION
                navigatorFragment.fragmentTransactionNoBackStack(fragment.id, transitionFragment!!)
            }
            image_music.id, text_music.id -> {
                image_music.setImageResource(R.drawable.ic_music_click)
                text_music.setTextColor(Color.parseColor(ColorValues.ORANGE))
                if (currentFragment == MUSIC)
                    return@OnClickListener
                removeCurrentFragment()
                currentFragment = MUSIC
                navigatorFragment.fragmentTransactionNoBackStack(fragment.id, musicFragment!!)
            }
            image_overlay.id, text_overlay.id -> {
                image_overlay.setImageResource(R.drawable.ic_overlay_click)
                text_overlay.setTextColor(Color.parseColor(ColorValues.ORANGE))
                // The overlay tab also marks the image item in the top strip as selected.
                image_image_overlay.setImageResource(R.drawable.ic_image_click)

                if (currentFragment == OVERLAY)
                    return@OnClickListener
                removeCurrentFragment()
                currentFragment = OVERLAY
                navigatorFragment.fragmentTransactionNoBackStack(fragment.id, overlayFragment!!)
            }
            image_time.id, text_time.id -> {
                image_time.setImageResource(R.drawable.ic_time_click)
                text_time.setTextColor(Color.parseColor(ColorValues.ORANGE))
                // Shown before the early return, so tapping the time tab again still brings back
                // the speed bar.
                ln_speed.visibility = View.VISIBLE
                if (currentFragment == TIME)
                    return@OnClickListener
                removeCurrentFragment()
                currentFragment = TIME
                navigatorFragment.fragmentTransactionNoBackStack(fragment.id, timeFragment!!)
            }
        }
    }

    /**
     * Top-strip choices inside the overlay tab: color, image and blurred background. Each one
     * tells the overlay fragment which list to show.
     */
    private val onClickOverlay: OnClickListener = OnClickListener { v ->
        if (isPlay) {
            isPlay = false
            stopMusic()
            viewSlide?.reset()
        }
        resetUItemTop()
        if (v?.id == image_color_overlay.id) {
            image_color_overlay.setImageResource(R.drawable.ic_color_click)
            overlayFragment?.changeTypeOverlayBackground(OverlayFilter.BACKGROUNDCOLOR, null)
        } else if (v?.id == image_image_overlay.id) {
            image_image_overlay.setImageResource(R.drawable.ic_image_click)
            overlayFragment?.changeTypeOverlayBackground(OverlayFilter.BACKGROUND2, null)
        } else if (v?.id == image_bg_overlay.id) {
            image_bg_overlay.setImageResource(R.drawable.ic_background_2_click)
            // Only this choice writes settingSlide.typeBackground. The cached blur is reused when
            // present; otherwise BlurBitmapLoader runs and onLoadedImageBlur sets the background
            // when it finishes.
            overlayFragment?.changeTypeOverlayBackground(OverlayFilter.BACKGROUNDIMAGE, arrImages)
            settingSlide.typeBackground = OverlayFilter.BACKGROUNDIMAGE
            viewSlide?.typeBackground = settingSlide.typeBackground
            if (bitmapBlur != null) {
                viewSlide?.bmpBackground = bitmapBlur?.get(0)
                viewSlide?.drawBimap()
            } else {
                BlurBitmapLoader(this, onListenerLoadBitmap).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, arrImages)
            }
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The same flags are given as value and mask, so they are switched on.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_FULLSCREEN or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        setContentView(R.layout.activity_slide_image)
        // Later code dereferences arrImages with !!, so the intent must carry this extra.
        arrImages = intent.getParcelableArrayListExtra(Constrant.EXTRA_IMAGES)
        navigatorFragment = FragmentNavigator(supportFragmentManager)
        // The preview must exist before initView starts the bitmap loader, whose callbacks draw
        // into viewSlide.
        initSlideImage()
        initView()
    }

    /**
     * The immersive flags are applied again each time the window regains focus, for example after
     * a dialog closes, because the system can clear them.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            val decorView = window.decorView
            val uiOptions = (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN)
            decorView.systemUiVisibility = uiOptions
        }
    }

    override fun onBackPressed() {
        handleBackpress()
    }

    /**
     * Brings the progress dialog back if a load or filter was still running when the activity was
     * paused.
     */
    override fun onResume() {
        super.onResume()
        if (!progressDialog.isShowing && isShowDialog)
            progressDialog.show()
    }

    /**
     * The player is only paused, not released, so playMusic can resume it.
     */
    override fun onPause() {
        super.onPause()
        if (isPlay) {
            viewSlide?.pauseAnimation()
            isPlay = false
        }
        pauseMusic()
    }

    /**
     * Called by the slide view through CallbackSlideView. Clearing isPlaying makes the next
     * playMusic create a fresh player, so the music starts from the beginning again.
     */
    override fun restartAnimation() {
        isPlaying = false
        stopMusic()
    }

    override fun onClick(v: View?) {
        val id = v?.id
        when (id) {
            image_back.id -> {
                backWardDialog.show()
            }
            // Discards the filter preview. typeFilter and pathFilter keep their values, but
            // arrImages is unchanged.
            image_cancel.id -> {
                overlayFragment?.hidenRecyclerview()
                image_edit.visibility = View.GONE
                viewSlide?.visibility = View.VISIBLE
                isShowToolbarEdit(false)
            }
            // Filters every image on the thread pool. listenerFilter swaps in the results and
            // dismisses the dialog.
            image_apply.id -> {
                progressDialog.show()
                isShowDialog = true
                val filterBitmap = FilterBitmapLoader(baseContext, typeFilter, pathFilter!!, listenerFilter)
                filterBitmap.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, arrImages)

            }
            image_next.id -> {
                // The preview is paused before the save dialog is shown. getStatusSlide true is
                // taken to mean the animation is running.
                if (viewSlide?.getStatusSlide()!!) {
                    isPlay = false
                    viewSlide?.pauseAnimation()
                    pauseMusic()
                }
                saveVideoDialog.show()
            }
            // Tapping the preview toggles between play and pause. Music starts before the
            // animation.
            viewSlide?.id -> {
                if (viewSlide?.getStatusSlide()!!) {
                    isPlay = false
                    viewSlide?.pauseAnimation()
                    pauseMusic()
                } else {
                    playMusic()
                    isPlay = true;
                    viewSlide?.startAnimation()
                }
            }
        }
    }

    fun initToolbar() {
        text_title.text = getString(R.string.slide_image1)
        image_back.setOnClickListener(this)
        image_next.setOnClickListener(this)
        image_cancel.setOnClickListener(this)
        image_apply.setOnClickListener(this)
    }

    /**
     * Switches between edit mode (cancel and apply) and normal mode (back, title and next).
     */
    fun isShowToolbarEdit(isVisible: Boolean) {
        if (isVisible) {
            image_cancel.visibility = View.VISIBLE
            image_apply.visibility = View.VISIBLE
            image_next.visibility = View.GONE
            text_title.visibility = View.GONE
            image_back.visibility = View.GONE
        } else {
            image_cancel.visibility = View.GONE
            image_apply.visibility = View.GONE
            image_next.visibility = View.VISIBLE
            text_title.visibility = View.VISIBLE
            image_back.visibility = View.VISIBLE
        }
    }

    /**
     * Both dialogs must exist before the loaders start, because the load callbacks dismiss
     * progressDialog.
     */
    fun initDialog() {
        progressDialog = ProgressDialog(this)
        backWardDialog = BackwardDialog(this, object : BackwardDialog.ClickButton {
            // Bitmaps are freed before finishing. finishAfterTransition needs API 21, so older
            // versions finish through ActivityNavigator.
            override fun backForward() {
                restoreAllMemmory()
                Ads.f(this@SlideImageActivity)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    finishAfterTransition()
                } else {
                    ActivityNavigator(this@SlideImageActivity).finishActivity()
                }
            }

            override fun stayIt() {}

        })
        saveVideoDialog = RenameVideoDialog(this, object : RenameVideoDialog.OnClickSave {
            // handleExportVideo must run first. It creates the videoUtils instance that
            // GalroNoAsyn receives; otherwise the task would get null or the previous export's
            // instance.
            override fun onClickSave(name: String?, quanlityVideo: Int) {
                handleExportVideo(name, quanlityVideo)
                GalroNoAsyn(onListenerMakeMovie).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, videoUtils)
                progressDialog.show()
            }

        }, Constrant.PATH_FOLDER)
    }

    /**
     * numFrame is images times frameSecond divided by speed, using integer division. For example,
     * with 5 images, a frameSecond of 30 and speed 1 it is 150; speed 4 would give 30/4 = 7, so 35
     * frames.
     */
    fun initSlideImage() {
        viewSlide = SurfaceViewSlideImage(this, this)
        if (viewSlide != null) {
            viewSlide?.numFrame = arrImages!!.size * (viewSlide!!.frameSecond.toInt() / speed)
        }
        frameslide.addView(viewSlide)
        viewSlide?.typeBackground = settingSlide.typeBackground
        viewSlide?.setOnClickListener(this)
    }

    /**
     * Copies the preview state into a new VideoUtils. The final file is PATH_FOLDER/name.mp4, or a
     * temp file first when music is set.
     */
    fun handleExportVideo(name: String?, @QuanlityVideo quanlityVideo: Int) {
        pathVideo = Constrant.PATH_FOLDER + "/" + name + ".mp4"
        var pathOutput = pathVideo
        // With music, frames go to a temp file that is later muxed with the audio
        if (settingSlide.isMusic) {
            pathOutput = Utils.creatFileVideoTemp(Constrant.PATH_TEMP)
        }
        videoUtils = VideoUtils(baseContext)
        // Frame rate depends on output width and quality. At 1440 or wider, NORMAL gives 40 and
        // any other quality 80. Below that, NORMAL gives 35 and others 60; for example, 1080 wide
        // at NORMAL is 35. These are static fields on VideoUtils, so they carry over to later
        // exports.
        if (VideoUtils.VIDEO_WIDTH >= SCREEN_2K) {
            if (quanlityVideo == QuanlityVideo.NORMAL) {
                VideoUtils.FRAMES_PER_SECOND = 40
                VideoUtils.frameSecond = 40f
            } else {
                VideoUtils.FRAMES_PER_SECOND = 80
                VideoUtils.frameSecond = 80f
            }
        } else if (quanlityVideo == QuanlityVideo.NORMAL) {
            VideoUtils.FRAMES_PER_SECOND = 35
            VideoUtils.frameSecond = 35f
        } else {
            VideoUtils.FRAMES_PER_SECOND = 60
            VideoUtils.frameSecond = 60f
        }
        // pathOutput is non-null here, since it is either pathVideo or the temp file.
        videoUtils?.prepareInput(pathOutput!!)
        // Background type, bitmaps, transition, color and speed are taken from the preview, so the
        // video matches what was shown.
        videoUtils?.typeBackground = viewSlide?.typeBackground!!
        videoUtils?.setBitmaps(arrImages!!)
        if (viewSlide?.bmpBackground != null) {
            videoUtils?.setbmpBackground(viewSlide?.bmpBackground!!)
        }
        if (viewSlide?.bmpImage != null) {
            videoUtils?.setbmpBackgroundImage(viewSlide?.bmpImage!!)
        }
        videoUtils?.setTransition(settingSlide.typeTransition)
        videoUtils?.color = viewSlide?.color!!
        videoUtils?.setSpeedSlide(speed)
    }

    /**
     * Receives the progress and results of the GalroNoAsyn task started from the save dialog.
     */
    private val onListenerMakeMovie: ListenerMakeVideo = object : ListenerMakeVideo {
        // The parameter pathVideo is the file just written and shadows the field. The qualified
        // field is the user's chosen path, which the muxed output must go to.
        override fun done(pathVideo: String) {
            if (settingSlide.isMusic) {
                addMusicUtils = MusicVideoUtils(baseContext, onListenerFfmpeg)
                addMusicUtils?.addAudioWithVideo(pathVideo, settingSlide.pathMusic!!, this@SlideImageActivity.pathVideo!!)
            } else {
                Ads.f(this@SlideImageActivity)
                progressDialog.dismiss()
                sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(File(pathVideo))))
                startActivityCollection()
            }
        }

        // Shows the percentage reported so far in the progress dialog.
        override fun progressing(progress: Int) {
            progressDialog.setContent("$progress%")
        }

        // A half-made video is not kept under the chosen name.
        override fun loadFail() {
            File(pathVideo!!).delete()
            progressDialog.dismiss()
            Toast.makeText(baseContext, getString(R.string.export_fail), Toast.LENGTH_SHORT).show()
        }
    }
    /**
     * Results of muxing the music into the final video.
     */
    private val onListenerFfmpeg: ListenerFfmpeg = object : ListenerFfmpeg {
        // The muxed file is scanned into the media store, and the temp folder is cleared only
        // after success.
        override fun onSuccess(pathOut: String) {
            Ads.f(this@SlideImageActivity)
            progressDialog.dismiss()
            sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(File(pathOut))))
            Utils.removeAllFileTemp(File(Constrant.PATH_TEMP))
            startActivityCollection()
        }

        // A failed mux ends as a failed encode does, and the temp files go too.
        override fun onFail() {
            Utils.removeAllFileTemp(File(Constrant.PATH_TEMP))
            onListenerMakeMovie.loadFail()
        }
        // Mux progress is ignored, so the dialog keeps the last encoding percentage until
        // onSuccess or onFail.
        override fun onProcessing(process: Int) {

        }
    }

    /**
     * Binds the GPU filter renderer to image_edit, which is shown in place of the slide view while
     * a filter is previewed.
     */
    fun initGPUImage() {
        gpuImage = GPUImage(baseContext)
        gpuImage.setGLSurfaceView(image_edit)
        gpuImage.setScaleType(GPUImage.ScaleType.CENTER_INSIDE)
    }

    /**
     * Seek bar progress maps to speed as progress plus one; for example, progress 2 shows "3" and
     * gives speed 3. Releasing the thumb always restarts the animation and music, even if the
     * preview was paused before the drag.
     */
    fun initSeekBar() {
        text_speed.text = "1" + " " + getString(R.string.frame_s)
        sb_speed.progressDrawable.setColorFilter(Color.parseColor(ColorValues.ORANGE), PorterDuff.Mode.MULTIPLY)
        sb_speed.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                if (isPlay) {
                    viewSlide?.pauseAnimation()
                    pauseMusic()
                }
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                speed = seekBar!!.progress + 1
                text_speed.text = speed.toString() + " " + getString(R.string.frame_s)
                viewSlide?.setSpeedSlide(speed)
                viewSlide?.startAnimation()
                isPlay = true
                playMusic()
            }

            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                text_speed.text = (progress + 1).toString() + " " + getString(R.string.frame_s)
            }

        })
    }

    /**
     * The order matters: the dialogs and fragments must be set up before BitmapLoader starts,
     * because its callbacks use progressDialog and the preview.
     */
    fun initView() {
        initSeekBar()
        initToolbar()
        initDialog()
        initItemSlide()
        initFragment()
        initGPUImage()
        val loading = BitmapLoader(this, onListenerLoadBitmap)
        loading.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, arrImages)
    }

    /**
     * Each tab's icon and label share one handler, so tapping either one switches the tab.
     */
    fun initItemSlide() {
        image_transition.setOnClickListener(onClickEdit)
        image_music.setOnClickListener(onClickEdit)
        image_overlay.setOnClickListener(onClickEdit)
        image_time.setOnClickListener(onClickEdit)
        text_transition.setOnClickListener(onClickEdit)
        text_music.setOnClickListener(onClickEdit)
        text_overlay.setOnClickListener(onClickEdit)
        text_time.setOnClickListener(onClickEdit)

        image_color_overlay.setOnClickListener(onClickOverlay)
        image_bg_overlay.setOnClickListener(onClickOverlay)
        image_image_overlay.setOnClickListener(onClickOverlay)
    }

    /**
     * Shared by BitmapLoader and BlurBitmapLoader.
     */
    private val onListenerLoadBitmap: ListenerLoadBitmap = object : ListenerLoadBitmap {
        // Pushes the current arrImages, not the argument, to the preview and redraws it while
        // loading goes on.
        override fun onLoadingImage(images: ArrayList<ImageMedia>) {
            viewSlide?.setBitmap(arrImages!!)
            viewSlide?.drawBimap()
        }

        override fun onLoadedImage(images: ArrayList<ImageMedia>) {
            arrImages = images
            isShowDialog = false
            progressDialog.dismiss()
        }

        // The first blurred bitmap becomes the current background, and the whole list goes to the
        // view for its per-image backgrounds.
        override fun onLoadedImageBlur(albums: ArrayList<Bitmap>) {
            bitmapBlur = albums
            isShowDialog = false
            progressDialog.dismiss()
            viewSlide?.bmpBackground = bitmapBlur?.get(0)
            viewSlide?.setBitmapBg(bitmapBlur!!)
            viewSlide?.drawBimap()
        }

        override fun onLoadedFailImage() {
            isShowDialog = false
            progressDialog.dismiss()
        }

        // Only marks the load. The dialog itself is shown by onResume or by the caller that
        // started the work.
        override fun onStartLoad() {
            isShowDialog = true
        }
    }

    /**
     * Results of applying the chosen filter to every image.
     */
    private val listenerFilter: ListenerLoadFilter = object : ListenerLoadFilter {
        override fun onStartLoad() {
            isShowDialog = true
        }

        // Filtered images replace arrImages and go back into the slide view, and the time fragment
        // gets them so its thumbnails match.
        override fun onLoadedImage(images: ArrayList<ImageMedia>) {
            progressDialog.dismiss()
            isShowDialog = false
            arrImages = images
            viewSlide?.setBitmap(arrImages!!)
            overlayFragment?.hidenRecyclerview()
            image_edit.visibility = View.GONE
            viewSlide?.visibility = View.VISIBLE
            isShowToolbarEdit(false)
            timeFragment?.setImageSelect(arrImages!!);
        }

        override fun onLoadedFailImage() {
            isShowDialog = false
            progressDialog.dismiss()
        }

    }

    /**
     * The time fragment receives the images when it is created. The transition tab is shown first,
     * matching currentFragment's starting value.
     */
    fun initFragment() {
        transitionFragment = TransitionFragment()
        transitionFragment?.setCallback(callbackTransitionFragment)
        musicFragment = MusicFragment()
        musicFragment?.setCallback(callbackMusicFragment)
        overlayFragment = OverlayFragment()
        overlayFragment?.setCallback(callbackOverlayFragment)
        timeFragment = TimeFragment.newInstance(arrImages!!);
        timeFragment?.setCallback(callbackTimeFragment)
        navigatorFragment.fragmentTransactionNoBackStack(fragment.id, transitionFragment!!)
    }

    /**
     * Removes whichever fragment currentFragment names, so it must be called before
     * currentFragment is changed.
     */
    fun removeCurrentFragment() {
        if (currentFragment == TRANSITION) {
            navigatorFragment.removeFragmentTransaction(transitionFragment!!)
        } else if (currentFragment == MUSIC) {
            navigatorFragment.removeFragmentTransaction(musicFragment!!)
        } else if (currentFragment == OVERLAY) {
            navigatorFragment.removeFragmentTransaction(overlayFragment!!)
        } else if (currentFragment == TIME) {
            navigatorFragment.removeFragmentTransaction(timeFragment!!)
        }
    }

    fun resetUItemTop() {
        image_color_overlay.setImageResource(R.drawable.ic_color)
        image_bg_overlay.setImageResource(R.drawable.ic_background_2)
        image_image_overlay.setImageResource(R.drawable.ic_image)
    }

    fun resetUItemBottom() {
        image_transition.setImageResource(R.drawable.ic_transition)
        image_music.setImageResource(R.drawable.ic_music)
        image_overlay.setImageResource(R.drawable.ic_overlay)
        image_time.setImageResource(R.drawable.ic_time)
        text_transition.setTextColor(Color.parseColor(ColorValues.WHITE))
        text_music.setTextColor(Color.parseColor(ColorValues.WHITE))
        text_overlay.setTextColor(Color.parseColor(ColorValues.WHITE))
        text_time.setTextColor(Color.parseColor(ColorValues.WHITE))
    }

    /**
     * While the overlay fragment's item list is open, back closes it and returns to the slide
     * view. Otherwise the leave-confirmation dialog is shown.
     */
    fun handleBackpress() {
        if (this.overlayFragment!!.isVisible) {
            if (overlayFragment!!.isShowRecyclerView()) {
                hindenItemIntoOverlayFragment()
                image_edit.visibility = View.GONE
                viewSlide?.visibility = View.VISIBLE
            } else {
                backWardDialog.show();
            }
        } else {
            backWardDialog.show();
        }

    }

    fun hindenItemIntoOverlayFragment() {
        overlayFragment?.hidenRecyclerview()
        resetUItemTop()
        image_image_overlay.setImageResource(R.drawable.ic_image_click)
        callbackOverlayFragment.showTopOverlay(false)
        isShowToolbarEdit(false)
    }

    /**
     * With no active source, a player is created from tempMusic, or from pathMusic when there is
     * none. With neither, it returns and isPlaying stays false. When isPlaying is already true,
     * the existing player is started again, which resumes it after a pause.
     */
    fun playMusic() {
        if (!isPlaying) {
            // A player kept paused for the previous source is released before a new one is made.
            mplayer?.release()
            mplayer = null
            if (tempMusic != null) {
                mplayer = MediaPlayer.create(baseContext, Uri.parse(tempMusic))
            } else if (pathMusic != null) {
                mplayer = MediaPlayer.create(baseContext, Uri.parse(pathMusic))
            } else {
                return;
            }
            isPlaying = true
        }
        mplayer?.start()
    }

    fun pauseMusic() {
        mplayer?.pause()
    }

    /**
     * Only a player that is currently playing is stopped, released and dropped. A paused player is
     * kept, so the next playMusic resumes it, or releases it when it makes a new one.
     */
    fun stopMusic() {
        if (mplayer != null && mplayer!!.isPlaying) {
            mplayer?.stop()
            mplayer?.release()
            mplayer = null
            isPlaying = false
        }
    }

    /**
     * Bitmaps are freed first. CLEAR_TASK with NEW_TASK clears the existing task, so back cannot
     * return to this screen.
     */
    fun startActivityCollection() {
        restoreAllMemmory()
        val intent = Intent(this, CollectionsActivity::class.java)
        intent.putExtra(Constrant.EXTRA_START, false)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        ActivityNavigator(this).startActivity(intent)
    }

    /**
     * Recycled bitmaps can no longer be drawn, so this is called only on paths that leave the
     * screen.
     */
    fun restoreAllMemmory() {
        viewSlide?.release()
        arrImages!!.forEach {
            if (it.bitmap != null) {
                it.bitmap!!.recycle()
            }
        }
        if (bitmapBlur != null) {
            bitmapBlur!!.forEach {
                it.recycle()
            }
        }
    }

    companion object {
        /**
         * Width in pixels at or above which handleExportVideo picks the higher frame rates.
         */
        val SCREEN_2K = 1440
    }
}
