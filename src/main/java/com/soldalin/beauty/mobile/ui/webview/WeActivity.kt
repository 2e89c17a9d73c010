/*
 * Shows one of four agreement pages in a WebView, chosen by the url extra, which names a stored
 * key rather than an address. onCreate sets the layout, status bar and portrait orientation, reads
 * the extras, configures the WebView, then either loads the address cached under that key or
 * fetches the addresses from the server. After a fetch, the addresses are stored by protocol type
 * through MmkvUtil and the page is loaded from that store. The Chrome client writes the page
 * title, or the title extra when present, into the header.
 */
package com.soldalin.beauty.mobile.ui.webview

import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.soldalin.beauty.mobile.R
import com.soldalin.beauty.mobile.net.QBApiConfig
import com.soldalin.beauty.mobile.net.QBRetrofitClient
import com.soldalin.beauty.mobile.util.MmkvUtil
import com.soldalin.beauty.mobile.util.StatusBarUtil

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import com.gyf.immersionbar.ImmersionBar

class WeActivity: AppCompatActivity() {

    /**
     * A storage key such as "user_agreement", not an address. Both loadWebView and initViews
     * switch on it.
     */
    private var mUrl: String? = null
    /**
     * 0 forces a server fetch even when an address is cached. Any other value tries the cache
     * first.
     */
    private var mType: Int = 0
    /**
     * Stays null only when the intent carries no extras. Otherwise getBundleExtras stores at least
     * "".
     */
    private var mInitTitle: String? = null

    val webChromeClient: WebChromeClient = object : WebChromeClient() {
        // A non-null mInitTitle always wins over the page title, even when it is "".
        override fun onReceivedTitle(view: WebView?, s: String?) {
            super.onReceivedTitle(view, s)
            if (mInitTitle != null) {
                findViewById<TextView>(R.id.tv_title).text = mInitTitle
            } else {
                findViewById<TextView>(R.id.tv_title).text = s
            }

        }
    }

    val webClient: WebViewClient = object : WebViewClient() {
    }

