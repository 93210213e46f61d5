/*
 * Home screen that switches the window to full screen, runs one-time setup once storage access is
 * settled, and then sends taps to the albums screen, the collections screen or the app rating.
 * onCreate calls checkPermission, which runs setup at once or asks the user; the answer comes back
 * through onRequestPermissionsResult, which either runs the same setup or closes the activity.
 * Click listeners are attached only during that setup, so the buttons do nothing until storage
 * access is resolved. Both screen launches share one pattern: a scene transition from the
 * background view on Android 5.0 and up, and ActivityNavigator below that.
 */
package com.galrono.image.video.slideimage.screens.activities

import android.Manifest
import android.app.ActivityOptions
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.WindowManager

import com.gallery.editor.image.photoeditor.utils.navigations.ActivityNavigator
import com.galrono.image.video.slideimage.R
import com.galrono.image.video.slideimage.utils.Utils
import com.galrono.image.video.slideimage.utils.sdk.Ads
import com.zer.android.newsdk.ZAndroidSDK
import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : AppCompatActivity(), View.OnClickListener {

    // Ties the runtime permission prompt to onRequestPermissionsResult; results carrying any other
    // request code are ignored there.
    private val REQUEST_CODE_PERMISSION = 100
    // Read and write storage are checked and requested together as one array.
    private val PERMISSION = arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set before setContentView so the layout is inflated into a full-screen window with a
        // translucent navigation bar.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION or WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION or WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_main)
        checkPermission()
    }

    // The immersive flags are applied again each time the window regains focus, for example after
    // the permission prompt closes, so the system bars stay hidden.
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        }
    }

    // A grant runs the same two setup calls as the granted branch of checkPermission. A denial
    // closes the home screen.
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if(requestCode == REQUEST_CODE_PERMISSION) {
            // An empty result array, as when the prompt is interrupted, counts as a denial and
            // leads to finish.
            if(grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initView()
                ZAndroidSDK.onPermissionGranted(this)
            } else {
                finish()
            }
        }
    }

    // Each action has an icon and a label that lead to the same place. A null view gives a null
    // id, which matches none of the branches.
    override fun onClick(v: View?) {
        val id = v?.id
        if(id == image_shape_slide.id || id == text_slide.id) {
            startActivityAlbum()
            return
        }
        if(id == image_shape_collection.id || id == text_collection.id) {
            startActivityCollection()
            return
        }
        if(id ==  image_shape_rate.id || id == text_rate.id) {
            Utils.rateApp(this)
            return
        }
    }

    // Called only from the granted or pre-6.0 paths, so taps are not handled while the permission
    // answer is pending.
    fun initView() {
        ZAndroidSDK.init(this)
        Ads.f(this)
        Utils.creatFolder()
        text_collection.setOnClickListener(this)
        image_shape_collection.setOnClickListener(this)
        image_shape_slide.setOnClickListener(this)
        text_slide.setOnClickListener(this)
        image_shape_rate.setOnClickListener(this)
        text_rate.setOnClickListener(this)
    }

    fun checkPermission() {
        // Below Android 6.0 permissions are granted at install time, so setup runs immediately
        // without a prompt.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(Utils.checkPermission(this, PERMISSION) == PackageManager.PERMISSION_GRANTED) {
                initView()
                ZAndroidSDK.onPermissionGranted(this)
            } else {
                requestPermissions(PERMISSION, REQUEST_CODE_PERMISSION)
            }
        } else {
            initView()
            ZAndroidSDK.onPermissionGranted(this)
        }
    }

    fun startActivityAlbum() {

        // On Android 5.0 and up the background view is handed to a scene transition for the
        // launch; older versions use ActivityNavigator.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val optionsCompat =
                ActivityOptions.makeSceneTransitionAnimation(this, background, "")
            val intent = Intent(this, AlbumsActivity::class.java)
            startActivity(intent, optionsCompat!!.toBundle())
        } else {
            val activityNavigator = ActivityNavigator(this)
            activityNavigator.startActivity(Intent(this, AlbumsActivity::class.java))
        }
    }

    // Same launch pattern as startActivityAlbum, with CollectionsActivity as the target.
    fun startActivityCollection() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val optionsCompat =
                ActivityOptions.makeSceneTransitionAnimation(this, background, "")
            val intent = Intent(this, CollectionsActivity::class.java)
            startActivity(intent, optionsCompat!!.toBundle())
        } else {
            val activityNavigator = ActivityNavigator(this)
            activityNavigator.startActivity(Intent(this, CollectionsActivity::class.java))
        }
    }

}
