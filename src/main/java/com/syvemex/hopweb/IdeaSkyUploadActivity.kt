/*
 * Runs the screen that mails a local project to the ideaSky library: the user picks a project (or
 * gets one through the projPath extra), fills in title, descriptions, author and website, and
 * attaches one to four images. Screenshot cards and screenshotsBitmapMap share pid keys. The image
 * picker result reaches the map through pendingScreenshotCardView and then appends a fresh empty
 * card. On submit, the project is zipped with a JSON description and the images into res.zip,
 * which MailStation sends. The map, pid counter and chosen folder are copied into
 * UploaderViewModel on save and read back in onCreate.
 */
package com.syvemex.hopweb

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModel
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.google.android.material.card.MaterialCardView
import com.google.gson.JsonObject
import com.syvemex.hopweb.databinding.IdeaSkyUploadBinding
import com.syvemex.hopweb.ideasky.ServerHelper
import com.syvemex.hopweb.u.MailStation
import com.syvemex.hopweb.u.ProjectHelper
import com.syvemex.hopweb.u.Utils
import com.syvemex.venterweaver.ZipUtil
import com.syvemex.hopweb.w.Dl
import java.io.File
import java.io.FileOutputStream
import javax.mail.MessagingException

/**
 * It is used to upload projects to ideaSky project library.
 */
class IdeaSkyUploadActivity : BaseActivity(){

    /**
     * Holds one UiState that outlives configuration changes: onSaveInstanceState writes into it
     * and onCreate reads it back.
     */
    class UploaderViewModel : ViewModel() {

        // UiState of the uploader screen
        val uiState: UiState = UiState()
    }

    /**
     * Mutable holder for the values that must come back after recreation; a null map means nothing
     * has been saved yet.
     */
    data class UiState(
        var screenshotsBitmapMap:HashMap<Int, Bitmap>? = null, // key is PID.
        var pidNumber:Int = 0,
        var selectedProjFolder:File? = null
    )

    lateinit var binding:IdeaSkyUploadBinding
    /**
     * Read from the isGlobal extra; it selects the brand image, the server notes variant and the
     * mail subject prefix.
     */
    private var isGlobal:Boolean = false
    private var selectedProjFolder:File? = null // The root path of the project to be uploaded.

    private var screenshotsBitmapMap : HashMap<Int, Bitmap>? = null // key is PID.
    /**
     * Next pid to hand to a new empty card; it is post-incremented, so every card made from it
     * gets a distinct key.
     */
    private var pidNumber = 0
    /**
     * The card that launched the picker, so the picker result knows which slot to fill.
     */
    private var pendingScreenshotCardView: ScreenshotCardView? = null

