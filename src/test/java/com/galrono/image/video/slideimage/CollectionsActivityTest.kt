/*
 * Robolectric tests of CollectionsActivity over real files in Constrant.PATH_FOLDER. Before each
 * test emptyFolder empties that folder and points external storage at its parent; video then
 * writes dummy files with chosen modification times, and open launches the activity with or
 * without EXTRA_START. rows waits for the list to show n laid-out rows, and swipeAndTap opens a
 * row's swipe buttons with real touch events and taps one, so SwipeItemTouchHelperCallback runs as
 * under a finger.
 */
package com.galrono.image.video.slideimage

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.galrono.image.video.slideimage.dialogs.RemoveVideoDialog
import com.galrono.image.video.slideimage.screens.activities.CollectionsActivity
import com.galrono.image.video.slideimage.screens.activities.MainActivity
import com.galrono.image.video.slideimage.utils.Constrant
import com.galrono.image.video.slideimage.utils.Utils
import com.galrono.image.video.slideimage.widgets.swiperecycler.SwipeItemTouchHelperCallback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import java.io.File
import java.time.Duration

// The collection: listing and opening, delete and share, Back.
@RunWith(RobolectricTestRunner::class)
class CollectionsActivityTest {
    private val folder = File(Constrant.PATH_FOLDER)
    private val now = System.currentTimeMillis()
    private val day = 86_400_000L

    @Before
    fun emptyFolder() {
        // PATH_FOLDER is fixed for the whole JVM, so earlier tests may have left videos in it; the
        // storage this test sees (FileProvider's external-path) is pointed back at its parent.
        folder.deleteRecursively()
        File(folder, ".temp").mkdirs()
        ShadowEnvironment.setExternalStorageDirectory(folder.parentFile.toPath())
    }

    /**
     * The content is irrelevant; only the name and the modification time, which sets the listing
     * order, are checked.
     */
    private fun video(name: String, time: Long) = File(folder, name).apply { writeText("v"); setLastModified(time) }

