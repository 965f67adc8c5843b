package com.syvemex.filepicker

import androidx.appcompat.app.AlertDialog
import java.io.File

fun interface OnSelectedListener {
	
    /**
     * Both arguments are nullable; implementations must handle a missing dialog or file.
     */
    fun run(dialog: AlertDialog?, file: File?)
	
}
