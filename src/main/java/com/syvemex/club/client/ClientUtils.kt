/*
 * Connects a WebView page to the LeanCloud "ClubUsers" class for email-code sign-up, registration,
 * login, password reset and user lookup. Page script calls the @JavascriptInterface methods, which
 * query or save LCObject rows through RxJava observables and report back by evaluating global page
 * functions such as whenVerifiedEmailSent, whenRegister, whenVerify, whenReset and whenGetUserInf.
 * Every evaluateJavascript call written here is wrapped in webView.post, so it runs on the
 * WebView's thread whichever thread produced the result. Login state is a small JSON file holding
 * the email and password hash: saveLoginConf writes it, and requireUserInf and resetPwd read it,
 * so one of those writes must have happened first.
 */
package com.syvemex.club.client

import android.webkit.JavascriptInterface
import android.webkit.WebView
import cn.leancloud.LCCloud
import cn.leancloud.LCObject
import cn.leancloud.LCQuery
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.syvemex.hopweb.u.Utils
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.io.File
import java.io.FileReader
import java.io.FileWriter
import java.security.SecureRandom
import java.util.Date

class ClientUtils(val webView: WebView) {
    /**
     * Holds {"email", "pwd"} as JSON; saveLoginConf writes it, getLocalUserConf reads it and
     * removeLocalUserConf deletes it.
     */
    private val accountFile = File(webView.context.filesDir, "club_id_inf.json")

    /**
     * Receives the server time in milliseconds, parsed by TimestampObserver from the "getDate"
     * cloud function result.
     */
    interface TimestampRequestCallback {
        fun onSuccess(timestamp: Long)
        fun onError(throwable: Throwable)
    }

    /**
     * Both methods take JSON text; requireUserInfRPC builds error payloads shaped like {"error":
     * "..."}.
     */
    interface RPCCallback {
        fun onSuccess(jsonResult: String)
        fun onError(jsonError: String)
    }

