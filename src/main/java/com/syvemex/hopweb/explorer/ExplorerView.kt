/*
 * Shows the contents of a folder under a project root as a list, with folders first and then
 * files, each sorted by name and optionally narrowed by a name filter. initialize stores the
 * callbacks, handler and theme, then lists the root by calling go. go records the target folder
 * and filter, notifies the navigate listener, runs the loading runnable, and builds the list on a
 * new thread. The result is posted back through the handler, which installs a fresh
 * ExplorerAdapter and runs one of two finish runnables. Taps on folders open them with go; taps on
 * any other entry go to the caller's listener.
 */
package com.syvemex.hopweb.explorer

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.io.File
import kotlin.properties.Delegates

open class ExplorerView : RecyclerView {

    /**
     * These lateinit fields, and isNightTheme, are set only by initialize, so calling go or
     * refresh before it throws when they are read.
     */
    private lateinit var onItemClickListener: OnItemClickListener

    private lateinit var onItemLongClickListener: OnItemLongClickListener

    private lateinit var onExplorerNavigateListener: OnExplorerNavigateListener

    private var isNightTheme: Boolean by Delegates.notNull()

    private lateinit var onLoadFinishRunnable: Runnable
    private lateinit var onLoadingFilesRunnable: Runnable
    private lateinit var onLoadFinishButNoFilesRunnable: Runnable

    private lateinit var handler: Handler

    private lateinit var projectRootDirectory: File

    /**
     * go sets this before the worker thread starts, so it names the requested folder while the old
     * list is still on screen.
     */
    lateinit var nowDirectoryFile: File

    /**
     * go replaces this on every call, and its default is null, so go(folder) clears the filter
     * while refresh passes the current one back.
     */
    var nameFilter: String? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int)
            : super(context, attributeSet, defStyleAttr)

    open fun initialize(
        projectRootDirectory: File,
        onItemClickListener: OnItemClickListener,
        onItemLongClickListener: OnItemLongClickListener,
        onExplorerNavigateListener: OnExplorerNavigateListener,
        onLoadingFilesRunnable: Runnable,
        onLoadFinishRunnable: Runnable,
        onLoadFinishButNoFilesRunnable: Runnable,
        handler: Handler,
        isNightTheme: Boolean
    ) {

        this.projectRootDirectory = projectRootDirectory
        this.onItemClickListener = onItemClickListener
        this.onItemLongClickListener = onItemLongClickListener
        this.onExplorerNavigateListener = onExplorerNavigateListener
        this.onLoadingFilesRunnable = onLoadingFilesRunnable
        this.onLoadFinishRunnable = onLoadFinishRunnable
        this.onLoadFinishButNoFilesRunnable = onLoadFinishButNoFilesRunnable
        this.handler = handler
        this.isNightTheme = isNightTheme

        layoutManager = LinearLayoutManager(context)

        // Lists the project root straight away.
        go()
    }

    /**
     * The lock covers only the setup on the calling thread; the listing runs on a new thread
     * outside it.
     */
    @Synchronized
    open fun go(
        targetFolder: File = projectRootDirectory,
        nameFilter: String? = null
    ) {
        this.nameFilter = nameFilter
        this.nowDirectoryFile = targetFolder
        onExplorerNavigateListener.onSkip(targetFolder)
        // Runs on the caller's thread before the worker starts.
        onLoadingFilesRunnable.run()

        Thread {

            // Entry for going up to the parent folder; left out at the project root
            val toParentFileArray = listOf(
                ExplorerFileModel("..", "..", FileType.TEXT)
            )

            // listFiles returns null if the target is not a readable directory; the lists then
            // stay empty and the no-files runnable runs.
            val currentChildrenFileArray = targetFolder.listFiles()
            currentChildrenFileArray?.also {
                if (it.size > 1) {
                    // Sorts the array in place with case-sensitive String ordering, so "B.txt"
                    // comes before "a.txt".
                    it.sortBy { file ->
                        return@sortBy file.name
                    }
                }
            }

            val filteredTempFolders = mutableListOf<ExplorerFileModel>()
            val filteredTempFiles = mutableListOf<ExplorerFileModel>()

            currentChildrenFileArray?.also {

                it.forEach { file ->
                    if (nameFilter != null && nameFilter.trim() != "") {
                        if (file.name.lowercase().indexOf(nameFilter.lowercase()) == -1) {
                            return@forEach
                        }
                    }
                    val fileModel = ExplorerFileModel.getFileModel(file)
                    // Folders and files are gathered separately so folders come first.
                    if (fileModel.type == FileType.FOLDER) {
                        filteredTempFolders.add(fileModel)
                    } else {
                        filteredTempFiles.add(fileModel)
                    }
                }
            }

            // Compares this call's targetFolder, which a later go call cannot change; paths are
            // compared as text, so a differently written path to the root still gets "..".
            val filteredFileArray = if (targetFolder.path == projectRootDirectory.path) {
                (filteredTempFolders + filteredTempFiles).toTypedArray()
            } else {
                (toParentFileArray +
                        filteredTempFolders +
                        filteredTempFiles)
                    .toTypedArray()
            }

            val explorerAdapter = ExplorerAdapter(
                isNightTheme,
                filteredFileArray,
                object : OnItemClickListener {
                    override fun onClick(
                        fileModelsArray: Array<ExplorerFileModel>, position: Int
                    ) {
                        // The ".." entry has type TEXT, so tapping it reaches onItemClickListener
                        // rather than go.
                        if (fileModelsArray[position].type == FileType.FOLDER) {
                            this@ExplorerView.go(File(fileModelsArray[position].path))
                        } else {
                            this@ExplorerView.onItemClickListener.onClick(
                                fileModelsArray, position
                            )
                        }
                    }
                },
                onItemLongClickListener
            )

            // The adapter swap and finish runnable run on the handler's thread, not the worker.
            handler.post {
                this@ExplorerView.adapter = explorerAdapter

                // Leaves out "..", so a non-root folder with no matches still counts as empty.
                val filteredFilesCount = filteredTempFolders.size + filteredTempFiles.size
                if (filteredFilesCount == 0) {
                    onLoadFinishButNoFilesRunnable.run()
                } else {
                    onLoadFinishRunnable.run()
                }
            }
        }.start()
    }

    open fun refresh() {
        go(nowDirectoryFile, nameFilter)
    }
}
