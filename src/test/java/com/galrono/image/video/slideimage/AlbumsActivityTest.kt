/*
 * Robolectric tests of AlbumsActivity fed by a fake "media" provider built from rows. start,
 * called first by every test, registers that provider, writes both album covers as real PNGs,
 * launches the activity and polls until the first cover is drawn. Helpers scroll a list to a
 * position, click a view in that row and let the main looper catch up; selections are read back
 * from the adapters as file names.
 */
package com.galrono.image.video.slideimage

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore.Images.Media
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.galrono.image.video.slideimage.objects.ImageMedia
import com.galrono.image.video.slideimage.screens.activities.AlbumsActivity
import com.galrono.image.video.slideimage.screens.activities.SlideImageActivity
import com.galrono.image.video.slideimage.utils.Constrant
import com.media.converter.photogif.videogif.gifmaker.adapters.ImageSelectedAdapter
import com.media.converter.photogif.videogif.gifmaker.adapters.ImagesAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowContentResolver
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

// Albums, selecting photos and Next.
@RunWith(RobolectricTestRunner::class)
class AlbumsActivityTest {
    /**
     * Paths in rows and the files png writes share this root, so a row's DATA column points at a
     * real file for the two covers.
     */
    private val dir = Environment.getExternalStorageDirectory()
    // Bucket "1" Camera: c0..c20 taken at 100..120; bucket "2" Screens: s0, s1 and a newer .gif.
    private val rows = (0..20).map { arrayOf<Any>("1", "Camera", "$dir/c$it.png", 100L + it) } +
            listOf(arrayOf<Any>("2", "Screens", "$dir/s0.png", 50L), arrayOf<Any>("2", "Screens", "$dir/s1.png", 60L),
                arrayOf<Any>("2", "Screens", "$dir/anim.gif", 500L))
    /**
     * Value order of each row: query looks each requested projection name up here, so a name
     * missing from this list gives index -1 and throws.
     */
    private val columns = listOf(Media.BUCKET_ID, Media.BUCKET_DISPLAY_NAME, Media.DATA, Media.DATE_TAKEN)

    private lateinit var activity: AlbumsActivity
    private val albums get() = activity.findViewById<RecyclerView>(R.id.recycler_album)
    private val grid get() = activity.findViewById<RecyclerView>(R.id.rc_album)
    private val strip get() = activity.findViewById<RecyclerView>(R.id.recycler_select)

    /**
     * Runs main-looper tasks due within the next 100 ms of simulated time, which lets posted
     * layout passes and click follow-ups finish.
     */
    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    private fun start() {
        ShadowContentResolver.registerProviderInternal("media", object : ContentProvider() {
            override fun onCreate() = true
            override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor {
                // Only the exact date-taken-descending sort is honoured; any other sort keeps
                // declaration order. Sorted, anim.gif (500) comes first, then c20..c0 (120..100),
                // then s1 (60) and s0 (50).
                val sorted = if (sort == "${Media.DATE_TAKEN} DESC") rows.sortedByDescending { it[3] as Long } else rows
                return MatrixCursor(projection).apply { sorted.forEach { r -> addRow(projection!!.map { r[columns.indexOf(it)] }) } }
            }
            override fun getType(uri: Uri): String? = null
            override fun insert(uri: Uri, values: ContentValues?): Uri? = null
            override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
            override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
        })
        // Only the newest photo of each album (its cover) needs a real file.
        png("c20.png", Color.RED)
        png("s1.png", Color.BLUE)
        activity = Robolectric.buildActivity(AlbumsActivity::class.java).setup().get()
        val deadline = System.currentTimeMillis() + 10_000
        // onPostExecute hands over every cover at once.
        while (cover(0) == null) {
            assertTrue("album covers did not load", System.currentTimeMillis() < deadline)
            // The sleep gives the loading thread real time; settle then delivers whatever it
            // posted. The loop fails after ten seconds of wall time.
            Thread.sleep(20)
            settle()
        }
    }

