/*
 * Robolectric tests of the start screen. Each test builds MainActivity through its full lifecycle,
 * with the storage permissions either granted first or left ungranted. It then checks what start
 * created on disk, which screen each button opens, and that refusing the permissions closes the
 * screen. Button targets are read from the shadow's record of started intents, right after each
 * click.
 */
package com.galrono.image.video.slideimage

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.view.View
import com.galrono.image.video.slideimage.screens.activities.AlbumsActivity
import com.galrono.image.video.slideimage.screens.activities.CollectionsActivity
import com.galrono.image.video.slideimage.screens.activities.MainActivity
import com.galrono.image.video.slideimage.utils.Constrant
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

// Start and rate.
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * The denial test compares the requested permissions against this array, in this same order.
     */
    private val storage = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    private fun grantedMain(): MainActivity {
        // The grant has to come before the build, because setup() runs onCreate through onResume
        // and the permission check there must already see the grant.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*storage)
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    private fun clickAndNext(activity: MainActivity, id: Int): Intent {
        activity.findViewById<View>(id).performClick()
        // nextStartedActivity removes and returns the oldest unread intent, so calling this once
        // per click keeps each click paired with its own intent.
        return shadowOf(activity).nextStartedActivity
    }

    @Test
    fun grantedStartMakesFolderAndWiresButtons() {
        val activity = grantedMain()
        // The hidden marker file shows that the temp folder was made during start.
        assertTrue(File(Constrant.PATH_TEMP, ".nomedia").exists())
        assertEquals(AlbumsActivity::class.java.name, clickAndNext(activity, R.id.image_shape_slide).component!!.className)
        assertEquals(CollectionsActivity::class.java.name, clickAndNext(activity, R.id.text_collection).component!!.className)
    }

    @Test
    fun deniedStartClosesTheScreen() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // With no grant made beforehand, setup() leads the screen to request permissions; the
        // shadow keeps that request together with its code.
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(storage.toList(), request.requestedPermissions.toList())
        assertFalse(activity.isFinishing)
        // The result is fed back under the same request code, with both permissions denied, which
        // the screen answers by finishing.
        activity.onRequestPermissionsResult(request.requestCode, storage, intArrayOf(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun rateOpensTheStorePage() {
        val activity = grantedMain()
        val intent = clickAndNext(activity, R.id.text_rate)
        assertEquals(Intent.ACTION_VIEW, intent.action)
        // The store page is addressed by the app's own package name.
        assertEquals(Uri.parse("market://details?id=" + activity.packageName), intent.data)
    }
}
