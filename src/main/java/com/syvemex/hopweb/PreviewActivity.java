package com.syvemex.hopweb;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.syvemex.hopweb.databinding.PreviewBinding;
import com.syvemex.hopweb.u.Settings;

import java.io.File;

/**
 * Shows a page in a WebView: the "html" extra loaded with its "baseUrl" (a URL when
 * "isLoadFromCode" is set, otherwise the path of the folder the page belongs to), or the "url"
 * extra. The page title and a loading spinner go to the toolbar, and the JavaScript debug tool
 * chosen in the settings is added to every page that finishes loading.
 */
public class PreviewActivity extends BaseActivity {
    PreviewBinding binding;
    WebView webView;

    // Settings.i.control_js: 0 Eruda, 1 vConsole, 2 none; each loaded as its own docs show
    static final String[] DEBUG_TOOLS = {
            "(function () { var script = document.createElement('script'); script.src = 'https://cdn.jsdelivr.net/npm/eruda'; document.body.appendChild(script); script.onload = function () { eruda.init(); }; })();",
            "(function () { var script = document.createElement('script'); script.src = 'https://unpkg.com/vconsole@latest/dist/vconsole.min.js'; document.body.appendChild(script); script.onload = function () { window.vConsole = new window.VConsole(); }; })();"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = PreviewBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Built in code with the activity as its context, so it fills lyWebviewCup and is
        // destroyed in onDestroy.
        webView = new WebView(this);
        webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // pages open their stylesheets, scripts and images from the project folder
        settings.setAllowFileAccess(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                binding.toolbar.setTitle(title);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The spinner is turned on for every page start, including links followed inside
                // the page, and off again when that page finishes.
                binding.toolbar.controlProgressBar(true);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                binding.toolbar.controlProgressBar(false);
                // Values from DEBUG_TOOLS.length up, such as 2, add no tool.
                if (Settings.i.control_js < DEBUG_TOOLS.length) {
                    // Runs after every finished load, so each page navigated to gets the tool
                    // again; the script itself is fetched from its CDN.
                    view.evaluateJavascript(DEBUG_TOOLS[Settings.i.control_js], null);
                }
            }
        });
        binding.lyWebviewCup.addView(webView);

        Intent i = getIntent();
        String html = i.getStringExtra("html");
        if (html != null) {
            String baseUrl = i.getStringExtra("baseUrl");
            if (!i.getBooleanExtra("isLoadFromCode", false)) {
                baseUrl = Uri.fromFile(new File(baseUrl)) + "/";
            }
            webView.loadDataWithBaseURL(baseUrl, html, "text/html", "utf-8", null);
        } else {
            // With no "html" extra the "url" extra is loaded as given.
            webView.loadUrl(i.getStringExtra("url"));
        }
    }

    @Override
    protected void onDestroy() {
        // Destroyed before super.onDestroy so the WebView is released while the activity still
        // exists.
        webView.destroy();
        super.onDestroy();
    }
}
