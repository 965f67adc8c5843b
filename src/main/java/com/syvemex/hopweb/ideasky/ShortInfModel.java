package com.syvemex.hopweb.ideasky

/**
 * Summary of one item. getRid identifies it, and getScreenshotsNumber counts screenshots without
 * the poster.
 */
abstract class ShortInfModel {
    abstract fun getTitle() : String
    abstract fun getDescription() : String
    abstract fun getAuthor() : String
    abstract fun getTime() : String
    abstract fun getRid() : Int
    abstract fun getLongDescription() : String
    abstract fun getWebsiteUrl() : String?

    abstract fun getScreenshotsNumber() : Int
}
