/*
 * Hosts a WebView page with a toolbar. A progress layout is shown from page start until page
 * finish. The club center opens when the club ID file exists, and the login page opens otherwise.
 * Back is ignored, so the toolbar close item is the way out.
 */
package com.syvemex.hopweb

import android.graphics.Bitmap
import android.os.Bundle
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import com.syvemex.hopweb.databinding.ClubClientBinding
import com.syvemex.hopweb.u.Vers

class ClubClientActivity : BaseActivity() {
    lateinit var binding: ClubClientBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ClubClientBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)

        // The client keeps every link inside this WebView and toggles the progress overlay around
        // each page load.
        binding.clientWebView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                binding.progressLayout.visibility = View.VISIBLE
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                binding.progressLayout.visibility = View.GONE
            }

            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                // Returning false lets the WebView load the request itself instead of handing it
                // to another app.
                return false
            }
        }
        // The club ID file's existence alone decides the start page; its contents are not read
        // here.
        if (Vers.getClubIDFile(this).exists()) {
            binding.clientWebView.openClubCenter()
        } else {
            binding.clientWebView.openLogin()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key is swallowed; the page is left through the close menu item
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }

        return super.onKeyDown(keyCode, event)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // menu is assumed non-null here; a null menu would throw.
        val close = menu!!.add(Menu.NONE, 0, Menu.NONE, R.string.close)
        val closeIcon = AppCompatResources.getDrawable(this, R.drawable.close)!!
        // mutate gives this drawable its own state, so the tint does not change other uses of the
        // same resource.
        closeIcon.mutate()
        closeIcon.setTint(ContextCompat.getColor(this, R.color.activityForeground))
        close.setIcon(closeIcon)
        // The item is shown as an icon when the toolbar has room, otherwise it goes to the
        // overflow menu.
        close.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
        close.setOnMenuItemClickListener {
            finish()
            true
        }

        return super.onCreateOptionsMenu(menu)
    }
}
