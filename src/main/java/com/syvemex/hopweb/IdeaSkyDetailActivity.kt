/*
 * Shows the detail page of one shared IdeaSky item, identified by a numeric rid that comes from a
 * "hopweb" deep link or from an intent extra. onCreate resolves the rid and fills the header
 * views. It then loads the item's info and screenshot URLs on a background thread and binds them
 * on the UI thread, switching from the loading layout to the detail layout, or to the error layout
 * if anything fails. The download button leads to downloadProject, which uses isInsideFolder to
 * check the target folder, then fetches and unzips the source archive. It also raises the item's
 * server-side download count once per rid, tracked in a local JSON file. The isGlobal field set in
 * onCreate is passed on to the screenshot and source URL lookups.
 */
package com.syvemex.hopweb

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import cn.leancloud.LCObject
import cn.leancloud.LCQuery
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.google.android.material.card.MaterialCardView
import com.google.gson.JsonArray
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.syvemex.hopweb.databinding.IdeaSkyDetailBinding
import com.syvemex.hopweb.ideasky.ServerHelper
import com.syvemex.hopweb.u.ProjectHelper
import com.syvemex.hopweb.u.Utils
import com.syvemex.hopweb.u.Vers
import com.syvemex.hopweb.w.Dl
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.io.File
import java.io.FileReader
import java.io.IOException

class IdeaSkyDetailActivity : BaseActivity() {

    lateinit var binding: IdeaSkyDetailBinding
    /**
     * True when the rid's decimal text begins with "1000", e.g. rid 1000123 gives true and 100023
     * gives false; it also selects the global brand logo.
     */
    private var isGlobal = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = IdeaSkyDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // For a hopweb-scheme link, the host is split on "inideasky" and the part before it is
        // parsed, e.g. host "1234inideasky" gives 1234. A missing data or host (the !! throws) or
        // a non-numeric prefix falls back to 0.
        val rid = if (intent.scheme == "hopweb") {
            try {
                intent.data!!.host!!.split("inideasky")[0].toInt()
            } catch (e: Exception) {
                0
            }
        } else {
            // Without a "rid" extra the id is 0, which still goes through the loading path below.
            intent.getIntExtra("rid", 0)
        }

        isGlobal = rid.toString().startsWith("1000")
        if (isGlobal) {
            binding.ideaskyLogoImageView.setImageResource(R.drawable.ideasky_brand_global)
        }

        binding.ridTextView.text = "IDEA-$rid"
        binding.ridTextView2.text = "IDEA-$rid"

        // One listener is shared by both rid layouts, so either tap copies the same "IDEA-"
        // prefixed text.
        val copyRID = View.OnClickListener {
            Utils.copyText(this, "IDEA-$rid")
            Utils.toast(this, R.string.copied_rid)
        }

        binding.ridLayout.setOnClickListener(copyRID)
        binding.ridLayout2.setOnClickListener(copyRID)

        // Top padding equal to the status bar height keeps the content below the status bar.
        binding.root.setPadding(0, statusBarHeight, 0, 0)

        // A global build opening a non-global item shows only the error layout and returns before
        // any server call is made.
        if (Vers.isGlobal && !isGlobal) {
            binding.detailLayout.visibility = View.GONE
            binding.loadLayout.visibility = View.VISIBLE
            binding.progressBar.visibility = View.GONE
            binding.errorLayout.visibility = View.VISIBLE
            return
        }

        // The count is shown only if the download map applied by ServerHelper has an entry for
        // this rid; otherwise the count view keeps the visibility it has in the layout.
        ServerHelper.applyDownloadMap {
            if (Vers.ideaSkyDownloadMap.containsKey(rid)) {
                binding.downloadNumTextView.text =
                    Vers.ideaSkyDownloadMap[rid].toString()
                binding.downloadNumTextView.visibility = View.VISIBLE
            }
        }

