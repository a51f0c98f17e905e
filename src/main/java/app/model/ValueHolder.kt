package app.model

/** 값 하나를 담아 UI 스레드의 Runnable에 넘기는 상자 (글자색, 콜백 이름, 기기 정보 JSON, 마이크 볼륨, FCM 토큰 JSON). */
class ValueHolder {
    /**
     * Set the value before posting the Runnable; posting to a Handler makes it visible to the UI
     * thread.
     */
    @JvmField
    var value: Any? = null
}
