/*
 * In-app browser screen. The title comes from the TITLE extra, empty if absent, and initData loads
 * the URL extra only after initUi has configured the WebView, following BaseAct's hook order.
 * JavaScript and DOM storage are enabled, every navigation stays inside this WebView, and a
 * progress bar tracks loading.
 */
package com.weldavio.driver.ui.general

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

import com.weldavio.driver.R
import com.weldavio.driver.base.BaseAct
import com.weldavio.driver.widget.TitleBar

import kotlinx.android.synthetic.main.act_my_web.*

/**
 * 网页：标题取 TITLE，加载 URL（用户协议、隐私政策等）
 */
class MyWebAct : BaseAct() {

    override fun setLayout(): Int {
        return R.layout.act_my_web
    }

    override fun initTitle() {
        TitleBar(this, intent.getStringExtra("TITLE") ?: "")
                .setLeftIco(R.mipmap.back)
                .setTitleTextLeft(getString(R.string.cancel))
                .setLeftIcoListening(object : View.OnClickListener {
                    override fun onClick(p0: View?) {
                        finish()
                    }
                })
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun initUi(savedInstanceState: Bundle?) {
        super.initUi(savedInstanceState)
        web_wv.settings.javaScriptEnabled = true
        web_wv.settings.domStorageEnabled = true
        // 页内链接仍在本页打开，不跳到外部浏览器
        web_wv.webViewClient = object : WebViewClient() {
            // Loading the URL here and returning true keeps every link request in this WebView
            // instead of handing it to the system.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                view.loadUrl(url)
                return true
            }
        }
        // 加载进度显示在标题栏下的进度条，加载完隐藏
        web_wv.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // Progress runs from 0 to 100; the bar is hidden only at 100 and shown again when
                // the next page starts loading.
                if (newProgress >= 100) {
                    web_progress_pb.visibility = View.GONE
                } else {
                    web_progress_pb.visibility = View.VISIBLE
                    web_progress_pb.progress = newProgress
                }
            }
        }
    }

    override fun initData() {
        val url = intent.getStringExtra("URL")
        // A missing or empty URL leaves the page blank.
        if (!url.isNullOrEmpty()) {
            web_wv.loadUrl(url)
        }
    }

    override fun onDestroy() {
        // Loading is stopped first so no load keeps running into a destroyed WebView.
        web_wv.stopLoading()
        web_wv.destroy()
        super.onDestroy()
    }
}