        // Both fetches run off the main thread and must succeed before anything is bound; an
        // exception from either reaches the outer catch, which shows the error layout.
        Thread {
            try {
                val shortInf = ServerHelper.getItemShortInf(rid)
                val screenshotsUrlsList =
                    ServerHelper.getScreenshotUrlsList(rid, shortInf.screenshotsNumber, isGlobal)

                runOnUiThread {
                    try {
                        binding.titleTextView.text = shortInf.title
                        binding.timeTextView.text = shortInf.time
                        binding.shareAuthorTextView.text = getString(R.string.share_by, shortInf.author)
                        // "\n..." is appended only when longDescription has non-blank text,
                        // hinting that tapping reveals more.
                        binding.descriptionTextView.text =
                            shortInf.description +
                                    if (shortInf.longDescription.trim() != "") "\n..." else ""
                        binding.descriptionLayout.setOnClickListener {
                            val dl = Dl(this)
                            dl.builder
                                .setTitle(R.string.detail)
                                .setMessage(
                                    shortInf.description + "\n\n" + shortInf.longDescription
                                )
                                .setPositiveButton(R.string.close, null)
                            val dialog = dl.show()

                            // Make the dialog's message text selectable through its internal controller
                            try {
                                // If either private field name is absent on this AlertDialog
                                // class, NoSuchFieldException is swallowed and the dialog stays
                                // open with plain, non-selectable text.
                                val mAlert = AlertDialog::class.java.getDeclaredField("mAlert")
                                mAlert.isAccessible = true
                                val alertController = mAlert[dialog]
                                val mMessageView = alertController.javaClass
                                    .getDeclaredField("mMessageView")
                                mMessageView.isAccessible = true

                                Utils.makeSelectable(mMessageView[alertController] as TextView)
                            } catch (ignored: IllegalAccessException) {
                            } catch (ignored: NoSuchFieldException) {
                            }
                        }

                        // Each URL becomes a card with a 1dp ash stroke, a 20dp corner radius and
                        // no elevation, sized to the strip's height. Cards are appended in list
                        // order, and Glide fills each image asynchronously with a cross-fade.
                        for (url in screenshotsUrlsList) {
                            val card = MaterialCardView(this)
                            card.strokeColor = ContextCompat.getColor(card.context, R.color.ripple_ash)
                            card.strokeWidth = Utils.dp2px(card.context, 1f)
                            card.radius = Utils.dp2px(card.context, 20f).toFloat()
                            card.cardElevation = 0f
                            card.layoutParams = LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.MATCH_PARENT
                            )
                            val image = ImageView(this)
                            image.layoutParams = FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.MATCH_PARENT
                            )
                            card.addView(image)

                            Glide.with(this)
                                .load(url)
                                .transition(DrawableTransitionOptions.withCrossFade())
                                .into(image)

                            binding.screenshotsLayout.addView(card)
                            // The 10dp margin is converted to pixels and applied after the card
                            // has been added to the strip.
                            Utils.setMargins(card, Utils.dp2px(this, 10f))
                        }

                        // The website card is revealed only for a non-null URL; otherwise it keeps
                        // its visibility from the layout.
                        if (shortInf.websiteUrl != null) {
                            binding.websiteCardView.visibility = View.VISIBLE
                            binding.websiteCardView.setOnClickListener {
                                Utils.openUrl(shortInf.websiteUrl, this)
                            }
                        }

                        binding.downloadCardView.setOnClickListener {
                            // The folder is named after the title; if no such folder exists the
                            // download starts at once, otherwise the user must pick another name.
                            var projectFolder = File(Vers.getProjectsFolder(), shortInf.title)
                            if (!projectFolder.exists()) {
                                downloadProject(rid, projectFolder)
                            } else {
                                val edittext = EditText(this)
                                edittext.setText(shortInf.title)
                                val dl = Dl(this)
                                dl.builder
                                    .setTitle(R.string.rename_project_name)
                                    .setMessage(R.string.rename_because_exist)
                                    .setView(edittext)
                                    .setPositiveButton(android.R.string.ok, null)
                                val dialog = dl.show()

                                // This listener is set after show() and does not dismiss by
                                // itself, so the dialog stays open while the typed name still
                                // collides. The name is not checked here; downloadProject rejects
                                // names that resolve outside the projects folder.
                                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener {
                                    projectFolder =
                                        File(Vers.getProjectsFolder(), edittext.text.toString())
                                    if (projectFolder.exists()) {
                                        Utils.toast(this, R.string.has_same_file)
                                    } else {
                                        dialog.dismiss()
                                        downloadProject(rid, projectFolder)
                                    }
                                }
                            }
                        }

                        // Confirming builds a share text from the title and the forward link, puts
                        // it on the clipboard and opens the system share sheet.
                        binding.forwardImageView.setOnClickListener {
                            val dl = Dl(this)
                            dl.builder
                                .setTitle(R.string.ideasky_res_forward)
                                .setMessage(R.string.forward_ideasky_res_ad)
                                .setPositiveButton(android.R.string.ok) { _, _ ->
                                    val shareText = getString(
                                        R.string.forward_ad_text, shortInf.title,
                                        ServerHelper.getForwardLink(rid)
                                    )
                                    Utils.copyText(this, shareText)
                                    Utils.shareText(this, shareText)
                                }
                            dl.show()
                        }

                        // The detail layout appears only after every binding step above has
                        // succeeded; any exception in this block shows the error layout instead.
                        binding.loadLayout.visibility = View.GONE
                        binding.detailLayout.visibility = View.VISIBLE
                    } catch (ignored: Exception) {
                        binding.detailLayout.visibility = View.GONE
                        binding.loadLayout.visibility = View.VISIBLE
                        binding.progressBar.visibility = View.GONE
                        binding.errorLayout.visibility = View.VISIBLE
                    }
                }
            } catch (ignored: Exception) {
                runOnUiThread {
                    binding.detailLayout.visibility = View.GONE
                    binding.loadLayout.visibility = View.VISIBLE
                    binding.progressBar.visibility = View.GONE
                    binding.errorLayout.visibility = View.VISIBLE
                }
            }
        }.start()
    }

    /**
     * Runs the whole download inside Utils.showWaitAndRunInThread. The path check comes first, so
     * a name that escapes the projects folder fails with an IOException before anything is
     * downloaded or created.
     */
    private fun downloadProject(rid: Int, projectFolder: File) {
        ++taskNum

        Utils.showWaitAndRunInThread(true, this) {
            try {
                if (!isInsideFolder(Vers.getProjectsFolder(), projectFolder)) {
                    throw IOException("Invalid project name: ${projectFolder.name}")
                }
                // One fixed archive path in filesDir is reused. It is deleted before the download
                // and again after unzipping, so a successful run leaves no archive behind.
                val zip = File(filesDir, "source.zip")
                zip.delete()
                Utils.downloadNet(ServerHelper.getSourceUrl(rid, isGlobal), zip.path)
                projectFolder.mkdirs()
                Utils.upZipFileDir(zip, projectFolder)
                zip.delete()

                ProjectHelper.record(this, projectFolder.name)

                // Downloaded rids are recorded so each one is counted on the server only once
                val file = File(filesDir, "download_footprint.json")
                // Set only when this rid is newly added to the footprint, so the server count is
                // raised at most once per rid while the file survives.
                var upload = false

                // A missing file is created holding just this rid, e.g. "[1234]".
                if (!file.exists()) {
                    file.createNewFile()
                    Utils.write("[$rid]", file)
                    upload = true
                } else {
                    try {
                        // If parsing fails or the content is not a JSON array, the catch
                        // overwrites the file with only this rid, dropping earlier entries, and
                        // still counts the download.
                        val array = FileReader(file).use { JsonParser.parseReader(it) } as JsonArray

                        // Entries are matched by numeric value, so a stored 1234 matches rid 1234
                        // and the array is left unchanged.
                        if (!array.contains(JsonPrimitive(rid))) {
                            array.add(rid)
                            Utils.write(array.toString(), file)
                            upload = true
                        }
                    } catch (e: Exception) {
                        Utils.write("[$rid]", file)
                        upload = true
                    }
                }

                // Looks up the IdeaSky object with this RID. The first match gets Download raised
                // by one; with no match, a new object starts at 1. The outcome of the save and any
                // query error are ignored and do not affect the completion dialog.
                if (upload) {
                    try {
                        val query = LCQuery<LCObject>("IdeaSky")
                        query.whereEqualTo("RID", rid)
                        query.findInBackground().subscribe(object : Observer<List<LCObject>> {
                            override fun onSubscribe(d: Disposable) {
                            }

                            override fun onNext(avObjects: List<LCObject>) {
                                val counter = if (avObjects.isNotEmpty()) {
                                    val existing = avObjects[0]
                                    existing.put("Download", existing.getInt("Download") + 1)
                                    existing
                                } else {
                                    val created = LCObject("IdeaSky")
                                    created.put("RID", rid)
                                    created.put("Download", 1)
                                    created
                                }

                                counter
                                    .saveInBackground().subscribe(object : Observer<LCObject> {
                                        override fun onSubscribe(d: Disposable) {}
                                        override fun onNext(avObject: LCObject) {}
                                        override fun onError(e: Throwable) {}
                                        override fun onComplete() {}
                                    })
                            }

                            override fun onError(e: Throwable) {
                            }

                            override fun onComplete() {}
                        })
                    } catch (ignored: Exception) {
                    }
                }

                // Hides the wait indicator and shows a dialog pointing the user to the project
                // list, through runAndIfNotFrontRunWhenResume.
                runOnUiThread {
                    runAndIfNotFrontRunWhenResume {
                        Utils.finishWaiting()
                        val dl = Dl(this)
                        dl.builder
                            .setTitle(R.string.done)
                            .setMessage(R.string.view_in_project_list)
                            .setPositiveButton(android.R.string.ok, null)
                        dl.show()
                    }
                }
            } catch (e: Exception) {
                // Any failure in the steps above, including the path check, download or unzip,
                // ends the wait and shows the exception.
                runAndIfNotFrontRunWhenResume {
                    Utils.finishWaiting()
                    Utils.showError(this, e)
                }
            }
        }
    }

    /**
     * Canonical paths resolve ".." and symlinks, and the appended separator stops a sibling such
     * as "/p2" from matching base "/p". For example, target "/p/../x" becomes "/x", which is not
     * under "/p/", so the check fails. A target equal to the base also fails, because it lacks the
     * trailing separator.
     */
    private fun isInsideFolder(base: File, target: File): Boolean {
        val basePath = base.canonicalPath.trimEnd(File.separatorChar) + File.separator
        return target.canonicalPath.startsWith(basePath)
    }
}
