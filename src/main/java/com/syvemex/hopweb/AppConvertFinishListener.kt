/*
 * Handles a finished conversion on the UI thread by ending the waiting state and then handing the
 * produced APK file to the user.
 */
package com.syvemex.hopweb

import android.content.DialogInterface
import com.syvemex.hopweb.u.Utils
import com.syvemex.hopweb.u.Vers
import com.syvemex.hopweb.w.Dl
import com.syvemex.venterweaver.FinishListener
import java.io.File

class AppConvertFinishListener(private val activity: AppConvertActivity): FinishListener {
    override fun run(apk: File) {
        activity.runOnUiThread {
            Utils.finishWaiting()

            // Play builds share the APK through a dialog; other builds start installing it
            // directly from its path.
            if (Vers.isForPlay) {
                val dl = Dl(activity)
                dl.builder.setTitle(R.string.conversion_finished).setMessage(R.string.conversion_app_finish_tip)
                    .setCancelable(false).setPositiveButton(android.R.string.ok) {
                            _: DialogInterface?, _: Int ->
                        Utils.shareFile(apk, "application/vnd.android.package-archive", activity)
                    }
                dl.show()
            } else {
                Utils.installApkFile(activity, apk.path)
            }
        }
    }
}
