package com.syvemex.filepicker

import androidx.appcompat.app.AlertDialog
import java.io.File

fun interface OnSelectedListener {
	
    /**
     * Gets the picker's dialog and the chosen file or folder.
     */
    fun run(dialog: AlertDialog, file: File)
	
}
