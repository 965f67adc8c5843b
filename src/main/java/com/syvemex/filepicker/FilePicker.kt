/*
 * Shows a dialog, built entirely in code, for browsing storage and picking a file or, when
 * forPickingFolder is set, a folder, with a search filter, a list/grid toggle and folder
 * bookmarks. show() builds the views and opens the dialog, so it must run before goto or
 * searchMode, which touch those views. goto is the hub: it records the current folder, refreshes
 * the path label, then lists, filters and orders entries and installs a FileAdapter whose
 * callbacks call goto again for folders or pass a chosen file to onSelectedListener. searchMode
 * swaps the search box with the path label and reloads through goto. BookmarkManager keeps a
 * JsonArray in memory that mirrors bookmark.json and writes the whole array back after every
 * change.
 */
package com.syvemex.filepicker

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.RippleDrawable
import android.os.Environment
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.HorizontalScrollView
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.view.setPadding
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.google.gson.JsonArray
import com.google.gson.JsonParser

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.FileReader
import java.util.Locale

/**
 * isNightTheme picks a white foreground instead of black, plus the night dialog background, for
 * every view and dialog built here.
 */
class FilePicker(val context : Context, val isNightTheme : Boolean = false) {
    /**
     * These lateinit views are assigned only in show(); calling goto or searchMode earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var recycleView : RecyclerView
    private lateinit var searchEditText : EditText
    private lateinit var pathTextView : TextView
    private lateinit var searchButton : ImageButton
    private lateinit var pathScrollView : HorizontalScrollView
    /**
     * Assigned by show() and forced with !! when a selection is reported, so selections are only
     * reported after show() has run.
     */
    var dialog : AlertDialog?=null
    /**
     * Created with the picker, so bookmark.json is read, or created, as soon as a FilePicker is
     * constructed.
     */
    private val bookmarkManager = BookmarkManager(context)

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel; at density 2.625, 10dp gives 26.25
     * + 0.5 = 26.75, which becomes 26.
     */
    private fun dp2px(dpValue : Float): Int {
        val scale = context.resources.displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }
    /**
     * Start folder for goto() with no arguments, which covers both the first load in show() and
     * the Home button.
     */
    var homeFolder : File = Environment.getExternalStorageDirectory()
    var onSelectedListener : OnSelectedListener?=null
    /**
     * Copies homeFolder once, at construction; a later change to homeFolder takes effect at the
     * next goto(), which show() always makes.
     */
    private var currectFolder : File = homeFolder
    /**
     * The setter overwrites dialogTitle, so set this before any custom title or the custom title
     * is lost.
     */
    var forPickingFolder : Boolean = false
        set(value) {
            field = value
            dialogTitle = context.getString(if(value) R.string.pick_folder else R.string.pick_file)
        }
    /**
     * Runs after forPickingFolder is initialised to false, so the starting title is always
     * pick_file.
     */
    var dialogTitle : String? = context.getString(if (forPickingFolder) R.string.pick_folder else R.string.pick_file)

    /**
     * True uses a LinearLayoutManager; false uses a two-column StaggeredGridLayoutManager.
     */
    private var isViewModeList = true


    fun show() {
        Log.i("OKK",isNightTheme.toString())
        val foregroundColor = if (isNightTheme) Color.WHITE else Color.BLACK
        val builder = AlertDialog.Builder(context)
        builder.setTitle(dialogTitle)


        val rootLayout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
        }


