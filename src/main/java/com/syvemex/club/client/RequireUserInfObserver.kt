package com.syvemex.club.client

import cn.leancloud.LCObject
import com.google.gson.JsonObject
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * Result of the user query made by ClientUtils.requireUserInfRPC: the user's email, expiry
 * (milliseconds) and renew flag as JSON, or {"error": ...} when the hash or the user does not match.
 */
class RequireUserInfObserver(
    private val callback: ClientUtils.RPCCallback,
    private val hashPwd: String,
    private val email: String
) : Observer<List<LCObject>> {
    override fun onSubscribe(d: Disposable) {}

    override fun onNext(t: List<LCObject>) {
        if (t.isEmpty()) {
            callback.onError("{\"error\": \"NO_MEMBER\"}")
            return
        }
        // Only the first result is checked.
        val user = t[0]
        // The hash from the page must equal the stored pwd_hash exactly. On a mismatch the page
        // gets ERR_PWD and no user data.
        if (hashPwd != user.getString("pwd_hash")) {
            callback.onError("{\"error\": \"ERR_PWD\"}")
            return
        }
        val jsonObj = JsonObject()
        jsonObj.addProperty("email", email)
        // Milliseconds since the epoch, from Date.getTime().
        jsonObj.addProperty("expired_time", user.getDate("expired_time").time)
        jsonObj.addProperty("canRenew", user.getBoolean("canRenew"))
        // Every path ends in exactly one of onSuccess or onError.
        callback.onSuccess(jsonObj.toString())
    }

    override fun onError(e: Throwable) {
        callback.onError("{\"error\": \"QueryError: ${e.message}\"}")
    }

    override fun onComplete() {}
}
