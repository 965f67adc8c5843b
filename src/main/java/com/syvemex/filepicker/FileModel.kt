/*
 * Holds a file's name, path and kind for the picker lists, classifying a File as folder, image or
 * plain file.
 */
package com.syvemex.filepicker

import java.io.File
import java.util.Locale

class FileModel(
    val name: String,
    val path: String,
    val type: FileType
) {


    companion object {



        fun isFileImage(file: File): Boolean {

            for (ext in listOf(".png", ".jpg", ".jpeg", ".gif", "bmp", "webp", ".ico")) {
                if (file.path.lowercase(Locale.ROOT).endsWith(ext)) return true
            }
            return false

        }

        fun getFileModel(file: File): FileModel {
            // A directory is a folder even with an image-like name.
            val type = if (file.isDirectory) FileType.FOLDER else if (isFileImage(file)) FileType.IMAGE else FileType.FILE
            return FileModel(file.name, file.path, type)
        }

    }
}
