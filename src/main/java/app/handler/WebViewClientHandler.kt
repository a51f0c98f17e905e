package app.handler

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import logging.Logger2
import java.net.URISyntaxException
import kr.velvitia.speakingmax.ad.web.WebviewActivity

//--> WebViewClient 상속
class WebViewClientHandler(private val context: Context) : WebViewClient() {


    fun handleExternalUrl(url: String?): Boolean {
        // intent 호출을 위해서 uri 처리가 다르다...
        if (url == null) {
            return false
        }
        try {

            if (url.startsWith("intent://", false)) {
                val intent = restrictToBrowsable(Intent.parseUri(url, Intent.URI_INTENT_SCHEME))
                // An intent that names no package is opened as it is; there is no store page to offer.
                val existPackage = if (intent.getPackage() == null) intent else context.packageManager.getLaunchIntentForPackage(intent.getPackage()!!)
                // The launch intent only checks that the package is installed. The parsed intent
                // itself is what gets started.
                if (existPackage != null) context.startActivity(intent)
                else {
                    val marketIntent = Intent(Intent.ACTION_VIEW)
                    // The store page is built from the package the intent names.
                    marketIntent.data = Uri.parse("market://details?id=" + intent.getPackage()!!)
                    context.startActivity(marketIntent)
                }
                return true
            } else if (url.startsWith("market://", false)) {
                val intent = restrictToBrowsable(Intent.parseUri(url, Intent.URI_INTENT_SCHEME))
                if (intent != null) {
                    context.startActivity(intent)
                }
                return true
            }
        } catch (e: URISyntaxException) {
            Logger2.logException(e)
            return false
        } catch (e: ActivityNotFoundException) {
            // No app (or no store) takes the link: handled as a malformed link is.
            Logger2.logException(e)
            return false
        }
        return false
    }

    // 웹 페이지에서 넘어온 intent는 브라우저에서 열 수 있는 대상으로만 전달한다.
    private fun restrictToBrowsable(intent: Intent): Intent {
        intent.addCategory(Intent.CATEGORY_BROWSABLE)
        // Clearing the component and selector stops a page from naming a target activity directly.
        // With BROWSABLE added, only activities declaring that category can receive it.
        intent.component = null
        intent.selector = null
        return intent
    }

    /** 웹뷰가 로딩을 완료하면 호출된다. */
    override fun onPageFinished(view: WebView?, url: String?) {
        Logger2.log(arrayOf<Any>(), "WebviewActivity onPageFinished String: $url")
        super.onPageFinished(view, url)
    }

    /** 오류 발생 시 웹뷰가 보이지 않으면 오류 화면을 표시한다. */
    override fun onReceivedError(
        view: WebView?,
        request: WebResourceRequest?,
        error: WebResourceError?
    ) {
        super.onReceivedError(view, request, error)
        try {
            Logger2.log(arrayOf<Any>(), "WebviewActivity onReceivedError : ${error.hashCode()}")
            // This is called for sub-resources too, so any failed request during the first load
            // shows the error screen. Errors after the page is visible are only logged.
            if ((context as WebviewActivity).webView.visibility != View.VISIBLE) {
                context.showServiceError()
            }
        } catch (e: Exception) {
            Logger2.logError(e)
        }
    }

    /* 웹뷰가 웹페이지를 읽어올 때 호출되는 메소드,
     * 이 메소드가 true를 반환하면 기존 웹뷰의 기능동작 중지됨 */
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        // An empty or null URL is left to the web view's own loading.
        return if (url != null && url.length > 0) {
            // intent:// 또는 market:// URL 처리
            handleExternalUrl(url)
        } else false
    }

    /* 요청된 URL을 웹뷰가 읽어올 때 호출되는 메소드,
     * 이 메소드가 true를 반환하면 기존 웹뷰의 기능동작 중지됨 */
    override fun shouldOverrideUrlLoading(
        view: WebView?,
        request: WebResourceRequest?
    ): Boolean {
        // A null request yields the text "null", not an empty string, and handleExternalUrl
        // returns false for it.
        val url = request?.url.toString()
        return if (url.length > 0) {
            // intent:// 또는 market:// URL 처리
            handleExternalUrl(url)
        } else false
    }

}
