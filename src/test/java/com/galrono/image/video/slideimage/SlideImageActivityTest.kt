/*
 * Robolectric tests of the slideshow editor. Before each test, three small photos are written to
 * external storage and SlideImageActivity is opened with them as an intent extra; the test then
 * waits for the background loading. Each test drives one tab by clicks and reads private state
 * through reflection: the image list, the slide settings and fields of the slide view. Work runs
 * on AsyncTask threads and posts its results to the main looper, so every click is followed by
 * settle(). Pixel checks draw one frame of the slide view into a bitmap, and colours are compared
 * with a tolerance because JPEG encoding and scaling shift exact values.
 */
package com.galrono.image.video.slideimage

import android.app.Dialog
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.media.ExifInterface
import android.media.MediaPlayer
import android.net.Uri
import android.os.AsyncTask
import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.View.MeasureSpec
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.galrono.image.video.slideimage.objects.ImageMedia
import com.galrono.image.video.slideimage.objects.SettingImageSlide
import com.galrono.image.video.slideimage.screens.activities.SlideImageActivity
import com.galrono.image.video.slideimage.screens.fragments.MusicFragment
import com.galrono.image.video.slideimage.utils.Constrant
import com.galrono.image.video.slideimage.widgets.slideview.SurfaceViewSlideImage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowContentResolver
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.time.Duration
import java.util.concurrent.ThreadPoolExecutor

// The editor: preview, transition, music, filter and time tabs, Back.
@RunWith(RobolectricTestRunner::class)
class SlideImageActivityTest {
    /**
     * The controller is kept so that a test can still pause, stop and destroy the editor after
     * setup.
     */
    private lateinit var editor: ActivityController<SlideImageActivity>
    private lateinit var activity: SlideImageActivity
    /**
     * This is a getter, so each use reads the shadow of the current main looper.
     */
    private val main get() = shadowOf(Looper.getMainLooper())

    // A 40x20 JPEG, left half red, right half blue, whose EXIF says "rotate 90" (upright: 20x40, red
    // on top); a 30x20 green PNG; a 20x30 yellow PNG.
    @Before
    fun openEditor() {
        val rotated = photo("rot.jpg", 40, 20, Color.RED, Color.BLUE)
        // The orientation tag is written after the pixels are saved, so a rotation that is not in
        // the pixels shows up only if the editor applies EXIF.
        ExifInterface(rotated.path).apply { setAttribute(ExifInterface.TAG_ORIENTATION, "6"); saveAttributes() }
        val files = listOf(rotated, photo("green.png", 30, 20, Color.GREEN, Color.GREEN), photo("yellow.png", 20, 30, Color.YELLOW, Color.YELLOW))
        // Every entry gets the same id and album; only the path differs.
        val intent = Intent().putParcelableArrayListExtra(Constrant.EXTRA_IMAGES, files.mapTo(ArrayList()) { ImageMedia("1", "album", it.path) })
        editor = Robolectric.buildActivity(SlideImageActivity::class.java, intent).setup()
        activity = editor.get()
        settle()
    }

    private fun photo(name: String, w: Int, h: Int, left: Int, right: Int) = File(Environment.getExternalStorageDirectory(), name).also { file ->
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        // The whole canvas is filled with the right colour, then the left half is clipped and
        // filled with the left colour, so passing the same colour twice gives a uniform image.
        Canvas(bitmap).apply { drawColor(right); clipRect(0, 0, w / 2, h); drawColor(left) }
        // PNG is lossless, so the quality value only affects the JPEG.
        file.outputStream().use { bitmap.compress(if (name.endsWith("png")) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG, 95, it) }
    }

