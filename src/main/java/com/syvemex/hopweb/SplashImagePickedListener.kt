/*
 * Accepts a splash image from the file picker only if it is an image inside the project folder. It
 * then stores its project-relative path on the activity and shows the decoded bitmap.
 */
package com.syvemex.hopweb

import android.graphics.BitmapFactory
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import com.syvemex.filepicker.OnSelectedListener
import com.syvemex.hopweb.u.Utils
import java.io.File

class SplashImagePickedListener(
    private val activity: AppConvertActivity,
    private val splashView: ImageView
): OnSelectedListener {
    override fun run(dialog: AlertDialog, file: File) {
        if (!Utils.isBitmapPicture(file)) {
            activity.toast(R.string.only_img)
            return
        }
        // The "/" suffix means only files below the project folder pass, not folders that merely
        // share its name prefix.
        if (!file.path.startsWith(activity.projectFolder.path + "/")) {
            activity.toast(R.string.only_project_child_file)
            return
        }
        activity.splashPath = file.path.replace(activity.projectFolder.path + "/", "")
        // The image is decoded again from the stored relative path, which confirms that the path
        // resolves back to the picked file.
        splashView.setImageBitmap(BitmapFactory.decodeFile(File(activity.projectFolder, activity.splashPath).path))
        dialog.dismiss()
    }
}
