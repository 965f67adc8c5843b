/*
 * Accepts an app icon from the file picker only if it is an image inside the project folder. It
 * then stores the icon's project-relative path on the activity, decodes the bitmap into the shared
 * reference and shows it.
 */
package com.syvemex.hopweb

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import com.syvemex.filepicker.OnSelectedListener
import com.syvemex.hopweb.u.Utils
import java.io.File
import java.util.concurrent.atomic.AtomicReference

class AppIconPickedListener(
    private val activity: AppConvertActivity,
    private val appIconBitmap: AtomicReference<Bitmap?>,
    private val iconView: ImageView
): OnSelectedListener {
    override fun run(dialog: AlertDialog, file: File) {
        if (!Utils.isBitmapPicture(file)) {
            activity.toast(R.string.only_img)
            return
        }
        // The trailing slash stops a sibling folder such as /x/proj2 from passing as a child of
        // /x/proj.
        if (!file.path.startsWith(activity.projectFolder.path + "/")) {
            activity.toast(R.string.only_project_child_file)
            return
        }
        // The path is stored relative to the project, for example /x/proj/img/i.png becomes
        // img/i.png.
        activity.appIconPath = file.path.replace(activity.projectFolder.path + "/", "")
        appIconBitmap.set(BitmapFactory.decodeFile(File(activity.projectFolder, activity.appIconPath).path))
        iconView.setImageBitmap(appIconBitmap.get())
        dialog.dismiss()
    }
}
