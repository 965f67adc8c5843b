/*
 * Turns a File into the name, path and type record that the explorer list shows, classing it as a
 * folder, an image or text. The adapter later calls getTextFileType to pick a per-language icon
 * for text rows.
 */
package com.syvemex.hopweb.explorer

import com.syvemex.hopweb.EditorManager
import com.syvemex.hopweb.u.Vers

import java.io.File
import java.util.Locale

import textwarrior.common.Language

class ExplorerFileModel(val name: String, val path: String, val type: FileType) {

    companion object {
        fun getFileModel(file: File): ExplorerFileModel {
            // A directory is checked first, so a folder whose name ends in an image extension is
            // still a FOLDER, and every other file becomes TEXT.
            val type = if (file.isDirectory) FileType.FOLDER
            else if (isFileImage(file)) FileType.IMAGE
            else FileType.TEXT
            return ExplorerFileModel(file.name, file.path, type)
        }

        fun getTextFileType(path: String): Language.Type {
            return EditorManager.getMode(path)
        }

        private fun isFileImage(file: File): Boolean {
            val imageExtensions = Vers.i.imgType + Vers.i.webImgType

            for (extension in imageExtensions) {
                // The whole path is lowercased with Locale.ROOT and checked for a suffix, so a
                // match needs no dot unless the extension entry includes one.
                if (file.path.lowercase(Locale.ROOT).endsWith(extension)) {
                    return true
                }
            }

            return false
        }
    }
}
