/*
 * Receives a tapped row's whole model array and its position in it.
 */
package com.syvemex.filepicker

fun interface OnItemClickListener {
    fun onClick (fileModelsArray: Array<FileModel>, position: Int)
}
