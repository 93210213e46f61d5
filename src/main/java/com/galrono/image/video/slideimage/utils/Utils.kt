/*
 * Static helpers for permissions, the store page, the app's storage folders, file names, list
 * lookups, screen size and dates. creatFolder prepares the folders named in Constrant and empties
 * leftover temp files, keeping a .nomedia marker so media scanners skip that folder. The two
 * screen methods read the display size for the API level, then pick the width or height value by
 * orientation.
 */
package com.galrono.image.video.slideimage.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Point
import android.net.Uri
import android.os.Build
import android.support.v4.content.ContextCompat
import android.view.WindowManager
import com.galrono.image.video.slideimage.objects.ImageMedia
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class Utils {
    companion object {
        /**
         * Sums the checkSelfPermission results, where granted is 0 and denied is -1, so 0 means
         * all are granted; two of three denied gives -2. An empty array gives 0.
         */
        fun checkPermission(context: Context, permissions: Array<String>): Int {
            var permissionCheck = 0
            for (p in permissions) {
                permissionCheck += ContextCompat.checkSelfPermission(context, p)
            }
            return permissionCheck
        }

        fun rateApp(context: Context) {
            val uri = Uri.parse("market://details?id=" + context.packageName)
            val goToMarket = Intent(Intent.ACTION_VIEW, uri)
            // The store page opens in its own document task and stays out of the back stack.
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_DOCUMENT or Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
            try {
                context.startActivity(goToMarket)
            } catch (e: ActivityNotFoundException) {
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + context.packageName)))
            }
        }

        fun creatFolder() {
            val dir = File(Constrant.PATH_FOLDER)
            if (!dir.exists()) {
                dir.mkdirs()
            }
            val dirTemp = File(Constrant.PATH_TEMP)
            // An existing temp folder is emptied rather than recreated; a new one gets its
            // .nomedia file at once.
            if (dirTemp.exists()) {
                removeAllFileTemp(dirTemp)
            } else {
                dirTemp.mkdirs()
                createFileNomedia(Constrant.PATH_TEMP)
            }
        }

        fun removeAllFileTemp(temp: File) {
            // Entries are deleted one level deep and .nomedia is kept; a subfolder goes only if it
            // is already empty, since File.delete does not recurse.
            for (f in temp.listFiles()) {
                if (!f.name.equals(".nomedia")) {
                    f.delete()
                }
            }
        }

        fun createFileNomedia(folder: String) {
            val file = File(folder, ".nomedia")
            // createNewFile returns false and changes nothing if the file already exists.
            file.createNewFile()
        }

        fun creatFileVideoTemp(folder: String): String {
            // The name is the current time in milliseconds, so a time of 12345 gives
            // folder/12345.mp4; two calls within the same millisecond give the same path.
            var calendar = Calendar.getInstance()
            var time = calendar.timeInMillis
            return "$folder/$time.mp4"
        }

        fun searchItem(path: String, images: ArrayList<ImageMedia>): Int {
            // A linear scan returns the first index whose pathImage equals path, so with
            // duplicates the earliest match wins; no match gives -1.
            for (i in images.indices) {
                if (path.equals(images.get(i).pathImage)) {
                    return i
                }
            }
            return -1
        }

        /**
         * Compares n with each entry's name cut at its last dot, so "a.b.mp4" is compared as
         * "a.b". The comparison is case-sensitive, and a path that is not a folder gives false.
         */
        fun checkNameSame(n: String, folder: String): Boolean {
            val dir = File(folder)
            if (dir.isDirectory) {
                for (f in dir.listFiles()) {
                    val index = f.name.lastIndexOf(".")
                    // names without an extension are compared whole
                    val name = if (index >= 0) f.name.substring(0, index) else f.name
                    if (name.equals(n)) {
                        return true
                    }
                }
            }
            return false
        }

        fun getWidthScreen(context: Context): Int {
            val orientation = context.getResources().getConfiguration().orientation
            val display = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
            val realWidth: Int
            val realHeight: Int
            // Before API 13 only the older width and height exist. From API 13, getSize gives the
            // app's area. From API 17, getRealSize gives the full display, including system bars.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                val size = Point()
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    //new pleasant way to get real metrics
                    display.getRealSize(size)
                    realWidth = size.x
                    realHeight = size.y
                } else {
                    display.getSize(size)
                    realWidth = size.x
                    realHeight = size.y
                }
            } else {
                realWidth = display.width
                realHeight = display.height
            }
            return getWidth(realWidth, realHeight, orientation);
        }

        /**
         * Measures the display the same way as getWidthScreen, then picks the value through
         * getHeight.
         */
        fun getHeightScreen(context: Context): Int {
            val orientation = context.getResources().getConfiguration().orientation
            val display = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
            val realWidth: Int
            val realHeight: Int
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                val size = Point()
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    //new pleasant way to get real metrics
                    display.getRealSize(size)
                    realWidth = size.x
                    realHeight = size.y
                } else {
                    display.getSize(size)
                    realWidth = size.x
                    realHeight = size.y
                }
            } else {
                realWidth = display.width
                realHeight = display.height
            }
            return getHeight(realWidth, realHeight, orientation)
        }


        //format time to day,month,year
        fun formatDate(ms: Long): String {
            // Day first with zero-padded day and month, using the device's default locale and time
            // zone.
            return SimpleDateFormat("dd/MM/yyyy").format(Date(ms))
        }

        /**
         * Portrait returns the real height; any other orientation, including undefined, returns
         * the real width.
         */
        private fun getHeight(realWidth: Int, realHeight: Int, orientation: Int): Int {
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                return realHeight
            } else {
                return realWidth
            }
        }

        /**
         * Mirrors getHeight: portrait returns the real width, and every other orientation returns
         * the real height.
         */
        private fun getWidth(realWidth: Int, realHeight: Int, orientation: Int): Int {
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                return realWidth
            } else {
                return realHeight
            }
        }
    }
}
