/*
 * Loads a project's .hopweb/app-config.json into fields, shows each setting as an editable widget,
 * and turns the edited values into a written config and an APK build. onCreate reads the config,
 * repairing it from the bundled asset default when it is missing, unreadable or lacks keys, and
 * then adds the widget groups to binding.lyOptionsBowl in display order. The build button calls
 * validateAndBuild, which checks the home page, color and numeric fields. It then calls runBuild,
 * either directly or from a confirmation dialog when the PHP environment switch is on. The splash
 * dialog sets the splashPath field, and runBuild reads splashPath and appIconPath when it writes
 * the config and sets up Weaver.
 */
package com.syvemex.hopweb

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.syvemex.filepicker.FilePicker
import com.syvemex.hopweb.databinding.AppConvertBinding
import com.syvemex.hopweb.u.Utils
import com.syvemex.hopweb.u.Vers
import com.syvemex.hopweb.w.Dl
import com.syvemex.hopweb.w.base.ChoiceLayout
import com.syvemex.hopweb.w.base.ColorLayout
import com.syvemex.hopweb.w.base.FeedCup
import com.syvemex.hopweb.w.base.FeedSwitcher
import com.syvemex.hopweb.w.base.NumLayout
import com.syvemex.hopweb.w.base.ObjectLayout
import com.syvemex.hopweb.w.base.TextLayout
import com.syvemex.venterweaver.AppInfModel
import com.syvemex.venterweaver.Weaver
import java.io.File
import java.io.FileReader
import java.util.concurrent.atomic.AtomicReference

/**
 * The lateinit strings have no value until the config loop in onCreate breaks. If that loop fails,
 * onCreate finishes and returns before any widget reads them. The initial values of the other
 * fields are always replaced by the config values on a successful read.
 */