    /**
     * Runs when the picker returns; a cancelled pick leaves result.data null, so nothing changes.
     * The chosen image fills the card that launched the picker and is stored under that card's
     * pid. A new empty card is then appended, so the row keeps a slot for one more picture.
     */
    private val pickImageLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        // The file selector has returned.
        val imageUri = result.data?.data
        imageUri?.let { uri ->
            pendingScreenshotCardView?.let {
                // The stream opened from the returned URI is closed by use once the bitmap is
                // decoded.
                val bitmap = contentResolver.openInputStream(uri).use { BitmapFactory.decodeStream(it) }
                it.setImage(bitmap)
                screenshotsBitmapMap!![it.pid] = bitmap
                if (screenshotsBitmapMap!!.isNotEmpty()){
                    binding.posterTipTextView.visibility = View.VISIBLE
                }
                // Add a new optional ScreenshotCardView
                val screenshotCardView = ScreenshotCardView(this, pidNumber++)
                // The card just built took pidNumber before it advanced: if pidNumber was 2, this
                // card has pid 2 and the next one will get 3.
                screenshotCardView.setOnClickListener(getScreenshotCardViewOnClickListener())
                binding.screenshotsLayout.addView(screenshotCardView)
                // The 10dp margin is converted to pixels so the spacing matches across screen
                // densities.
                Utils.setMargins(screenshotCardView, Utils.dp2px(this, 10f))
            }
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = IdeaSkyUploadBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Restore the data in saved state.
        val viewModel by viewModels<UploaderViewModel>()
        // viewModels returns the same activity-scoped instance that onSaveInstanceState wrote
        // into, so previous images, counter and folder come back; on a first launch the map is
        // null and an empty HashMap is created.
        val uiState = viewModel.uiState
        screenshotsBitmapMap = uiState.screenshotsBitmapMap?: HashMap()
        pidNumber = uiState.pidNumber
        selectedProjFolder = uiState.selectedProjFolder

        isGlobal = intent.getBooleanExtra("isGlobal", false)

        // The projPath extra is used only when no folder was restored, so a choice made before
        // recreation wins over the launch argument.
        if (intent.getStringExtra("projPath") != null && selectedProjFolder == null){
            selectedProjFolder = File(intent.getStringExtra("projPath")!!)
        }

        if (isGlobal){
            binding.ideaskyBrandImageView.setImageResource(R.drawable.ideasky_brand_global)
        }

        // Upload notes are fetched off the main thread; any exception becomes the had_accident
        // text, so the progress bar is still replaced by a message.
        val thread = Thread{
            val subjoin:String = try { ServerHelper.getUploadInformation(isGlobal) } catch (e:Exception){ getString(R.string.had_accident) }

            runOnUiThread { binding.apply {
                infTextView.text = subjoin
                progressBar.visibility = View.GONE
                infTextView.visibility = View.VISIBLE
                infHiderCardView.visibility = View.VISIBLE
            } }
        }
        thread.start()

        // 初始化 cardView
        binding.infHiderCardView.setOnClickListener {
            binding.apply {
                // Each tap toggles the notes, and the label is set to the action the next tap will
                // perform.
                if (infTextView.visibility == View.VISIBLE){
                    infTextView.visibility = View.GONE
                    infHiderTextView.setText(R.string.diaplay)
                }else {
                    infTextView.visibility = View.VISIBLE
                    infHiderTextView.setText(R.string.hide)
                }
            }
        }

        binding.chooseProjCardView.setOnClickListener {
            // Lists every project ProjectHelper returns; with none, only a toast appears and no
            // dialog opens.
            val projDataArray = ProjectHelper.getAllDataBeanArray(this@IdeaSkyUploadActivity)
            if (projDataArray.isEmpty()){
                toast(R.string.no_projects)
            }else{
                val projTitles = ArrayList<String> ()
                projDataArray.forEach { projTitles.add(it.title) }
                val dl = Dl(this@IdeaSkyUploadActivity)
                dl.builder.setTitle(R.string.choose_project)
                    .setItems(projTitles.toTypedArray()){ _: DialogInterface?, i: Int ->
                        binding.apply {
                            projIconImageView.setImageBitmap(projDataArray[i].icon)
                            projNameTextView.text = projDataArray[i].title
                            projIconImageView.visibility = View.VISIBLE
                            // Choosing a row records the folder and shows ivOk, which then serves
                            // as the step to the information form.
                            selectedProjFolder = projDataArray[i].file
                            ivOk.visibility = View.VISIBLE
                        }
                    }
                dl.show()
            }
        }

        // ivOk has two jobs: while the project chooser is still visible it moves to the form,
        // otherwise it validates the form and starts the upload.
        binding.ivOk.setOnClickListener {
            if(binding.projectChooseLayout.visibility != View.VISIBLE){
                val title = binding.titleEditText.text!!.trim().toString()
                val description = binding.descriptionEditText.text!!.trim().toString()
                val longDescription = binding.longDescriptionEditText.text!!.trim().toString()
                val author = binding.authorEditText.text!!.trim().toString()
                val website = binding.websiteEditText.text!!.trim().toString()

                // Title, description, author and at least one image are required; the long
                // description and website may stay empty.
                if (title != "" && description != "" && author != "" && screenshotsBitmapMap!!.isNotEmpty()){
                    if (website != "" && !(website.startsWith("http://") || website.startsWith("https://"))){
                        Dl(this, R.string.invalid_website, R.string.website_rule, android.R.string.ok)
                    } else {
                        Utils.showWaitAndRunInThread(false, this) {
                            // Remove the old cache folder.
                            val cacheFolder = File(filesDir, "upload_cache")
                            // Deleting and recreating the folder keeps images or zips from an
                            // earlier attempt out of this upload.
                            Utils.delete(cacheFolder.path)
                            cacheFolder.mkdirs()

                            val inf = JsonObject()

                            // Refresh inf.json file.
                            inf.addProperty("title", title)
                            inf.addProperty("description", description)
                            if (longDescription != "") inf.addProperty("long_description", longDescription)
                            inf.addProperty("author", author)
                            if (website != "") inf.addProperty("website", website)
                            // The first image is the poster, so only the rest count as
                            // screenshots: three images store 2, and with one image the key is
                            // omitted.
                            if (screenshotsBitmapMap!!.size > 1) inf.addProperty("screenshots_number", screenshotsBitmapMap!!.size - 1)
                            inf.addProperty("time", Utils.getTimeText("yyyy-M-dd"))

                            val sourceZip = File(cacheFolder, "source.zip")
                            val infJson = File(cacheFolder, "inf.json")
                            val posterPNG = File(cacheFolder, "poster.png")

                            infJson.createNewFile()
                            Utils.write(inf.toString(), infJson)

                            try {
                                val sourceZipStream = FileOutputStream(sourceZip)
                                // source.zip is written inside the cache folder, so it travels in
                                // res.zip together with inf.json and the images.
                                ZipUtil.toZip(selectedProjFolder!!.path, sourceZipStream , true)

                                // After the first element, the next value is written as 1.png and
                                // the one after as 2.png, so the numbered files match
                                // screenshots_number.
                                val valueArray = screenshotsBitmapMap!!.values.toTypedArray()
                                // valueArray[0] is poster.
                                Utils.saveBitmapAsPng(valueArray[0], posterPNG)
                                // The other screenshots are saved as numbered files.
                                valueArray.drop(1).forEachIndexed { index, bitmap -> Utils.saveBitmapAsPng(bitmap, File(cacheFolder, "${index + 1}.png")) }

                                // Compress the cache foler to res.zip.
                                val resZip = File(filesDir, "res.zip")
                                // res.zip is created in filesDir rather than in the cache folder,
                                // so the archive being written is not zipped into itself.
                                val os = FileOutputStream(resZip)
                                ZipUtil.toZip(cacheFolder.path, os, true)

                                // Send the mail.
                                val aboveText = "Author: $author<br>Description: $description<br>Long Description: $longDescription"
                                // The subject is a prefix for the global or regular library
                                // followed by the title; a global upload titled Demo is sent as
                                // "[ideaSky Global]Demo".
                                MailStation.sendMail(
                                    (if(isGlobal) "[ideaSky Global]" else "[ideaSky]") + title,
                                    aboveText, resZip)
                                // The archive is removed only when the mail call returns without
                                // throwing.
                                resZip.delete()

                                runOnUiThread {
                                    // On success the finish screen replaces this one, so Back does
                                    // not return to the filled form.
                                    startActivity(Intent(this, IdeaSkyUploadFinishActivity::class.java))
                                    finish()
                                }

                            } catch (e: MessagingException) {
                                // A MessagingException from the mail step gets its own dialog,
                                // which suggests the project may be too large; any other failure
                                // goes to Utils.showError.
                                runOnUiThread {

                                    val dl = Dl(this)
                                    dl.builder
                                        .setTitle(R.string.upload_fail)
                                        .setMessage(R.string.maybe_large_proj)
                                        .setCancelable(false)
                                        .setPositiveButton(R.string.got_it, null)
                                    dl.show()
                                }
                            } catch (e: Exception) {
                                runOnUiThread { Utils.showError(this, e) }
                            } finally {
                                // The wait state is ended on the UI thread whether the upload
                                // succeeded or failed.
                                runOnUiThread { Utils.finishWaiting() }
                            }
                        }
                    }
                }else{
                    toast(R.string.add_table_err)
                }
            }else {
                stepToInfInterface()
            }
        }

        // Opening with projPath, or returning after a project was already chosen, goes straight to
        // the form.
        if (selectedProjFolder != null) stepToInfInterface()

        if (screenshotsBitmapMap == null){
            // Create the default layout.
            val screenshotCardView = ScreenshotCardView(this, pidNumber++)
            screenshotCardView.setOnClickListener(getScreenshotCardViewOnClickListener())
            binding.screenshotsLayout.addView(screenshotCardView)
            Utils.setMargins(screenshotCardView, Utils.dp2px(this, 10f))
        } else {
            // Each stored bitmap gets its card rebuilt under its original pid, so later removal
            // still finds the right map entry.
            screenshotsBitmapMap!!.forEach { (key, value) ->
                val screenshotCardView = ScreenshotCardView(this, key)
                screenshotCardView.setImage(value)
                screenshotCardView.setOnClickListener(getScreenshotCardViewOnClickListener())
                binding.screenshotsLayout.addView(screenshotCardView)
                Utils.setMargins(screenshotCardView, Utils.dp2px(this, 10f))
                binding.posterTipTextView.visibility = View.VISIBLE
            }
            // A trailing empty card is appended after the restored ones so another image can be
            // picked.
            val screenshotCardView = ScreenshotCardView(this, pidNumber - 1)
            screenshotCardView.setOnClickListener(getScreenshotCardViewOnClickListener())
            binding.screenshotsLayout.addView(screenshotCardView)
            Utils.setMargins(screenshotCardView, Utils.dp2px(this, 10f))
        }
    }

