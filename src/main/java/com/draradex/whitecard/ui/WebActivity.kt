/*
 * Shows either a URL or an HTML string in a WebView under a title bar. The title starts as the
 * EX_TITLE extra and, by default, follows the page's own title.
 */
package com.draradex.whitecard.ui

import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import com.draradex.diantongxinyong.R
import com.draradex.whitecard.ui.base.BaseActivity

/**
 * Shows a page from EX_URL, or the HTML in EX_HTML, under the title EX_TITLE; the page's own title
 * replaces it unless EX_REWRITE_TITLE is false.
 */
class WebActivity : BaseActivity() {

    companion object {
        const val EX_TITLE = "title"
        const val EX_URL = "url"
        const val EX_HTML = "html"
        const val EX_REWRITE_TITLE = "rewrite_title"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)
        val title = findViewById<TextView>(R.id.title_tv)
        title.text = intent.getStringExtra(EX_TITLE)
        findViewById<ImageView>(R.id.back_img).setOnClickListener { finish() }
        val webView = findViewById<WebView>(R.id.webView)
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.webViewClient = WebViewClient()
        // A missing EX_REWRITE_TITLE counts as true, so only an explicit false keeps EX_TITLE.
        if (intent.getBooleanExtra(EX_REWRITE_TITLE, true)) {
            webView.webChromeClient = object : WebChromeClient() {
                override fun onReceivedTitle(view: WebView, pageTitle: String?) {
                    // An empty or null page title leaves the current title in place.
                    if (!pageTitle.isNullOrEmpty()) title.text = pageTitle
                }
            }
        }
        val url = intent.getStringExtra(EX_URL)
        val html = intent.getStringExtra(EX_HTML)
        // A non-empty URL takes priority over EX_HTML. The HTML is loaded with no base URL, and
        // with neither extra the view stays blank.
        if (!url.isNullOrEmpty()) webView.loadUrl(url)
        else if (html != null) webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null)
    }
}
