/*
 * Handles a tap on a bookmark by closing the bookmark dialog, then sending the picker to that
 * bookmark's path.
 */
package com.syvemex.filepicker

import androidx.appcompat.app.AlertDialog
import java.io.File

class OpenBookmarkListener internal constructor(
    private val bookmarkDialog: AlertDialog,
    private val filePicker: FilePicker
) : OnItemClickListener {

    override fun onClick(fileModelsArray: Array<FileModel>, position: Int) {
        bookmarkDialog.dismiss()
        filePicker.goto(File(fileModelsArray[position].path))
    }
}