    private fun open(start: Boolean?): CollectionsActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), CollectionsActivity::class.java)
        // null leaves the extra out entirely, which the Back test tells apart from false.
        if (start != null) intent.putExtra(Constrant.EXTRA_START, start)
        return Robolectric.buildActivity(CollectionsActivity::class.java, intent).setup().get()
    }

    // Lets the VideoLoader run until the list shows n rows.
    private fun rows(activity: CollectionsActivity, n: Int): RecyclerView {
        val list = activity.findViewById<RecyclerView>(R.id.recycler_video)
        for (i in 0..300) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            // Both counts must match: getChildAt below needs the rows laid out, not just present
            // in the adapter.
            if (list.adapter!!.itemCount == n && list.childCount == n) return list
            Thread.sleep(10)
        }
        // After 301 rounds, each 20 ms simulated plus 10 ms real, it fails with the last item
        // count.
        throw AssertionError("rows: " + list.adapter!!.itemCount)
    }

    private fun text(list: RecyclerView, row: Int, id: Int) = list.getChildAt(row).findViewById<TextView>(id).text.toString()

    private fun touch(list: RecyclerView, t: Long, action: Int, x: Float, y: Float) =
        list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), action, x, y, 0))

    // Swipes the row left with real touches, then taps button `index` of the two it reveals.
    private fun swipeAndTap(list: RecyclerView, row: Int, index: Int) {
        val item = list.getChildAt(row)
        val y = (item.top + item.bottom) / 2f
        val t = SystemClock.uptimeMillis()
        // Trace for a row spanning 0..1080: DOWN at x 1070, ten MOVEs of 108 px 16 ms apart down
        // to -10, then UP at -10, just past the row's left edge.
        touch(list, t, MotionEvent.ACTION_DOWN, item.right - 10f, y)
        for (i in 1..10) {
            SystemClock.sleep(16)
            touch(list, t, MotionEvent.ACTION_MOVE, item.right - 10f - i * item.width / 10f, y)
        }
        touch(list, t, MotionEvent.ACTION_UP, item.left - 10f, y)
        // One second of simulated time lets ItemTouchHelper finish animating, so the row rests
        // open with its buttons.
        repeat(50) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)) }
        // With two buttons, index 0 spans right-2W..right-W and index 1 spans right-W..right, so
        // 1.5 - index puts x at the centre of the chosen one.
        val x = item.right - (1.5f - index) * SwipeItemTouchHelperCallback.BUTTON_WIDTH
        // A DOWN on the open row is taken by the callback's touch listener; the UP at the same
        // point runs that button's listener.
        touch(list, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, x, y)
        touch(list, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun listsVideosNewestFirstAndOpensOne() {
        video("old.mp4", now - 3 * day)
        val newest = video("new.mp4", now)
        // Created out of order, so the list order can only come from the times.
        video("mid.mp4", now - day)
        val activity = open(null)
        val list = rows(activity, 3)
        assertEquals(listOf("new.mp4", "mid.mp4", "old.mp4"), (0..2).map { text(list, it, R.id.name_video) })
        assertEquals(Utils.formatDate(now - day), text(list, 1, R.id.date_video))
        list.getChildAt(0).findViewById<View>(R.id.thumbnail).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("video/mp4", intent.type)
        // The path after the authority holds because emptyFolder made folder's parent the external
        // storage root.
        assertEquals(Uri.parse("content://com.galrono.image.video.slideimage.provider/external/ImageToVideo/${newest.name}"), intent.data)
        assertTrue(intent.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
    }

    @Test
    fun swipeButtonsDeleteAfterAskingAndShare() {
        // Registers MediaRows under "media" and returns the instance, so its deleted list can be
        // read.
        val media = Robolectric.setupContentProvider(MediaRows::class.java, "media")
        val a = video("a.mp4", now)
        val b = video("b.mp4", now - day)
        val activity = open(null)
        // Button 0 of row 0, a.mp4, the newest, asks first: the file is still there while the
        // dialog shows.
        swipeAndTap(rows(activity, 2), 0, 0)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is RemoveVideoDialog && dialog.isShowing && a.exists())
        dialog.findViewById<View>(R.id.btn_remove).performClick()
        val list = rows(activity, 1)
        assertFalse(a.exists())
        assertEquals(listOf("${MediaStore.Video.Media.EXTERNAL_CONTENT_URI} _data=? [${a.path}]"), media.deleted)
        assertEquals("b.mp4", text(list, 0, R.id.name_video))

        // Button 1 shares: the started intent wraps the ACTION_SEND in EXTRA_INTENT, and the file
        // is kept.
        swipeAndTap(list, 0, 1)
        val send = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals(Uri.parse("content://com.galrono.image.video.slideimage.provider/external/ImageToVideo/b.mp4"),
            send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))
        assertTrue(b.exists())
    }

    @Test
    fun backGoesToMainOnlyAfterAnExport() {
        // With EXTRA_START false, Back starts MainActivity and finishes; without the extra, the
        // back button only finishes.
        val exported = open(false)
        exported.onBackPressed()
        assertEquals(MainActivity::class.java.name, shadowOf(exported).nextStartedActivity.component!!.className)
        assertTrue(exported.isFinishing)

        val fromMain = open(null)
        fromMain.findViewById<View>(R.id.image_back).performClick()
        assertNull(shadowOf(fromMain).nextStartedActivity)
        assertTrue(fromMain.isFinishing)
    }

    // Serves "media" so the MediaStore delete can be seen.
    class MediaRows : ContentProvider() {
        val deleted = ArrayList<String>()
        override fun delete(uri: Uri, selection: String?, args: Array<String>?): Int {
            // Each call is recorded as "uri selection [args]"; a delete without args would throw
            // on !!.
            deleted += "$uri $selection ${args!!.toList()}"
            return 1
        }
        override fun onCreate() = true
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) = null
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun update(uri: Uri, values: ContentValues?, s: String?, a: Array<String>?) = 0
    }
}
