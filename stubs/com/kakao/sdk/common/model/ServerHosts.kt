// Stand-in for the Kakao SDK's ServerHosts (the Kakao server host names); the Kakao SDK is not
// served. Nothing here calls a host.
package com.kakao.sdk.common.model

class ServerHosts