    /**
     * Returns the code's md5 at once, before any email goes out, so the page can compare what the
     * user types against it. The outcome arrives later through whenVerifiedEmailSent: an empty
     * string on success, otherwise a message.
     */
    @JavascriptInterface
    fun generateVerifiedCodeAndSendEmail(email: String): String {
        val rand = SecureRandom()
        // nextInt(88888) yields 0..88887, so the code lies in 11111..99998 and is always five
        // digits.
        val code = 11111 + rand.nextInt(99999 - 11111)
        val md5 = Utils.md5(code.toString())
        // Stores the millisecond time of the last successful send, which throttles how often codes
        // can be mailed.
        val verifiedTimeFile = File(webView.context.filesDir, "verified_date")
        var canSend: Boolean
        try {
            val lastTime = verifiedTimeFile.readText().toLong()
            // Example: last send at 1,000,000 and now 2,700,000 gives a difference of 1,700,000,
            // which is below 1,800,000, so sending is refused.
            canSend = System.currentTimeMillis() - lastTime >= 1.8e6 // 30 min
        } catch (e: Exception) {
            // A missing file or unparsable content counts as "allowed", and the bad file is
            // removed.
            canSend = true
            verifiedTimeFile.delete()
        }
        Thread {
            run {
                try {
                    // Throwing here reuses the outer catch, so the page receives
                    // TOO_SHORT_TIME_SEND_CODE as the message.
                    if (!canSend)throw Exception("TOO_SHORT_TIME_SEND_CODE")
                    try {
                        val query = LCQuery<LCObject>("ClubUsers")
                        query.whereEqualTo("email", email)
                        query.limit(1)
                        query.findInBackground().subscribe(object : Observer<List<LCObject>> {
                            override fun onSubscribe(d: Disposable) {

                            }

                            override fun onNext(t: List<LCObject>) {
                                // An existing row for this email stops the flow with
                                // EMAIL_ACCOUNT_EXISTS, and no code is mailed.
                                if (t.isNotEmpty()){
                                    webView.post {
                                        webView.evaluateJavascript("whenVerifiedEmailSent(" + "`EMAIL_ACCOUNT_EXISTS`)", null)
                                    }
                                } else {
                                    // Fetching the template and sending the mail run on a separate
                                    // thread, not inside the observer callback.
                                    Thread {
                                        try {
                                            // A null template reports an error, and return@Thread
                                            // ends only this inner thread.
                                            val emailBody = Utils.getHtmlText(Utils.getVenterClubUrl() + "verified-code-email.html", 6000) ?: run {
                                                webView.post {
                                                    webView.evaluateJavascript("whenVerifiedEmailSent(" + "`Can not get verified email content from server.`)", null)
                                                }
                                                return@Thread
                                            }
                                            // The literal placeholder $CODE$ becomes the plain
                                            // code; only its md5 was handed to the page.
                                            val emailBodyNeedSend = emailBody.replace("\$CODE\$", code.toString())
                                            Utils.sendMail("Club ID Verification", emailBodyNeedSend, email)

                                            // The timestamp is written only after sendMail returns
                                            // without throwing, so a failed send does not start
                                            // the 30-minute wait.
                                            verifiedTimeFile.createNewFile()
                                            FileWriter(verifiedTimeFile).apply {
                                                write(System.currentTimeMillis().toString())
                                                flush()
                                                close()
                                            }
                                            webView.post {
                                                webView.evaluateJavascript("whenVerifiedEmailSent(``)", null)
                                            }
                                        } catch (e:Exception){
                                            webView.post {
                                                webView.evaluateJavascript("whenVerifiedEmailSent(" + "`${e.message}`)", null)
                                            }
                                        }
                                    }.start()
                                }
                            }

                            override fun onError(e: Throwable) {
                                webView.post {
                                    webView.evaluateJavascript("whenVerifiedEmailSent(" + "`QueryError: ${e.message}`)", null)
                                }
                            }

                            override fun onComplete() {

                            }

                        })
                    } catch (e:Exception){
                        // Wraps failures raised while building or subscribing the query so the
                        // outer catch reports them with a QueryError prefix.
                        throw Exception("QueryError: ${e.message}")
                    }
                } catch (e: Exception) {
                    webView.post {
                        webView.evaluateJavascript("whenVerifiedEmailSent(" + "`${e.message}`)", null)
                    }
                }
            }
        }.start()
        return md5
    }

    /**
     * Adapts the untyped cloud-function result: its string form must parse as a Long, otherwise
     * toLong throws inside onNext.
     */
    inner class TimestampObserver(private val callback: TimestampRequestCallback) : Observer<Any> {
        override fun onSubscribe(d: Disposable) {
        }

        override fun onNext(result: Any) {
            // 处理查询结果
            callback.onSuccess(result.toString().toLong())
        }

        override fun onError(e: Throwable) {
            // 处理错误情况
            callback.onError(e)
        }

        override fun onComplete() {
        }
    }
    /**
     * Creates the new ClubUsers row once the server time is known, so expiry is based on server
     * time, not device time.
     */
    inner class RegisterTimestampCallback(private val email:String, private val hashPwd:String): TimestampRequestCallback{
        override fun onSuccess(timestamp: Long) {
            // new accounts expire after seven days
            val expiredTime:Date  = Date(timestamp + 1000 * 60 * 60 * 24 * 7)
            val newUser = LCObject("ClubUsers")
            newUser.put("email", email)
            newUser.put("expired_time", expiredTime)
            newUser.put("pwd_hash", hashPwd)
            newUser.put("canRenew", false)
            newUser.saveInBackground().subscribe(object : Observer<LCObject> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(t: LCObject) {
                    // Local login state is saved only after the server save succeeds, so the file
                    // matches an existing account.
                    saveLoginConf(email, hashPwd)
                    webView.post {
                        webView.evaluateJavascript("whenRegister(``)", null)
                    }
                }

                override fun onError(e: Throwable) {
                    webView.post {
                        webView.evaluateJavascript("whenRegister(" + "`SaveError: ${e.message}`)", null)
                    }
                }

                override fun onComplete() {

                }

            })
        }

