/*
 * Reports a conversion error as an OK-only dialog, after ending the waiting state, all posted
 * through runOnUiThread.
 */
package com.syvemex.hopweb

import com.syvemex.hopweb.u.Utils
import com.syvemex.hopweb.w.Dl
import com.syvemex.venterweaver.ErrorListener

class AppConvertErrorListener(private val activity: AppConvertActivity): ErrorListener {
    override fun run(error: String) {
        activity.runOnUiThread {
            Utils.finishWaiting()
            val dl = Dl(activity)
            dl.builder.setTitle(R.string.error).setMessage(error).setPositiveButton(android.R.string.ok, null)
            dl.show()
        }
    }
}