class AppConvertActivity : BaseActivity() {
    lateinit var binding: AppConvertBinding
    lateinit var configFile: File
    lateinit var projectFolder: File
    lateinit var appName: String
    lateinit var appIconPath: String
    lateinit var splashPath: String
    lateinit var appPackageName: String
    lateinit var versionName: String
    lateinit var titleBarBackgroundColor: String
    lateinit var homePage: String
    var versionCode: Int = 1
    var withPHPEnv: Boolean = false
    var phpServerPort: Int = 57249
    var isFullscreen: Boolean = false
    var isHideTitleBar: Boolean = false
    var isAllowLongClick: Boolean = true
    var isShowLoadingUI: Boolean = true
    var isAllowZoom: Boolean = true
    var isPCMode: Boolean = false
    var isAutoplay: Boolean = false
    var screenRotation: Int = 0
    var isAllowSwipeRefresh: Boolean = true
    var isAllowCamera: Boolean = false
    var isAllowMicrophone: Boolean = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The activity needs the projectPath extra; without it the !! operator throws before any
        // layout is set.
        projectFolder = File(intent.getStringExtra("projectPath")!!)
        binding = AppConvertBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Resolved against the project folder, so each project keeps its own settings.
        configFile = File(projectFolder, ".hopweb/app-config.json")
        // a config that cannot be read is deleted and recreated from the bundled default; if the
        // default fails as well, the screen closes with the error instead of trying again
        var fromDefault = false
        // At most two passes run. If an existing file fails to parse, it is deleted on the first
        // pass. The second pass copies the default with fromDefault set, and a failure then ends
        // the screen.
        while (true) {
            try {
                if (!configFile.exists()) {
                    fromDefault = true
                    // Creates .hopweb when absent, so the copied default has a folder to land in.
                    configFile.parentFile?.mkdirs()
                    Utils.copyDataToSD(this, "app-config.json", configFile.path)
                }
                // The cast throws if the top level is not a JSON object, and that is handled by
                // the same catch as a parse error.
                val jsonObject = FileReader(configFile).use { JsonParser.parseReader(it) } as JsonObject
                // Keys that a config of an older version lacks are taken from the bundled default,
                // so its other settings stay.
                val defaults = assets.open("app-config.json").reader().use { JsonParser.parseReader(it) } as JsonObject
                // For example, a saved config without isAllowMicrophone gets the default's value,
                // while its own appName is kept. The merge stays in memory; the file only changes
                // when runBuild writes it.
                for ((key, value) in defaults.entrySet()) if (!jsonObject.has(key)) jsonObject.add(key, value)
                appName = jsonObject.get("appName").asString
                appIconPath = jsonObject.get("appIconPath").asString
                splashPath = jsonObject.get("splashPath").asString
                val appIconFile = File(projectFolder, appIconPath)
                val splashFile = File(projectFolder, splashPath)
                // A missing icon file is replaced by the bundled doc_icon.png at the configured
                // path, so the decode below has a file to read.
                if(!appIconFile.exists()) Utils.copyDataToSD(this, "doc_icon.png", appIconFile.path)
                // A missing splash falls back to the icon path, which is also what the config gets
                // when runBuild next writes splashPath.
                if(!splashFile.exists()) splashPath = appIconPath
                appPackageName = jsonObject.get("packageName").asString
                versionName = jsonObject.get("versionName").asString
                versionCode = jsonObject.get("versionCode").asInt
                isFullscreen = jsonObject.get("isFullscreen").asBoolean
                isHideTitleBar = jsonObject.get("isHideTitleBar").asBoolean
                titleBarBackgroundColor = jsonObject.get("titleBarBackgroundColor").asString
                isAllowLongClick = jsonObject.get("isAllowLongClick").asBoolean
                isShowLoadingUI = jsonObject.get("isShowLoadingUI").asBoolean
                isAllowZoom = jsonObject.get("isAllowZoom").asBoolean
                isPCMode = jsonObject.get("isPCMode").asBoolean
                // The JSON key is isAllowAutoplay while the field is isAutoplay; runBuild writes
                // the same key back.
                isAutoplay = jsonObject.get("isAllowAutoplay").asBoolean
                homePage = jsonObject.get("homePage").asString
                // Used as the spinner position below: 0 auto, 1 portrait, 2 landscape, in the
                // order the choices are joined.
                screenRotation = jsonObject.get("screenRotationMethod").asInt
                withPHPEnv = jsonObject.get("withPHPEnv").asBoolean
                phpServerPort = jsonObject.get("PHPPort").asInt
                isAllowSwipeRefresh = jsonObject.get("isAllowSwipeRefresh").asBoolean
                isAllowCamera = jsonObject.get("isAllowCamera").asBoolean
                isAllowMicrophone = jsonObject.get("isAllowMicrophone").asBoolean
                // Reached only after every key was read. A missing or wrongly typed value throws
                // above and goes to the catch instead.
                break
            } catch (e: Exception) {
                // fromDefault means this pass already used a freshly copied default, so another
                // pass would fail the same way.
                if (fromDefault) {
                    toast(e.toString())
                    finish()
                    return
                }
                // The user's unreadable config is removed so that the next pass copies the default
                // in its place.
                configFile.delete()
            }
        }
        val ctx = this

        // getting from appIconPath --> appIcon
        val appIcon = ImageView(ctx)
        // The bitmap sits in an AtomicReference that AppIconPickedListener receives and the splash
        // dialog's lambda captures. Option 0 of that dialog therefore shows whatever the reference
        // holds when it is clicked. decodeFile returns null for an undecodable file, which leaves
        // the view empty.
        val iconBitmap = AtomicReference<Bitmap?>(BitmapFactory.decodeFile(File(projectFolder, appIconPath).path))
        appIcon.layoutParams = LinearLayout.LayoutParams(
            Utils.dp2px(ctx, 50f),
            Utils.dp2px(ctx, 50f)
        )
        appIcon.setImageBitmap(iconBitmap.get())
        val appIconLy = ObjectLayout(ctx)
        appIconLy.build(View.NO_ID, null, R.string.app_icon, null)
        appIconLy.Ly.addView(appIcon)
        val iconCup = FeedCup(ctx)
        iconCup.addView(appIconLy)
        // Opens a file picker rooted at the project folder that picks files, not folders. Its
        // result goes to AppIconPickedListener with this activity, the shared bitmap reference and
        // the preview view.
        iconCup.setOnClickListener {
            val fp = FilePicker(this, isNightMode)
            fp.forPickingFolder = false
            fp.homeFolder = projectFolder
            fp.show()
            fp.onSelectedListener = AppIconPickedListener(this, iconBitmap, appIcon)
        }
        binding.lyOptionsBowl.addView(iconCup)

