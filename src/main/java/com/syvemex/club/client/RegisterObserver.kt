package com.syvemex.club.client

import cn.leancloud.LCObject
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * Result of the email query made by ClientUtils.register: a taken email ends the registration,
 * a new one goes on with the server's time and RegisterTimestampCallback.
 */
class RegisterObserver(
    private val clientUtils: ClientUtils,
    private val email: String,
    private val hashPwd: String
) : Observer<List<LCObject>> {
    override fun onSubscribe(d: Disposable) {}

    override fun onNext(t: List<LCObject>) {
        if (t.isNotEmpty()) {
            // evaluateJavascript has to run on the WebView's thread, so the call is posted to it.
            clientUtils.webView.post {
                clientUtils.webView.evaluateJavascript("whenRegister(`EMAIL_ACCOUNT_EXISTS`)", null)
            }
        } else {
            // No account has this email, so registration goes on by fetching the server's time.
            clientUtils.requestTimestamp(clientUtils.RegisterTimestampCallback(email, hashPwd))
        }
    }

    override fun onError(e: Throwable) {
        clientUtils.webView.post {
            // The message reaches the page inside a JavaScript template literal.
            clientUtils.webView.evaluateJavascript("whenRegister(" + "`QueryError: ${e.message}`)", null)
        }
    }

    override fun onComplete() {}
}
