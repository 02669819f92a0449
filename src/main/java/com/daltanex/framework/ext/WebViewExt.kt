/*
 * Configures a WebView's settings and clients so that every navigation passes through handleUrl.
 * There, http and https links load inside the view, and all other schemes are handed to an
 * external activity.
 */
package com.daltanex.framework.ext

import android.content.Intent
import android.net.Uri
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.daltanex.framework.utils.Logger

/**
 * Returns true in every case, which tells the WebView the navigation is already handled; that is
 * why http links are loaded explicitly here.
 */
private fun handleUrl(view: WebView, url: String): Boolean {
    val uri: Uri = Uri.parse(url)
    if (uri.scheme.equals("http") || uri.scheme.equals("https")) {
        view.loadUrl(uri.toString())
    } else {
        try {
            val intent = Intent(
                Intent.ACTION_VIEW, uri
            )
            // NEW_TASK lets the start succeed from a non-activity context. If no app can handle
            // the uri, the exception is caught and printed.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            view.context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    return true
}

fun WebView.init() {
    settings.apply {
        javaScriptEnabled = false
        useWideViewPort = true
        loadWithOverviewMode = true
        setSupportZoom(true)
        builtInZoomControls = true
        displayZoomControls = false
        cacheMode = WebSettings.LOAD_DEFAULT
        allowFileAccess = true
        javaScriptCanOpenWindowsAutomatically = true
        loadsImagesAutomatically = true
        defaultTextEncodingName = "utf-8"
    }

    // Both overrides only call the base methods, so progress and title events have no effect.
    webChromeClient = object : WebChromeClient(){
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
        }

        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
        }
    }
    webViewClient = object : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            Logger.d("shouldOverrideUrlLoading url:${request.url}")
            return handleUrl(view, request.url.toString())
        }

        // This String overload is the callback that older WebView versions use instead of the
        // request-based one.
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            Logger.d("shouldOverrideUrlLoading url:$url")
            return handleUrl(view, url)
        }

    }
}