    /**
     * One colour over all 8x8 pixels, so pixel (0,0), which cover reads, is that colour.
     */
    private fun png(name: String, color: Int) = File(dir, name).outputStream().use {
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }.compress(Bitmap.CompressFormat.PNG, 100, it)
    }

    private fun holder(list: RecyclerView, pos: Int): View {
        list.scrollToPosition(pos)
        settle()
        // Scrolling first makes sure the row is bound; !! throws if the position still has no
        // holder, e.g. past the adapter's end.
        return list.findViewHolderForAdapterPosition(pos)!!.itemView
    }

    private fun tap(list: RecyclerView, pos: Int, id: Int) {
        holder(list, pos).findViewById<View>(id).performClick()
        settle()
    }

    /**
     * Null until row pos is bound and its ImageView holds a drawable; a drawable that is not a
     * BitmapDrawable would throw on the cast.
     */
    private fun cover(pos: Int) = albums.findViewHolderForAdapterPosition(pos)
        ?.itemView?.findViewById<ImageView>(R.id.image_album)?.drawable?.let { (it as BitmapDrawable).bitmap.getPixel(0, 0) }

    private fun names(images: List<ImageMedia>) = images.map { File(it.pathImage).name }
    private fun shown() = names((grid.adapter as ImagesAdapter).getImages())
    private fun selected() = names((strip.adapter as ImageSelectedAdapter).getImages())
    private fun marked(pos: Int) = holder(grid, pos).findViewById<View>(R.id.image_click).visibility == View.VISIBLE
    private fun title() = activity.findViewById<TextView>(R.id.text_title).text.toString()

    @Test
    fun listsAlbumsAndShowsTheTappedOnesPhotos() {
        start()
        assertEquals(2, albums.adapter!!.itemCount)
        assertEquals(listOf("Camera", "Screens"), (0..1).map { holder(albums, it).findViewById<TextView>(R.id.name_album).text.toString() })
        // The Screens cover is blue, from s1.png: anim.gif, although newest at 500, is neither
        // cover nor listed below.
        assertEquals(listOf(Color.RED, Color.BLUE), listOf(cover(0), cover(1)))
        assertEquals("Camera", title())
        // The first album is open from the start, all 21 photos newest first.
        assertEquals((20 downTo 0).map { "c$it.png" }, shown())
        tap(albums, 1, R.id.image_album)
        assertEquals("Screens", title())
        assertEquals(listOf("s1.png", "s0.png"), shown())
    }

    @Test
    fun selectsUpToTwentyAndUnmarksFromGridOrStrip() {
        start()
        // Grid positions 0..19 are c20..c1; the strip keeps them in tap order.
        for (i in 0..19) tap(grid, i, R.id.image)
        assertEquals((20 downTo 1).map { "c$it.png" }, selected())
        assertTrue(marked(0))
        assertNull(ShadowToast.getTextOfLatestToast())
        // The 21st photo, c0 at position 20, is refused with the limit toast.
        tap(grid, 20, R.id.image)
        assertEquals(activity.getString(R.string.limit_image), ShadowToast.getTextOfLatestToast())
        assertEquals(20, selected().size)
        assertTrue(!marked(20))
        // Tapping a marked photo again unmarks it and frees a place, where the refused photo fits.
        tap(grid, 0, R.id.image)
        assertTrue(!marked(0) && "c20.png" !in selected())
        tap(grid, 20, R.id.image)
        assertEquals("c0.png", selected().last())
        // Tapping c0 again unmarks it, leaving c19..c1; then s1 from Screens is appended as the
        // 20th.
        tap(grid, 20, R.id.image)
        tap(albums, 1, R.id.image_album)
        tap(grid, 0, R.id.image)
        assertEquals("s1.png", selected().last())
        // The strip's delete button: c19 belongs to the album not shown, s1 to the shown one.
        tap(strip, 0, R.id.image_del)
        tap(strip, selected().size - 1, R.id.image_del)
        // Trace: c19..c1 plus s1 is 20; deleting the first (c19) and the last (s1) leaves c18..c1.
        assertEquals((18 downTo 1).map { "c$it.png" }, selected())
        // Still on Screens, so grid position 0 is s1, unmarked by the strip delete.
        assertTrue(!marked(0))
        tap(albums, 0, R.id.image_album)
        // Back on Camera: position 1 is c19, now unmarked, and position 2 is c18, still selected.
        assertTrue(!marked(1) && marked(2))
    }

    @Test
    fun nextNeedsTwoPhotosAndHandsThemOnInOrder() {
        start()
        // c19 is tapped before c20, so the order in the extra follows the taps, not the grid.
        tap(grid, 1, R.id.image)
        activity.findViewById<View>(R.id.image_next).performClick()
        assertEquals(activity.getString(R.string.more_image), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(activity).nextStartedActivity)
        tap(grid, 0, R.id.image)
        activity.findViewById<View>(R.id.image_next).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(SlideImageActivity::class.java.name, intent.component!!.className)
        assertEquals(listOf("c19.png", "c20.png"), names(intent.getParcelableArrayListExtra<ImageMedia>(Constrant.EXTRA_IMAGES)!!))
    }
}
