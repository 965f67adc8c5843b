/*
 * Shows the home screen, where the bottom bar switches between a recent-projects tab and the
 * IdeaSky tab in a fragment container. Each resume rebuilds the recent list once storage access is
 * granted, so projects opened meanwhile appear when the user returns. A new project is a folder in
 * the projects folder with a starter index.html, opened in EditorActivity right after it is made.
 */
package com.syvemex.hopweb

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.commit
import androidx.recyclerview.widget.LinearLayoutManager
import com.syvemex.hopweb.databinding.MainBinding
import com.syvemex.hopweb.ideasky.IdeaSkyFragment
import com.syvemex.hopweb.ideasky.IdeaSkyOOBEFragment
import com.syvemex.hopweb.u.ProjectHelper
import com.syvemex.hopweb.u.TipsManager
import com.syvemex.hopweb.u.Utils
import com.syvemex.hopweb.u.Vers
import com.syvemex.hopweb.w.Dl
import java.io.File

class MainActivity : BaseActivity() {
    lateinit var binding: MainBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = MainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Pads the top bar by the inherited status bar height so it sits below the status bar.
        binding.topBar.setPadding(0, statusBarHeight, 0, 0)

        // The IdeaSky tab shows its introduction until the user has started it once.
        if (savedInstanceState == null) {
            // After recreation the fragment manager restores the fragment itself, and adding it
            // again would stack a second one.
            supportFragmentManager.commit {
                setReorderingAllowed(true)
                if (TipsManager.has("ideasky_oobe", this@MainActivity))
                    // The tag lets switchTab find this fragment later. The introduction fragment
                    // gets no tag.
                    add(R.id.ideasky_fragment_container_view, IdeaSkyFragment::class.java, null, "IdeaSkyFragment")
                else
                    add(R.id.ideasky_fragment_container_view, IdeaSkyOOBEFragment::class.java, null)
            }
        }
        binding.homeBottomSwitcher.setOnClickListener { switchTab(true) }
        binding.ideaskyBottomSwitcher.setOnClickListener { switchTab(false) }
        // Home is the tab marked active at start.
        binding.homeBottomSwitcher.active()

        binding.projectRecycleView.layoutManager = LinearLayoutManager(this)
        binding.addCardView.setOnClickListener { newProject() }
        binding.moreProjectsButton.setOnClickListener { startActivity(Intent(this, ProjectListActivity::class.java)) }
        binding.settingButton.setOnClickListener { startActivity(Intent(this, SettingActivity::class.java)) }
        binding.aboutButton.setOnClickListener { startActivity(Intent(this, AboutActivity::class.java)) }
        binding.accountButton.setOnClickListener { startActivity(Intent(this, ClubClientActivity::class.java)) }

        // On non-arm64 devices the warning screen opens on each create until a tip named
        // abi_warning exists.
        if (!Vers.isArm64 && !TipsManager.has("abi_warning", this))
            startActivity(Intent(this, ABIWarningActivity::class.java))
    }

    override fun onResume() {
        super.onResume()
        // Without storage access the projects folder can't be read: the permission screen comes
        // first, and the list is loaded when Main is back in front.
        if (!Utils.isHaveAuthorities(this)) {
            startActivity(Intent(this, PermissionActivity::class.java))
            return
        }
        reloadRecentProjects()
    }

    private fun switchTab(isHome: Boolean) {
        if (isHome) {
            binding.homeBottomSwitcher.active()
            binding.ideaskyBottomSwitcher.inactive()
            binding.homeLayout.visibility = View.VISIBLE
            binding.ideaskyFragmentContainerView.visibility = View.GONE
        } else {
            binding.ideaskyBottomSwitcher.active()
            binding.homeBottomSwitcher.inactive()
            binding.homeLayout.visibility = View.GONE
            binding.ideaskyFragmentContainerView.visibility = View.VISIBLE
            // Absent while the introduction is shown; it loads itself once started from there.
            (supportFragmentManager.findFragmentByTag("IdeaSkyFragment") as IdeaSkyFragment?)?.reLoad()
        }
    }

    private fun reloadRecentProjects() {
        // Recent project names are turned into beans for the adapter. The adapter gets no
        // long-click listener and uses the project_panel layout.
        val beans = ProjectHelper.getCustomDataBeanArray(this, ProjectHelper.getRecentProjects(this))
        binding.projectRecycleView.adapter = ProjectAdapter(beans, object : ProjectAdapter.OnItemClickListener {
            override fun onClick(file: File) {
                openProject(file)
            }
        }, null, R.layout.project_panel)
        // With no recent projects, the empty hint shows in place of the list.
        binding.noItemTextView.visibility = if (beans.isEmpty()) View.VISIBLE else View.GONE
    }

    private fun openProject(project: File) {
        // The name is recorded before opening, for the recent list that
        // ProjectHelper.getRecentProjects builds on the next resume.
        ProjectHelper.record(this, project.name)
        startActivity(Intent(this, EditorActivity::class.java).apply { putExtra("projectPath", project.path) })
    }

    private fun newProject() {
        val et = EditText(this)
        et.setHint(R.string.input_project_name)
        val dl = Dl(this).apply {
            builder.setTitle(R.string.new_project).setView(et).setPositiveButton(android.R.string.ok, null)
        }.show()
        // Set after show() so that a refused name leaves the dialog open, as in the project list's
        // rename: a blank name, a path separator or a taken name is refused.
        dl.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
            val name = et.text.toString().trim()
            // The name is resolved inside the projects folder, so "demo" becomes the folder demo
            // there.
            val project = File(Vers.getProjectsFolder(), name)
            if (name == "" || name.contains("/") || project.exists())
                Utils.toast(this, R.string.same_file_or_invalid_filename)
            else {
                // Dismissed before the disk work, so an error shows as its own dialog.
                dl.dismiss()
                try {
                    // mkdirs also creates any missing parent folders. The starter page is written
                    // as index.html by Utils.copyDataToSD.
                    project.mkdirs()
                    Utils.copyDataToSD(this, "new_project_index.html", File(project, "index.html").path)
                    openProject(project)
                } catch (e: Exception) {
                    // A failed folder or page creation is shown, and the editor does not open.
                    Utils.showError(this, e)
                }
            }
        }
    }
}