        val topLayout = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            setPadding(dp2px(10f))
            gravity = Gravity.CENTER
        }

        // Starts hidden and shares the top row with the path scroller through the same weight of
        // 1; searchMode keeps exactly one of the two visible.
        searchEditText = EditText(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                1f
            )
            inputType = InputType.TYPE_CLASS_TEXT
            setTextColor(foregroundColor)
            gravity = Gravity.LEFT
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                override fun afterTextChanged(s: Editable?) {
                    // Fires on program-made text changes too, so the visibility check limits
                    // filtering to an open search box; each keystroke rebuilds the list. Empty
                    // text passes "" rather than null, so goto shows the whole folder and leaves
                    // search open.
                    if(searchEditText.visibility == View.VISIBLE) goto(currectFolder, s.toString().trim())
                }

            })
            visibility = View.GONE

        }


        pathScrollView = HorizontalScrollView(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                1f
            )
            // Lets a short path stretch across the scroller's width instead of shrinking to its
            // text.
            isFillViewport = true
            setPadding(dp2px(10f))
        }

        pathTextView = TextView(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )


            setTextColor(foregroundColor)
            gravity = Gravity.LEFT

            // Tapping the path opens an editor filled with the current path. A path that is not a
            // directory gives a null listFiles() in goto, so the list shows empty while the label
            // shows the typed path.
            setOnClickListener {
                val builder = AlertDialog.Builder(context)
                builder.setTitle(R.string.skip_path)
                val editText = EditText(context)
                editText.setText(Editable.Factory().newEditable(currectFolder.path))
                builder.setView(editText)
                builder.setPositiveButton(android.R.string.ok) { _, _ ->
                    try {
                        goto(File(editText.text.toString()))
                    } catch (_: Exception) {
                    }
                }
                builder.show().window!!.setBackgroundDrawableResource(if (isNightTheme) R.drawable.dialog_night else R.drawable.dialog)
            }
        }

        pathScrollView.addView(pathTextView)


        val bookmarkButton = ImageButton(context).apply {
            val drawable =
                AppCompatResources.getDrawable(context, R.drawable.bookmarks)!!
            drawable.setTint(foregroundColor)
            setImageDrawable(drawable)
            background = RippleDrawable(
                ColorStateList.valueOf(if (isNightTheme) Color.WHITE else Color.BLACK),
                null,
                null
            )
            layoutParams =
                LinearLayout.LayoutParams(dp2px(30f), dp2px(30f))
            setPadding(dp2px(5f))
            setOnClickListener {
                showBookmarks()
            }
        }


            searchButton = ImageButton(context).apply {
                val drawable = AppCompatResources.getDrawable(context, R.drawable.search)!!
                drawable.setTint(foregroundColor)
                setImageDrawable(drawable)
                background = RippleDrawable(
                    ColorStateList.valueOf(if (isNightTheme) Color.WHITE else Color.BLACK),
                    null,
                    null
                )
                layoutParams =
                    LinearLayout.LayoutParams(dp2px(30f), dp2px(30f))
                setPadding(dp2px(5f))
                setOnClickListener {
                    // Toggles search; passing false for isChangePath means closing with an empty
                    // box does not reload the folder.
                    searchMode(null, false)
                }


            }

            val viewModeButton = ImageButton(context)
            val grideModeDrawable = AppCompatResources.getDrawable(
                context,
                R.drawable.staggeredgrid
            )!!
            grideModeDrawable.setTint(foregroundColor)
            val listModeDrawable = AppCompatResources.getDrawable(
                context,
                R.drawable.list
            )!!
            listModeDrawable.setTint(foregroundColor)
            viewModeButton.setImageDrawable(grideModeDrawable)
            viewModeButton.background = RippleDrawable(
                ColorStateList.valueOf(if (isNightTheme) Color.WHITE else Color.BLACK),
                null,
                null
            )
            viewModeButton.layoutParams =
                LinearLayout.LayoutParams(dp2px(30f), dp2px(30f))
            viewModeButton.setPadding(dp2px(5f))
            // The icon always shows the mode a tap switches to: starting in list mode with the
            // grid icon, a tap sets the list icon and flips isViewModeList to false. goto then
            // reloads and keeps the filter only while search is open.
            viewModeButton.setOnClickListener {

                viewModeButton.setImageDrawable(
                    if (!isViewModeList) grideModeDrawable else listModeDrawable
                )

                isViewModeList = !isViewModeList
                goto(
                    currectFolder,
                    if (searchEditText.visibility == View.VISIBLE) searchEditText.text.toString()
                        .trim() else null
                )
            }



            // Views are added left to right in this order: view mode, search box, path, search
            // toggle, bookmarks.
            topLayout.addView(viewModeButton)
            topLayout.addView(searchEditText)
            topLayout.addView(pathScrollView)
            topLayout.addView(searchButton)
            topLayout.addView(bookmarkButton)


        rootLayout.addView(topLayout)
        rootLayout.addView(View(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, dp2px(1f)
            )
            setBackgroundColor(
                if (isNightTheme) Color.parseColor("#FF303030") else Color.parseColor(
                    "#FFE9E9E9"
                )
            )
        })

        // Weight 1 makes the list take the height left over between the two divider lines.
        recycleView = RecyclerView(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                1f
            )

            setPadding(dp2px(10f), 0, dp2px(10f), 0)

        }

        rootLayout.addView(recycleView)
        rootLayout.addView(View(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, dp2px(1f)
            )
            setBackgroundColor(
                if (isNightTheme) Color.parseColor("#FF303030") else Color.parseColor(
                    "#FFE9E9E9"
                )
            )
        })

        builder.setView(rootLayout)

        // Buttons get null listeners here and real ones after show(), because getButton works only
        // on a shown dialog, and listeners set this way leave the dialog open when tapped.
        if (forPickingFolder) builder.setPositiveButton(android.R.string.ok, null)
        builder.setNegativeButton(R.string.go_back, null)
        builder.setNeutralButton(R.string.go_home, null)
        dialog = builder.show()
        dialog!!.window!!.setBackgroundDrawableResource(if (isNightTheme) R.drawable.dialog_night else R.drawable.dialog)
        if (forPickingFolder) dialog!!.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
            // In folder mode OK reports the folder currently shown, not a tapped entry.
            if (onSelectedListener != null) onSelectedListener!!.run(dialog!!, currectFolder)
        }
        dialog!!.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener {
            // parentFile is null at the filesystem root, so Back does nothing there.
            val parentFolder = currectFolder.parentFile
            if (parentFolder != null) goto(parentFolder)

        }
        dialog!!.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener {
            goto()
        }
        // The first load also resets currectFolder to homeFolder.
        goto()

    }


    /**
     * A null on toggles; true opens and false closes. When closing, the folder is reloaded if the
     * box has text or if isChangePath is true. For example, closing with "abc" reloads unfiltered,
     * and opening with an empty box reloads nothing. The text is not cleared, so reopening filters
     * by the old text again.
     */
    private fun searchMode(on : Boolean?, isChangePath : Boolean = true) {
        val openOrClose = on ?: (searchEditText.visibility == View.GONE)
        pathScrollView.visibility = if (openOrClose) View.GONE else View.VISIBLE
        searchEditText.visibility = if (openOrClose) View.VISIBLE else View.GONE
        val foregroundColor = if (isNightTheme) Color.WHITE else Color.BLACK
        val searchDrawable =
            AppCompatResources.getDrawable(context, R.drawable.search)!!
        searchDrawable.setTint(foregroundColor)
        val closeDrawable =
            AppCompatResources.getDrawable(context, R.drawable.close)!!
        closeDrawable.setTint(foregroundColor)
        searchButton.setImageDrawable(
            if (openOrClose) closeDrawable
            else searchDrawable
        )
        if (openOrClose){
            if (searchEditText.text.toString().trim() != "") goto(
                currectFolder,
                searchEditText.text.toString().trim()
            )
        } else if (searchEditText.text.toString().trim() != "" || isChangePath) goto(
            currectFolder,
            ""
        )

    }

    fun goto(nextFolder: File = homeFolder, searchFilter: String? = null) {
        currectFolder = nextFolder
        if (searchFilter == null) {
            // Closing the search box reloads the current folder on its own
            if (searchEditText.visibility == View.VISIBLE) {
                // searchMode(false) with isChangePath true always calls goto with "", which is not
                // null, so this branch is not entered again.
                searchMode(false)
                return
            }
        }
        pathTextView.text = currectFolder.path
        // Posting waits until the new text has been laid out, so the scroll reaches the right end
        // and the deepest folder name shows.
        pathScrollView.post { pathScrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT) }
        recycleView.layoutManager =
            if (isViewModeList) LinearLayoutManager(context) else StaggeredGridLayoutManager(
                2,
                LinearLayout.VERTICAL
            )
        // listFiles() returns null for an unreadable path or a non-directory; that case is treated
        // as an empty folder.
        var files = nextFolder.listFiles()
        if (files != null && files.size>1) files.sortWith(FileNameComparator())
        val folders = mutableListOf<FileModel>()
        val files2 = mutableListOf<FileModel>()
        if (files != null) for (i in files) {
            // In folder mode regular files are dropped, so only folders are listed and only OK can
            // report a selection.
            if (forPickingFolder && i.isFile) continue
            // Case-insensitive substring match under Locale.ROOT: the filter "Doc" keeps
            // "my_docs". Callers pass text already trimmed.
            if (searchFilter != null && searchFilter.trim() != "") {
                if (i.name.lowercase(Locale.ROOT)
                        .indexOf(searchFilter.lowercase(Locale.ROOT)) == -1
                ) continue
            }
            val fmFile = FileModel.getFileModel(i)
            // Splitting into two lists puts every folder before every file, and each group keeps
            // the FileNameComparator order.
            if (fmFile.type == FileType.FOLDER) folders.add(fmFile) else files2.add(fmFile)
        }
        // Arguments are: grid flag, entries, theme, tap callback and long-press callback; the
        // long-press callback returns whether it handled the press.
        recycleView.adapter = FileAdapter(
            !isViewModeList,
            (folders + files2).toTypedArray(),
            isNightTheme,
            { filesArray, pos ->
                if (filesArray[pos].type == FileType.FOLDER) goto(File(filesArray[pos].path)) else if (!forPickingFolder && onSelectedListener != null) onSelectedListener!!.run(
                    dialog!!,
                    File(filesArray[pos].path)
                )
            },
            { filesArray, pos ->
                if (filesArray[pos].type == FileType.FOLDER) {

                    // Long-pressing a folder asks to bookmark it; long-pressing a file returns
                    // false and does nothing.
                    AlertDialog.Builder(context).apply {
                        setTitle(R.string.add_bookmark_alert)
                        setMessage(filesArray[pos].path)
                        setPositiveButton(android.R.string.ok) { _, _ ->
                            bookmarkManager.add(File(filesArray[pos].path))
                        }
                        setNegativeButton(android.R.string.cancel, null)

                        show().window!!.setBackgroundDrawableResource(if (isNightTheme) R.drawable.dialog_night else R.drawable.dialog)
                    }
                    true
                } else false
            }
        )
    }

    /**
     * Opens a second dialog listing a snapshot of the bookmarks; the Help button's listener is
     * replaced after show(), so tapping it leaves the list open.
     */
    private fun showBookmarks() {
        val recyclerView = RecyclerView(context)
        recyclerView.layoutManager = LinearLayoutManager(context)

        val builder = AlertDialog.Builder(context)
        builder.setTitle(R.string.bookmark)
        builder.setView(recyclerView)
        builder.setPositiveButton(R.string.help, null)
        val bookmarkDialog = builder.show()
        bookmarkDialog.window!!.setBackgroundDrawableResource(
            if (isNightTheme) R.drawable.dialog_night else R.drawable.dialog
        )
        bookmarkDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
            AlertDialog.Builder(context).apply {
                setTitle(R.string.help)
                setMessage(
                    R.string.bookmark_help
                )
                setPositiveButton(android.R.string.ok, null)
                val d = this.show()
                d.window!!.setBackgroundDrawableResource(
                    if (isNightTheme) R.drawable.dialog_night else R.drawable.dialog
                )
                d.show()
            }
        }
        // The array is read once here, so it does not follow later changes to the bookmarks until
        // the dialog is opened again.
        recyclerView.adapter = BookmarksAdapter(
            bookmarkManager.readBookmarksAsFileModelArray(), isNightTheme,
            OpenBookmarkListener(bookmarkDialog, this),
            { fmArray, pos ->
                AlertDialog.Builder(context).apply {
                    setTitle(R.string.delete_bookmark_alert)
                    setMessage(fmArray[pos].path)
                    // Removal is by position in the snapshot, which lines up with the stored array
                    // because both are in the same order. The list is not refreshed in place; the
                    // bookmark dialog is closed instead.
                    setPositiveButton(android.R.string.ok) { _, _ ->
                        bookmarkManager.remove(pos)
                        bookmarkDialog.dismiss()
                    }
                    val d = this.show()
                    d.window!!.setBackgroundDrawableResource(
                        if (isNightTheme) R.drawable.dialog_night else R.drawable.dialog
                    )
                    d.show()
                }
                true
            }
        )
    }

    /**
     * Holds the bookmarked folder paths as JSON strings, in the order they were added; every
     * change rewrites the whole file.
     */
    private class BookmarkManager(context: Context) {
        private val bookmarksFile = File(context.filesDir, "bookmark.json")
        private var bookmarksJsonArray: JsonArray

        init {
            // Any failure, such as a missing file, bad JSON or a top-level value that is not an
            // array (the cast then throws), resets the file to "[]" and starts with no bookmarks.
            bookmarksJsonArray = try {
                FileReader(bookmarksFile).use { JsonParser.parseReader(it) } as JsonArray
            } catch (e: Exception) {
                bookmarksFile.createNewFile()
                write("[]", bookmarksFile)
                JsonArray()
            }
        }

        /**
         * FileOutputStream without append truncates the file first, so the file always holds only
         * the latest text.
         */
        private fun write(text: String, file: File) {
            val fos = FileOutputStream(file)
            val bos = BufferedOutputStream(fos)
            bos.write(text.toByteArray(), 0, text.toByteArray().size)
            bos.flush()
            bos.close()
        }


        fun size(): Int = bookmarksJsonArray.size()

        fun save() {
            write(bookmarksJsonArray.toString(), bookmarksFile)
        }

        /**
         * Files and already-stored paths are ignored; the check compares exact strings, so
         * "/sdcard/a" and "/sdcard/a/" count as different.
         */
        fun add(folder: File) {
            if (folder.isFile) return
            val fPath = folder.path
            for (i in bookmarksJsonArray) {
                if (i.asString == fPath) return
            }
            bookmarksJsonArray.add(fPath)
            save()
        }

        /**
         * JsonArray.remove(int) throws IndexOutOfBoundsException for a position outside the array,
         * in which case nothing is saved.
         */
        fun remove(pos: Int) {
            bookmarksJsonArray.remove(pos)
            save()
        }


        /**
         * Builds a new FileModel for each stored path, in stored order, so each index matches the
         * one that remove(pos) expects.
         */
        fun readBookmarksAsFileModelArray(): Array<FileModel> {
            return Array(bookmarksJsonArray.size()) {
                val file = File(bookmarksJsonArray.get(it).asString)
                FileModel.getFileModel(file)
            }
        }
    }


}
