// Stand-in for the Kakao SDK's settings object (KakaoSdk: hosts, logging, approval type, app
// context info); the Kakao SDK is not served. It only keeps what BaseApplication sets.
package sdk

import com.kakao.sdk.common.model.ApplicationContextInfo
import com.kakao.sdk.common.model.ApprovalType
import com.kakao.sdk.common.model.ServerHosts

object SdkSettings {
    var hosts: ServerHosts? = null
    var loggingEnabled = false
    var approvalType: ApprovalType? = null
    var applicationContextInfo: ApplicationContextInfo? = null
}