        // These locals share names with the fields, so the field values are read through this., as
        // on the next line.
        val appName = TextLayout(ctx)
        appName.build(View.NO_ID, null, R.string.app_name_, null)
        appName.Acet.setText(this.appName)
        val packageName = TextLayout(ctx)
        packageName.build(View.NO_ID, null, R.string.app_package_name, null)
        packageName.Acet.setText(appPackageName)
        val versionName = TextLayout(ctx)
        versionName.build(View.NO_ID, null, R.string.app_version_name, null)
        versionName.Acet.setText(this.versionName)
        val versionCode = NumLayout(ctx)
        versionCode.build(false, View.NO_ID, null, R.string.app_version_code, null)
        versionCode.Acet.setText(this.versionCode.toString())
        val appInfCup = FeedCup(ctx)
        appInfCup.addView(appName)
        appInfCup.addView(packageName)
        appInfCup.addView(versionName)
        appInfCup.addView(versionCode)
        binding.lyOptionsBowl.addView(appInfCup)

        val titleBarColor = ColorLayout(ctx)
        titleBarColor.build(View.NO_ID, null, R.string.title_bar_bgcolor, null)
        // The stored color keeps a leading '#', which is dropped for editing. For example,
        // "#FF5722" shows as "FF5722", and runBuild adds the '#' back.
        titleBarColor.Acet.setText(titleBarBackgroundColor.substring(1))
        val screenRetationCl = ChoiceLayout(ctx)
        // The three labels are joined with '|' in this order, so their positions 0 to 2 match the
        // stored screenRotationMethod.
        screenRetationCl.build(false, View.NO_ID, null, R.string.screen_rotation_method,
            getString(R.string.auto_retate) + "|" + getString(R.string.portrait) + "|" + getString(R.string.landscape)
        )
        // Selects the stored rotation index without animating the spinner.
        screenRetationCl.Acs.setSelection(screenRotation, false)
        val homePage = TextLayout(ctx)
        homePage.build(View.NO_ID, null, R.string.app_home_page, null)
        homePage.Acet.setText(this.homePage)
        val appOpsCu = FeedCup(ctx)
        appOpsCu.addView(titleBarColor); appOpsCu.addView(screenRetationCl); appOpsCu.addView(homePage)
        binding.lyOptionsBowl.addView(appOpsCu)

        // method --> php server settings
        val withPHPEnv = FeedSwitcher(ctx, R.string.with_php_env)
        withPHPEnv.background = null
        withPHPEnv.makeNoPaddings()
        withPHPEnv.switchCompat.isChecked = this.withPHPEnv
        val phpPort = NumLayout(ctx)
        phpPort.build(false, View.NO_ID, null, R.string.php_env_port, null)
        phpPort.Acet.setText(phpServerPort.toString())
        val phpLy = ObjectLayout(ctx)
        val phpLyCu = FeedCup(ctx)
        phpLy.build(View.NO_ID, null, R.string.php_env_options, null)
        phpLy.addView(withPHPEnv); phpLy.addView(phpPort)
        phpLyCu.addView(phpLy)
        // The PHP group is shown only when Vers.isArm64 holds. The withPHPEnv and phpPort widgets
        // exist either way, and runBuild reads them, so without the group their loaded values are
        // written back unchanged.
        if (Vers.isArm64) binding.lyOptionsBowl.addView(phpLyCu)

