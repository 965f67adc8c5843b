/*
 * Shows the project folders found in Vers.projectsFolder as a list, optionally narrowed by a
 * case-insensitive name keyword chosen in a search dialog. The keyword lives only in the text of
 * searchTextView: the dialog reads and writes it, and every reload passes it on. reloadProjects
 * shows a progress bar, then reads and filters the folders on a background thread. It builds a
 * fresh ProjectAdapter on the UI thread with two listeners: one opens the editor, the other offers
 * rename, export and delete. After a successful rename or delete the list reloads with the same
 * keyword.
 */
package com.syvemex.hopweb

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import com.syvemex.hopweb.databinding.ProjectListBinding
import com.syvemex.hopweb.u.ProjectHelper
import com.syvemex.hopweb.u.TipsManager
import com.syvemex.hopweb.u.Utils
import com.syvemex.hopweb.u.Vers
import com.syvemex.hopweb.w.Dl
import com.syvemex.hopweb.w.base.TextLayout
import java.io.File
import java.io.IOException

class ProjectListActivity : BaseActivity() {
    /**
     * Assigned in onCreate before the first reloadProjects call, which reads it from both threads.
     */
    lateinit var binding: ProjectListBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val activity = this
        binding = ProjectListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.root.setPadding(0, statusBarHeight, 0, 0)

        // The click below records the same key this check looks up, so the card is hidden whenever
        // TipsManager reports it.
        if (TipsManager.has("project_list_description", this))
            binding.tipCardView.visibility = View.GONE

        binding.tipCardView.setOnClickListener {
            TipsManager.create("project_list_description", activity)
            binding.tipCardView.visibility = View.GONE
        }

        binding.searchCardView.setOnClickListener {
            val layout = TextLayout(activity)
            layout.build(View.NO_ID, null, R.string.input_project_name_keyword, null)
            // The field is filled with the current keyword, so the dialog edits it rather than
            // starting empty.
            layout.Acet.setText(binding.searchTextView.text.toString())
            val dl = Dl(activity)
            dl.builder.apply {
                setTitle(R.string.search)
                setView(layout)
                setPositiveButton(android.R.string.ok) { _, _ ->
                    if (layout.getText("$") != null)
                        if (layout.getText("$")!!.trim() != "") {
                            // 用户已修改搜索关键字
                            binding.searchTextView.text = layout.getText("$")
                            binding.searchTextView.visibility = View.VISIBLE
                        } else
                        // 搜索关键字已被清空
                        {
                            binding.searchTextView.text = ""
                            binding.searchTextView.visibility = View.GONE
                        }
                    else
                    // 用户未修改搜索关键字
                    {
                        binding.searchTextView.text = ""
                        binding.searchTextView.visibility = View.GONE
                    }
                    // When the label has been cleared its text is "", so reloadProjects applies no
                    // filter.
                    reloadProjects(binding.searchTextView.text.toString())
                }
                // Clear resets the keyword without reading the dialog's input.
                setNeutralButton(R.string.clear) { _, _ ->
                    binding.searchTextView.text = ""
                    binding.searchTextView.visibility = View.GONE
                    reloadProjects()
                }
            }
            dl.show()
        }

