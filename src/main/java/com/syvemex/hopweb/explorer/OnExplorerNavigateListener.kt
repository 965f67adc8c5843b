/*
 * ExplorerView's go calls onSkip with each folder before listing it.
 */
package com.syvemex.hopweb.explorer

import java.io.File

interface OnExplorerNavigateListener {
    fun onSkip(directoryFile: File)
}