        // widget display settings
        val isFullscreen = FeedSwitcher(ctx, R.string.is_fullscreen)
        isFullscreen.background = null
        isFullscreen.makeNoPaddings()
        isFullscreen.switchCompat.isChecked = this.isFullscreen
        val isHideTitleBar = FeedSwitcher(ctx, R.string.is_hide_title_bar)
        isHideTitleBar.background = null
        isHideTitleBar.makeNoPaddings()
        isHideTitleBar.switchCompat.isChecked = this.isHideTitleBar
        val isAllowLongClick = FeedSwitcher(ctx, R.string.is_allow_long_click)
        isAllowLongClick.background = null
        isAllowLongClick.makeNoPaddings()
        isAllowLongClick.switchCompat.isChecked = this.isAllowLongClick
        val isShowLoadingUI = FeedSwitcher(ctx, R.string.is_show_loading)
        isShowLoadingUI.background = null
        isShowLoadingUI.makeNoPaddings()
        isShowLoadingUI.switchCompat.isChecked = this.isShowLoadingUI
        val isAllowZoom = FeedSwitcher(ctx, R.string.is_allow_zoom)
        isAllowZoom.background = null
        isAllowZoom.makeNoPaddings()
        isAllowZoom.switchCompat.isChecked = this.isAllowZoom
        val isPCMode = FeedSwitcher(ctx, R.string.is_pc_mode)
        isPCMode.background = null
        isPCMode.makeNoPaddings()
        isPCMode.switchCompat.isChecked = this.isPCMode
        val isAutoplay = FeedSwitcher(ctx, R.string.is_allow_autoplay)
        isAutoplay.background = null
        isAutoplay.makeNoPaddings()
        isAutoplay.switchCompat.isChecked = this.isAutoplay

        val isAllowSwipeRefresh = FeedSwitcher(ctx, R.string.is_allow_swipe_refresh)
        isAllowSwipeRefresh.background = null
        isAllowSwipeRefresh.makeNoPaddings()
        isAllowSwipeRefresh.switchCompat.isChecked = this.isAllowSwipeRefresh
        val isAllowCamera = FeedSwitcher(ctx, R.string.is_allow_camera)
        isAllowCamera.background = null
        isAllowCamera.makeNoPaddings()
        isAllowCamera.switchCompat.isChecked = this.isAllowCamera
        val isAllowMicrophone = FeedSwitcher(ctx, R.string.is_allow_microphone)
        isAllowMicrophone.background = null
        isAllowMicrophone.makeNoPaddings()
        isAllowMicrophone.switchCompat.isChecked = this.isAllowMicrophone

        // Built here but filled near the end of onCreate. The splash group is added to the bowl
        // first, so it appears above these switches.
        val settingsLy = ObjectLayout(ctx)
        settingsLy.build(View.NO_ID, null, R.string.options_settings, null)

        // getting from splashPath --> splashIcon
        val splashImage = ImageView(ctx)
        // splashPath may already equal appIconPath from the fallback while loading, and then this
        // decodes the icon file a second time.
        val splashBitmap = BitmapFactory.decodeFile(File(projectFolder, splashPath).path)
        splashImage.layoutParams = LinearLayout.LayoutParams(
            Utils.dp2px(ctx, 70f),
            Utils.dp2px(ctx, 70f)
        )
        splashImage.setImageBitmap(splashBitmap)
        val splashLy = ObjectLayout(ctx)
        splashLy.build(View.NO_ID, null, R.string.image_of_splash, null)
        splashLy.Ly.addView(splashImage)
        val splashLyCup = FeedCup(ctx)
        splashLyCup.addView(splashLy)
        // Offers two items. Item 0 reuses the current icon bitmap and points splashPath at the
        // icon path. Item 1 opens a file picker whose choice goes to SplashImagePickedListener.
        splashLyCup.setOnClickListener {
            val dialog = Dl(this)
            dialog.builder.setTitle(R.string.set_splash_icon)
                .setItems(
                    arrayOf<CharSequence>(
                        getString(R.string.same_as_app_icon),
                        getString(R.string.choose_new_image),
                    ),
                    { _, which ->
                        when (which) {
                            0 -> {
                                splashImage.setImageBitmap(iconBitmap.get())
                                // Only the path changes here; nothing is copied, so the splash
                                // follows the icon file that appIconPath names.
                                splashPath = appIconPath
                            }
                            1 -> {
                                val fp = FilePicker(this, isNightMode)
                                fp.forPickingFolder = false
                                fp.homeFolder = projectFolder
                                fp.show()
                                fp.onSelectedListener = SplashImagePickedListener(this, splashImage)
                            }
                        }
                    }
                )
            dialog.show()
        }
        binding.lyOptionsBowl.addView(splashLyCup)

