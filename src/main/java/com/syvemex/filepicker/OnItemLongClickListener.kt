/*
 * Its result tells whether the long press was consumed.
 */
package com.syvemex.filepicker

fun interface OnItemLongClickListener {
    fun onLongClick(fileModelsArray: Array<FileModel>, position: Int) : Boolean
}