    // Runs the main looper until the AsyncTasks (loaders, filters) are done and their results in.
    private fun settle() {
        // The cast is needed to read the pool's counters; the field is declared only as an
        // Executor.
        val pool = AsyncTask.THREAD_POOL_EXECUTOR as ThreadPoolExecutor
        var quiet = 0
        // The loop runs at most 500 rounds of about 20 ms each, roughly ten seconds, and then
        // carries on without failing.
        for (i in 0 until 500) {
            main.idle()
            Thread.sleep(20)
            // A round counts as quiet only if no thread is busy and every submitted task has
            // completed. Three quiet rounds in a row are needed, so that a task started by a
            // result handled in the previous idle is not missed.
            quiet = if (pool.activeCount == 0 && pool.taskCount == pool.completedTaskCount) quiet + 1 else 0
            if (quiet == 3) break
        }
        // A final idle runs whatever the last completed task posted.
        main.idle()
    }

    /**
     * Passing a narrower root limits the lookup to that subtree; a dialog's views are found only
     * through the dialog's own window.
     */
    private fun click(id: Int, root: View = activity.window.decorView) {
        root.findViewById<View>(id).performClick()
        settle()
    }

    /**
     * The field is read afresh on every call, so later calls see a reassigned list.
     */
    private fun images(): ArrayList<ImageMedia> = ReflectionHelpers.getField(activity, "arrImages")
    private fun setting(): SettingImageSlide = ReflectionHelpers.getField(activity, "settingSlide")
    /**
     * The slide view is taken to be the first child of the frame.
     */
    private fun slide() = activity.findViewById<FrameLayout>(R.id.frameslide).getChildAt(0) as SurfaceViewSlideImage
    private fun names() = images().map { File(it.pathImage).name }
    /**
     * Pixels are returned row by row as ARGB ints, with a stride equal to the width.
     */
    private fun pixels(b: Bitmap) = IntArray(b.width * b.height).also { b.getPixels(it, 0, b.width, 0, 0, b.width, b.height) }

