/*
 * ExplorerView forwards taps on non-folder entries here, with the array and index.
 */
package com.syvemex.hopweb.explorer

interface OnItemClickListener {
    fun onClick(fileModelsArray: Array<ExplorerFileModel>, position: Int)
}