        reloadProjects(binding.searchTextView.text.toString())
    }

    fun reloadProjects(keyword: String = "") {
        // The list and the empty message are hidden with INVISIBLE, not GONE, so they keep their
        // layout space while the progress bar shows.
        binding.projectRecycleView.visibility = View.INVISIBLE
        binding.noResultTextView.visibility = View.INVISIBLE
        binding.progressBarLayout.visibility = View.VISIBLE
        val activity = this
        Thread {
            val files = Vers.projectsFolder.listFiles()!!
            // File.sorted() orders the folders by their abstract path names.
            val list = files.sorted()
            // Stays null when the keyword is blank, so "no filter" can be told apart from "filter
            // matched nothing" in the empty check at the end.
            var filteredFiles: MutableList<File>? = null
            if (keyword.trim() != "") {
                val newList = mutableListOf<File>()
                for (file in list) {
                    // Both sides are lowercased, so the keyword "Web" matches a folder named
                    // "myweb".
                    if (file.name.lowercase().contains(keyword.lowercase()))
                        newList.add(file)
                }
                filteredFiles = newList
            }
            val dataBeanArray = ProjectHelper.getCustomDataBeanArray(this, filteredFiles)
            // View changes are made only on the UI thread, after the background work has finished.
            runOnUiThread {
                binding.projectRecycleView.setHasFixedSize(false)
                binding.projectRecycleView.layoutManager = LinearLayoutManager(this)
                // Each reload installs a new adapter. The first listener opens EditorActivity with
                // the folder path as "projectPath" and then finishes this activity.
                binding.projectRecycleView.adapter = ProjectAdapter(dataBeanArray, object : ProjectAdapter.OnItemClickListener {
                    override fun onClick(file: File) {
                        startActivity(Intent(activity, EditorActivity::class.java).apply { putExtra("projectPath", file.path) })
                        finish()
                    }
                }, object : ProjectAdapter.OnItemClickListener {
                    override fun onClick(file: File) {
                        val items = arrayOf(getString(R.string.rename_project), getString(R.string.pack_proj), getString(R.string.del_proj))
                        val dl = Dl(activity)
                        dl.builder.setTitle(file.name)
                        // The value of which matches the order of items: 0 is rename, 1 is pack, 2
                        // is delete.
                        dl.builder.setItems(items) { _, which ->
                            when (which) {
                                0 -> {
                                    val et = EditText(activity)
                                    et.setText(file.name)
                                    val dl = Dl(activity).apply {
                                        // The positive button starts with a null listener, and its
                                        // real listener is attached after show(). This way an
                                        // invalid name only shows a toast and the dialog stays
                                        // open. getButton needs the dialog to be shown first.
                                        builder.setTitle(R.string.rename_project).setView(et).setPositiveButton(android.R.string.ok, null)
                                    }.show()
                                    dl.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                                        // A name is rejected when it is blank, contains a path
                                        // separator, or already exists. The existence check uses
                                        // the trimmed text, as the rename below does.
                                        if (et.text.toString().trim() == "" || et.text.toString().contains("/") || File(Vers.projectsFolder, et.text.toString().trim()).exists())
                                            Utils.toast(activity, R.string.same_file_or_invalid_filename)
                                        else {
                                            dl.dismiss()
                                            // The rename runs off the UI thread, and the waiting
                                            // indicator is cleared once control returns to it.
                                            Utils.showWaitAndRunInThread(false, activity) {
                                                val oldName = file.name
                                                ProjectHelper.renameProject(activity, oldName, et.text.toString().trim())
                                                runOnUiThread {
                                                    Utils.finishWaiting()
                                                    // The captured keyword is reused, so the renamed
                                                    // list keeps the current filter.
                                                    reloadProjects(keyword)
                                                    Utils.toast(activity, R.string.done)
                                                }
                                            }
                                        }
                                    }
                                }
                                1 -> {
                                    // The completion callback ignores its result.
                                    Utils.exportProjToZip(activity, file.name, file) { _, _ -> }
                                }
                                2 -> {
                                    // The same pattern as rename is used: the click listener is
                                    // attached after show(), and the button is coloured red.
                                    val dl = Dl(activity).apply { builder.setTitle(R.string.del_proj_title).setPositiveButton(R.string.delete, null) }.show()
                                    dl.getButton(AlertDialog.BUTTON_POSITIVE).run {
                                        setTextColor(Color.RED)
                                        setOnClickListener {
                                            dl.dismiss()
                                            Utils.showWaitAndRunInThread(false, activity, object : Runnable {
                                                // Written on the worker thread and read inside the
                                                // posted UI block, which runs after the delete call
                                                // has returned.
                                                var isDelAccomplish: Boolean = false
                                                override fun run() {
                                                    isDelAccomplish = Utils.delete(file.path)
                                                    runOnUiThread {
                                                        Utils.finishWaiting()
                                                        // On failure, an error is shown and the list is left
                                                        // as it was, without a reload.
                                                        if (isDelAccomplish) {
                                                            reloadProjects(keyword)
                                                            Utils.toast(activity, R.string.finished)
                                                        } else Utils.showError(activity, IOException("Can't delete this website."))
                                                    }
                                                }
                                            })
                                        }
                                    }
                                }
                            }
                        }
                        dl.show()
                    }
                }, R.layout.project_panel_flex)
                binding.progressBarLayout.visibility = View.INVISIBLE
                // The empty message appears when the folder has no entries or the filter matched
                // none. For example, 3 folders and the keyword "x" with no match give an empty
                // filteredFiles, so the message shows. Otherwise the list fades in over 1000 ms
                // and becomes visible when the fade completes.
                if (list.isEmpty() || (filteredFiles != null && filteredFiles.isEmpty()))
                    binding.noResultTextView.visibility = View.VISIBLE
                else Utils.setAlphaAnimation(binding.projectRecycleView, false, 1000) { binding.projectRecycleView.visibility = View.VISIBLE }
            }
        }.start()
    }
}
