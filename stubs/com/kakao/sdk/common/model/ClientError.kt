// Stand-in for the Kakao SDK's ClientError (a sign-in error raised on the device, with its cause);
// the Kakao SDK is not served.
package com.kakao.sdk.common.model

class ClientError(val reason: ClientErrorCause, val msg: String) : RuntimeException(msg)
