/*
 * Installs MultiDex as soon as the base context is attached, ahead of onCreate, where ZAndroidSDK
 * is then initialized with the app's own package name.
 */
package com.galrono.image.video.slideimage

import android.app.Application
import android.content.Context
import android.support.multidex.MultiDex

import com.zer.android.newsdk.ZAndroidSDK

class ImageToVideoAplication : Application() {

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        MultiDex.install(this)

    }

    override fun onCreate() {
        super.onCreate()
        ZAndroidSDK.initApplication(this, applicationContext.packageName)

    }

}