    // A frame of the slide view on a 100x100 surface (Robolectric never reports the surface's size,
    // and surfaceChanged would start the view's draw thread, so the size is set here).
    private fun frame(): Bitmap {
        ReflectionHelpers.setField(slide(), "widthView", 100)
        ReflectionHelpers.setField(slide(), "heightView", 100)
        return Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).also { slide().draw(Canvas(it)) }
    }

    // Lays a list out wide enough for every row.
    private fun rows(list: RecyclerView): List<View> {
        // Idling first applies any adapter updates posted to the looper before the layout runs.
        main.idle()
        // RecyclerView binds children only for rows inside its bounds, so a large exact size lets
        // every row be created and returned.
        list.measure(MeasureSpec.makeMeasureSpec(3000, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(600, MeasureSpec.EXACTLY))
        list.layout(0, 0, 3000, 600)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun assertColor(expected: Int, actual: Int) =
        assertTrue("#%08x".format(actual), listOf(16, 8, 0).all { Math.abs((expected shr it and 255) - (actual shr it and 255)) <= 12 })

    @Test
    fun previewShowsThePhotosUprightAndTapTogglesPlay() {
        // Only the EXIF-tagged JPEG comes back turned, at 20x40; the two PNGs keep the sizes they
        // were saved with.
        assertEquals(listOf(20 to 40, 30 to 20, 20 to 30), images().map { it.bitmap!!.width to it.bitmap!!.height })
        // After the quarter turn, the left (red) half of the 40x20 source is on top of the 20x40
        // bitmap, so (10,5) is red and (10,35) is blue.
        assertColor(Color.RED, images()[0].bitmap!!.getPixel(10, 5))
        assertColor(Color.BLUE, images()[0].bitmap!!.getPixel(10, 35))
        val frame = frame()
        // The drawn frame shows the first photo, with its red half above its blue half.
        assertColor(Color.RED, frame.getPixel(50, 20))
        assertColor(Color.BLUE, frame.getPixel(50, 80))
        // The draw thread starts with the surface and waits, paused, before the tap plays it.
        slide().surfaceChanged(slide().holder, 0, 100, 100)
        // These are real sleeps, because the draw thread is a real thread: the first gives it time
        // to start, the later one time to step frames after play.
        Thread.sleep(2000)
        slide().performClick()
        assertTrue(slide().getStatusSlide())
        Thread.sleep(500)
        // A rising indexFrame shows that the thread is stepping through frames while playing.
        assertTrue(ReflectionHelpers.getField<Int>(slide(), "indexFrame") > 0)
        slide().performClick()
        assertFalse(slide().getStatusSlide())
        val thread = ReflectionHelpers.getField<Thread>(slide(), "threadDraw")
        slide().surfaceDestroyed(slide().holder) // the draw thread ends with its surface
        assertFalse(thread.isAlive)
        // An unreadable photo ends the load as a failure: no crash, and no progress dialog on return.
        val bad = File(Environment.getExternalStorageDirectory(), "bad.jpg").apply { writeText("not a photo") }
        val broken = Robolectric.buildActivity(SlideImageActivity::class.java,
            Intent().putParcelableArrayListExtra(Constrant.EXTRA_IMAGES, arrayListOf(ImageMedia("1", "album", bad.path)))).setup()
        settle()
        broken.pause().resume()
        assertFalse(ReflectionHelpers.getField<Dialog>(broken.get(), "progressDialog").isShowing)
    }

    @Test
    fun transitionTabShowsEightPreviewsAndPickSetsTheTransition() {
        val list = activity.findViewById<RecyclerView>(R.id.recycler_transition)
        val items = rows(list)
        // There are eight rows, and each must hold a rendered preview bitmap.
        assertEquals(8, items.size)
        items.forEach { assertNotNull((it.findViewById<ImageView>(R.id.transition).drawable as BitmapDrawable).bitmap) }
        // Both the view's transition and the saved setting must take the picked type.
        items[1].findViewById<View>(R.id.transition).performClick() // zoom-out: transition 2
        assertEquals(2, slide().typeTransition)
        assertEquals(2, setting().typeTransition)
        // The rows are laid out again to read rebound views: only the picked row shows its marker,
        // so row 0 goes back to GONE.
        assertEquals(listOf(View.GONE, View.VISIBLE), rows(list).take(2).map { it.findViewById<View>(R.id.text_click).visibility })
        // Skewed about the view's centre, the slide still covers the top middle (its red half).
        slide().setTransition(7)
        // The skew is set directly rather than reached by playing the animation.
        ReflectionHelpers.setField(slide(), "currentSkew", -0.25f)
        assertColor(Color.RED, frame().getPixel(50, 20))
    }

    @Test
    fun musicTabListsAudioPreviewsAddsAndCommits() {
        val played = ArrayList<DataSource>()
        // The provider is called each time a shadow player is given a data source, so played
        // records every track opened, in order. Each track reports a duration of 3000 ms and no
        // preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider { played += it; ShadowMediaPlayer.MediaInfo(3000, 0) }
        // The rows are keyed by MediaStore column names, so the cursor can serve whichever columns
        // the app asks for.
        val songs = listOf("a", "b").map { mapOf("_display_name" to "$it.mp3", "_data" to "/music/$it.mp3") }
        // Registering under the "media" authority routes MediaStore queries to this provider.
        ShadowContentResolver.registerProviderInternal("media", object : ContentProvider() {
            override fun onCreate() = true
            override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?) =
                MatrixCursor(projection).apply { songs.forEach { song -> addRow(projection!!.map { song[it] }) } }
            override fun getType(uri: Uri): String? = null
            override fun insert(uri: Uri, values: ContentValues?): Uri? = null
            override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
            override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
        })
        fun musicTab(): View {
            click(R.id.image_music)
            // single() fails if more than one MusicFragment is attached, so reopening the tab must
            // not add a second one.
            return activity.supportFragmentManager.fragments.filterIsInstance<MusicFragment>().single().view!!
        }
        var tab = musicTab()
        // Opens the dialog, taps row `pick` (if any): its track plays at once; Add closes the
        // dialog and releases the player.
        fun choose(pick: Int?) {
            click(R.id.image_add_music, tab)
            val dialog = ShadowDialog.getLatestDialog()
            val rows = rows(dialog.window!!.decorView.findViewById(R.id.recycler_music))
            assertEquals(listOf("a.mp3", "b.mp3"), rows.map { it.findViewById<TextView>(R.id.text_name_music).text.toString() })
            // With null, no row is tapped, so the dialog has no player.
            if (pick != null) rows[pick].performClick()
            val player = ReflectionHelpers.getField<MediaPlayer?>(dialog, "play")
            if (player != null) assertTrue(player.isPlaying)
            click(R.id.add_music, dialog.window!!.decorView)
            // END is the shadow state after release().
            if (player != null) assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).state)
        }
        choose(null)
        // Adding with nothing picked shows the no_music toast and leaves the add button visible.
        assertEquals(activity.getString(R.string.no_music), ShadowToast.getTextOfLatestToast())
        assertEquals(View.VISIBLE, tab.findViewById<View>(R.id.image_add_music).visibility)
        choose(1)
        // Only b.mp3 has been opened so far; pressing Add did not open the track again.
        assertEquals(listOf(DataSource.toDataSource("/music/b.mp3")), played)
        assertEquals("b.mp3", tab.findViewById<TextView>(R.id.text_name_music).text.toString())
        click(R.id.image_remove, tab)
        assertEquals(View.VISIBLE, tab.findViewById<View>(R.id.image_add_music).visibility)
        // A track that was added but never applied leaves the setting without music once it is
        // removed.
        assertFalse(setting().isMusic)
        choose(0)
        // Apply commits the pick to the setting; until then the tab only shows the track's name.
        click(R.id.image_apply, tab)
        assertTrue(setting().isMusic)
        assertEquals("/music/a.mp3", setting().pathMusic)
        slide().performClick() // the preview plays the committed track
        assertEquals(DataSource.toDataSource("/music/a.mp3"), played.last())
        val player = ReflectionHelpers.getField<MediaPlayer>(activity, "mplayer")
        click(R.id.image_transition) // another tab stops the music and releases its player
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).state)
        // A track that can't be opened gives no player and no crash; Remove drops the added track.
        tab = musicTab()
        // Returning null makes the shadow player fail to open the source, and the dialog must
        // survive that.
        ShadowMediaPlayer.setMediaInfoProvider { null }
        choose(1)
        // The name is still taken even though the track could not be previewed.
        assertEquals("b.mp3", tab.findViewById<TextView>(R.id.text_name_music).text.toString())
        click(R.id.image_remove, tab)
        assertFalse(setting().isMusic)
        // The list arriving after the editor closed is not shown.
        tab.findViewById<View>(R.id.image_add_music).performClick()
        editor.pause().stop().destroy()
        settle()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun filtersApplyToEveryPhotoAndCancelLeavesThem() {
        // This container holds the current tab's fragment, so lookups inside it find that tab's
        // buttons.
        val tab = activity.findViewById<View>(R.id.fragment)
        fun pick(kind: Int) {
            click(kind, tab)
            // The first entry of the filter list is the one picked, whichever category is open.
            rows(tab.findViewById(R.id.recycler_filter))[0].findViewById<View>(R.id.filter).performClick()
        }
        val before = images().map { pixels(it.bitmap!!) }
        click(R.id.image_overlay)
        pick(R.id.image_filter) // imgvideo1.acv: every channel c -> 255 - c
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.image_edit).visibility)
        click(R.id.image_cancel)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.image_edit).visibility)
        // Cancel must leave every bitmap pixel for pixel as it was.
        images().forEachIndexed { i, it -> assertTrue(before[i].contentEquals(pixels(it.bitmap!!))) }
        pick(R.id.image_filter)
        click(R.id.image_apply)
        val inverted = images().map { pixels(it.bitmap!!) }
        // XOR with 0xffffff flips the three colour bytes and keeps alpha, matching c -> 255 - c.
        // For example, red 0xffff0000 becomes 0xff00ffff, which is cyan.
        inverted.forEachIndexed { i, it -> assertTrue(before[i].map { p -> p xor 0xffffff }.toIntArray().contentEquals(it)) }
        assertColor(Color.CYAN, frame().getPixel(50, 20)) // the preview's red top, inverted
        pick(R.id.image_gradient) // screen blend: no channel gets darker, and the photos change
        click(R.id.image_apply)
        images().forEachIndexed { i, it ->
            val after = pixels(it.bitmap!!)
            assertFalse(after.contentEquals(inverted[i]))
            // Screen gives 1 - (1 - a)(1 - b), which is never below a for b between 0 and 1, so no
            // channel may drop.
            after.forEachIndexed { p, c -> listOf(16, 8, 0).forEach { s -> assertTrue((c shr s and 255) >= (inverted[i][p] shr s and 255)) } }
        }
    }

    @Test
    fun timeTabSetsSpeedReordersAndRemovesDownToTwo() {
        click(R.id.image_overlay) // blurred photos as the background
        click(R.id.image_background, activity.findViewById(R.id.fragment))
        click(R.id.image_bg_overlay)
        click(R.id.image_time)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ln_speed).visibility)
        val bar = activity.findViewById<SeekBar>(R.id.sb_speed)
        val listener = shadowOf(bar).onSeekBarChangeListener
        listener.onStartTrackingTouch(bar)
        // Setting the progress between start and stop tracking stands for a user drag. Progress 3
        // shows as "4" and gives 15 frames per photo, so three photos make 45 frames.
        bar.progress = 3
        listener.onStopTrackingTouch(bar)
        assertEquals("4 " + activity.getString(R.string.frame_s), activity.findViewById<TextView>(R.id.text_speed).text.toString())
        assertEquals(3 * 15, slide().numFrame)
        // Long-press the first photo and drag it past the second.
        val list = activity.findViewById<RecyclerView>(R.id.recycler_image_time)
        val first = rows(list)[0]
        val down = SystemClock.uptimeMillis()
        val y = first.height / 2f
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, first.width / 2f, y, 0))
        // Advancing the looper clock by a second lets the long-press timeout fire, which starts
        // the drag.
        main.idleFor(Duration.ofSeconds(1))
        listOf(MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP).forEachIndexed { i, action ->
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, first.width * (0.6f + 1.5f * i), y, 0))
        }
        settle()
        // The first two photos have swapped; the third stays where it was.
        assertEquals(listOf("green.png", "rot.jpg", "yellow.png"), names())
        assertColor(Color.GREEN, frame().getPixel(50, 50))
        assertColor(Color.GREEN, frame().getPixel(50, 12)) // the band behind it: its own blur
        // Remove the first photo; at two photos the bin only shows a toast.
        rows(list)[0].findViewById<View>(R.id.image_del).performClick()
        assertEquals(listOf("rot.jpg", "yellow.png"), names())
        // Two photos at the same speed make 2 x 15 = 30 frames.
        assertEquals(2 * 15, slide().numFrame)
        rows(list)[0].findViewById<View>(R.id.image_del).performClick()
        // Deleting again at two photos is refused, and the list is unchanged.
        assertEquals(listOf("rot.jpg", "yellow.png"), names())
        assertEquals(activity.getString(R.string.limit_2_image), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun backAsksToLeaveOrStay() {
        // Back with no list open shows the leave-or-stay dialog.
        activity.onBackPressed()
        val stay = ShadowDialog.getLatestDialog()
        click(R.id.btn_stay, stay.window!!.decorView)
        assertFalse(stay.isShowing)
        assertFalse(activity.isFinishing)
        click(R.id.image_overlay) // with the overlay list open, back only closes the list
        click(R.id.image_filter)
        activity.onBackPressed()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.recycler_filter).visibility)
        // The latest dialog is still the dismissed stay dialog, so the back press did not show a
        // new one.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        click(R.id.image_back)
        val leave = ShadowDialog.getLatestDialog()
        assertTrue(leave.isShowing)
        // Confirming in the dialog that the image_back button opened finishes the editor.
        click(R.id.btn_back, leave.window!!.decorView)
        assertTrue(activity.isFinishing)
    }
}