        /**
         * Any timestamp failure is shown to the page as ERROR_REQUEST_TIMESTAMP, and the
         * throwable's message is dropped.
         */
        override fun onError(throwable: Throwable) {
            webView.post {
                webView.evaluateJavascript("whenRegister(" + "`ERROR_REQUEST_TIMESTAMP`)", null)
            }
        }

    }

    /**
     * Only exceptions thrown while setting up the query are reported here; RegisterObserver, given
     * this instance, the email and the hash, handles the query result.
     */
    @JavascriptInterface
    fun register(email: String, hashPwd: String) {
        Thread{
            try {
                val query = LCQuery<LCObject>("ClubUsers")
                query.whereEqualTo("email", email)
                query.limit(1)
                query.findInBackground().subscribe(RegisterObserver(this,email,hashPwd))
            } catch (e:Exception){
                webView.post {
                    webView.evaluateJavascript("whenRegister(" + "`QueryError: ${e.message}`)", null)
                }
            }
        }.start()
    }
    /**
     * Success saves local login state. The page's whenVerify gets an empty string, ERR_PWD for a
     * hash mismatch, or NO_MEMBER when no row has that email.
     */
    @JavascriptInterface
    fun login(email: String, hashPwd: String) {
        Thread {
            try {
                val query = LCQuery<LCObject>("ClubUsers")
                query.whereEqualTo("email", email)
                query.limit(1)

                query.findInBackground().subscribe(object :Observer<List<LCObject>>{
                    override fun onSubscribe(d: Disposable) {}

                    override fun onNext(t: List<LCObject>) {
                        if(t.isNotEmpty()){
                            // The stored hash is cast to String, and the comparison below is an
                            // exact string match of the two hashes.
                            val pwdHashGet = t[0].get("pwd_hash") as String
                            if(hashPwd == pwdHashGet){
                                saveLoginConf(email, hashPwd)
                                webView.post {
                                    webView.evaluateJavascript("whenVerify(``)", null)
                                }
                            } else {
                                webView.post {
                                    webView.evaluateJavascript("whenVerify(`ERR_PWD`)", null)
                                }
                            }
                        } else {
                            webView.post {
                                webView.evaluateJavascript("whenVerify(" + "`NO_MEMBER`)", null)
                            }
                        }
                    }

                    override fun onError(e: Throwable) {
                        webView.post {
                            webView.evaluateJavascript("whenVerify(" + "`QueryError: ${e.message}`)", null)
                        }
                    }

                    override fun onComplete() {}
                })
            } catch (e: Exception) {
                webView.post {
                    webView.evaluateJavascript("whenVerify(" + "`QueryError: ${e.message}`)", null)
                }
            }
        }.start()
    }

    /**
     * Runs on the calling thread, not a new one. A missing or malformed account file throws in
     * getLocalUserConf and reaches the catch below as a JSON error object.
     */
    @JavascriptInterface
    fun requireUserInf() {
        try {
            val userConf = getLocalUserConf()
            requireUserInfRPC(userConf[0], userConf[1], object : RPCCallback{
                override fun onSuccess(jsonResult: String) {
                    webView.post {
                        webView.evaluateJavascript("whenGetUserInf(" + "`$jsonResult`)", null)
                    }
                }

                override fun onError(jsonError: String) {
                    webView.post {
                        webView.evaluateJavascript("whenGetUserInf(" + "`$jsonError`)", null)
                    }
                }
            })
        } catch (e :Exception){
            webView.post {
                webView.evaluateJavascript("whenGetUserInf(" + "`{\"error\":\"${e.message}\"}`)", null)
            }
        }
    }

    /**
     * createNewFile does nothing if the file exists, and FileWriter truncates, so each call
     * replaces the previous login.
     */
    @JavascriptInterface
    fun saveLoginConf(email: String, hashPwd: String) {
        accountFile.createNewFile()
        val jsonObj = JsonObject()
        jsonObj.addProperty("email", email)
        jsonObj.addProperty("pwd", hashPwd)
        val fileWriter = FileWriter(accountFile)
        fileWriter.write(jsonObj.toString())
        fileWriter.flush()
        fileWriter.close()
    }

    /**
     * Logging out only deletes the local file; server data is untouched.
     */
    @JavascriptInterface
    fun removeLocalUserConf(){
        accountFile.delete()
    }

    /**
     * getLocalUserConf sits outside the try, so a missing account file throws to the JavaScript
     * caller instead of reaching whenReset. The new hash is saved only when the locally stored
     * hash equals the server's.
     */
    @JavascriptInterface
    fun resetPwd(newHashPwd:String){
        val userInf = getLocalUserConf()
        try {
            val query = LCQuery<LCObject>("ClubUsers")
            query.whereEqualTo("email", userInf[0])
            query.limit(1)
            query.findInBackground().subscribe(object : Observer<List<LCObject>> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(t: List<LCObject>) {
                    if(t.isNotEmpty()){
                        val pwdSave = t[0].get("pwd_hash") as String
                        if(userInf[1] == pwdSave) {
                            val userObj = t[0]
                            userObj.put("pwd_hash", newHashPwd)
                            // this@ClientUtils is needed because plain `this` here would be the
                            // anonymous Observer.
                            userObj.saveInBackground().subscribe(ResetPwdSaveObserver(this@ClientUtils))
                        } else {
                            webView.post {
                                webView.evaluateJavascript("whenReset(" + "`Cannot reset password for unverified ID.`)", null)
                            }
                        }
                    } else {
                        webView.post {
                            webView.evaluateJavascript("whenReset(" + "`Cannot reset password for nonexistent ID.`)", null)
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    webView.post {
                        webView.evaluateJavascript("whenReset(" + "`QueryError: ${e.message}`)", null)
                    }
                }

                override fun onComplete() {

                }

            })
        } catch (e: Exception){
            webView.post {
                webView.evaluateJavascript("whenReset(" + "`QueryError: ${e.message}`)", null)
            }
        }
    }

    /**
     * Index 0 is the email and index 1 is the password hash; requireUserInf and resetPwd rely on
     * this order.
     */
    fun getLocalUserConf(): Array<String> {
        val jsonObj = FileReader(accountFile).use { JsonParser.parseReader(it) } as JsonObject
        return arrayOf(jsonObj["email"].asString, jsonObj["pwd"].asString)
    }

    /**
     * Calls the "getDate" cloud function with no parameters and routes its result through
     * TimestampObserver to the callback.
     */
    fun requestTimestamp(callback: TimestampRequestCallback) {
        val params: Map<String, Any> = mapOf()

        val future = LCCloud.callFunctionInBackground<Any>("getDate", params)

        future.subscribe(TimestampObserver(callback))
    }

    private fun requireUserInfRPC(email: String, hashPwd: String, callback: RPCCallback) {
        try {
            val query = LCQuery<LCObject>("ClubUsers")
            query.whereEqualTo("email", email)
            query.limit(1)

            // RequireUserInfObserver receives the callback, the hash and the email for the
            // returned rows.
            query.findInBackground().subscribe(RequireUserInfObserver(callback, hashPwd, email))
        } catch (e: Exception) {
            // A synchronous failure becomes a JSON string with the exception message under
            // "error".
            callback.onError("{\"error\": \"${e.message}\"}")
        }
    }

    /**
     * Returns a fixed integer that the page receives as a number.
     */
    @JavascriptInterface
    fun getVersion(): Int {
        return 20230821
    }
}
