/*
 * Reports the password-reset save to the page: on success whenReset gets no message, and on
 * failure it gets SaveError with the exception text.
 */
package com.syvemex.club.client

import cn.leancloud.LCObject
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * Result of saving the new password hash in ClientUtils.resetPwd.
 */
class ResetPwdSaveObserver(private val clientUtils: ClientUtils) : Observer<LCObject> {
    override fun onSubscribe(d: Disposable) {}

    override fun onNext(t: LCObject) {
        // Posting keeps the WebView call on the view's thread, whichever thread delivers the
        // result.
        clientUtils.webView.post {
            clientUtils.webView.evaluateJavascript("whenReset(``)", null)
        }
    }

    override fun onError(e: Throwable) {
        clientUtils.webView.post {
            clientUtils.webView.evaluateJavascript("whenReset(" + "`SaveError: ${e.message}`)", null)
        }
    }

    override fun onComplete() {}
}