    /**
     * Nothing is put into outState; the bitmaps stay in memory and survive a configuration change
     * only through the ViewModel.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Save the data into current state.
        val viewModel by viewModels<UploaderViewModel>()
        val uiState = viewModel.uiState
        uiState.screenshotsBitmapMap = screenshotsBitmapMap
        uiState.pidNumber = pidNumber
        uiState.selectedProjFolder = selectedProjFolder
    }

    /**
     * To transfer the UI from choose project interface to information filling interface.
     */
    private fun stepToInfInterface(){
        // The title is prefilled with the folder name, and the user can still edit it.
        binding.ivOk.visibility = View.VISIBLE
        binding.titleEditText.setText(selectedProjFolder!!.name)
        // The form is shown and faded in only inside the lambda given to the first animation call,
        // so the two layouts swap in sequence rather than at the same time.
        Utils.setAlphaAnimation(binding.projectChooseLayout, true, 500) {
            binding.projectChooseLayout.visibility = View.GONE
            binding.resInfLayout.visibility = View.VISIBLE
            Utils.setAlphaAnimation(binding.resInfLayout, false, 500) {}
        }
    }

    // Create the OnClickListener of ScreenshotCardView.
    private fun getScreenshotCardViewOnClickListener(): View.OnClickListener
            = View.OnClickListener { view ->
        val screenshotCardView = view as ScreenshotCardView

        // isAdded marks a card that already shows a picture: tapping it offers removal, while
        // tapping an empty card opens the picker.
        if (screenshotCardView.isAdded){
            val dl = Dl(this)
            dl.builder.setTitle(R.string.inquire_remove_screenshot)
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    screenshotsBitmapMap!!.remove(screenshotCardView.pid)
                    if (screenshotsBitmapMap!!.isEmpty()){
                        binding.posterTipTextView.visibility = View.GONE
                    }
                    binding.screenshotsLayout.removeView(screenshotCardView)
                }
                .setNegativeButton(android.R.string.cancel, null)
            dl.show()
        } else {
            // Four stored images is the limit, so a fifth pick is refused with a toast instead of
            // opening the picker.
            if (screenshotsBitmapMap!!.size == 4) toast(R.string.screenshots_num_max)
            else {
                // Remembering the card lets pickImageLauncher put the result into this slot.
                pendingScreenshotCardView = screenshotCardView
                val intent = Intent(Intent.ACTION_PICK).apply {
                    type = "image/*"
                }
                pickImageLauncher.launch(intent)
            }
        }
    }

    /**
     * The ScreenshotCardView that is displayed in the above scrollview.
     */
    class ScreenshotCardView(context:Context, val pid:Int) : MaterialCardView(context) {

        /**
         * Set to true in setImage and not reset in this class; the click listener uses it to
         * choose between removing and picking.
         */
        var isAdded = false
        val imageView = ImageView(context)
        init{
            strokeColor = ContextCompat.getColor(context, R.color.sub_theme_color)
            strokeWidth = Utils.dp2px(context, 1f)
            radius = Utils.dp2px(context, 20f).toFloat()
            cardElevation = 0f
            setCardBackgroundColor(ContextCompat.getColor(context, R.color.ash))
            // Cards fill the height of the row; the width follows the image.
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)

            imageView.apply {
                val p = Utils.dp2px(context, 20f)
                // The empty placeholder has a fixed 150dp width with 20dp padding around the
                // tinted add icon.
                layoutParams = FrameLayout.LayoutParams(Utils.dp2px(context,150f), ViewGroup.LayoutParams.MATCH_PARENT)
                setPadding(p, p, p, p)
                scaleType = ImageView.ScaleType.FIT_CENTER
            }
            addView(imageView)

            val drawable = AppCompatResources.getDrawable(context, R.drawable.add)!!
            drawable.mutate() // Keep the tint from affecting other users of this drawable.
            drawable.setTint(ContextCompat.getColor(context, R.color.sub_theme_color))
            imageView.setImageDrawable(drawable)
        }

        /**
         * To display a new screenshot on the ScreenshotCardView.
         */
        fun setImage(img:Bitmap) {
            // Change layout of its imageView so that its padding border can disappear.
            imageView.apply {
                layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
                val p = Utils.dp2px(context, 0f)
                setPadding(p, p, p, p)
            }

            // Glide replaces the add icon with the bitmap, using a cross-fade.
            Glide.with(context)
                .load(img)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(imageView)

            // From here on, a tap on this card asks whether to remove the image.
            isAdded = true
        }

    }
}
