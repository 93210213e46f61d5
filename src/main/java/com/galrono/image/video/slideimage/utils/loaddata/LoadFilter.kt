/*
 * Builds the fixed lists of choices for filters, gradients, overlays, backgrounds, transitions and
 * solid colours, plus entries that wrap images the caller has already loaded. All methods sit in
 * the companion object and keep no state between calls. Each call returns a new ArrayList, so a
 * caller can change flags on its copy without affecting later calls. Paths are built by joining
 * one of the folder constants to a fixed file name, and list order follows the file numbering.
 */
package com.galrono.image.video.slideimage.utils.loaddata

import com.galrono.image.video.slideimage.objects.ImageMedia
import com.galrono.image.video.slideimage.objects.OverlayFilter
import com.galrono.image.video.slideimage.objects.OverlayFilterObject
import com.galrono.image.video.slideimage.objects.TransitionObject
import com.galrono.image.video.slideimage.objects.TransitionSlide

/**
 * Has no instance members, so callers use the companion directly, as in LoadFilter.loadAcv().
 */
class LoadFilter {
    companion object {
        /**
         * Folder prefixes have no trailing slash because every file name appended below starts
         * with one, so ACV_PATH + "/img_filter_1.png" gives "overlays/acv/img_filter_1.png".
         */
        private const val ACV_PATH = "overlays/acv"
        private const val BACKGROUND_PATH = "overlays/background"
        private const val TRANSITION_PATH = "transitions"
        private const val GRADIENT_PATH = "overlays/gradient"
        private const val OVERLAY_PATH = "overlays/overlay1"

        /**
         * These read-only getters return the private constants unchanged, so code outside this
         * class can build or match paths with the same prefixes.
         */
        val ACV: String
            get() = ACV_PATH
        val BACKGROUND: String
            get() = BACKGROUND_PATH
        val TRANSITION: String
            get() = TRANSITION_PATH
        val GRADIENT: String
            get() = GRADIENT_PATH
        val OVERLAY: String
            get() = OVERLAY_PATH

        /**
         * Returns ten entries tagged OverlayFilter.ACV. The first argument is a PNG preview and
         * the second is the .acv file with the same number, so index 0 pairs img_filter_1.png with
         * imgvideo1.acv, and index 9 pairs img_filter_10.png with imgvideo10.acv.
         */
        fun loadAcv(): ArrayList<OverlayFilterObject> {
            val filterObjects = arrayListOf<OverlayFilterObject>()
            filterObjects.add(OverlayFilterObject(ACV + "/img_filter_1.png",ACV+"/imgvideo1.acv",OverlayFilter.ACV))
            filterObjects.add(OverlayFilterObject(ACV + "/img_filter_2.png",ACV+"/imgvideo2.acv",OverlayFilter.ACV))
            filterObjects.add(OverlayFilterObject(ACV + "/img_filter_3.png",ACV+"/imgvideo3.acv",OverlayFilter.ACV))
            filterObjects.add(OverlayFilterObject(ACV + "/img_filter_4.png",ACV+"/imgvideo4.acv",OverlayFilter.ACV))
            filterObjects.add(OverlayFilterObject(ACV + "/img_filter_5.png",ACV+"/imgvideo5.acv",OverlayFilter.ACV))
            filterObjects.add(OverlayFilterObject(ACV + "/img_filter_6.png",ACV+"/imgvideo6.acv",OverlayFilter.ACV))
            filterObjects.add(OverlayFilterObject(ACV + "/img_filter_7.png",ACV+"/imgvideo7.acv",OverlayFilter.ACV))
            filterObjects.add(OverlayFilterObject(ACV + "/img_filter_8.png",ACV+"/imgvideo8.acv",OverlayFilter.ACV))
            filterObjects.add(OverlayFilterObject(ACV + "/img_filter_9.png",ACV+"/imgvideo9.acv",OverlayFilter.ACV))
            filterObjects.add(OverlayFilterObject(ACV + "/img_filter_10.png",ACV+"/imgvideo10.acv",OverlayFilter.ACV))
            return filterObjects
        }
        /**
         * Returns ten entries tagged GRADIENT that pair a "_prv.png" preview with the full image
         * of the same number. Here the full image is .png, while the overlay and background lists
         * use .jpg.
         */
        fun loadGradient(): ArrayList<OverlayFilterObject> {
            val filterObjects = arrayListOf<OverlayFilterObject>()
            filterObjects.add(OverlayFilterObject(GRADIENT + "/img_1_prv.png",GRADIENT+"/img_1.png",OverlayFilter.GRADIENT))
            filterObjects.add(OverlayFilterObject(GRADIENT + "/img_2_prv.png",GRADIENT+"/img_2.png",OverlayFilter.GRADIENT))
            filterObjects.add(OverlayFilterObject(GRADIENT + "/img_3_prv.png",GRADIENT+"/img_3.png",OverlayFilter.GRADIENT))
            filterObjects.add(OverlayFilterObject(GRADIENT + "/img_4_prv.png",GRADIENT+"/img_4.png",OverlayFilter.GRADIENT))
            filterObjects.add(OverlayFilterObject(GRADIENT + "/img_5_prv.png",GRADIENT+"/img_5.png",OverlayFilter.GRADIENT))
            filterObjects.add(OverlayFilterObject(GRADIENT + "/img_6_prv.png",GRADIENT+"/img_6.png",OverlayFilter.GRADIENT))
            filterObjects.add(OverlayFilterObject(GRADIENT + "/img_7_prv.png",GRADIENT+"/img_7.png",OverlayFilter.GRADIENT))
            filterObjects.add(OverlayFilterObject(GRADIENT + "/img_8_prv.png",GRADIENT+"/img_8.png",OverlayFilter.GRADIENT))
            filterObjects.add(OverlayFilterObject(GRADIENT + "/img_9_prv.png",GRADIENT+"/img_9.png",OverlayFilter.GRADIENT))
            filterObjects.add(OverlayFilterObject(GRADIENT + "/img_10_prv.png",GRADIENT+"/img_10.png",OverlayFilter.GRADIENT))
            return filterObjects
        }
        /**
         * Follows the same preview/full pattern under overlays/overlay1, with .jpg full images and
         * the OVERLAY tag. An extension written here has to match the real file at that path,
         * because nothing checks that the file exists.
         */
        fun loadoverlay(): ArrayList<OverlayFilterObject> {
            val filterObjects = arrayListOf<OverlayFilterObject>()
            filterObjects.add(OverlayFilterObject(OVERLAY + "/img_1_prv.png",OVERLAY+"/img_1.jpg",OverlayFilter.OVERLAY))
            filterObjects.add(OverlayFilterObject(OVERLAY + "/img_2_prv.png",OVERLAY+"/img_2.jpg",OverlayFilter.OVERLAY))
            filterObjects.add(OverlayFilterObject(OVERLAY + "/img_3_prv.png",OVERLAY+"/img_3.jpg",OverlayFilter.OVERLAY))
            filterObjects.add(OverlayFilterObject(OVERLAY + "/img_4_prv.png",OVERLAY+"/img_4.jpg",OverlayFilter.OVERLAY))
            filterObjects.add(OverlayFilterObject(OVERLAY + "/img_5_prv.png",OVERLAY+"/img_5.jpg",OverlayFilter.OVERLAY))
            filterObjects.add(OverlayFilterObject(OVERLAY + "/img_6_prv.png",OVERLAY+"/img_6.jpg",OverlayFilter.OVERLAY))
            filterObjects.add(OverlayFilterObject(OVERLAY + "/img_7_prv.png",OVERLAY+"/img_7.jpg",OverlayFilter.OVERLAY))
            filterObjects.add(OverlayFilterObject(OVERLAY + "/img_8_prv.png",OVERLAY+"/img_8.jpg",OverlayFilter.OVERLAY))
            filterObjects.add(OverlayFilterObject(OVERLAY + "/img_9_prv.png",OVERLAY+"/img_9.jpg",OverlayFilter.OVERLAY))
            filterObjects.add(OverlayFilterObject(OVERLAY + "/img_10_prv.png",OVERLAY+"/img_10.jpg",OverlayFilter.OVERLAY))
            return filterObjects
        }
        /**
         * Entries from this list carry OverlayFilter.BACKGROUND2, so any code that branches on the
         * tag must look for BACKGROUND2 to recognise them.
         */
        fun loadBackgroundOV(): ArrayList<OverlayFilterObject> {
            val filterObjects = arrayListOf<OverlayFilterObject>()
            filterObjects.add(OverlayFilterObject(BACKGROUND + "/img_1_prv.png",BACKGROUND+"/img_1.jpg",OverlayFilter.BACKGROUND2))
            filterObjects.add(OverlayFilterObject(BACKGROUND + "/img_2_prv.png",BACKGROUND+"/img_2.jpg",OverlayFilter.BACKGROUND2))
            filterObjects.add(OverlayFilterObject(BACKGROUND + "/img_3_prv.png",BACKGROUND+"/img_3.jpg",OverlayFilter.BACKGROUND2))
            filterObjects.add(OverlayFilterObject(BACKGROUND + "/img_4_prv.png",BACKGROUND+"/img_4.jpg",OverlayFilter.BACKGROUND2))
            filterObjects.add(OverlayFilterObject(BACKGROUND + "/img_5_prv.png",BACKGROUND+"/img_5.jpg",OverlayFilter.BACKGROUND2))
            filterObjects.add(OverlayFilterObject(BACKGROUND + "/img_6_prv.png",BACKGROUND+"/img_6.jpg",OverlayFilter.BACKGROUND2))
            filterObjects.add(OverlayFilterObject(BACKGROUND + "/img_7_prv.png",BACKGROUND+"/img_7.jpg",OverlayFilter.BACKGROUND2))
            filterObjects.add(OverlayFilterObject(BACKGROUND + "/img_8_prv.png",BACKGROUND+"/img_8.jpg",OverlayFilter.BACKGROUND2))
            filterObjects.add(OverlayFilterObject(BACKGROUND + "/img_9_prv.png",BACKGROUND+"/img_9.jpg",OverlayFilter.BACKGROUND2))
            filterObjects.add(OverlayFilterObject(BACKGROUND + "/img_10_prv.png",BACKGROUND+"/img_10.jpg",OverlayFilter.BACKGROUND2))
            return filterObjects
        }

        /**
         * Returns eight transitions. Each one pairs a single GIF preview path with its
         * TransitionSlide value, unlike the two-path OverlayFilterObject entries.
         */
        fun loadTransition(): ArrayList<TransitionObject> {
            val filterObjects = arrayListOf<TransitionObject>()
            filterObjects.add(TransitionObject(TRANSITION + "/img_none.gif",TransitionSlide.NONE))
            filterObjects.add(TransitionObject(TRANSITION + "/img_zoomout.gif",TransitionSlide.ZOOMOUT))
            filterObjects.add(TransitionObject(TRANSITION + "/img_zoomin.gif",TransitionSlide.ZOOMIN))
            filterObjects.add(TransitionObject(TRANSITION + "/img_topdown.gif",TransitionSlide.TOPDOWM))
            filterObjects.add(TransitionObject(TRANSITION + "/img_downtop.gif",TransitionSlide.DOWMTOP))
            filterObjects.add(TransitionObject(TRANSITION + "/img_leftright.gif",TransitionSlide.LEFTRIGHT))
            filterObjects.add(TransitionObject(TRANSITION + "/img_rightleft.gif",TransitionSlide.RIGHTLEFT))
            filterObjects.add(TransitionObject(TRANSITION + "/img_skew.gif",TransitionSlide.SKEW))
            // Sets status to true only on index 0, the NONE entry, after all entries are added.
            // The other seven keep whatever default TransitionObject gives. Reordering the adds
            // would change which transition gets the flag.
            filterObjects[0].status = true
            return filterObjects
        }

        /**
         * Wraps each ImageMedia in input order. pathImage is passed as both path arguments and the
         * bitmap as the fourth argument, and every entry is tagged BACKGROUNDIMAGE. An empty input
         * list gives an empty result.
         */
        fun loadImage(images : ArrayList<ImageMedia>): ArrayList<OverlayFilterObject> {
            val filterObjects = arrayListOf<OverlayFilterObject>()

            images.forEach {
                // A single image with a null bitmap aborts the whole call with
                // NullPointerException, and the partly filled list is discarded. Callers therefore
                // need a bitmap on every image before calling.
                if (it.bitmap == null) throw NullPointerException()
                filterObjects.add(OverlayFilterObject(it.pathImage,it.pathImage,OverlayFilter.BACKGROUNDIMAGE ,it.bitmap!!))
            }
            return filterObjects
        }
        /**
         * Returns twenty-nine solid colours tagged BACKGROUNDCOLOR. Each "#rrggbb" string is
         * passed as both arguments because there is no asset file, so the colour string takes the
         * place of a path.
         */
        fun loadcolorOV(): ArrayList<OverlayFilterObject> {
            val filterObjects = arrayListOf<OverlayFilterObject>()
            filterObjects.add(OverlayFilterObject("#ffffff", "#ffffff", OverlayFilter.BACKGROUNDCOLOR))
            filterObjects.add(OverlayFilterObject("#65d9ff", "#65d9ff", OverlayFilter.BACKGROUNDCOLOR))
            filterObjects.add(OverlayFilterObject("#ea81d3", "#ea81d3", OverlayFilter.BACKGROUNDCOLOR))
            filterObjects.add(OverlayFilterObject("#81ecc2", "#81ecc2", OverlayFilter.BACKGROUNDCOLOR))
            filterObjects.add(OverlayFilterObject("#ecdd82", "#ecdd82", OverlayFilter.BACKGROUNDCOLOR))
            filterObjects.add(OverlayFilterObject("#f37688", "#f37688", OverlayFilter.BACKGROUNDCOLOR))
            filterObjects.add(OverlayFilterObject("#a8e6cf", "#a8e6cf", OverlayFilter.BACKGROUNDCOLOR))
            filterObjects.add(OverlayFilterObject("#dcedc1", "#dcedc1", OverlayFilter.BACKGROUNDCOLOR))
            filterObjects.add(OverlayFilterObject("#ffd3b6", "#ffd3b6", OverlayFilter.BACKGROUNDCOLOR))
            filterObjects.add(OverlayFilterObject("#ffaaa5", "#ffaaa5", OverlayFilter.BACKGROUNDCOLOR))
            filterObjects.add(OverlayFilterObject("#ff8b94", "#ff8b94", OverlayFilter.BACKGROUNDCOLOR))
            filterObjects.add(OverlayFilterObject("#e1f7d5", "#e1f7d5", OverlayFilter.BACKGROUNDCOLOR))
            filterObjects.add(OverlayFilterObject("#ffbdbd", "#ffbdbd", OverlayFilter.BACKGROUNDCOLOR))
            filterObjects.add(OverlayFilterObject("#c9c9ff", "#c9c9ff", OverlayFilter.BACKGROUNDCOLOR))
            filterObjects.add(OverlayFilterObject("#fff4e6", "#fff4e6", OverlayFilter.BACKGROUNDCOLOR))
            filterObjects.add(OverlayFilterObject("#ffeead", "#ffeead", OverlayFilter.BACKGROUNDCOLOR))
            filterObjects.add(OverlayFilterObject("#ffcc5c", "#ffcc5c", OverlayFilter.BACKGROUNDCOLOR))
            filterObjects.add(OverlayFilterObject("#88d8b0", "#88d8b0", OverlayFilter.BACKGROUNDCOLOR))
            filterObjects.add(OverlayFilterObject("#4b3832", "#4b3832", OverlayFilter.BACKGROUNDCOLOR))
            filterObjects.add(OverlayFilterObject("#f6e0b5", "#f6e0b5", OverlayFilter.BACKGROUNDCOLOR))
            filterObjects.add(OverlayFilterObject("#eea990", "#eea990", OverlayFilter.BACKGROUNDCOLOR))
            filterObjects.add(OverlayFilterObject("#36454f", "#36454f", OverlayFilter.BACKGROUNDCOLOR))
            filterObjects.add(OverlayFilterObject("#6e7f80", "#6e7f80", OverlayFilter.BACKGROUNDCOLOR))
            filterObjects.add(OverlayFilterObject("#204c39", "#204c39", OverlayFilter.BACKGROUNDCOLOR))
            filterObjects.add(OverlayFilterObject("#78866b", "#78866b", OverlayFilter.BACKGROUNDCOLOR))
            filterObjects.add(OverlayFilterObject("#979aaa", "#979aaa", OverlayFilter.BACKGROUNDCOLOR))
            filterObjects.add(OverlayFilterObject("#854442", "#854442", OverlayFilter.BACKGROUNDCOLOR))
            filterObjects.add(OverlayFilterObject("#444444", "#444444", OverlayFilter.BACKGROUNDCOLOR))
            filterObjects.add(OverlayFilterObject("#111111", "#111111", OverlayFilter.BACKGROUNDCOLOR))
            return filterObjects
        }
    }


}
