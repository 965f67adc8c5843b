/*
 * ExplorerView hands this listener unchanged to each ExplorerAdapter it builds.
 */
package com.syvemex.hopweb.explorer

interface OnItemLongClickListener {
    fun onLongClick(fileModelsArray: Array<ExplorerFileModel>, position: Int): Boolean
}