        val settingsCup = FeedCup(ctx)
        settingsLy.Ly.addView(isFullscreen)
        settingsLy.Ly.addView(isHideTitleBar)
        settingsLy.Ly.addView(isAllowLongClick)
        settingsLy.Ly.addView(isShowLoadingUI)
        settingsLy.Ly.addView(isAllowZoom)
        settingsLy.Ly.addView(isPCMode)
        settingsLy.Ly.addView(isAutoplay)
        settingsLy.Ly.addView(isAllowSwipeRefresh)
        settingsLy.Ly.addView(isAllowCamera)
        settingsLy.Ly.addView(isAllowMicrophone)
        settingsCup.addView(settingsLy)
        binding.lyOptionsBowl.addView(settingsCup)

        // The build button is a full-width image, 50dp tall, with a white-tinted ok icon on the
        // circle_btn background and 10dp margins on each side.
        val buildApk = ImageView(ctx)
        val buildApkDr = ContextCompat.getDrawable(ctx, R.drawable.ok)!!
        buildApkDr.setTint(Color.WHITE)
        buildApk.setImageDrawable( buildApkDr )
        val blp = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            Utils.dp2px(ctx, 50f)
        )
        buildApk.layoutParams = blp
        buildApk.background = ContextCompat.getDrawable(ctx, R.drawable.circle_btn)
        buildApk.isClickable = true
        Utils.setMargin(
            buildApk,
            Utils.dp2px(ctx, 10f),
            Utils.dp2px(ctx, 10f),
            Utils.dp2px(ctx, 10f),
            Utils.dp2px(ctx, 10f)
        )
        // Passes every setting widget to validateAndBuild, along with this activity and the button
        // itself as the view argument.
        buildApk.setOnClickListener {
            validateAndBuild(this, homePage, titleBarColor, withPHPEnv, appName, packageName, versionName, versionCode, isFullscreen, isHideTitleBar, isAllowLongClick, isShowLoadingUI, isAllowZoom, isPCMode, isAutoplay, phpPort, isAllowSwipeRefresh, isAllowCamera, isAllowMicrophone, screenRetationCl, buildApk)
        }
        // Below API 26 the build button is never added and the limitation card is shown in its
        // place, so no build can be started from this screen there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            binding.convertAppLimitationCardview.visibility = View.VISIBLE
        } else {
            binding.lyOptionsBowl.addView(buildApk)
        }
    }

    /**
     * Builds a new config from the widget values using the same keys that onCreate reads, so
     * reopening the screen restores these values. It then creates the app info and a Weaver inside
     * the block given to Utils.showWaitAndRunInThread and starts the APK build.
     */
    private fun runBuild(
        appName: TextLayout, activity: AppConvertActivity, packageName: TextLayout,
        versionName: TextLayout, versionCode: NumLayout, isFullscreen: FeedSwitcher,
        isHideTitleBar: FeedSwitcher, titleBarColor: ColorLayout, isAllowLongClick: FeedSwitcher,
        isShowLoadingUI: FeedSwitcher, isAllowZoom: FeedSwitcher, isPCMode: FeedSwitcher,
        isAutoplay: FeedSwitcher, homePage: TextLayout, withPHPEnv: FeedSwitcher,
        phpPort: NumLayout, isAllowSwipeRefresh: FeedSwitcher,
        isAllowCamera: FeedSwitcher, isAllowMicrophone: FeedSwitcher,
        screenRetationCl: ChoiceLayout
    ) {
        // A fresh object, so the written config contains only the keys added below.
        val jsonObject = JsonObject()
        jsonObject.addProperty("appName", appName.Acet.text.toString())
        jsonObject.addProperty("appIconPath", appIconPath)
        jsonObject.addProperty("splashPath", splashPath)
        jsonObject.addProperty("packageName", packageName.Acet.text.toString())
        jsonObject.addProperty("versionName", versionName.Acet.text.toString())
        // validateAndBuild has checked that this is a number in Int range.
        jsonObject.addProperty("versionCode", versionCode.Acet.text.toString().toInt())
        jsonObject.addProperty("isFullscreen", isFullscreen.switchCompat.isChecked)
        jsonObject.addProperty("isHideTitleBar", isHideTitleBar.switchCompat.isChecked)
        // The color was checked to be six characters, so for example "FF5722" is stored as
        // "#FF5722".
        jsonObject.addProperty("titleBarBackgroundColor", "#" + titleBarColor.Acet.text)
        jsonObject.addProperty("isAllowLongClick", isAllowLongClick.switchCompat.isChecked)
        jsonObject.addProperty("isShowLoadingUI", isShowLoadingUI.switchCompat.isChecked)
        jsonObject.addProperty("isAllowZoom", isAllowZoom.switchCompat.isChecked)
        jsonObject.addProperty("isPCMode", isPCMode.switchCompat.isChecked)
        jsonObject.addProperty("isAllowAutoplay", isAutoplay.switchCompat.isChecked)
        jsonObject.addProperty("homePage", homePage.Acet.text.toString())
        jsonObject.addProperty("withPHPEnv", withPHPEnv.switchCompat.isChecked)
        // Checked by validateAndBuild as versionCode is.
        jsonObject.addProperty("PHPPort", phpPort.Acet.text.toString().toInt())
        jsonObject.addProperty("isAllowSwipeRefresh", isAllowSwipeRefresh.switchCompat.isChecked)
        jsonObject.addProperty("isAllowCamera", isAllowCamera.switchCompat.isChecked)
        jsonObject.addProperty("isAllowMicrophone", isAllowMicrophone.switchCompat.isChecked)
        // Spinner position 0, 1 or 2, stored under the key onCreate reads for screenRotation.
        jsonObject.addProperty("screenRotationMethod", screenRetationCl.Acs.selectedItemPosition)
        // The file is written before the build block starts, and the same configFile is passed to
        // Weaver below.
        Utils.write(jsonObject.toString(), configFile)
        Utils.showWaitAndRunInThread(false, activity) {
            // The widget text is read again here rather than from the JSON, so versionCode is
            // parsed a second time; validateAndBuild already confirmed that it parses.
            val appInfModel = AppInfModel()
            appInfModel.setAppIconFile( File(projectFolder, appIconPath))
            appInfModel.setAppName(appName.Acet.text.toString())
            appInfModel.setPackageName(packageName.Acet.text.toString())
            appInfModel.setVersionCode(versionCode.Acet.text.toString().toInt())
            appInfModel.setVersionName(versionName.Acet.text.toString())// Create Infos
            // Weaver gets the activity, the app info, the config and project folder, and the error
            // and finish listeners. It also gets the PHP switch, the splash as a project-relative
            // file, the rotation position and the camera, microphone and fullscreen switches, in
            // that order.
            Weaver(
                activity, appInfModel, configFile,
                projectFolder,
                AppConvertErrorListener(activity),
                AppConvertFinishListener(activity),
                withPHPEnv.switchCompat.isChecked,
                File(projectFolder, splashPath),
                screenRetationCl.Acs.selectedItemPosition,
                isAllowCamera.switchCompat.isChecked,
                isAllowMicrophone.switchCompat.isChecked,
                isFullscreen.switchCompat.isChecked
            ).buildAPK()
        }
    }

    /**
     * Checks that the home page is an existing file, the color is six characters and the version
     * code and port are numbers, then builds.
     * With the PHP environment on, a confirmation dialog runs first and cancel skips the build.
     */
    private fun validateAndBuild(
        activity: AppConvertActivity, homePage: TextLayout,
        titleBarColor: ColorLayout, withPHPEnv: FeedSwitcher, appName: TextLayout,
        packageName: TextLayout, versionName: TextLayout, versionCode: NumLayout,
        isFullscreen: FeedSwitcher, isHideTitleBar: FeedSwitcher,
        isAllowLongClick: FeedSwitcher, isShowLoadingUI: FeedSwitcher,
        isAllowZoom: FeedSwitcher, isPCMode: FeedSwitcher,
        isAutoplay: FeedSwitcher, phpPort: NumLayout,
        isAllowSwipeRefresh: FeedSwitcher,
        isAllowCamera: FeedSwitcher,
        isAllowMicrophone: FeedSwitcher,
        screenRetationCl: ChoiceLayout,
        view: View
    ) {
        // The home page path is taken relative to the project folder. A directory is rejected as
        // well as a missing path.
        val hpFile = File(activity.projectFolder, homePage.Acet.text.toString())
        if (!hpFile.exists() || hpFile.isDirectory) {
            Dl(
                activity,
                R.string.invalid_home_page,
                R.string.homepage_description,
                android.R.string.ok
            )
            return
        }
        // Only the length is checked here. For example, "FF5722" passes, while "FFF" and "#FF5722"
        // fail.
        if (titleBarColor.Acet.text.toString().length != 6) {
            Dl(
                activity,
                R.string.invalid_titlebar_color,
                R.string.titlebar_bgcolor_description,
                android.R.string.ok
            )
            return
        }
        // The version code and the PHP port must be whole numbers in Int range, as runBuild reads
        // them.
        for ((field, title) in listOf(versionCode to R.string.app_version_code, phpPort to R.string.php_env_port)) {
            // toIntOrNull gives null for empty text, non-digits or values outside Int range, such
            // as "3000000000". The dialog then names the offending field and the build does not
            // start.
            if (field.Acet.text.toString().toIntOrNull() == null) {
                Dl(activity, title, R.string.invalid_number, android.R.string.ok)
                return
            }
        }
        // With the PHP environment on, the build runs only from the dialog's OK button. Cancel has
        // no listener, so it just closes the dialog.
        if (withPHPEnv.switchCompat.isChecked) {
            val dialog = Dl(activity)
            dialog.builder.setTitle(R.string.with_php_env_warn)
                .setMessage(R.string.with_php_env_warn_content)
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    runBuild(
                        appName,
                        activity,
                        packageName,
                        versionName,
                        versionCode,
                        isFullscreen,
                        isHideTitleBar,
                        titleBarColor,
                        isAllowLongClick,
                        isShowLoadingUI,
                        isAllowZoom,
                        isPCMode,
                        isAutoplay,
                        homePage,
                        withPHPEnv,
                        phpPort,
                        isAllowSwipeRefresh,
                        isAllowCamera,
                        isAllowMicrophone,
                        screenRetationCl
                    )
                }
                .setNegativeButton(android.R.string.cancel, null)
            dialog.show()
        } else {
            // Without the PHP environment, the build starts right after the checks pass, with no
            // dialog.
            runBuild(
                appName,
                activity,
                packageName,
                versionName,
                versionCode,
                isFullscreen,
                isHideTitleBar,
                titleBarColor,
                isAllowLongClick,
                isShowLoadingUI,
                isAllowZoom,
                isPCMode,
                isAutoplay,
                homePage,
                withPHPEnv,
                phpPort,
                isAllowSwipeRefresh,
                isAllowCamera,
                isAllowMicrophone,
                screenRetationCl
            )
        }
    }
}
