package app.config

/** 웹뷰가 여는 웹 주소 (WebviewActivity가 apiType과 화면 크기로 정한다). */
object WebConfig {
    /**
     * Empty until the web screen sets it, so read it only after that.
     */
    var webPath = ""
}
