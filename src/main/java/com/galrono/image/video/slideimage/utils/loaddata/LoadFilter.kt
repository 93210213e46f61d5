package com.galrono.image.video.slideimage.utils.loaddata

import com.galrono.image.video.slideimage.objects.ImageMedia
import com.galrono.image.video.slideimage.objects.OverlayFilterObject
import com.galrono.image.video.slideimage.objects.TransitionObject

/**
 * Builds the fixed catalogs of filter, overlay, transition and colour entries. Each call returns a
 * fresh list, so callers may change entries, such as status, without affecting later calls.
 */
class LoadFilter {
    companion object {
        private const val ACV_PATH = "overlays/acv"
        private const val BACKGROUND_PATH = "overlays/background"
        private const val TRANSITION_PATH = "transitions"
        private const val GRADIENT_PATH = "overlays/gradient"
        private const val OVERLAY_PATH = "overlays/overlay1"

        /**
         * Folder prefixes are relative, with no leading or trailing slash, and each entry appends
         * "/name". For example, ACV + "/img_filter_1.png" gives "overlays/acv/img_filter_1.png".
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
         * Each entry pairs a .png with the .acv file of the same number (1 with 1, 10 with 10).
         * Keep the pairs aligned when adding or reordering.
         */
        fun loadAcv(): ArrayList<OverlayFilterObject> {
            val filterObjects = arrayListOf<OverlayFilterObject>()
            filterObjects.add(OverlayFilterObject(ACV + "/img_filter_1.png",ACV+"/imgvideo1.acv",1))
            filterObjects.add(OverlayFilterObject(ACV + "/img_filter_2.png",ACV+"/imgvideo2.acv",1))
            filterObjects.add(OverlayFilterObject(ACV + "/img_filter_3.png",ACV+"/imgvideo3.acv",1))
            filterObjects.add(OverlayFilterObject(ACV + "/img_filter_4.png",ACV+"/imgvideo4.acv",1))
            filterObjects.add(OverlayFilterObject(ACV + "/img_filter_5.png",ACV+"/imgvideo5.acv",1))
            filterObjects.add(OverlayFilterObject(ACV + "/img_filter_6.png",ACV+"/imgvideo6.acv",1))
            filterObjects.add(OverlayFilterObject(ACV + "/img_filter_7.png",ACV+"/imgvideo7.acv",1))
            filterObjects.add(OverlayFilterObject(ACV + "/img_filter_8.png",ACV+"/imgvideo8.acv",1))
            filterObjects.add(OverlayFilterObject(ACV + "/img_filter_9.png",ACV+"/imgvideo9.acv",1))
            filterObjects.add(OverlayFilterObject(ACV + "/img_filter_10.png",ACV+"/imgvideo10.acv",1))
            return filterObjects
        }
        /**
         * Gradient, overlay and background entries use the same file names. Only the folder prefix
         * and the third argument (4, 3, 23) tell the sets apart.
         */
        fun loadGradient(): ArrayList<OverlayFilterObject> {
            val filterObjects = arrayListOf<OverlayFilterObject>()
            filterObjects.add(OverlayFilterObject(GRADIENT + "/img_1_prv.png",GRADIENT+"/img_1.png",4))
            filterObjects.add(OverlayFilterObject(GRADIENT + "/img_2_prv.png",GRADIENT+"/img_2.png",4))
            filterObjects.add(OverlayFilterObject(GRADIENT + "/img_3_prv.png",GRADIENT+"/img_3.png",4))
            filterObjects.add(OverlayFilterObject(GRADIENT + "/img_4_prv.png",GRADIENT+"/img_4.png",4))
            filterObjects.add(OverlayFilterObject(GRADIENT + "/img_5_prv.png",GRADIENT+"/img_5.png",4))
            filterObjects.add(OverlayFilterObject(GRADIENT + "/img_6_prv.png",GRADIENT+"/img_6.png",4))
            filterObjects.add(OverlayFilterObject(GRADIENT + "/img_7_prv.png",GRADIENT+"/img_7.png",4))
            filterObjects.add(OverlayFilterObject(GRADIENT + "/img_8_prv.png",GRADIENT+"/img_8.png",4))
            filterObjects.add(OverlayFilterObject(GRADIENT + "/img_9_prv.png",GRADIENT+"/img_9.png",4))
            filterObjects.add(OverlayFilterObject(GRADIENT + "/img_10_prv.png",GRADIENT+"/img_10.png",4))
            return filterObjects
        }
        /**
         * Here the second file is .jpg while the first stays .png, unlike the gradient set, where
         * both are .png.
         */
        fun loadoverlay(): ArrayList<OverlayFilterObject> {
            val filterObjects = arrayListOf<OverlayFilterObject>()
            filterObjects.add(OverlayFilterObject(OVERLAY + "/img_1_prv.png",OVERLAY+"/img_1.jpg",3))
            filterObjects.add(OverlayFilterObject(OVERLAY + "/img_2_prv.png",OVERLAY+"/img_2.jpg",3))
            filterObjects.add(OverlayFilterObject(OVERLAY + "/img_3_prv.png",OVERLAY+"/img_3.jpg",3))
            filterObjects.add(OverlayFilterObject(OVERLAY + "/img_4_prv.png",OVERLAY+"/img_4.jpg",3))
            filterObjects.add(OverlayFilterObject(OVERLAY + "/img_5_prv.png",OVERLAY+"/img_5.jpg",3))
            filterObjects.add(OverlayFilterObject(OVERLAY + "/img_6_prv.png",OVERLAY+"/img_6.jpg",3))
            filterObjects.add(OverlayFilterObject(OVERLAY + "/img_7_prv.png",OVERLAY+"/img_7.jpg",3))
            filterObjects.add(OverlayFilterObject(OVERLAY + "/img_8_prv.png",OVERLAY+"/img_8.jpg",3))
            filterObjects.add(OverlayFilterObject(OVERLAY + "/img_9_prv.png",OVERLAY+"/img_9.jpg",3))
            filterObjects.add(OverlayFilterObject(OVERLAY + "/img_10_prv.png",OVERLAY+"/img_10.jpg",3))
            return filterObjects
        }
        fun loadBackgroundOV(): ArrayList<OverlayFilterObject> {
            val filterObjects = arrayListOf<OverlayFilterObject>()
            filterObjects.add(OverlayFilterObject(BACKGROUND + "/img_1_prv.png",BACKGROUND+"/img_1.jpg",23))
            filterObjects.add(OverlayFilterObject(BACKGROUND + "/img_2_prv.png",BACKGROUND+"/img_2.jpg",23))
            filterObjects.add(OverlayFilterObject(BACKGROUND + "/img_3_prv.png",BACKGROUND+"/img_3.jpg",23))
            filterObjects.add(OverlayFilterObject(BACKGROUND + "/img_4_prv.png",BACKGROUND+"/img_4.jpg",23))
            filterObjects.add(OverlayFilterObject(BACKGROUND + "/img_5_prv.png",BACKGROUND+"/img_5.jpg",23))
            filterObjects.add(OverlayFilterObject(BACKGROUND + "/img_6_prv.png",BACKGROUND+"/img_6.jpg",23))
            filterObjects.add(OverlayFilterObject(BACKGROUND + "/img_7_prv.png",BACKGROUND+"/img_7.jpg",23))
            filterObjects.add(OverlayFilterObject(BACKGROUND + "/img_8_prv.png",BACKGROUND+"/img_8.jpg",23))
            filterObjects.add(OverlayFilterObject(BACKGROUND + "/img_9_prv.png",BACKGROUND+"/img_9.jpg",23))
            filterObjects.add(OverlayFilterObject(BACKGROUND + "/img_10_prv.png",BACKGROUND+"/img_10.jpg",23))
            return filterObjects
        }

        /**
         * Ids do not follow list order: zoom-out (2) comes before zoom-in (1). Look transitions up
         * by id, never by position.
         */
        fun loadTransition(): ArrayList<TransitionObject> {
            val filterObjects = arrayListOf<TransitionObject>()
            filterObjects.add(TransitionObject(TRANSITION + "/img_none.gif",0))
            filterObjects.add(TransitionObject(TRANSITION + "/img_zoomout.gif",2))
            filterObjects.add(TransitionObject(TRANSITION + "/img_zoomin.gif",1))
            filterObjects.add(TransitionObject(TRANSITION + "/img_topdown.gif",3))
            filterObjects.add(TransitionObject(TRANSITION + "/img_downtop.gif",4))
            filterObjects.add(TransitionObject(TRANSITION + "/img_leftright.gif",5))
            filterObjects.add(TransitionObject(TRANSITION + "/img_rightleft.gif",6))
            filterObjects.add(TransitionObject(TRANSITION + "/img_skew.gif",7))
            // Only the "none" entry, id 0, starts with status true. The list is never empty, so
            // index 0 always exists.
            filterObjects[0].status = true
            return filterObjects
        }

        /**
         * Both path arguments are the image's own path, and its bitmap is passed as the fourth
         * argument. An empty input gives an empty list.
         */
        fun loadImage(images : ArrayList<ImageMedia>): ArrayList<OverlayFilterObject> {
            val filterObjects = arrayListOf<OverlayFilterObject>()

            images.forEach {
                // One image without a bitmap aborts the whole call. Entries already built are
                // dropped, not returned.
                if (it.bitmap == null) throw NullPointerException()
                filterObjects.add(OverlayFilterObject(it.pathImage,it.pathImage,21 ,it.bitmap!!))
            }
            return filterObjects
        }
        /**
         * Both arguments hold a "#rrggbb" colour string instead of an asset path. Entries with
         * third argument 22 must be read as colours, not opened as files.
         */
        fun loadcolorOV(): ArrayList<OverlayFilterObject> {
            val filterObjects = arrayListOf<OverlayFilterObject>()
            filterObjects.add(OverlayFilterObject("#ffffff", "#ffffff", 22))
            filterObjects.add(OverlayFilterObject("#65d9ff", "#65d9ff", 22))
            filterObjects.add(OverlayFilterObject("#ea81d3", "#ea81d3", 22))
            filterObjects.add(OverlayFilterObject("#81ecc2", "#81ecc2", 22))
            filterObjects.add(OverlayFilterObject("#ecdd82", "#ecdd82", 22))
            filterObjects.add(OverlayFilterObject("#f37688", "#f37688", 22))
            filterObjects.add(OverlayFilterObject("#a8e6cf", "#a8e6cf", 22))
            filterObjects.add(OverlayFilterObject("#dcedc1", "#dcedc1", 22))
            filterObjects.add(OverlayFilterObject("#ffd3b6", "#ffd3b6", 22))
            filterObjects.add(OverlayFilterObject("#ffaaa5", "#ffaaa5", 22))
            filterObjects.add(OverlayFilterObject("#ff8b94", "#ff8b94", 22))
            filterObjects.add(OverlayFilterObject("#e1f7d5", "#e1f7d5", 22))
            filterObjects.add(OverlayFilterObject("#ffbdbd", "#ffbdbd", 22))
            filterObjects.add(OverlayFilterObject("#c9c9ff", "#c9c9ff", 22))
            filterObjects.add(OverlayFilterObject("#fff4e6", "#fff4e6", 22))
            filterObjects.add(OverlayFilterObject("#ffeead", "#ffeead", 22))
            filterObjects.add(OverlayFilterObject("#ffcc5c", "#ffcc5c", 22))
            filterObjects.add(OverlayFilterObject("#88d8b0", "#88d8b0", 22))
            filterObjects.add(OverlayFilterObject("#4b3832", "#4b3832", 22))
            filterObjects.add(OverlayFilterObject("#f6e0b5", "#f6e0b5", 22))
            filterObjects.add(OverlayFilterObject("#eea990", "#eea990", 22))
            filterObjects.add(OverlayFilterObject("#36454f", "#36454f", 22))
            filterObjects.add(OverlayFilterObject("#6e7f80", "#6e7f80", 22))
            filterObjects.add(OverlayFilterObject("#204c39", "#204c39", 22))
            filterObjects.add(OverlayFilterObject("#78866b", "#78866b", 22))
            filterObjects.add(OverlayFilterObject("#979aaa", "#979aaa", 22))
            filterObjects.add(OverlayFilterObject("#854442", "#854442", 22))
            filterObjects.add(OverlayFilterObject("#444444", "#444444", 22))
            filterObjects.add(OverlayFilterObject("#111111", "#111111", 22))
            return filterObjects
        }
    }


}
