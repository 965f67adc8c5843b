package com.syvemex.hopweb.u

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.drawable.toBitmap
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.syvemex.hopweb.R
import java.io.File

/**
 * The projects of the projects folder as list items, and the recent projects list shown by Main.
 */
object ProjectHelper {
    /** Most recently opened projects kept in files/recent_projects.json. */
    private const val MAX_RECENT = 10

    class DataBean(val title: String, val icon: Bitmap, val file: File)

    /** Every project of the projects folder, sorted by name. */
    @JvmStatic
    fun getAllDataBeanArray(context: Context): Array<DataBean> = getCustomDataBeanArray(context, null)

    /** Beans of the given project folders in their order; null means all projects. */
    @JvmStatic
    fun getCustomDataBeanArray(context: Context, files: List<File>?): Array<DataBean> {
        /**
         * listFiles gives null when the projects folder is missing or unreadable, and !! then
         * throws. Files are sorted by path, case first, so "B" comes before "a".
         */
        val list = files ?: Vers.getProjectsFolder().listFiles()!!.sorted()
        return list.map { DataBean(it.name, getIcon(context, it), it) }.toTypedArray()
    }

    /**
     * A project's icon is the app icon chosen for it in App convert (.hopweb/app-config.json), or
     * the default project icon.
     */
    private fun getIcon(context: Context, project: File): Bitmap {
        val config = File(project, ".hopweb/app-config.json")
        if (config.isFile) {
            // The config must be a JSON object holding appIconPath, a path relative to the
            // project; otherwise this throws.
            val iconPath = (JsonParser.parseString(config.readText()) as JsonObject).get("appIconPath").asString
            val icon = BitmapFactory.decodeFile(File(project, iconPath).path)
            // A missing or unreadable image falls back to the default icon.
            if (icon != null) return icon
        }
        return AppCompatResources.getDrawable(context, R.drawable.project_icon)!!.toBitmap()
    }

    private fun readRecent(context: Context): MutableList<String> {
        val file = File(context.filesDir, "recent_projects.json")
        val list = mutableListOf<String>()
        // No file yet means an empty list; the file holds a JSON array of folder names.
        if (file.exists()) {
            (JsonParser.parseString(file.readText()) as JsonArray).forEach { list.add(it.asString) }
        }
        return list
    }

    private fun writeRecent(context: Context, list: List<String>) {
        val array = JsonArray()
        list.forEach { array.add(it) }
        // Overwrites the whole file each time.
        File(context.filesDir, "recent_projects.json").writeText(array.toString())
    }

    /** Puts the project (a folder name in the projects folder) first in the recent list. */
    @JvmStatic
    fun record(context: Context, name: String) {
        val list = readRecent(context)
        // Removing first keeps each name once: recording "b" in [a, b, c] gives [b, a, c].
        list.remove(name)
        list.add(0, name)
        // Only the newest MAX_RECENT are written back, so the eleventh oldest is dropped.
        writeRecent(context, list.take(MAX_RECENT))
    }

    /** Recent projects, latest first; projects deleted since are left out. */
    @JvmStatic
    fun getRecentProjects(context: Context): List<File> =
        readRecent(context).map { File(Vers.getProjectsFolder(), it) }.filter { it.isDirectory }

    /** Renames the project folder and its entry in the recent list. */
    @JvmStatic
    fun renameProject(context: Context, oldName: String, newName: String): Boolean {
        val renamed = File(Vers.getProjectsFolder(), oldName).renameTo(File(Vers.getProjectsFolder(), newName))
        // The recent list changes only when the folder rename succeeded.
        if (renamed) {
            val list = readRecent(context)
            val index = list.indexOf(oldName)
            // A project that is not in the recent list stays out of it.
            if (index >= 0) {
                list[index] = newName
                writeRecent(context, list)
            }
        }
        return renamed
    }
}
