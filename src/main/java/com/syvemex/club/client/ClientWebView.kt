package com.syvemex.club.client

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView
import com.syvemex.hopweb.u.Utils

/**
 * The club's web view: JavaScript on, with a ClientUtils as the pages' interface "ClientUtils".
 */
@SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
class ClientWebView(context: Context, attrs: AttributeSet?) :
    WebView(context, attrs) {

    init {
        settings.javaScriptEnabled = true
        // Pages reach ClientUtils as window.ClientUtils. The object is added here, before any page
        // is loaded, so every page loaded later sees it.
        addJavascriptInterface(ClientUtils(this), "ClientUtils")
    }

    fun openLogin() {
        // The page names are appended directly, so getVenterClubUrl() has to end with a slash.
        loadUrl(Utils.getVenterClubUrl() + "login.html")
    }

    fun openClubCenter() {
        loadUrl(Utils.getVenterClubUrl() + "club-center.html")
    }
}
