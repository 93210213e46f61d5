package com.galrono.image.video.slideimage

import android.app.Dialog
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.AsyncTask
import android.os.Environment
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import com.galrono.image.video.slideimage.dialogs.DialogMusic
import com.galrono.image.video.slideimage.dialogs.RenameVideoDialog
import com.galrono.image.video.slideimage.objects.ImageMedia
import com.galrono.image.video.slideimage.screens.activities.CollectionsActivity
import com.galrono.image.video.slideimage.screens.activities.SlideImageActivity
import com.galrono.image.video.slideimage.screens.fragments.MusicFragment
import com.galrono.image.video.slideimage.utils.Constrant
import com.galrono.image.video.slideimage.utils.Utils
import com.galrono.image.video.slideimage.utils.VideoUtils
import com.galrono.image.video.slideimage.widgets.slideview.SurfaceViewSlideImage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowContentResolver
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.util.concurrent.ThreadPoolExecutor

// Export, export with music, and the backgrounds in the preview and the video.
@RunWith(RobolectricTestRunner::class)
class ExportTest {
    private lateinit var activity: SlideImageActivity
    private val main get() = shadowOf(Looper.getMainLooper())
    private val storage get() = Environment.getExternalStorageDirectory()

    @Before
    fun makeFolder() = Utils.creatFolder()

    // The editor with two 40x20 photos (the first red on the left, blue on the right; the second
    // green), once its BitmapLoader is done.
    private fun openEditor() {
        val files = listOf(photo("a.png", Color.RED, Color.BLUE), photo("b.png", Color.GREEN, Color.GREEN))
        val intent = Intent().putParcelableArrayListExtra(Constrant.EXTRA_IMAGES, files.mapTo(ArrayList()) { ImageMedia("1", "album", it.path) })
        activity = Robolectric.buildActivity(SlideImageActivity::class.java, intent).setup().get()
        waitFor { poolIdle() }
    }

