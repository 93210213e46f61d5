@file:JvmName("TimeFragmentKt")

package com.galrono.image.video.slideimage.screens.fragments

/**
 * Shared key for writing the arguments in newInstance and reading them in onCreateView.
 */
val ARG_IMAGES: String = "arg_images"
