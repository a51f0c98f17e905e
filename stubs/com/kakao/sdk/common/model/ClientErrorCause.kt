// Stand-in for the Kakao SDK's ClientErrorCause (why a sign-in failed on the device); the Kakao
// SDK is not served.
package com.kakao.sdk.common.model

enum class ClientErrorCause {
    Cancelled,
    NotSupported
}