    private fun getAgreement() {
        // The coroutine runs on the main dispatcher, so the loadWebView calls below run on the
        // main thread.
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val result = QBRetrofitClient(QBApiConfig.NEW_URL).getService().getAgreementConfig()
                // Only code 200 with non-null data updates the store. On any other result, earlier
                // stored addresses stay and loadWebView still runs.
                if (result.code == 200 && result.data != null) {
                    // Types 1, 2, 7 and 8 map to the four keys, and null items or other types are
                    // skipped. If two items share a type, the later one overwrites the earlier.
                    for (item in result.data!!) {
                        if (item?.protocolType == 1) {
                            MmkvUtil.set("privacy_agreement", item.protocolUrl)
                        }
                        if (item?.protocolType == 2) {
                            MmkvUtil.set("user_agreement", item.protocolUrl)
                        }
                        if (item?.protocolType == 7) {
                            MmkvUtil.set("sdk_list_agreement", item.protocolUrl)
                        }
                        if (item?.protocolType == 8) {
                            MmkvUtil.set("detailed_list_agreement", item.protocolUrl)
                        }
                    }
                }
                // Called on success and on any exception alike, so the view always ends up loading
                // either a stored address or the fallback page.
                loadWebView()
            } catch (e: Exception) {
                loadWebView()
            }
        }
    }

    private fun loadWebView() {
        // If the store has no address for the key, or mUrl is not one of the four keys (including
        // null), the fallback address is loaded.
        when(mUrl) {
            "user_agreement" -> {
                MmkvUtil.getString("user_agreement").let {
                    if (it.isNullOrEmpty()) {
                        findViewById<WebView>(R.id.webView)?.loadUrl("https://error/")
                    } else {
                        findViewById<WebView>(R.id.webView)?.loadUrl(MmkvUtil.getString("user_agreement"))
                    }
                }
            }
            "privacy_agreement" -> {
                MmkvUtil.getString("privacy_agreement").let {
                    if (it.isNullOrEmpty()) {
                        findViewById<WebView>(R.id.webView)?.loadUrl("https://error/")
                    } else {
                        findViewById<WebView>(R.id.webView)?.loadUrl(MmkvUtil.getString("privacy_agreement"))
                    }
                }
            }
            "sdk_list_agreement" -> {
                MmkvUtil.getString("sdk_list_agreement").let {
                    if (it.isNullOrEmpty()) {
                        findViewById<WebView>(R.id.webView)?.loadUrl("https://error/")
                    } else {
                        findViewById<WebView>(R.id.webView)?.loadUrl(MmkvUtil.getString("sdk_list_agreement"))
                    }
                }
            }
            "detailed_list_agreement" -> {
                MmkvUtil.getString("detailed_list_agreement").let {
                    if (it.isNullOrEmpty()) {
                        findViewById<WebView>(R.id.webView)?.loadUrl("https://error/")
                    } else {
                        findViewById<WebView>(R.id.webView)?.loadUrl(MmkvUtil.getString("detailed_list_agreement"))
                    }
                }
            }
            else -> {
                findViewById<WebView>(R.id.webView)?.loadUrl("https://error/")
            }
        }
    }

    private fun initD() {
        // Extras must be read before initViews, which branches on mType and mUrl. With no extras,
        // mType is 0 and mUrl is null, so a fetch runs and then the fallback page loads.
        val bd = intent.extras
        if (bd != null){
            getBundleExtras(bd)
        }
        initViews()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(setLayoutId())
        // Any exception from setting the orientation is swallowed so that setup continues.
        try {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }catch (e: Exception) {

        }
        initImmersionBar()
        initD()
    }

    open fun getBundleExtras(extras: Bundle) {
        // getString with a default returns "" when the key is missing, so mUrl and mInitTitle are
        // non-null after this.
        mUrl = extras.getString(WebConfig.ARG_URL, "")
        mInitTitle = extras.getString(WebConfig.ARG_TITLE, "")
        mType = extras.getInt(WebConfig.ARG_TYPE, 0)
    }

    private fun setLayoutId(): Int {
        return R.layout.ac_web_d
    }

    open fun initImmersionBar() {
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .statusBarColor(R.color.white)
            .init()
    }

    open fun initListener() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
    }

    open fun initViews() {
        StatusBarUtil.setPaddingSmart(this,  findViewById<RelativeLayout>(R.id.rl_top))
        StatusBarUtil.darkMode(this, isDark = true)

        // Must run before any loadUrl so that JavaScript, DOM storage, the clients and the cache
        // mode apply to the first load.
        initWebView()
        if (mType == 0) {
            getAgreement()
        } else {
            // For example, with type 1 and "privacy_agreement" cached, the page loads at once. If
            // the cache is empty, getAgreement fetches it. An unknown key with a non-zero type
            // loads nothing.
            when(mUrl) {
                "user_agreement" -> {

                    MmkvUtil.getString("user_agreement").let {
                        if (!it.isNullOrEmpty()) {
                            findViewById<WebView>(R.id.webView)?.loadUrl(MmkvUtil.getString("user_agreement"))
                        } else {
                            getAgreement()
                        }
                    }
                }
                "privacy_agreement" -> {
                    MmkvUtil.getString("privacy_agreement").let {
                        if (!it.isNullOrEmpty()) {
                            findViewById<WebView>(R.id.webView)?.loadUrl(MmkvUtil.getString("privacy_agreement"))
                        } else {
                            getAgreement()
                        }
                    }
                }
                "sdk_list_agreement" -> {
                    MmkvUtil.getString("sdk_list_agreement").let {
                        if (!it.isNullOrEmpty()) {
                            findViewById<WebView>(R.id.webView)?.loadUrl(MmkvUtil.getString("sdk_list_agreement"))
                        } else {
                            getAgreement()
                        }
                    }
                }
                "detailed_list_agreement" -> {
                    MmkvUtil.getString("detailed_list_agreement").let {
                        if (!it.isNullOrEmpty()) {
                            findViewById<WebView>(R.id.webView)?.loadUrl(MmkvUtil.getString("detailed_list_agreement"))
                        } else {
                            getAgreement()
                        }
                    }
                }
            }
        }
        // Registered last, so the back icon works only after initViews has finished.
        initListener()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back finishes the activity instead of stepping back through WebView history.
        // super.onKeyDown still runs afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun initWebView() {
        val setting = findViewById<WebView>(R.id.webView).settings
        setting.javaScriptEnabled = true
        setting.domStorageEnabled = true
        findViewById<WebView>(R.id.webView).webViewClient = webClient
        findViewById<WebView>(R.id.webView).webChromeClient = webChromeClient
        setting.javaScriptCanOpenWindowsAutomatically = true
        // Cached resources are used even when expired, and the network is used only when nothing
        // is cached.
        setting.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        setting.setSupportZoom(true) //支持缩放
        setting.useWideViewPort = true //将图片调整到适合webview的大小
        setting.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN //缩放至屏幕的大小
        setting.displayZoomControls = true //设置原始缩放控件
        setting.defaultFontSize = 12
        // setWebContentsDebuggingEnabled exists only from API 19; remote debugging is for debuggable
        // builds only.
        if (Build.VERSION.SDK_INT >= 19) {
            WebView.setWebContentsDebuggingEnabled(0 != (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE))
        }
    }

    override fun onResume() {
        super.onResume()
        // resumeTimers is process-wide and affects every WebView, while onResume applies to this
        // view only.
        findViewById<WebView>(R.id.webView).resumeTimers()
        findViewById<WebView>(R.id.webView).onResume()
    }
}
