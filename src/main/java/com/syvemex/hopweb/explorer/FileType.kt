/*
 * Entry kinds; only FOLDER entries are opened by ExplorerView itself.
 */
package com.syvemex.hopweb.explorer

enum class FileType {
    TEXT, IMAGE, FOLDER
}