    private fun photo(name: String, left: Int, right: Int): File {
        val bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888)
        Canvas(bitmap).apply { drawColor(right); clipRect(0, 0, 20, 20); drawColor(left) }
        return File(storage, name).also { f -> f.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) } }
    }

    private fun poolIdle() = (AsyncTask.THREAD_POOL_EXECUTOR as ThreadPoolExecutor).let { it.taskCount == it.completedTaskCount }

    // Runs the main looper until cond holds on three checks in a row (a task just handed to a new
    // worker is briefly counted nowhere), then once more: background work posts its results there.
    private fun waitFor(cond: () -> Boolean) {
        var held = 0
        for (i in 0 until 3000) {
            held = if (cond()) held + 1 else 0
            if (held == 3) break
            main.idle()
            Thread.sleep(20)
        }
        assertTrue("timed out", held == 3)
        main.idle()
    }

    private fun click(id: Int, root: View = activity.window.decorView) {
        root.findViewById<View>(id).performClick()
        waitFor { poolIdle() }
    }

    private fun rows(list: RecyclerView): List<View> {
        main.idle()
        list.measure(View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 3000, 600)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    // Next, then the rename dialog's name, quality and its own Next.
    private fun save(name: String, normal: Boolean = false): RenameVideoDialog {
        click(R.id.image_next)
        val dialog = ShadowDialog.getLatestDialog() as RenameVideoDialog
        dialog.findViewById<EditText>(R.id.ed_input).setText(name)
        if (normal) dialog.findViewById<View>(R.id.text_normal).performClick()
        dialog.findViewById<View>(R.id.btn_next).performClick()
        return dialog
    }

    // Waits for the export to end in the collection and returns the named video.
    private fun exported(name: String): File {
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(CollectionsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        return File(Constrant.PATH_FOLDER, "$name.mp4")
    }

    private fun run(vararg cmd: String): String {
        val p = ProcessBuilder(*cmd).redirectErrorStream(true).start()
        val out = String(p.inputStream.readBytes())
        assertEquals(out, 0, p.waitFor())
        return out.trim()
    }

    private fun probe(video: File, entries: String) =
        run("ffprobe", "-v", "error", "-show_entries", "stream=$entries", "-of", "csv=p=0", video.path)

    // Size and frame count as VideoUtils computed them, at the quality's frame rate.
    private fun assertMatchesVideoUtils(fps: Int, video: File) {
        val frames = ReflectionHelpers.getField<VideoUtils>(activity, "videoUtils").numFrame
        assertEquals("${VideoUtils.VIDEO_WIDTH},${VideoUtils.VIDEO_HEIGHT},$fps/1,$frames", probe(video, "width,height,r_frame_rate,nb_frames"))
    }

    private fun firstFrame(video: File): Bitmap {
        val png = File(storage, video.name + ".png")
        run("ffmpeg", "-v", "error", "-y", "-i", video.path, "-frames:v", "1", png.path)
        return BitmapFactory.decodeFile(png.path)
    }

    // The slide view drawn on a 100x100 surface (Robolectric never reports the surface's size, and
    // surfaceChanged would start the view's draw thread, so the size is set here).
    private fun preview(): Bitmap {
        val slide = activity.findViewById<FrameLayout>(R.id.frameslide).getChildAt(0) as SurfaceViewSlideImage
        ReflectionHelpers.setField(slide, "widthView", 100)
        ReflectionHelpers.setField(slide, "heightView", 100)
        return Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).also { slide.draw(Canvas(it)) }
    }

    // The landscape photo fills a band across the middle; the background shows above it, at 12% height.
    private fun background(frame: Bitmap, x: Float) = frame.getPixel((x * frame.width).toInt(), (0.12f * frame.height).toInt())

    private fun assertNear(expected: Int, actual: Int) {
        val near = listOf(16, 8, 0).all { Math.abs((expected shr it and 255) - (actual shr it and 255)) <= 16 }
        assertTrue("expected #%06x, was #%08x".format(expected and 0xffffff, actual), near)
    }

    @Test
    fun exportAsksForANewNameAndWritesTheMp4AtEitherQuality() {
        openEditor()
        assertTrue(save("").isShowing)
        assertEquals(activity.getString(R.string.please_input_name), ShadowToast.getTextOfLatestToast())
        ShadowDialog.getLatestDialog().dismiss()
        save("clip")
        assertMatchesVideoUtils(60, exported("clip"))
        // A second editor: the name just used is refused; normal quality gives 35 frames a second.
        openEditor()
        assertTrue(save("clip").isShowing)
        assertEquals(activity.getString(R.string.please_input_othername), ShadowToast.getTextOfLatestToast())
        ShadowDialog.getLatestDialog().dismiss()
        save("clip2", normal = true)
        assertMatchesVideoUtils(35, exported("clip2"))
        // With its folder removed outside the app, the export fails and says so.
        openEditor()
        File(Constrant.PATH_FOLDER).deleteRecursively()
        save("clip3")
        assertFailed()
    }

    private fun assertFailed() {
        waitFor { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.export_fail) }
        assertFalse(ReflectionHelpers.getField<Dialog>(activity, "progressDialog").isShowing)
    }

    @Test
    fun exportWithMusicMuxesTheTrackAndEmptiesTemp() {
        var song = File(storage, "tone.m4a")
        run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "sine=duration=1", "-c:a", "aac", song.path)
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        ShadowContentResolver.registerProviderInternal("media", object : ContentProvider() {
            override fun onCreate() = true
            override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?) =
                MatrixCursor(projection).apply { addRow(arrayOf(song.name, song.path)) }
            override fun getType(uri: Uri): String? = null
            override fun insert(uri: Uri, values: ContentValues?): Uri? = null
            override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
            override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
        })
        fun exportWithSong(name: String) {
            openEditor()
            click(R.id.image_music)
            val tab = activity.supportFragmentManager.fragments.filterIsInstance<MusicFragment>().single().view!!
            click(R.id.image_add_music, tab)
            val dialog = ShadowDialog.getLatestDialog() as DialogMusic
            rows(dialog.findViewById(R.id.recycler_music))[0].performClick()
            click(R.id.add_music, dialog.window!!.decorView)
            click(R.id.image_apply, tab)
            save(name)
        }
        exportWithSong("song")
        val video = exported("song")
        assertEquals("video\naudio", probe(video, "codec_type"))
        assertEquals(listOf(".nomedia"), File(Constrant.PATH_TEMP).list()!!.toList())
        // A WAV track can't be copied into an mp4: the export says so and keeps no video.
        song = File(storage, "tone.wav")
        run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "sine=duration=1", song.path)
        exportWithSong("wav")
        assertFailed()
        assertFalse(File(Constrant.PATH_FOLDER, "wav.mp4").exists())
        assertEquals(listOf(".nomedia"), File(Constrant.PATH_TEMP).list()!!.toList())
    }

    @Test
    fun backgroundsReachThePreviewAndTheVideo() {
        val asset = BitmapFactory.decodeStream(RuntimeEnvironment.getApplication().assets.open("overlays/background/img_1.jpg")).getPixel(0, 0)
        var colour = 0
        val backgrounds = listOf<Pair<() -> Any, (Bitmap) -> Unit>>(
            // A plain colour: the second colour item.
            {
                click(R.id.image_color_overlay)
                val item = rows(activity.findViewById(R.id.recycler_filter))[1].findViewById<View>(R.id.text_color)
                colour = (item.background as ColorDrawable).color
                item.performClick()
            } to { frame -> assertNear(colour, background(frame, 0.5f)) },
            // The first background image, a solid colour.
            {
                click(R.id.image_image_overlay)
                rows(activity.findViewById(R.id.recycler_filter))[0].findViewById<View>(R.id.filter).performClick()
            } to { frame -> assertNear(asset, background(frame, 0.5f)) },
            // The blurred first photo: red at its left edge, and red mixed with blue well left of
            // the middle, where the sharp photo, in the band, is still pure red.
            { click(R.id.image_bg_overlay) } to { frame ->
                assertNear(Color.RED, background(frame, 0.03f))
                val mix = background(frame, 0.44f)
                assertTrue("#%08x".format(mix), Color.red(mix) > 100 && Color.blue(mix) > 50 && Color.green(mix) < 40)
                assertNear(Color.RED, frame.getPixel((0.44f * frame.width).toInt(), frame.height / 2))
            })
        backgrounds.forEachIndexed { i, (pick, check) ->
            openEditor()
            click(R.id.image_overlay)
            click(R.id.image_background, activity.findViewById(R.id.fragment))
            pick()
            check(preview())
            save("bg$i", normal = true)
            check(firstFrame(exported("bg$i")))
        }
    }
}
